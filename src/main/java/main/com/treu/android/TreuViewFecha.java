/*
 * A right-aligned text view that shows one date as text. The constructor reads the format, options
 * and starting date from layout attributes, fills in defaults for whatever is missing, and renders
 * the date through DateFormatter.formatDate. Only setValor re-renders. setFormato and setOpciones
 * store the new setting and request a redraw, so the shown text picks them up on the next setValor
 * call.
 */
package main.com.treu.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.treu.pedidorecambios.R;

import app.db.DateFormatter;
import app.db.TextUtils;

import java.util.Date;

public class TreuViewFecha extends AppCompatTextView {

	private String formato = "B";
	private String opciones = "";
	private Date valor = TextUtils.toDate(DateFormatter.ofToday());

	public TreuViewFecha(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {
			TypedArray a = context.getTheme().obtainStyledAttributes(
					attrs, R.styleable.TreuViewFecha, 0, 0);
			try {
				// getString returns null for an absent attribute and overwrites the field
				// defaults, so the defaults are restored after recycle.
				formato = a.getString(R.styleable.TreuViewFecha_formato);
				opciones = a.getString(R.styleable.TreuViewFecha_opciones);
				String data = a.getString(R.styleable.TreuViewFecha_valor);
				// The valor attribute is parsed with format "B", regardless of the formato
				// attribute.
				if (data != null) {
					valor = TextUtils.toDate(TextUtils.parseDate(data,
							"B"));
				}
			} finally {
				a.recycle();
			}

			if (formato == null) {
				formato = "B";
			}

			if (opciones == null) {
				opciones = "";
			}

			// Falls back to today if the parsed attribute produced no date.
			if (valor == null) {
				valor = TextUtils.toDate(DateFormatter.ofToday());
			}

			this.setText(DateFormatter.formatDate(formato, valor, opciones));

		}
		// Gravity is applied even in edit mode, where no text is set.
		this.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	public String getFormato() {
		return formato;
	}

	public String getOpciones() {
		return opciones;
	}

	public Date getValor() {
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
		if (isInEditMode()) {
			return;
		}

		this.opciones = opciones;
		invalidate();
		requestLayout();
	}

	public void setValor(Date valor) {
		if (isInEditMode()) {
			return;
		}

		this.valor = valor;
		// A null date or format leaves the previous text on screen while valor holds the null.
		if (valor != null && formato != null) {
			this.setText(DateFormatter.formatDate(formato, valor,
					opciones));
		}

		this.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		invalidate();
		requestLayout();
	}

}
