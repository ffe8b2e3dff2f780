/*
 * Main menu screen that also holds, as static fields, the state the other screens share: the open
 * SQLite handle and the order-planning parameters. onCreate wires the three menu buttons and calls
 * loadParameters. loadParameters runs openDatabase, which runs readConfiguration to get the
 * database name, and then fills the statics from the stored parameters record or from defaults.
 * Each navigation handler starts another screen and finishes this one.
 */
package com.android.treu.pedidorecambios;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.treu.pedidorecambios.R;

import app.data.ParametersTable;
import app.db.CsvFile;
import app.db.TableAccessor;

import java.io.File;

public class ActividadPrincipal extends androidx.appcompat.app.AppCompatActivity {

    Button calculoButton;
    Button parametrosButton;
    Button helpButton;

    /**
     * These are static so CalculoPedido and ParametrosCalculo read and write the same handle and
     * values without passing them around; they last as long as the process, not as long as this
     * activity.
     */
    public static SQLiteDatabase database;
    public static boolean databaseReady;
    public static double deliveryPeriod;
    public static double reviewPeriod;
    public static double orderingCost;
    public static double storageCost;
    public static double serviceLevel;
    public static double obsolescenceLevel;
    public static double obsolescenceTime;
    public static String currency;
    String databaseName;
    String databaseType;

    private void loadParameters() {
        openDatabase();
        ParametersTable accessor = new ParametersTable(database, this);
        // Short-circuit evaluation means loadRecord runs only when the table exists.
        if (accessor.tableExists() && accessor.loadRecord()) {
            deliveryPeriod = accessor.getDeliveryPeriod();
            reviewPeriod = accessor.getReviewPeriod();
            orderingCost = accessor.getOrderingCost();
            storageCost = accessor.getStorageCost();
            serviceLevel = accessor.getServiceLevel();
            obsolescenceLevel = accessor.getObsolescenceLevel();
            obsolescenceTime = accessor.getObsolescenceTime();
            currency = accessor.getCurrency();
        } else {
            // Defaults used when there is no stored record; the other screens show these until
            // parameters are saved.
            deliveryPeriod = 0;
            reviewPeriod = 0;
            orderingCost = 0;
            storageCost = 0;
            serviceLevel = 0;
            obsolescenceLevel = 0;
            obsolescenceTime = 12;
            currency = "euro";
        }
    }

    /**
     * Closes the earlier handle and clears database and databaseReady first, so a failed open
     * leaves them null and false. An empty database name opens nothing and returns false.
     */
    public boolean openDatabase() {
        if (database != null) database.close();
        database = null;
        databaseReady = false;
        boolean result = false;
        readConfiguration();

        if (databaseName.compareTo("") != 0) {
            // The configured name is turned into a full path under the app's database directory
            // before it is opened.
            database = openOrCreateDatabase(this.getBaseContext().getDatabasePath(databaseName).toString(), Context.MODE_PRIVATE, null);
            result = true;
            if (database != null) {
                databaseReady = true;
            } else {
                result = false;
            }

            // A database without the parameters table gets one created here, so later tableExists
            // checks in loadParameters and ParametrosCalculo.grabar can find it.
            TableAccessor accessor = new ParametersTable(database, this);
            boolean tableExists = accessor.tableExists();
            if (!tableExists) {
                accessor.createTable(false);
            }
        }
        return result;
    }

    public void readConfiguration() {
        char[] lineBuffer = new char[500];
        File cfgFile;
        // getFileStreamPath points into the app's private files directory, so that is the only
        // place the configuration file is looked for.
        cfgFile = this.getBaseContext().getFileStreamPath("configuracion.ini");
        if (cfgFile.exists()) {
            CsvFile cfgFileStream = new CsvFile(cfgFile);
            cfgFileStream.setEnabled(true);
            cfgFileStream.setDelimiter(';');
            cfgFileStream.setQuoteAware(true);
            cfgFileStream.setTrimmed(false);
            cfgFileStream.open("r");
            // Field 1 of the first line gives the database name and field 1 of the second line the
            // type; fields are separated by ';'.
            cfgFileStream.readLine(lineBuffer);
            databaseName = cfgFileStream.getField(1);
            cfgFileStream.readLine(lineBuffer);
            databaseType = cfgFileStream.getField(1);
            cfgFileStream.close();
        } else {
            databaseName = "pedidosRecambiosDB";
            databaseType = "sqlite";
        }
    }

    /**
     * The other screens return through cerrarVentana. Whenever onCreate runs again, loadParameters
     * reopens the database and closes the previous handle first.
     */
    public void ayuda(View view) {
        Intent intent = new Intent(this, ActividadAyuda.class);
        startActivity(intent);
        finish();
    }

    public void calculopedido(View view) {
        Intent intent = new Intent(this, CalculoPedido.class);
        startActivity(intent);
        finish();
    }

    public void cierreAplicacion(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_principal);

        setTitle("  " + getString(R.string.app_name));

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.pedidorecambios32);

        calculoButton = (Button) findViewById(R.id.buttonCalculoPedido);
        parametrosButton = (Button) findViewById(R.id.buttonParametrosCalculo);
        helpButton = (Button) findViewById(R.id.buttonAyuda);

        calculoButton.setBackgroundResource(android.R.drawable.btn_default);
        parametrosButton.setBackgroundResource(android.R.drawable.btn_default);
        helpButton.setBackgroundResource(android.R.drawable.btn_default);

        // This has to run before any other screen opens, since they read the statics and the
        // database handle set here.
        loadParameters();
    }

    public void parametrosCalculo(View view) {
        Intent intent = new Intent(this, ParametrosCalculo.class);
        startActivity(intent);
        finish();
    }
}
