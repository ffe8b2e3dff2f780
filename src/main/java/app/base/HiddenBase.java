package app.base;

import a1.c0_2;
import a1.d1_2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class HiddenBase extends d1_2  implements c0_2 {
    private HiddenBase() {}

    /**
     * The marker argument is ignored; it only gives a public way into the private constructor.
     */
    public HiddenBase(DefaultConstructorMarker marker) {
        this();
    }
}
