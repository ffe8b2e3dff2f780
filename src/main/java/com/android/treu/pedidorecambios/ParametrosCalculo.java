/*
 * Screen for editing the stored planning parameters. onCreate binds the edit views and calls
 * loadValues, which fills them from ActividadPrincipal's static fields. grabar copies the edited
 * values into those statics and into the parameters record through ActividadPrincipal.database,
 * then returns to the main screen. It relies on the main screen having opened the database first.
 */
package com.android.treu.pedidorecambios;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.treu.pedidorecambios.R;

import app.data.ParametersTable;
import app.db.TextUtils;

import main.com.treu.android.TreuEditNumero;
import main.com.treu.android.TreuEditTexto;

public class ParametrosCalculo extends androidx.appcompat.app.AppCompatActivity {

    TreuEditNumero revisionEdit;
    TreuEditNumero deliveryEdit;
    TreuEditNumero orderCostEdit;
    TreuEditNumero storageCostEdit;
    TreuEditNumero serviceLevelEdit;
    TreuEditNumero obsolescenceLevelEdit;
    TreuEditNumero obsolescenceTimeEdit;
    TreuEditTexto currencyEdit;
    TextView costLabel;

    /**
     * Only the delivery and review fields get a display format here; the others keep their view's
     * own default.
     */
    public void loadValues() {
        setTitle("  " + getString(R.string.parametros_permanentes));

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.pedidorecambios32);

        deliveryEdit.setFormato("###,##");
        revisionEdit.setFormato("###,##");
        deliveryEdit.setValor(ActividadPrincipal.deliveryPeriod);
        revisionEdit.setValor(ActividadPrincipal.reviewPeriod);
        orderCostEdit.setValor(ActividadPrincipal.orderingCost);
        storageCostEdit.setValor(ActividadPrincipal.storageCost);
        serviceLevelEdit.setValor(ActividadPrincipal.serviceLevel);
        obsolescenceLevelEdit.setValor(ActividadPrincipal.obsolescenceLevel);
        obsolescenceTimeEdit.setValor(ActividadPrincipal.obsolescenceTime);
        currencyEdit.setValor(ActividadPrincipal.currency);
        // The cost label is the currency with trailing spaces removed, followed by a fixed suffix
        // string.
        costLabel.setText(TextUtils.trimTrailing(ActividadPrincipal.currency) + getString(R.string.pedido));
    }

    public void cerrarVentana(View view) {
        Intent intent = new Intent(this, ActividadPrincipal.class);
        startActivity(intent);
        finish();
    }

    /**
     * When the parameters table is missing, nothing changes, either in memory or in the database,
     * yet the screen still returns to the main one.
     */
    public void grabar(View view) {
        ParametersTable accessor = new ParametersTable(ActividadPrincipal.database, this);
        if (accessor.tableExists()) {
            // loadRecord picks the path. A loaded record is modified in place and written with
            // update; otherwise a new record with id 1 is built and inserted.
            if (accessor.loadRecord()) {
                // The statics and the record get the same values, each read again from its view.
                ActividadPrincipal.deliveryPeriod = deliveryEdit.getValor();
                ActividadPrincipal.reviewPeriod = revisionEdit.getValor();
                ActividadPrincipal.orderingCost = orderCostEdit.getValor();
                ActividadPrincipal.storageCost = storageCostEdit.getValor();
                ActividadPrincipal.serviceLevel = serviceLevelEdit.getValor();
                ActividadPrincipal.obsolescenceLevel = obsolescenceLevelEdit.getValor();
                ActividadPrincipal.obsolescenceTime = obsolescenceTimeEdit.getValor();
                // The currency text is stored as typed, trailing spaces included; it is trimmed
                // only where it is displayed.
                ActividadPrincipal.currency = currencyEdit.getValor();
                accessor.setDeliveryPeriod(deliveryEdit.getValor());
                accessor.setReviewPeriod(revisionEdit.getValor());
                accessor.setOrderingCost(orderCostEdit.getValor());
                accessor.setStorageCost(storageCostEdit.getValor());
                accessor.setServiceLevel(serviceLevelEdit.getValor());
                accessor.setObsolescenceLevel(obsolescenceLevelEdit.getValor());
                accessor.setObsolescenceTime(obsolescenceTimeEdit.getValor());
                accessor.setCurrency(currencyEdit.getValor());
                accessor.update();
            } else {
                ActividadPrincipal.deliveryPeriod = deliveryEdit.getValor();
                ActividadPrincipal.reviewPeriod = revisionEdit.getValor();
                ActividadPrincipal.orderingCost = orderCostEdit.getValor();
                ActividadPrincipal.storageCost = storageCostEdit.getValor();
                ActividadPrincipal.serviceLevel = serviceLevelEdit.getValor();
                ActividadPrincipal.obsolescenceLevel = obsolescenceLevelEdit.getValor();
                ActividadPrincipal.obsolescenceTime = obsolescenceTimeEdit.getValor();
                ActividadPrincipal.currency = currencyEdit.getValor();
                accessor.newRecord();
                accessor.setId(1);
                accessor.setDeliveryPeriod(deliveryEdit.getValor());
                accessor.setReviewPeriod(revisionEdit.getValor());
                accessor.setOrderingCost(orderCostEdit.getValor());
                accessor.setStorageCost(storageCostEdit.getValor());
                accessor.setServiceLevel(serviceLevelEdit.getValor());
                accessor.setObsolescenceLevel(obsolescenceLevelEdit.getValor());
                accessor.setObsolescenceTime(obsolescenceTimeEdit.getValor());
                accessor.setCurrency(currencyEdit.getValor());
                accessor.insert();
            }
        }
        // Whenever the main screen's onCreate runs, loadParameters reloads the statics from the
        // database, so values that were not saved do not survive it.
        Intent intent = new Intent(this, ActividadPrincipal.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parametros_calculo);
        // The views are bound before loadValues, which writes to all of them.
        revisionEdit = (TreuEditNumero) findViewById(R.id.viewEditNumeroRevision);
        deliveryEdit = (TreuEditNumero) findViewById(R.id.viewEditNumeroEntrega);
        orderCostEdit = (TreuEditNumero) findViewById(R.id.viewCostoFijoPedido);
        storageCostEdit = (TreuEditNumero) findViewById(R.id.viewCostoAlmacenaje);
        serviceLevelEdit = (TreuEditNumero) findViewById(R.id.viewNivelServicio);
        obsolescenceLevelEdit = (TreuEditNumero) findViewById(R.id.viewNivelObsolescencia);
        obsolescenceTimeEdit = (TreuEditNumero) findViewById(R.id.viewTiempoObsolescencia);
        currencyEdit = (TreuEditTexto)  findViewById(R.id.viewTextoMoneda);
        costLabel = (TextView) findViewById(R.id.textViewCostoFijo);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        loadValues();
    }
}
