/*
 * Checks two activity-result contracts under Robolectric. RequestMultiplePermissions turns the
 * permission names and grant codes carried in a result Intent into a map from name to granted.
 * StartActivityForResult keeps the result code and the Intent exactly as given.
 */
package app.contracts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContractsTest {

    /**
     * Two permissions with grant codes 0 and -1, the platform's granted and denied values.
     */
    private static Intent permissionResult() {
        return new Intent()
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS",
                        new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"})
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", new int[] {0, -1});
    }

    @Test
    public void permissionResultBecomesAGrantMap() {
        // Result code -1 is Activity.RESULT_OK.
        Map<String, Boolean> granted = new RequestMultiplePermissions().parseResult(-1, permissionResult());

        assertEquals(2, granted.size());
        assertEquals(Boolean.TRUE, granted.get("android.permission.CAMERA"));
        assertEquals(Boolean.FALSE, granted.get("android.permission.RECORD_AUDIO"));
    }

    @Test
    public void cancelledOrIncompletePermissionResultIsEmpty() {
        RequestMultiplePermissions contract = new RequestMultiplePermissions();

        // Code 0 is RESULT_CANCELED, so even a complete Intent gives an empty map; a null Intent,
        // or one without the extras, does too.
        assertTrue(contract.parseResult(0, permissionResult()).isEmpty());
        assertTrue(contract.parseResult(-1, null).isEmpty());
        assertTrue(contract.parseResult(-1, new Intent()).isEmpty());
    }

    @Test
    public void activityResultKeepsCodeAndIntent() {
        Intent data = new Intent("x");

        ActivityResult result = new StartActivityForResult().parseResult(-1, data);

        assertEquals(-1, result.getResultCode());
        // The Intent is the same object, not a copy.
        assertSame(data, result.getData());
    }
}
