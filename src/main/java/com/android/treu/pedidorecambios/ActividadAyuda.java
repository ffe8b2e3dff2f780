/*
 * Help screen, fixed to landscape, that shows an underlined support address and two manual links.
 * Tapping the address opens its own text as a URI. Tapping a manual link uses the link's text as
 * an asset name: copyStream copies that asset into the Downloads folder of external storage, and
 * the copy goes to a PDF viewer through a FileProvider URI. cerrarVentana starts the main screen
 * and finishes this one.
 */
package com.android.treu.pedidorecambios;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.treu.pedidorecambios.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ActividadAyuda extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Copies in 1 KB chunks until read returns -1; it neither flushes nor closes either stream and
     * leaves that to the caller.
     */
    private void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read != -1) {
                outputStream.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }

    private void openAssetPdf(String assetName) {
        File downloadedFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS, assetName);
        // Any earlier copy with the same name is removed first, so the viewer gets a fresh copy of
        // the asset; delete just returns false when there is no such file.
        downloadedFile.delete();

        AssetManager assetManager = getAssets();
        InputStream in = null;
        OutputStream out = null;
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS, assetName);

        // Failures here and in the copy are logged, and the viewer is then not started on a
        // missing or partial file.
        try {
            in = assetManager.open(assetName);
            out = new FileOutputStream(file);
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

        // Both streams are closed on every path, a failed open included.
        try (InputStream input = in; OutputStream output = out) {
            copyStream(input, output);
            output.flush();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority has to match a provider declared in the manifest whose paths cover this
        // Downloads folder, or getUriForFile throws IllegalArgumentException. The path rebuilt
        // here is the same file the copy wrote.
        Uri uri = FileProvider.getUriForFile(this, "com.treu.pedidorecambios.provider", new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + assetName));
        intent.setDataAndType(uri, "application/pdf");
        // Without this grant the receiving viewer could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    public void configureViews() {
        setTitle("  " + getString(R.string.direcciones_soporte));

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.pedidorecambios32);

        TextView direccionView = (TextView) findViewById(R.id.direccionBrowser);
        // This replaces all existing paint flags with underline alone.
        direccionView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView textoEspanol = (TextView) findViewById(R.id.linkArticuloTeoria);
        textoEspanol.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView textoIngles = (TextView) findViewById(R.id.linkArticuloTeoriaIngles);
        textoIngles.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // LinkMovementMethod makes link spans in these texts respond to taps.
        direccionView.setMovementMethod(LinkMovementMethod.getInstance());
        textoEspanol.setMovementMethod(LinkMovementMethod.getInstance());
        textoIngles.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void cerrarVentana(View view) {
        // The main screen is started and this one finished, so the help screen does not stay
        // beneath it.
        Intent intent = new Intent(this, ActividadPrincipal.class);
        startActivity(intent);
        finish();
    }

    public void linktobrowser(View view) {
        TextView direccionView = (TextView) findViewById(R.id.direccionBrowser);
        // The shown text itself becomes the URI, so changing the address text in the layout
        // changes where the browser goes.
        Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(direccionView.getText().toString()));
        startActivity(i);
    }

    public void linktomanual(View view) {
        TextView textoEspanol = (TextView) findViewById(R.id.linkArticuloTeoria);
        // The visible link text doubles as the asset file name. If the label is renamed and the
        // asset is not, the copy fails and only logs an error.
        openAssetPdf(textoEspanol.getText().toString());
    }

    public void linktomanualingles(View view) {
        TextView textoIngles = (TextView) findViewById(R.id.linkArticuloTeoriaIngles);
        openAssetPdf(textoIngles.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // configureViews looks up views by id, so the layout must be set before it runs.
        setContentView(R.layout.activity_ayuda);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        configureViews();
    }
}
