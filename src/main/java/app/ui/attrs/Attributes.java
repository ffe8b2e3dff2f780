package app.ui.attrs;

import com.treu.pedidorecambios.R;

/**
 * The styleable that TreuEditNumero reads from its layout.
 */
public final class Attributes {
    public static final int[] TREU_EDIT_NUMERO = R.styleable.TreuEditNumero;
    public static final int TREU_FORMATO = R.styleable.TreuEditNumero_formato;
    public static final int TREU_OPCIONES = R.styleable.TreuEditNumero_opciones;
    public static final int TREU_VALOR = R.styleable.TreuEditNumero_valor;
    public static final int TREU_VALOR_POSITIVO = R.styleable.TreuEditNumero_valorPositivo;
}
