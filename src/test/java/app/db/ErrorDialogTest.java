/*
 * Shows that a failed insert on a background thread is reported in an alert dialog on the
 * activity. The test then presses the dialog's positive button, after which the saving thread ends
 * and the activity finishes.
 */
package app.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import app.data.ParametersTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogTest {

    @Test
    public void aSecondRecordWithTheSameIdIsShownAndTheSavingThreadGoesOnOnceAccepted() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // SQLiteDatabase.create(null) gives an in-memory database.
        ParametersTable table = new ParametersTable(SQLiteDatabase.create(null), screen);
        table.createTable(false);
        // Two inserts with id 1, so the second breaks the primary key.
        Thread saving = new Thread(() -> {
            for (int i = 0; i < 2; i++) {
                table.newRecord();
                table.setId(1);
                table.insert();
            }
        });
        // A daemon thread cannot keep the test JVM running if it never ends.
        saving.setDaemon(true);
        saving.start();

        AlertDialog dialog = null;
        // Polls up to 500 times: each round waits briefly on the thread, then runs the main
        // looper's pending work, so a dialog posted from the other thread can appear.
        for (int tries = 0; dialog == null && tries < 500; tries++) {
            saving.join(10);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        saving.join(5000);
        assertFalse(saving.isAlive());
        // Accepting the error dialog finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
