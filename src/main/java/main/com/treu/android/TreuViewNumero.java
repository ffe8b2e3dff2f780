/*
 * A right-aligned text view that shows one number, rendered by NumberFormatter.format from a
 * format pattern, an options string and a double value. The constructor reads all three from
 * layout attributes, defaulting to "#####", empty options and 0. setValor and setOpciones
 * re-render at once. setFormato only stores the pattern, so it shows after the next setValor or
 * setOpciones call.
 */
package main.com.treu.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.treu.pedidorecambios.R;

import app.db.NumberFormatter;

public class TreuViewNumero extends AppCompatTextView {

	private String formato = "#####";
	private String opciones = "";
	private double valor = 0;

	public TreuViewNumero(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {
			TypedArray a = context.getTheme().obtainStyledAttributes(
					attrs, R.styleable.TreuViewNumero, 0, 0);
			try {
				formato = a.getString(R.styleable.TreuViewNumero_formato);
				opciones = a.getString(R.styleable.TreuViewNumero_opciones);
				// The attribute is read as a float and widened to double, so it carries only float
				// precision.
				valor = a.getFloat(R.styleable.TreuViewNumero_valor, 0);

			} finally {
				a.recycle();
			}
			if (formato == null) {
				formato = "#####";
			}
			if (opciones == null) {
				opciones = "";
			}
		}
		
		// In edit mode neither text nor gravity is set.
		if (!isInEditMode()) {
			// Prefill with default values
			this.setText(NumberFormatter.format(formato, valor, opciones));
			this.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
	}

	public String getFormato() {
		return formato;
	}

	public String getOpciones() {
		return opciones;
	}

	public double getValor() {
		return valor;
	}

	public void setFormato(String formato) {
		if (isInEditMode()) {
			return;
		}

		this.formato = formato;
		invalidate();
		requestLayout();
	}

	public void setOpciones(String opciones) {
		this.opciones = opciones;
		// Re-renders with the current formato and valor so the new options show immediately.
		this.setText(NumberFormatter
				.format(formato, valor, opciones));
		invalidate();
	}

	public void setValor(double valor) {
		if (isInEditMode()) {
			return;
		}

		this.valor = valor;
		this.setText(NumberFormatter
				.format(formato, valor, opciones));
		this.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		invalidate();
		requestLayout();
	}

}
