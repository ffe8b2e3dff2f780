/*
 * Abstract coroutine main dispatcher with delay support that subclasses can build only through the
 * marker-taking constructor.
 */
package app.base;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class HiddenBase extends MainCoroutineDispatcher  implements Delay {
    private HiddenBase() {}

    public HiddenBase(DefaultConstructorMarker marker) {
        this();
    }
}
