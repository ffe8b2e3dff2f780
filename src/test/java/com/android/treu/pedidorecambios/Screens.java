package com.android.treu.pedidorecambios;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.treu.pedidorecambios.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts screens as Android does: the launcher activity from the manifest's launch Intent, the
 * others from the Intents that the app itself sends.
 */
final class Screens {

    private Screens() {
    }

    static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Taps the view and starts the screen that the tap sent an Intent for. */
    static Activity tap(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return start(next);
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Types the parameters into their screen, opened from the menu, and saves them; gives back the
     * menu that grabar starts. Ordering cost 50, storage cost 0.2 and obsolescence level 5 stay.
     */
    static Activity saveParameters(Activity menu, String delivery, String review, String service,
            String obsolescenceTime, String currency) {
        Activity parameters = tap(menu, R.id.buttonParametrosCalculo);
        type(parameters, R.id.viewEditNumeroEntrega, delivery);
        type(parameters, R.id.viewEditNumeroRevision, review);
        type(parameters, R.id.viewCostoFijoPedido, "50");
        type(parameters, R.id.viewCostoAlmacenaje, "0.2");
        type(parameters, R.id.viewNivelServicio, service);
        type(parameters, R.id.viewNivelObsolescencia, "5");
        type(parameters, R.id.viewTiempoObsolescencia, obsolescenceTime);
        type(parameters, R.id.viewTextoMoneda, currency);
        return tap(parameters, R.id.buttonGrabar);
    }

    /** Types into a field as a user does: focus first, then the text. */
    static void type(Activity screen, int viewId, String text) {
        View field = screen.findViewById(viewId);
        field.requestFocus();
        ((android.widget.EditText) field).setText(text);
    }
}
