/*
 * Launches whatever intent the caller builds, unchanged. It hands back the raw result code and the
 * returned intent, which may be null, wrapped in an ActivityResult.
 */
package app.contracts;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StartActivityForResult extends ActivityResultContract<Intent, ActivityResult> {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public Intent createIntent(Context context, Intent input) {
        return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        // No result code is filtered out here, so cancelled results reach the caller as well.
        return new ActivityResult(resultCode, intent);
    }
}
