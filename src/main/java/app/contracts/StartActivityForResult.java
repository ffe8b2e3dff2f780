package app.contracts;

import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StartActivityForResult extends c.a_2<Intent, androidx.activity.result.a_2> {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public androidx.activity.result.a_2 a(int resultCode, Intent intent) {
        return new androidx.activity.result.a_2(resultCode, intent);
    }
}
