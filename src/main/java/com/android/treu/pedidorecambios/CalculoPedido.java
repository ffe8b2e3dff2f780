/*
 * Order-quantity calculator screen. It takes the stored planning parameters from
 * ActividadPrincipal's static fields, and the average sale, price and current stock from editable
 * number views. calcular then works out a service stock level, an order amount, safety stock, a
 * period count and two shortfall percentages. Expected demand N over review plus delivery time
 * picks the model: a cumulative Poisson sum when N is below 30, and TextUtils.normalCdf from 30
 * up. onCreate binds every view before configureScreen fills them.
 */
package com.android.treu.pedidorecambios;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.treu.pedidorecambios.R;

import app.db.NumberFormatter;
import app.db.TextUtils;

import main.com.treu.android.TreuEditNumero;
import main.com.treu.android.TreuViewNumero;

public class CalculoPedido extends androidx.appcompat.app.AppCompatActivity {

    TreuViewNumero revisionView;
    TreuViewNumero deliveryView;
    TreuEditNumero saleEdit;
    TreuEditNumero priceEdit;
    TreuEditNumero stockEdit;
    TreuViewNumero orderView;
    TreuViewNumero noServiceView;
    TreuViewNumero noServiceDeficitView;
    TreuViewNumero safetyStockView;
    TreuViewNumero periodsView;
    TextView consumptionText;
    TextView noServiceDetailText;
    TextView deficitDetailText;
    TextView modelText;
    TextView obsolescenceText;
    TextView currencyText;

    /**
     * Returns n! as a double product from n down to 1, giving 1 for 0 and for negatives; a double
     * holds values such as 13! that would wrap in an int.
     */
    double factorial(int number) {
        int i;
        double result;

        result = 1;

        for (i = number; i >= 1; i--) {
            result = result * i;
        }
        return result;
    }

    /**
     * Shows the stored delivery and review periods, zeroes every input and result, and prints a
     * zero annual consumption in the stored currency.
     */
    public void configureScreen() {
        setTitle("  " + getString(R.string.calculo_unidades));

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.pedidorecambios32);

        deliveryView.setFormato("###,##");
        revisionView.setFormato("###,##");
        saleEdit.setFormato("###,####");
        priceEdit.setFormato("###.###,##");
        stockEdit.setFormato("######");
        orderView.setFormato("######");
        noServiceView.setFormato("###,##");
        noServiceDeficitView.setFormato("###,##");
        safetyStockView.setFormato("######");

        deliveryView.setValor(ActividadPrincipal.deliveryPeriod);
        revisionView.setValor(ActividadPrincipal.reviewPeriod);
        saleEdit.setValor(0);
        priceEdit.setValor(0);
        stockEdit.setValor(0);
        orderView.setValor(0);
        noServiceView.setValor(0);
        noServiceDeficitView.setValor(0);
        safetyStockView.setValor(0);
        consumptionText.setText(getString(R.string.consumo_anual) + " " + NumberFormatter.format("###.###,##", 0, "k") + " " +
                TextUtils.trimTrailing(ActividadPrincipal.currency) + getString(R.string.anno));
        consumptionText.setTypeface(Typeface.MONOSPACE);
        noServiceDetailText.setText("%");
        deficitDetailText.setText("%");
        modelText.setText("");
        obsolescenceText.setText("");
        currencyText.setText(TextUtils.trimTrailing(ActividadPrincipal.currency));
    }

    /**
     * Both branches take the same steps. First they find the smallest stock level Qo whose
     * cumulative demand probability exceeds the service level cA percent. They stop with zeroed
     * results when the item counts as obsolescent. Otherwise they choose a period count and derive
     * the order amount, the two shortfall percentages and the safety stock.
     */
    public void calcular(View view) {
        double probabilidadEvento;
        double x;
        int i, Qo;
        double tEE, tR;
        double tEP;
        double tEC;
        double pAE;
        double cA;
        double pMO;
        double pA;
        double N;
        double consumo;
        double tOR;
        double auxFix;
        long unidades;
        long ceilQ, floorQ;
        int STI;
        int STIInit;
        int aPedir;
        double probSS;
        double NEntrega;
        int stockSeguridad;

        tR = ActividadPrincipal.reviewPeriod;
        tEE = ActividadPrincipal.deliveryPeriod;
        tEC = ActividadPrincipal.orderingCost;
        tEP = ActividadPrincipal.storageCost;
        pMO = ActividadPrincipal.obsolescenceTime;
        pAE = ActividadPrincipal.obsolescenceLevel;
        cA = ActividadPrincipal.serviceLevel;
        x = saleEdit.getValor();
        // The cast truncates fractional stock, so 5.8 becomes 5.
        STI = (int) stockEdit.getValor();
        pA = priceEdit.getValor();
        N = (tR + tEE) * x; // expected demand over review period plus delivery time
        obsolescenceText.setText("");
        if (N < 30) {
            modelText.setText(R.string.modelo_distribucion);
            Qo = 0;
            probabilidadEvento = 0;
            while (true) {
                //Poisson,   x   is  demand  in  period  and  n  is  number  of  units in stock
                probabilidadEvento += Math.exp(-N) * Math.pow(N, Qo) / factorial(Qo);
                // Example: with N = 2 and cA = 90 the running sum for k = 0 to 4 is 0.135, 0.406,
                // 0.677, 0.857 and 0.947, so Qo stops at 4. With N = 0 the first term is exp(0) *
                // 0^0 / 0! = 1, which gives Qo = 0.
                if (probabilidadEvento > cA / 100) {
                    unidades = Qo;
                    if (unidades <= 0) {
                        unidades = 0;
                    }
                    //Item  obsolescence
                    if (Math.exp(-x * pMO) > pAE / 100) {
                        obsolescenceText.setText(R.string.pieza_obsolescencia);
                        safetyStockView.setValor(0);
                        orderView.setValor(0);
                        periodsView.setValor(0);
                        noServiceView.setValor(0);
                        noServiceDeficitView.setValor(0);
                        break;
                    }
                    //Economic order  quantities  optimization
                    consumo = x * pA;
                    // tOR is a real period count, and its floor and ceiling are the two
                    // candidates. With tEC = 50, tEP = 0.2, x = 10, pA = 5 and tR = 1, consumo is
                    // 50 and tOR = 120 / sqrt(10), about 37.95, giving 37 and 38.
                    tOR = Math.sqrt(tEC * 2) * 12 / (Math.sqrt(consumo * tEP) * tR);
                    ceilQ = Math.round(Math.ceil(tOR));
                    floorQ = Math.round(Math.floor(tOR));
                    auxFix = tEC * 288;
                    // The threshold reduces to tEC * 288 / (tEP * tR^2 * ceilQ * floorQ).
                    // Consumption above it keeps the floor, otherwise the ceiling is used. In the
                    // example the threshold is 14400 / (0.2 * 38 * 37), about 51.2; 50 is not
                    // above it, so 38 is used. With positive costs, a floorQ of 0 makes the
                    // threshold infinite, so the ceiling wins.
                    if (!(consumo > Math.sqrt(auxFix / (Math.pow(ceilQ * tR, 2) * tEP)
                            * (auxFix / (Math.pow(floorQ * tR, 2) * tEP))))) {
                        floorQ = ceilQ;
                    }
                    //Stock  in  period  to  restore  service
                    STIInit = (int) unidades + (int) Math.ceil((floorQ - 1) * tR * x);
                    // When Qo is 0 nothing is ordered, whatever the stock.
                    if (unidades > 0) {
                        aPedir = STIInit - STI;
                    } else {
                        aPedir = 0;
                    }
                    aPedir = aPedir < 0 ? 0 : aPedir;
                    orderView.setValor(aPedir);
                    probSS = 0;
                    for (i = 0; i <= Qo; i++) {
                        probSS += Math.exp(-N) * Math.pow(N, i) / factorial(i);
                    }
                    // The sum up to Qo is rebuilt, so this shows the percent chance that demand
                    // over review plus delivery exceeds Qo: about 5.3 in the N = 2 example.
                    noServiceView.setValor((1 - probSS) * 100);
                    // demand during delivery time only
                    NEntrega = tEE * x;
                    probSS = 0;
                    // Chance that demand during delivery alone exceeds the current stock STI; a
                    // negative STI skips the loop and shows 100.
                    for (i = 0; i <= STI; i++) {
                        probSS += Math.exp(-NEntrega) * Math.pow(NEntrega, i) / factorial(i);
                    }
                    noServiceDeficitView.setValor((1 - probSS) * 100);
                    // Safety stock is how far Qo lies above the truncated expected demand, floored
                    // at 0; N = 2.7 with Qo = 5 gives 3.
                    stockSeguridad = Qo - (int) N;
                    stockSeguridad = stockSeguridad < 0 ? 0 : stockSeguridad;
                    safetyStockView.setValor(stockSeguridad);
                    periodsView.setValor(floorQ);
                    break;
                }
                Qo++;
            }
        }
        if (N >= 30) {
            modelText.setText(R.string.modelo_normal);
            Qo = 0;
            while (true) {
                //Normal Approx
                if (TextUtils.normalCdf(Qo, N, Math.sqrt(N)) > cA / 100) {
                    unidades = Qo;
                    if (unidades <= 0) {
                        unidades = 0;
                    }
                    //Item  obsolescence
                    if (Math.exp(-1 * x * pMO) > pAE / 100) {
                        obsolescenceText.setText(R.string.pieza_obsolescencia2);
                        safetyStockView.setValor(0);
                        orderView.setValor(0);
                        periodsView.setValor(0);
                        noServiceView.setValor(0);
                        noServiceDeficitView.setValor(0);
                        break;
                    }
                    //Economic order  quantities  optimization
                    consumo = x * pA;
                    tOR = Math.sqrt(tEC * 2) * 12 / (Math.sqrt(consumo * tEP) * tR);
                    ceilQ = Math.round(Math.ceil(tOR));
                    floorQ = Math.round(Math.floor(tOR));
                    auxFix = tEC * 288;
                    if (!(consumo > Math.sqrt(auxFix / (Math.pow(ceilQ * tR, 2) * tEP)
                            * (auxFix / (Math.pow(floorQ * tR, 2) * tEP))))) {
                        floorQ = ceilQ;
                    }
                    //Stock  in  period  to  restore  service
                    STIInit = (int) unidades + (int) Math.ceil((floorQ - 1) * tR * x);
                    if (unidades > 0) {
                        aPedir = STIInit - STI;
                    } else {
                        aPedir = 0;
                    }
                    aPedir = aPedir < 0 ? 0 : aPedir;
                    orderView.setValor(aPedir);
                    probSS = TextUtils.normalCdf(Qo, N, Math.sqrt(N));
                    noServiceView.setValor((1 - probSS) * 100);
                    // demand during delivery time only
                    NEntrega = tEE * x;
                    probSS = TextUtils.normalCdf(STI, NEntrega, Math.sqrt(NEntrega));
                    noServiceDeficitView.setValor((1 - probSS) * 100);
                    stockSeguridad = Qo - (int) N;
                    stockSeguridad = stockSeguridad < 0 ? 0 : stockSeguridad;
                    safetyStockView.setValor(stockSeguridad);
                    periodsView.setValor(floorQ);
                    break;
                }
                Qo++;
            }
        }
        // This runs after either branch, and after an obsolescence stop, so the consumption line
        // always reflects the current price and sale inputs.
        consumptionText.setText(getString(R.string.consumo_anual2) + " " + NumberFormatter.format("###.###.###,##", pA * x * 12, "k") + " " +
                TextUtils.trimTrailing(ActividadPrincipal.currency) + getString(R.string.anno2));
    }

    public void cerrarVentana(View view) {
        Intent intent = new Intent(this, ActividadPrincipal.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculo_pedido);
        revisionView = (TreuViewNumero) findViewById(R.id.viewNumeroRevision);
        deliveryView = (TreuViewNumero) findViewById(R.id.viewNumeroEntrega);
        saleEdit = (TreuEditNumero) findViewById(R.id.viewEditNumeroVentaMedia);
        priceEdit = (TreuEditNumero) findViewById(R.id.viewEditNumeroPrecio);
        stockEdit = (TreuEditNumero) findViewById(R.id.viewEditNumeroExistencias);
        orderView = (TreuViewNumero) findViewById(R.id.viewNumeroAPedir);
        noServiceView = (TreuViewNumero) findViewById(R.id.viewNumeroNoServicio);
        noServiceDeficitView = (TreuViewNumero) findViewById(R.id.viewNumeroNoServicioDeficit);
        safetyStockView = (TreuViewNumero) findViewById(R.id.viewNumeroStockSeguridad);
        periodsView = (TreuViewNumero) findViewById(R.id.viewNumeroPeriodos);
        consumptionText = (TextView) findViewById(R.id.textViewConsumo);
        noServiceDetailText = (TextView) findViewById(R.id.textViewDetalleNoServicio);
        deficitDetailText = (TextView) findViewById(R.id.textViewDetalleNoServicioDeficit);
        modelText = (TextView) findViewById(R.id.textViewModelo);
        obsolescenceText = (TextView) findViewById(R.id.textViewObsolencencia);
        currencyText = (TextView) findViewById(R.id.textViewMonedaPrecio);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        configureScreen();
    }
}
