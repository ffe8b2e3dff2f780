/*
 * Numeric text field whose limits come from a format pattern. Gaining focus, or a touch, calls
 * beginEdit, which shows valor in a plain form, selected for typing. Losing focus calls endEdit,
 * which parses the text into valor, rounds it to the pattern's decimal places and shows it
 * formatted. While editing, a text watcher rejects changes that break the limits by restoring the
 * text and selection saved before the change. After every change it refreshes valor through
 * commitValue and notifies the registered listeners. keyMode is false when setupListeners runs, so
 * the per-key filter in filterKey is not attached.
 */
package main.com.treu.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.treu.pedidorecambios.R;

import app.db.NumberFormatter;
import app.db.NumberParser;
import app.db.SpaceRemover;
import app.db.TableEvent;
import app.db.TableListener;
import app.db.TextUtils;

import java.util.Vector;

public class TreuEditNumero extends AppCompatEditText {
    /**
     * Lets the anonymous listeners refer to this view.
     */
    TreuEditNumero self;
    /**
     * Format pattern: each character other than '.' and ',' counts as a digit place. Places before
     * ',' limit the integer part and places after it the decimals, e.g. "#.###,##" allows 4 and 2.
     */
    private String formato;
    private String opciones;
    /**
     * TableListener instances in the order added; null until the first is added.
     */
    private transient Vector dataChangedListeners;

    /**
     * Current numeric value; refreshed from the text while editing and rounded to the pattern's
     * decimal places.
     */
    private double valor;
    /**
     * When true, any '-' input is rejected, and setValor and setValorNeutro store the absolute
     * value.
     */
    private boolean valorPositivo;

    /**
     * True between beginEdit and endEdit; commitValue does nothing while it is false, and
     * beginEdit does nothing while it is true.
     */
    private boolean dentro;
    private boolean keyMode;
    /**
     * When false, a field left empty stays blank after endEdit instead of showing the formatted
     * value.
     */
    private boolean blancoCero;
    /**
     * Set when the text was empty at the last endEdit; cleared by a touch and by the value
     * setters.
     */
    public boolean empty;
    /**
     * When true, beginEdit keeps the text of a zero value instead of starting with an empty field.
     */
    private boolean entradaConCero;
    
    /**
     * Text and selection captured just before a user change, put back when the watcher rejects
     * that change.
     */
    private String previousText;
    private int previousSelStart;
    private int previousSelEnd;
    /**
     * Stays true from beforeTextChanged until commitValue clears it, so a restore made by setText2
     * inside the watcher does not overwrite the saved previous text.
     */
    private boolean programmaticChange;

    /**
     * Set at construction and by endEdit so formatted display text skips the watcher checks; only
     * beginEdit clears it.
     */
    private boolean suppressWatcher;
    /**
     * Created on demand by playTone and released and nulled 200 ms after each tone.
     */
    ToneGenerator toneGenerator;

    /**
     * Defaults are set first so the layout editor preview, which skips attribute reading, still
     * has a pattern and a value.
     */
    public TreuEditNumero(Context context, AttributeSet attrs) {
        super(context,attrs);
        self = this;
        dentro = false;
        keyMode = false;
        blancoCero = true;
        empty = true;
        entradaConCero = false;
        
        previousText = "";
        previousSelStart = 0;
        previousSelEnd = 0;
        programmaticChange = false;
        suppressWatcher = true;

        formato = "#####";
        opciones = "";
        valor = 0;
        valorPositivo = false;
        setTextDirection(TEXT_DIRECTION_LTR);

        // Outside the layout editor the field gets a numeric keyboard allowing a sign and a
        // decimal separator, single-line input, and its styled attributes.
        if (!this.isInEditMode()) {

            super.setText("");

            setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
            setSingleLine();
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.TreuEditNumero,
                    0, 0);

            try {

                // Missing string attributes come back as null and are replaced below; valor is
                // read as a float, defaulting to 0.
                formato = typedArray.getString(R.styleable.TreuEditNumero_formato);
                opciones = typedArray.getString(R.styleable.TreuEditNumero_opciones);
                valor = typedArray.getFloat(R.styleable.TreuEditNumero_valor, 0);
                valorPositivo = typedArray.getBoolean(R.styleable.TreuEditNumero_valorPositivo, false);

            }
            finally {
                // Recycled in finally so the array is returned even when a read throws.
                typedArray.recycle();
            }

            if (formato == null) formato = "#####";
            if (opciones == null) opciones = "";
        }

        // A failure while attaching listeners is only printed, so construction still completes.
        try {
            setupListeners();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }// catch(Exception exception)
        
        // Shows the initial valor formatted. entradaConCero is still false here, so the first
        // format branch is taken.
        if (!this.isInEditMode()) {

            // Inicia el valor mostrado
            if (!entradaConCero)
                setText(NumberFormatter.format(formato, valor,  "BR"));
            else
                setText(NumberFormatter.format(formato, valor,  "R"));
            // Right alignment is the display state; beginEdit switches to left while typing.
            setGravity(Gravity.RIGHT);
            setHorizontallyScrolling(true);

        }
    } // TreuEditNumero(Context context,AttributeSet attrs)

    /**
     * Returns the part of the text between the selection bounds, empty when nothing is selected.
     */
    private String getSelectedText() {
        return getText().toString().substring(getSelectionStart(), getSelectionEnd());
    } // String getSelectedText()


    /*
     * Setup the needed listeners to provide the control's functionality.
     */

    private void setupListeners() {


        // Nothing is attached in the layout editor preview.
        if (this.isInEditMode()) return;
        
        // keyMode is false at this point, so this key listener is not attached. If it were, each
        // key-down would go through filterKey and each key-up would refresh valor.
        if (keyMode)
        setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete, back, insert and the left and right arrows pass through, and Home is
                // consumed. Any other key is consumed only when filterKey returns 0.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL)
                        return false;

                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                        return false;
                    if (event.getKeyCode() == KeyEvent.KEYCODE_INSERT)
                        return false;
                    if (event.getKeyCode() == KeyEvent.KEYCODE_HOME)
                        return true;
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
                        return false;
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
                        return false;

                    return (filterKey(event) == 0);
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    commitValue(event);
                }
                return false;
            }
        });


        if (!keyMode)
            setOnTouchListener(new OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    // A touch starts editing even when focus is already held; beginEdit ignores
                    // the call while an edit is in progress.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        beginEdit();
                        empty = false;
                    }
                    return false;
                }
            });
        
        if (!keyMode)
        addTextChangedListener( new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                return;
            }

            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                if (isInEditMode()) return;
                // Text set while not editing, such as the formatted display, is neither checked
                // nor saved.
                if (suppressWatcher) return;
                // Only the first change of a sequence captures the previous text and selection.
                // Changes made while programmaticChange is true keep the captured copy.
                if (!programmaticChange) {
                    previousText = self.getText().toString();
                    previousSelStart = self.getSelectionStart();
                    previousSelEnd = self.getSelectionEnd();
                }
                programmaticChange = true;
            }

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

                if (isInEditMode()) return;
                if (suppressWatcher) return;
                String currentText = self.getText().toString();
                // Integer places: pattern characters before the first ',' except '.', e.g. 4 for
                // "#.###,##", or every non-'.' character when there is no ','.
                int maxNumberOfDigitsLeft = 0;
                for (int il = 0; il < formato.length(); il++) {
                    if (formato.charAt(il)!='.' && formato.charAt(il)!=',')
                        maxNumberOfDigitsLeft++;
                    if (formato.charAt(il)==',')
                        break;                    
                }
                                
                // Decimal places: pattern characters after ',' except '.', e.g. 2 for "#.###,##".
                // The ',' itself is not counted because commaFound is set after the test.
                int decimalNumberCount = 0;
                int minimumNumberOfDigitsRight = 0;
                boolean commaFound = false;
                for (int il = 0; il < formato.length(); il++) {
                    if (formato.charAt(il)!='.' && commaFound) minimumNumberOfDigitsRight++;
                    if (formato.charAt(il)==',')
                        commaFound = true;                    
                }

                // Total length is both parts plus one separator, e.g. 4 + 2 + 1 = 7; without
                // decimals it is the integer places alone.
                int maxLength = maxNumberOfDigitsLeft;
                if (minimumNumberOfDigitsRight > 0) {
                    maxLength = maxNumberOfDigitsLeft + minimumNumberOfDigitsRight + 1;
                }
                // A minus sign takes one more place, not one of the digits.
                if (currentText.indexOf('-')!=-1) maxLength++;
                
                // Index of the first '.' or ',' in the text, or the text length when there is
                // none; for "12,5" it is 2.
                int P = -1;
                for (int il = 0; il < currentText.length(); il++) {
                    if ((currentText.charAt(il)=='.') || (currentText.charAt(il)==',')) {
                        P = il;
                        break;
                    }
                }
                
                if (P == -1) P = currentText.length();
                
                // Counts the characters before the separator, a '-' left out, so "-1234" counts 4.
                int integerNumberCount = 0;
                for (int il = 0; il < currentText.length(); il++) {
                    if ((currentText.charAt(il)=='.') || (currentText.charAt(il)==',')) {
                        break;
                    }
                    if (currentText.charAt(il)!='-') integerNumberCount++;
                } 

                for (int il = 0; il < currentText.length(); il++) {
                    if ((currentText.charAt(il)=='.') || (currentText.charAt(il)==',')) {
                        break;
                    }
                }                 

                for (int il = 0; il < currentText.length(); il++) {
                    if (currentText.charAt(il)=='-') {
                        break;
                    }
                } 

                // Characters after the first separator, so "12,50" gives 2.
                decimalNumberCount = 0;
                commaFound = false;
                for (int il = 0; il < currentText.length(); il++) {
                    if (commaFound) decimalNumberCount++;
                    if ((currentText.charAt(il)=='.') || (currentText.charAt(il)==',')) {
                        commaFound = true;
                    }
                }

                String read = sequence.toString();
                int selectionSize = 0;
                // selectionSize is 1 when a range is selected; the length and digit checks below
                // apply only without a selection.
                if ((self.getSelectionEnd() - self.getSelectionStart())>0) selectionSize = 1;
                
                // Text that trimTrailing reduces to nothing skips every check but is still
                // committed below.
                if (TextUtils.trimTrailing(getText().toString()).length()>0) {
                    
                    // Any '-' in the new text is rejected when only positive values are allowed.
                    if ((read.indexOf('-')!=-1) && (valorPositivo)) {
                        playTone(getContext(), ToneGenerator.TONE_CDMA_PIP);
                        if (sequence.toString().compareTo(previousText) != 0) {
                            // Each rejection restores the captured text and selection through
                            // setText2, which runs this watcher again on the restored text.
                            self.setText2(previousText);
                            self.setSelection(previousSelStart, previousSelEnd);
                        }
                    }
                    else if ((self.getText().toString().length() > maxLength) && (selectionSize==0)) {
                        // This branch handles text longer than the total limit, e.g. 8 characters
                        // against 7.
                        if (sequence.toString().compareTo(previousText) != 0) {
                            playTone(getContext(), ToneGenerator.TONE_CDMA_PIP);
                            self.setText2(previousText);
                            self.setSelection(previousSelStart, previousSelEnd);
                        }
                    }
                    else if ((P!=0) && (integerNumberCount > maxNumberOfDigitsLeft) && (self.getSelectionStart()<=P) && (selectionSize==0)) {
                        // This branch handles too many integer digits with the caret at or before
                        // the separator, e.g. "12345,5" against 4 places. A text starting with a
                        // separator (P of 0) is not checked here.
                        playTone(getContext(), ToneGenerator.TONE_CDMA_PIP);
                        if (sequence.toString().compareTo(previousText) != 0) {
                            self.setText2(previousText);
                            self.setSelection(previousSelStart, previousSelEnd);
                        }
                    }
                    else if (((decimalNumberCount)>(minimumNumberOfDigitsRight)) && (self.getSelectionStart()>P) && (selectionSize==0)) {
                        // This branch handles too many decimals with the caret after the
                        // separator, e.g. "12,345" against 2 places.
                        playTone(getContext(), ToneGenerator.TONE_CDMA_PIP);
                        if (sequence.toString().compareTo(previousText) != 0) {
                            self.setText2(previousText);
                            self.setSelection(previousSelStart, previousSelEnd);
                        }
                    }
                }
                
                // valor is refreshed and listeners notified after every change, whether rejected
                // or not.
                commitValue(null);
                notifyDataChanged(new TableEvent(self));
                return;
            }
        });
        // Focus starts and ends an edit; this listener is attached whatever keyMode is.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    beginEdit();
                } // if(hasFocus)
                else {
                    endEdit();
                } // else
            }
        });// OnFocusChangeListener
    }// setupListeners()



    /**
     * Plays a 200 ms tone on the notification stream, creating the generator if needed. Its
     * release is posted on the main thread 200 ms later, and any audio error is only logged.
     */
    private void playTone(Context context, int toneType) {
        try {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            } // if (toneGenerator == null)
            // Start playing the tone
            toneGenerator.startTone(toneType, 200);
            // Release the generator after 200 ms
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (toneGenerator != null) {
                        // Nulling it makes the next tone create a fresh generator.
                        toneGenerator.release();
                        toneGenerator = null;
                    } // if (toneGenerator != null)
                } // run()
            }, 200); // handler.postDelayed()
        } // try
        catch (Exception e) {
            Log.d("ContentValues", "Exception while playing sound:" + e);
        } // catch (Exception e)
    }// playTone(Context context, int toneType)

    /**
     * Used by the component itself to replace the text, marking the
     * change as programmatic so the text watcher does not store the
     * current text as the previous one.
     */
    private void setText2(String newText) {
        this.programmaticChange = true;
        super.setText(newText);
    } // setText2(String newText)

    // getters y setters:

    
    public boolean getBlancoCero() {
        return blancoCero;
    } // getBlancoCero()

    public String getFormato() {
        return formato;
    } // getFormato()

    public String getOpciones() {
        return opciones;
    } // getOpciones()

    public Vector getTreuDataChangedListeners() {
        return dataChangedListeners;
    } // getTreuDataChangedListeners()


    /**
     * While editing, valor is first refreshed from the current text, so a read mid-edit returns
     * the typed number rounded to the pattern's decimals.
     */
    public double getValor() {

        commitValue(null);

        return valor;
    } // getValor()

    public boolean getValorPositivo() {
        return valorPositivo;
    } // getValorPositivo()



    /**
     * Keeps the width fixed to the already measured width, instead of
     * the width needed to fit the displayed text.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int max_measure;
        // The measured width is 0 before the first pass, so that pass uses the given spec. Later
        // passes pin the minimum and maximum width to the width already measured.
        max_measure = getMeasuredWidth();
        if (max_measure > 0) {
            this.setMaxWidth(max_measure);
            this.setMinWidth(max_measure);
            super.onMeasure(max_measure,heightMeasureSpec);
        } // if
        else {
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        } // else
    } // onMeasure(int widthMeasureSpec, int heightMeasureSpec)

    /**
     * Calls onTableChanged on each registered listener in the order added; does nothing before one
     * is added.
     */
    protected void notifyDataChanged(TableEvent data_changed) {
        if (dataChangedListeners != null) {
            int count = dataChangedListeners.size();
            for (int i=0; i<count; i++) {
                ((TableListener) dataChangedListeners.elementAt(i)).onTableChanged(data_changed);
            } // for
        } // if (dataChangedListeners != null)
    } // notifyDataChanged(TableEvent data_changed)

    public void beginEdit() {
        if (this.isInEditMode()) return;
        // Runs once per edit; endEdit or setDentro(false) allows the next.
        if (dentro) return;

        dentro = true;
        // From here on, the text watcher checks changes.
        suppressWatcher = false;
        // Builds an editing pattern by dropping '.' and turning ',' into '.', e.g. "#.###,##"
        // becomes "####.##".
        StringBuffer sb_format = new StringBuffer("");
        String cad_line = "";
        int format_length = formato.length();
        char character;

        for (int il=1; il<=format_length; il++) {
            character = formato.charAt(il-1);
            if (character != '.') {
                if (character == ',') character = '.';
                sb_format.append(character);
            } // if (character != '.')
        } // for (int il=1; il<=format_length; il++)

        cad_line = SpaceRemover.removeSpaces(NumberFormatter.format(sb_format.toString(),valor,"mkAR"));

        // A value within 1e-8 of zero starts as an empty field unless entradaConCero is set.
        if ((Math.abs(valor)<0.00000001) && (!entradaConCero)) {
            cad_line = "";
        }

        // setText2 marks the change as programmatic so the watcher does not capture the replaced
        // text. Clearing the flag afterwards lets the user's first change capture it.
        setText2(cad_line);
        // The caret goes to the end, then the whole text is selected so typing replaces it.
        setSelection(cad_line.length());
        setSelection(0,getText().length());
        setGravity(Gravity.LEFT);
        programmaticChange = false;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    } // beginEdit()

    public void setBlancoCero(boolean blanco_cero) {
        this.blancoCero = blanco_cero;
    } // setBlancoCero(boolean blanco_cero)

    public void setDentro(boolean dentro) {
        this.dentro = dentro;
    }// setDentro(boolean dentro)

    public void setEntradaConCero(boolean entrada_con_cero) {
        this.entradaConCero = entrada_con_cero;
    } // setEntradaConCero(boolean entrada_con_cero)

    public void setFormato(String format) {
        this.formato = format;
    } // setFormato(String format)

    public void setOpciones(String new_options) {
        this.opciones = new_options;
    } // setOpciones(String new_options)

    /**
     * Adds to the list rather than replacing; a listener added twice is notified twice.
     */
    public void setTreuDataChangedListeners(TableListener dataChangedListener) {
        if (this.dataChangedListeners == null) {
            this.dataChangedListeners = new Vector();
        }
        this.dataChangedListeners.add(dataChangedListener);
    } // setTreuDataChangedListeners(TableListener dataChangedListener)

    /**
     * Stores valor, as an absolute value when valorPositivo is set. Outside an edit it shows the
     * value formatted; during an edit it reruns beginEdit so the edit text shows the new value.
     * Listeners are notified in both cases.
     */
    public void setValor(double valor_set) {
        this.valor = this.valorPositivo ? Math.abs(valor_set) : valor_set;
        this.empty = false;
        if (!dentro) {

            setText(NumberFormatter.format(formato, valor, "kR"));
            setGravity(Gravity.RIGHT);
        } // if
        else {
            // dentro must be cleared first because beginEdit returns at once while it is set.
            this.dentro = false;
            beginEdit();
        } // else
        notifyDataChanged(new TableEvent(this));
    } // setValor(double valor_set)

    public void setValorNeutro(double valor_set) {
        this.valor = this.valorPositivo ? Math.abs(valor_set) : valor_set;
        this.empty = false;
        // The formatted text skips the watcher checks, which resume afterwards while editing.
        suppressWatcher = true;
        setText(NumberFormatter.format(formato, valor, "BkR"));
        // Ends true outside an edit and false during one, matching what endEdit and beginEdit
        // leave.
        suppressWatcher = !dentro;
        notifyDataChanged(new TableEvent(this));
    } // setValorNeutro(double valor_set)

    public void setValorPositivo(boolean valor_positivo) {
        this.valorPositivo = valor_positivo;
    } //  setValorPositivo(boolean valor_positivo)

    /**
     * Parses the text into valor, with empty text giving 0 and setting empty. It rounds valor to
     * the pattern's decimal places and shows it formatted, or blank when the field is empty and
     * blancoCero is false.
     */
    public void endEdit() {
        if (this.isInEditMode()) return;
        String cadena = getText().toString();

        int format_length, length;
        double aux_value;

        format_length = formato.length();

        aux_value = NumberParser.parseNumber(cadena,"A");
        this.valor = aux_value;
        if (cadena.compareTo("") == 0) {
            this.empty = true;
            this.valor = 0;
        } else {
            this.empty = false;
        } // else
        length = 0;
        // Counts pattern characters after the last ',' by scanning from the end, e.g. 2 for
        // "#.###,##", and stays 0 without a ','. Setting il to format_length ends the loop.
        for (int il=1; il<=format_length; il++) {
            if (formato.charAt(format_length-il)==',') {
                length = il-1;
                il = format_length;
            } // if (formato.charAt(format_length-il)==',')
        } // for (int il=1; il<=format_length; il++)

        cadena = NumberFormatter.format(formato, valor, "R");
        aux_value = valor;
        // Rounds half up at that many decimals, e.g. 12.346 with 2 gives round(1234.6) / 100 =
        // 12.35.
        valor=Math.round(aux_value*Math.pow(10,length))/Math.pow(10,length);

        cadena.substring(0,1).compareTo("*");

        if ((!blancoCero) && (empty==true)) {
            // Both branches suppress the watcher so the display text is neither checked nor
            // captured; only beginEdit turns checking back on.
            suppressWatcher = true;
            setText("");
        } // if
        else {
            suppressWatcher = true;
            setText(SpaceRemover.removeSpaces(NumberFormatter.format(formato, valor, "kR")));
        } // else

        setGravity(Gravity.RIGHT);
        // Ends the edit so the next focus or touch can begin one.
        dentro = false;
    } // endEdit()

    /**
     * Runs after each watcher change, from getValor and on key-up. During an edit it parses the
     * text into valor and rounds it to the pattern's decimals, and it always returns false.
     * Listeners are notified here only when a key event is passed.
     */
    protected boolean commitValue(KeyEvent event) {

        if (!dentro) return false;
        
        // Clearing the flag lets the next user change capture its previous text again.
        programmaticChange = false;

        this.valor = NumberParser.parseNumber(getText().toString(), "A");

        int format_length;
        int length;
        format_length  = formato.length();

        String cadena;

        cadena = NumberFormatter.format(formato, valor, "R");

        length = 0;
        for (int il = 1; il <= format_length; il++) {
            if (formato.charAt(format_length - il) == ',') {
                length = il-1;
                il = format_length;
            } // if (formato.charAt(format_length - il) == ',')
        } // for (int il = 1; il <= format_length; il++)

        // A formatted result starting with '*' leaves valor as parsed, without rounding.
        if (cadena.substring(0,1).compareTo("*")==0) {
            return false;
        }
        
        double aux_value = valor;
        valor = Math.round(aux_value * Math.pow(10, length)) / Math.pow(10, length);

        if (event != null) {
            notifyDataChanged(new TableEvent(this));
        } // if (event != null)

        return false;
    } // commitValue(KeyEvent event)

    /**
     * Judges a typed key against the text as it would be with the selection removed. It returns
     * the accepted character, or 0 when the key is refused after a tone, for Enter, and for '.',
     * which is instead resent as a comma key press.
     */
    protected char filterKey(KeyEvent event){

        // Works on a copy with the selected range deleted, as the text would be after typing over
        // it.
        StringBuffer auxbuffer_texto_temporal = new StringBuffer(getText());
        
        auxbuffer_texto_temporal.delete(getSelectionStart(),getSelectionEnd());

        int aux_cad_max_length = 0;
        int maxNumberOfDigitsLeft = 0;

        char caracter;

        // Same place counts as in the text watcher: integer places before ',' and decimal places
        // after it, '.' ignored.
        for (int il = 1;
             il <= this.formato.length();
             il++)
            {
            if (this.formato.charAt(il-1)!='.' && this.formato.charAt(il-1)!=',') {
                maxNumberOfDigitsLeft++;
            }
            if (this.formato.charAt(il-1)==',') {
                break;
            } // if (formato.charAt(il-1)==',')
        } // for

        int minNumberOfDigitsRight = 0;
        boolean commaFound = false;
        for (int il = 1;
             il <= this.formato.length();
             il++) {
            if ((this.formato.charAt(il - 1) != '.') && commaFound) {
                minNumberOfDigitsRight++;
            }
            if (this.formato.charAt(il-1)==',') {
                commaFound = true;
            }
        }

        if (minNumberOfDigitsRight > 0) aux_cad_max_length = maxNumberOfDigitsLeft + minNumberOfDigitsRight + 1;
        else aux_cad_max_length = maxNumberOfDigitsLeft;
        // find commaPosition
        int commaPosition = -1;

        // commaPosition is the first '.' or ',' in the copy, or its length when there is none.
        for (int il = 1; il <= auxbuffer_texto_temporal.length(); il++) {
            if ((auxbuffer_texto_temporal.charAt(il-1)=='.') || (auxbuffer_texto_temporal.charAt(il-1)==',')) {
                commaPosition = il-1;
                break;
            } // if ((auxbuffer_texto_temporal.charAt(il-1)=='.')||(auxbuffer_texto_temporal.charAt(il-1)==','))
        } // for
        if (commaPosition == -1) commaPosition = auxbuffer_texto_temporal.length();
        int longitud = 0;

        // count the digits on the left side of the decimal separator

        for (int il = 1; il <= auxbuffer_texto_temporal.length(); il++) {
            if ((auxbuffer_texto_temporal.charAt(il-1)=='.') || (auxbuffer_texto_temporal.charAt(il-1)==',')) {
                break;
            } // if ((auxbuffer_texto_temporal.charAt(il-1)=='.')||(auxbuffer_texto_temporal.charAt(il-1)==','))
            longitud++;
        } // for
        
        // find if the edit box already has a decimal or comma

        boolean commaFound2 = false;

        for (int il = 1; il <= auxbuffer_texto_temporal.length(); il++) {
            if ((auxbuffer_texto_temporal.charAt(il-1)=='.') || (auxbuffer_texto_temporal.charAt(il-1)==',')) {
                commaFound2 = true;
                break;
            } // if ((auxbuffer_texto_temporal.charAt(il-1)=='.')||(auxbuffer_texto_temporal.charAt(il-1)==','))
        } // for

        // find if negative sign already exists

        boolean negativeSignFound = false;
        
        for (int i = 1; i <= auxbuffer_texto_temporal.length(); i++) {
            if ((auxbuffer_texto_temporal.charAt(i-1)=='-')) {
                negativeSignFound = true;
                break;
            } // if (auxbuffer_texto_temporal.charAt(i-1)=='-')
        } // end for

        
        // check decimal places

        int decimalPlaces = 0;

        boolean commaFound3 = false;

        for (int il = 1; il <= auxbuffer_texto_temporal.length(); il++) {
            if (commaFound3) {
                decimalPlaces += +1;
            }
            if ((auxbuffer_texto_temporal.charAt(il-1)=='.') || (auxbuffer_texto_temporal.charAt(il-1)==',')) {
                commaFound3 = true;
            } // if ((auxbuffer_texto_temporal.charAt(il-1)=='.')||(auxbuffer_texto_temporal.charAt(il-1)==','))
        } // for
        
        // Keys without a character give 0, which none of the accepted cases below match.
        caracter = (char) event.getUnicodeChar();
        getSelectedText();
        
        // check if something is selected
        int cantidad_seleccion = 0;
        if ((getSelectionEnd()-getSelectionStart())>0) cantidad_seleccion= 1;
                
        programmaticChange=false;
        
        // accepted character, or 0 when the key is not allowed
        char caracter_aceptado = '\0';
        
        // Backspace (8) and delete (127), digits, ',' and '-' are accepted as typed, '-' only when
        // negatives are allowed.
        if (caracter == 8) caracter_aceptado = caracter; //BACKSPACE
        if (caracter == 127) caracter_aceptado = caracter; //DELETE
        if (caracter == '0') caracter_aceptado = caracter;
        if (caracter == '1') caracter_aceptado = caracter;
        if (caracter == '2') caracter_aceptado = caracter;
        if (caracter == '3') caracter_aceptado = caracter;
        if (caracter == '4') caracter_aceptado = caracter;
        if (caracter == '5') caracter_aceptado = caracter;
        if (caracter == '6') caracter_aceptado = caracter;
        if (caracter == '7') caracter_aceptado = caracter;
        if (caracter == '8') caracter_aceptado = caracter;
        if (caracter == '9') caracter_aceptado = caracter;
        if ((caracter == '-') && (valorPositivo == false)) caracter_aceptado = caracter;
        if (caracter == ',') caracter_aceptado = caracter;
        if (caracter == '.') {
            // a decimal point is taken as a comma
            caracter_aceptado = ',';
        } // if (caracter == '.')

        if (caracter == '\n')
            return '\0';

        // Refused when: '-' is typed anywhere but the start of non-empty text, a second '-' is
        // typed, or a second separator is typed. Also refused when the caret is at or past the
        // length limit with no selection and the key is not a deletion.
        if (((caracter == '-') && (getSelectionStart() != 0) && (auxbuffer_texto_temporal.toString().compareTo("") != 0)) || // minus sign only at the start
                ((caracter == '-') && (negativeSignFound == true)) || // cant insert 2 minus signs
                (((caracter == '.') || (caracter == ',')) && (commaFound2 == true)) || // cant insert 2 decimal commas
                (getSelectionStart() >= aux_cad_max_length) &&
                        (caracter_aceptado != 8) &&
                        (caracter_aceptado != 127) &&
                        (cantidad_seleccion == 0)) { // input value too large

            playTone(getContext(), ToneGenerator.TONE_CDMA_PIP);
            return '\0';
        } // if

        
        // Refused when the full text already reaches the limit, e.g. 7 characters for "#.###,##",
        // unless deleting or replacing a selection.
        if ((getText().length() >= aux_cad_max_length)
                && (caracter_aceptado != 8)
                && (caracter_aceptado != 127)
                && (cantidad_seleccion==0)) { // input value too long
            playTone(getContext(), ToneGenerator.TONE_CDMA_PIP);
            return '\0';
        } // if ((getText().length()>=aux_cad_max_length)...
        
        // Refused when the integer part is full with the caret before the separator, or the
        // decimals are full with the caret after it. The tone plays and the method returns 0 at
        // the end.
        if (((caracter_aceptado != ',')&&(commaPosition!=0)&&
                (longitud==maxNumberOfDigitsLeft)&&
                (getSelectionStart()<=commaPosition)&&(caracter_aceptado != 8)&&(caracter_aceptado != 127)&&
                (cantidad_seleccion==0))
                ||
                ((decimalPlaces == minNumberOfDigitsRight)&&
                        (getSelectionStart()>commaPosition)&&
                        (caracter_aceptado != 8)&&
                        (caracter_aceptado != 127)&&(cantidad_seleccion==0))
                ) {
            //cant insert more than allowed decimal/left-(integer part) places
            playTone(getContext(), ToneGenerator.TONE_CDMA_PIP);
        }
        else if (caracter_aceptado == 0) {
            playTone(getContext(), ToneGenerator.TONE_CDMA_PIP);
            return caracter_aceptado;
        }
        else {
            // Every other accepted key, ',' included, is returned as typed.
            if (caracter != '.') return caracter_aceptado;
            // the decimal point is sent as a comma key
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_COMMA));
        }

        return '\0';
    }

} // TreuEditNumero extends AppCompatEditText{}
