/*
 * Turns an array of permission names into a permission-request intent, and turns the returned
 * intent back into a map from each name to whether it was granted. createIntent stores the names
 * under the permissions extra of the request-permissions action. parseResult reads that same extra
 * plus a grant-results int array and pairs them by position. The companion object carries no state
 * or methods.
 */
package app.contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public Intent createIntent(Context context, String[] permissions) {
        return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        // A result code other than RESULT_OK gives the same result as a missing intent.
        if (resultCode != Activity.RESULT_OK) {
            return MapsKt.emptyMap();
        }
        if (intent == null) {
            return MapsKt.emptyMap();
        }
        String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        // If either extra is absent the result is an empty map, never a partial one.
        if (grantResults == null || permissions == null) {
            return MapsKt.emptyMap();
        }
        Collection list = new ArrayList(grantResults.length);
        // PERMISSION_GRANTED becomes true and any other code false, kept in grant order.
        for (int grant : grantResults) {
            list.add(Boolean.valueOf(grant == PackageManager.PERMISSION_GRANTED));
        }
        // zip stops at the shorter list, so three names with two grant codes give a two-entry map;
        // a name repeated in the array keeps the value of its last occurrence.
        return MapsKt.toMap(CollectionsKt.zip(ArraysKt.asList(permissions), list));
    }
}
