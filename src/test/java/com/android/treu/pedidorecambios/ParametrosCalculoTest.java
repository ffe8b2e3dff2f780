/*
 * Tests saving the calculation parameters through the app's own screens under Robolectric, moving
 * between activities by the Intents that each tap sends. Values are checked in
 * ActividadPrincipal's static fields, in the reopened parameter screen, in the parametros table
 * and after a fresh launch. Both tests first save a known set through Screens.saveParameters.
 */
package com.android.treu.pedidorecambios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.widget.TextView;

import com.treu.pedidorecambios.R;

import main.com.treu.android.TreuEditNumero;
import main.com.treu.android.TreuEditTexto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ParametrosCalculoTest {

    /**
     * Casts the view to TreuEditNumero, so only ids of number fields may be passed.
     */
    private static double valor(Activity screen, int id) {
        return ((TreuEditNumero) screen.findViewById(id)).getValor();
    }

    @Test
    public void savedParametersAreLoadedAgainAndUpdatedInPlace() {
        Activity menu = Screens.saveParameters(Screens.launch(), "2", "1", "95", "24", "dolar");

        assertTrue(menu instanceof ActividadPrincipal);
        assertEquals(2, ActividadPrincipal.deliveryPeriod, 0);
        assertEquals(1, ActividadPrincipal.reviewPeriod, 0);
        // 50, 0.2 and 5 are the fixed values that saveParameters always types, not arguments of
        // this call.
        assertEquals(50, ActividadPrincipal.orderingCost, 0);
        assertEquals(0.2, ActividadPrincipal.storageCost, 1e-9);
        assertEquals(95, ActividadPrincipal.serviceLevel, 0);
        assertEquals(5, ActividadPrincipal.obsolescenceLevel, 0);
        assertEquals(24, ActividadPrincipal.obsolescenceTime, 0);
        assertEquals("dolar", ActividadPrincipal.currency);

        // The reopened screen shows the stored values, and the fixed-cost label follows the saved
        // currency.
        Activity parameters = Screens.tap(menu, R.id.buttonParametrosCalculo);
        assertEquals("  Parámetros permanentes", parameters.getTitle().toString());
        assertEquals(2, valor(parameters, R.id.viewEditNumeroEntrega), 0);
        assertEquals(95, valor(parameters, R.id.viewNivelServicio), 0);
        assertEquals("dolar", ((TreuEditTexto) parameters.findViewById(R.id.viewTextoMoneda)).getValor());
        assertEquals("dolar por pedido", ((TextView) parameters.findViewById(R.id.textViewCostoFijo)).getText().toString());

        menu = Screens.saveParameters(Screens.tap(parameters, R.id.buttonCerrar), "3", "1", "90", "12", "euro");
        // After a second save the table still holds exactly one row, so saving replaces the stored
        // parameters instead of adding a row.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(1, DatabaseUtils.queryNumEntries(ActividadPrincipal.database, "parametros"));

        // The app started anew loads the last values from the database.
        ActividadPrincipal.deliveryPeriod = 0;
        ActividadPrincipal.serviceLevel = 0;
        ActividadPrincipal.currency = null;
        // The cleared statics regain 3, 90 and euro only if this launch reads them back from the
        // table.
        Screens.launch();
        assertEquals(3, ActividadPrincipal.deliveryPeriod, 0);
        assertEquals(90, ActividadPrincipal.serviceLevel, 0);
        assertEquals(12, ActividadPrincipal.obsolescenceTime, 0);
        assertEquals("euro", ActividadPrincipal.currency);
    }

    @Test
    public void closingWithoutSavingKeepsTheSavedValues() {
        Activity menu = Screens.saveParameters(Screens.launch(), "2", "1", "95", "24", "dolar");
        Activity parameters = Screens.tap(menu, R.id.buttonParametrosCalculo);
        Screens.type(parameters, R.id.viewEditNumeroEntrega, "7");
        Screens.type(parameters, R.id.viewTextoMoneda, "yen");

        menu = Screens.tap(parameters, R.id.buttonCerrar);

        // Cerrar finishes the screen without saving: the typed 7 and yen are dropped, and the
        // earlier 2 and dolar remain.
        assertTrue(parameters.isFinishing());
        assertTrue(menu instanceof ActividadPrincipal);
        assertEquals(2, ActividadPrincipal.deliveryPeriod, 0);
        assertEquals("dolar", ActividadPrincipal.currency);
    }
}
