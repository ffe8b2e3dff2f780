package res;

import com.treu.pedidorecambios.R;

/**
 * The styleables that TreuViewFecha, TreuViewNumero and TreuEditTexto read from their layouts.
 */
public final class StyleAttrs {
	public static final int[] VIEW_FECHA = R.styleable.TreuViewFecha;
	public static final int VIEW_FECHA_FORMATO = R.styleable.TreuViewFecha_formato;
	public static final int VIEW_FECHA_OPCIONES = R.styleable.TreuViewFecha_opciones;
	public static final int VIEW_FECHA_VALOR = R.styleable.TreuViewFecha_valor;

	public static final int[] VIEW_NUMERO = R.styleable.TreuViewNumero;
	public static final int VIEW_NUMERO_FORMATO = R.styleable.TreuViewNumero_formato;
	public static final int VIEW_NUMERO_OPCIONES = R.styleable.TreuViewNumero_opciones;
	public static final int VIEW_NUMERO_VALOR = R.styleable.TreuViewNumero_valor;

	public static final int[] EDIT_TEXTO = R.styleable.TreuEditTexto;
	public static final int EDIT_TEXTO_UPPER = R.styleable.TreuEditTexto_upper;
	public static final int EDIT_TEXTO_LOWER = R.styleable.TreuEditTexto_lower;
	public static final int EDIT_TEXTO_DICCIONARIO = R.styleable.TreuEditTexto_diccionario;
	public static final int EDIT_TEXTO_MAXLEN = R.styleable.TreuEditTexto_maxlen;
}
