package app.db;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.concurrent.Semaphore;

// Shows a database error message in a modal dialog on the UI thread
// and blocks a calling worker thread until the dialog's button is pressed.
public class ErrorDialog {
	/**
	 * Starts with zero permits and fair ordering, so acquire() in showError blocks until the
	 * button releases a permit.
	 */
	private final Semaphore waiter = new Semaphore( 0, true );
	
	AlertDialog.Builder dialogBuilder;
	AlertDialog dialog;
	
	Activity activity;
	Context context;
	public String message;
	
	public boolean fatal;
	public int errorCode;
	
	TableAccessor tableAccessor;

	public ErrorDialog ( TableAccessor tableAccessor, Context ctx, Activity act ) {
		this.context  = ctx;
		this.activity = act;
		try {
			setup();
			this.tableAccessor = tableAccessor;
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	private void setup() {
	}
	
	public void showError() {
		activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {  
				TextView tv = new TextView( context );
				Typeface tf = Typeface.MONOSPACE;
				tv.setText( message );
				tv.setTypeface( tf );
				
				// Create dialog with the builder
				dialogBuilder = new AlertDialog.Builder( context );
				dialogBuilder.setTitle( "Error Accediendo a Fichero SQLite" );
				dialogBuilder.setView( tv );
				dialogBuilder.setPositiveButton( "Aceptar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which ) {
						dialog.dismiss();
						waiter.release();
						
						// These error codes keep the activity open;
						// any other error finishes it
						if ( fatal ) {
							if ( errorCode == -1810 ) return;
							if ( errorCode == -1905 ) return;
							if ( errorCode == -1903 ) return;
							// Code 0 keeps the activity open only while the table accessor does not
							// abort zero codes.
							if ( errorCode ==     0 ) if ( ! tableAccessor.isAbortZeroCodes() ) return;
						}
						else {
							// For non-fatal errors only code 0 can keep the activity open; every
							// other code finishes it.
							if ( errorCode ==     0 ) if ( ! tableAccessor.isAbortZeroCodes() ) return;
						}
						activity.finish();
					}
				} );
				dialog = dialogBuilder.create();
				// Not cancelable, so the button is the only way out and the finish decision always
				// runs.
				dialog.setCancelable( false );
				dialog.show();
				// Window sizing is applied after show(); 800 by 350 are pixels.
				dialog.getWindow().setGravity( Gravity.CENTER );
				dialog.getWindow().setLayout( 800, 350 );
			}
		} );
		// On the UI thread the wait would keep the dialog from ever being shown or pressed.
		if ( Looper.myLooper() == Looper.getMainLooper() ) return;
		try {
			// An interrupt ends the wait early and showError returns normally.
			waiter.acquire();
		}
		catch ( InterruptedException e ) {
			e.printStackTrace();
		}
	}
}
