/*
 * Opens the help screen from the menu and checks its links under Robolectric. The support address
 * starts a view Intent for the https address shown on screen. Each manual link copies its PDF
 * asset into the public Downloads folder. It then starts a PDF viewer on a content URI from the
 * app's file provider, with read permission granted. Screens.launch and Screens.tap reach the
 * screens through the same button presses a user makes.
 */
package com.android.treu.pedidorecambios;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.treu.pedidorecambios.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ActividadAyudaTest {

    private Activity help;

    @Before
    public void openHelp() {
        // The device's public Downloads folder.
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs();
        // mkdirs also creates any missing parent folders.
        help = Screens.tap(Screens.launch(), R.id.buttonAyuda);
    }

    /**
     * Reads a stream to the end and closes it, even when the read throws.
     */
    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void supportLinkOpensTheAddressShown() {
        // The title carries two leading spaces.
        assertEquals("  Direcciones de soporte", help.getTitle().toString());
        TextView address = help.findViewById(R.id.direccionBrowser);

        address.performClick();

        Intent sent = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // The Intent must open exactly the address text shown.
        assertEquals(Uri.parse(address.getText().toString()), sent.getData());
        assertEquals("https", sent.getData().getScheme());
    }

    @Test
    public void manualsAreCopiedToDownloadsAndSentToAPdfViewer() throws IOException {
        for (int link : new int[] {R.id.linkArticuloTeoria, R.id.linkArticuloTeoriaIngles}) {
            // Each link's text is also the file name, both of the asset and of its copy in
            // Downloads.
            String name = ((TextView) help.findViewById(link)).getText().toString();
            byte[] asset = read(help.getAssets().open(name));

            help.findViewById(link).performClick();

            File copy = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/" + name);
            // The copy must match the asset byte for byte.
            assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
            Intent sent = shadowOf(help).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sent.getAction());
            assertEquals("application/pdf", sent.getType());
            // The viewer gets a content URI under the app's provider authority, not a file path.
            // Read permission is granted, and reading through the URI gives the asset's bytes.
            assertEquals("content", sent.getData().getScheme());
            assertEquals("com.treu.pedidorecambios.provider", sent.getData().getAuthority());
            assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertArrayEquals(asset, read(help.getContentResolver().openInputStream(sent.getData())));
        }

        // Closing help returns to the menu.
        Activity menu = Screens.tap(help, R.id.buttonCerrar);
        assertTrue(menu instanceof ActividadPrincipal);
    }
}
