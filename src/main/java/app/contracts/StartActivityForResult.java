package app.contracts;

import android.content.Intent;

import t0.e_2;

public final class StartActivityForResult extends c.a_2<Intent, androidx.activity.result.a_2> {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public Companion(e_2 marker) {
            this();
        }
    }

    @Override
    public androidx.activity.result.a_2 a(int resultCode, Intent intent) {
        return new androidx.activity.result.a_2(resultCode, intent);
    }
}
