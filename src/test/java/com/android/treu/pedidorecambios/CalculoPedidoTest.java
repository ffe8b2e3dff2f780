/*
 * Drives the order calculation screen end to end. It saves parameters through the parameters
 * screen and opens the calculation from the menu. It then types the average sale, price and stock,
 * presses calculate and reads the formatted results. The three cases cover the Poisson model below
 * thirty expected units, the normal model from thirty units up, and a part likely to become
 * obsolete, which gets a warning and zero quantities.
 */
package com.android.treu.pedidorecambios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.treu.pedidorecambios.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Figures worked out by hand from CalculoPedido's formulas; the locale here is en-US, so the
 * formats show a decimal point.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculoPedidoTest {

    /** Saves the parameters through their screen and opens the calculation from the menu. */
    private static Activity open(String delivery, String review, String obsolescenceTime) {
        // Service level is fixed at 95 and currency at euro; only delivery, review and
        // obsolescence time vary between tests.
        return Screens.tap(Screens.saveParameters(Screens.launch(), delivery, review, "95", obsolescenceTime, "euro"),
                R.id.buttonCalculoPedido);
    }

    /**
     * Fills the three inputs, then presses calculate; the results appear in views of the same
     * screen.
     */
    private static void calculate(Activity screen, String sale, String price, String stock) {
        Screens.type(screen, R.id.viewEditNumeroVentaMedia, sale);
        Screens.type(screen, R.id.viewEditNumeroPrecio, price);
        Screens.type(screen, R.id.viewEditNumeroExistencias, stock);
        screen.findViewById(R.id.buttonCalcular).performClick();
    }

    private static String text(Activity screen, int id) {
        // Trimming ignores any padding around the figures.
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void poissonModelBelowThirtyExpectedUnits() {
        Activity screen = open("1", "2", "12");
        assertEquals("  Cálculo de unidades a pedir", screen.getTitle().toString());
        // Parameters show with two decimals: review period 2, delivery period 1.
        assertEquals("2.00", text(screen, R.id.viewNumeroRevision));
        assertEquals("1.00", text(screen, R.id.viewNumeroEntrega));

        // N = (2 + 1) * 2 = 6: P(X <= 10) = 0.9574 is the first above 95 %, so Qo = 10.
        calculate(screen, "2", "50", "3");

        assertEquals("Modelo: distribución de Poisson", text(screen, R.id.textViewModelo));
        assertEquals("", text(screen, R.id.textViewObsolencencia));
        // consumo 100: tOR = 120 / (4.472 * 2) = 13.4, and 100 is above sqrt(91.84 * 106.51) =
        // 98.9, so 13 periods; 10 + ceil(12 * 2 * 2) - 3 = 55 units.
        assertEquals("13", text(screen, R.id.viewNumeroPeriodos));
        assertEquals("55", text(screen, R.id.viewNumeroAPedir));
        // Safety stock is Qo minus the expected demand: 10 - 6 = 4.
        assertEquals("4", text(screen, R.id.viewNumeroStockSeguridad));
        assertEquals("4.26", text(screen, R.id.viewNumeroNoServicio));
        // Delivery demand 2 against stock 3: 1 - 0.8571.
        assertEquals("14.29", text(screen, R.id.viewNumeroNoServicioDeficit));
        // Annual consumption is sale times price times 12: 2 × 50 × 12 = 1,200, with en-US
        // grouping.
        assertEquals("Consumo anual: 1,200.00 euro al año", text(screen, R.id.textViewConsumo));
    }

    @Test
    public void normalModelFromThirtyExpectedUnits() {
        Activity screen = open("1", "2", "12");

        // N = 3 * 10 = 30, deviation 5.477: Qo 39 gives 0.9498 and Qo 40 gives 0.9660.
        calculate(screen, "10", "10", "13");

        assertEquals("Modelo: distribución normal", text(screen, R.id.textViewModelo));
        assertEquals("13", text(screen, R.id.viewNumeroPeriodos));
        // 40 + ceil(12 * 2 * 10) - 13.
        assertEquals("267", text(screen, R.id.viewNumeroAPedir));
        // Safety stock 40 - 30 = 10.
        assertEquals("10", text(screen, R.id.viewNumeroStockSeguridad));
        assertEquals("3.40", text(screen, R.id.viewNumeroNoServicio));
        // Delivery demand 10, deviation 3.162, stock 13: z 0.9487 gives 0.8286.
        assertEquals("17.14", text(screen, R.id.viewNumeroNoServicioDeficit));
        // 10 × 10 × 12 = 1,200.
        assertEquals("Consumo anual: 1,200.00 euro al año", text(screen, R.id.textViewConsumo));
    }

    @Test
    public void likelyObsoletePartGetsTheWarningAndZeros() {
        Activity screen = open("1", "2", "12");

        // exp(-0.1 * 12) = 0.30 is above the 5 % obsolescence level.
        calculate(screen, "0.1", "50", "0");

        assertEquals("Modelo: distribución de Poisson", text(screen, R.id.textViewModelo));
        assertEquals("Pieza con probable obsolescencia: no se recomienda pedir", text(screen, R.id.textViewObsolencencia));
        // Once the obsolescence warning shows, the order, safety stock, periods and no-service
        // figure all show zero.
        assertEquals("0", text(screen, R.id.viewNumeroAPedir));
        assertEquals("0", text(screen, R.id.viewNumeroStockSeguridad));
        assertEquals("0", text(screen, R.id.viewNumeroPeriodos));
        assertEquals("0.00", text(screen, R.id.viewNumeroNoServicio));
        // Consumption is still shown: 0.1 × 50 × 12 = 60.
        assertEquals("Consumo anual: 60.00 euro al año", text(screen, R.id.textViewConsumo));

        // Closing finishes the calculation screen and returns to the menu.
        Activity menu = Screens.tap(screen, R.id.buttonCerrar);
        assertTrue(menu instanceof ActividadPrincipal);
        assertTrue(screen.isFinishing());
    }
}
