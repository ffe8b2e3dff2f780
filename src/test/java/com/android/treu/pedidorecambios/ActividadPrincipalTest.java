/*
 * Launches the menu activity and checks what it sets up: titles and buttons, the static ready flag
 * and parameter defaults, and the database file it opens. A configuracion.ini file in the app's
 * private files decides which database is opened and records its type. The file may be quoted with
 * CRLF line ends, or unquoted with plain newlines. The exit button finishes the menu.
 */
package com.android.treu.pedidorecambios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.treu.pedidorecambios.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ActividadPrincipalTest {

    @Test
    public void launcherOpensMenuWithDefaultParameters() {
        Activity menu = Screens.launch();

        assertTrue(menu instanceof ActividadPrincipal);
        assertEquals("  Pedido de Recambios", menu.getTitle().toString());
        ActionBar bar = ((AppCompatActivity) menu).getSupportActionBar();
        assertEquals("  Pedido de Recambios", bar.getTitle().toString());
        // DISPLAY_SHOW_HOME must be set for the bar to show its home icon.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_HOME) != 0);
        assertEquals("Cálculo de pedido", ((Button) menu.findViewById(R.id.buttonCalculoPedido)).getText().toString());
        assertEquals("Parámetros de cálculo", ((Button) menu.findViewById(R.id.buttonParametrosCalculo)).getText().toString());
        assertEquals("Ayuda", ((Button) menu.findViewById(R.id.buttonAyuda)).getText().toString());
        // These fields are static. On a first launch the defaults are zero delivery period, zero
        // service level, an obsolescence time of 12 and euro as currency.
        assertTrue(ActividadPrincipal.databaseReady);
        assertTrue(menu.getDatabasePath("pedidosRecambiosDB").exists());
        assertEquals(0, ActividadPrincipal.deliveryPeriod, 0);
        assertEquals(0, ActividadPrincipal.serviceLevel, 0);
        assertEquals(12, ActividadPrincipal.obsolescenceTime, 0);
        assertEquals("euro", ActividadPrincipal.currency);
    }

    @Test
    public void configurationFileNamesTheDatabase() throws Exception {
        // getFileStreamPath gives the file's path in the app's private files folder.
        File config = RuntimeEnvironment.getApplication().getFileStreamPath("configuracion.ini");
        try (FileOutputStream out = new FileOutputStream(config)) {
            // The first quoted field names the database file and the second its type; the quotes
            // are not part of the name.
            out.write("\"otraBaseDB\"\r\n\"sqlite\"\r\n".getBytes("UTF-8"));
        }

        Activity menu = Screens.launch();

        assertTrue(ActividadPrincipal.database.getPath().endsWith("/otraBaseDB"));
        // The default database is not created when the file names another.
        assertFalse(menu.getDatabasePath("pedidosRecambiosDB").exists());
        // Currency still defaults to euro in the newly named database.
        assertEquals("euro", ActividadPrincipal.currency);

        // Unquoted fields, and plain newlines ending a shorter second line.
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write("terceraBaseDB\nsqlite\n".getBytes("UTF-8"));
        }
        menu = Screens.launch();
        assertTrue(ActividadPrincipal.database.getPath().endsWith("/terceraBaseDB"));
        // databaseType holds the second line's value.
        assertEquals("sqlite", ((ActividadPrincipal) menu).databaseType);
    }

    @Test
    public void exitButtonClosesTheApp() {
        Activity menu = Screens.launch();

        menu.findViewById(R.id.buttonSalir).performClick();

        // Exit finishes the menu activity.
        assertTrue(menu.isFinishing());
    }
}
