package main.com.treu.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.treu.pedidorecambios.R;

import app.db.TableEvent;
import app.db.TableListener;
import app.db.TextUtils;

import java.util.Vector;

public class TreuEditTexto extends AppCompatEditText {

	TreuEditTexto self = this;

	private boolean quitarCola = true;

	private boolean keyHandling = false;

	ToneGenerator toneGenerator;

	private int maxlen = 0;

	private String previousText = "";

	private int savedSelectionStart = 0;

	private int savedSelectionEnd = 0;

	boolean suppressWatcher = false;

	private boolean lower = false;

	private boolean upper = false;

	private boolean diccionario = false;

	private transient Vector treuDataChangedListeners;

	public TreuEditTexto(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {
			super.setText("");
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
					R.styleable.TreuEditTexto, 0, 0);
			int maxlen2 = -1;
			InputFilter[] filters = super.getFilters();
			for (InputFilter filter : filters) {
				if (filter instanceof InputFilter.LengthFilter) {
					maxlen2 = ((InputFilter.LengthFilter) filter).getMax();
				}
			}

			try {
				upper = a.getBoolean(R.styleable.TreuEditTexto_upper, false);
				lower = a.getBoolean(R.styleable.TreuEditTexto_lower, false);
				diccionario = a.getBoolean(R.styleable.TreuEditTexto_diccionario, false);

				maxlen = a.getInteger(R.styleable.TreuEditTexto_maxlen, 0);

			} finally {
				a.recycle();
			}

			// without dictionary, suggestions are turned off
			int inputTypeAux = getInputType();
			inputTypeAux = inputTypeAux | InputType.TYPE_CLASS_TEXT;
			if (!diccionario) {
				inputTypeAux = inputTypeAux | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
						| InputType.TYPE_TEXT_VARIATION_FILTER
						| InputType.TYPE_TEXT_VARIATION_NORMAL;
			}
			setInputType(inputTypeAux);

			setImeOptions(EditorInfo.IME_ACTION_NEXT);
			setSingleLine();
			setHorizontallyScrolling(true);
			if (maxlen2 != -1) {
				setMaxlen(maxlen2);
			}
		}

		try {
			setupListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private char convertChar(KeyEvent event) {
		char character = (char) event.getUnicodeChar();
		char character2 = character;
		if (upper && !lower) {
			character2 = Character.toUpperCase(character);
		}
		if (!upper && lower) {
			character2 = Character.toLowerCase(character);
		}
		if (character == '\u0008')
			character2 = character;

		if (character != character2) {
			dispatchKeyEvent(new KeyEvent(100L, character2 + "", getId(), 0));
			character = 0;
		} else
			character = character2;

		return character;
	}

	private boolean isLowerCaseText(String text) {
		String s = text.toLowerCase();
		return (text.compareTo(s) == 0);
	}

	private boolean isUpperCaseText(String text) {
		String s = text.toUpperCase();
		return (text.compareTo(s) == 0);
	}

	private void setText2(String s) {
		suppressWatcher = true;
		super.setText(s);
	}

	private void setupListeners() {
		if (isInEditMode()) {
			return;
		}

		// if lower or upper change text to the corresponding case
		if (upper && !lower) {
			setText(getText().toString().toUpperCase());
		}
		if (lower && !upper) {
			setText(getText().toString().toLowerCase());
		}

		if (keyHandling)
			setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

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
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
							return true;

						char charInspect;

						charInspect = convertChar(event);

						if (charInspect == 0) {
							return true;
						} else {
							return false;
						}
					}
					if (event.getAction() == KeyEvent.ACTION_UP) {
						finishInput(event);
					}
					return false;
				}

			});

		if (!keyHandling)
			addTextChangedListener(new TextWatcher() {

				final TreuEditTexto editText = self;

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

					// record the text only once per change, to restore it
					// when maxlen is exceeded
					if (!suppressWatcher) {
						previousText = editText.getText().toString();
						savedSelectionStart = editText.getSelectionStart();
						savedSelectionEnd = editText.getSelectionEnd();
					}

					suppressWatcher = true;
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					int realizarok = 0;

					// If maxlen was set, check the new length
					if (maxlen > 0 && s.length() > maxlen) {
						editText.setText2(previousText);
						editText.setSelection(savedSelectionStart,
								savedSelectionEnd);
						playTone(getContext(), ToneGenerator.TONE_CDMA_PIP);
					} else {
						realizarok = 1;
						if (upper && !lower) {
							if (!isUpperCaseText(s.toString())) {
								editText.setText2(s.toString().toUpperCase());
							}
						} else {
							if (lower && !upper) {
								if (!isLowerCaseText(s.toString())) {
									editText.setText2(s.toString().toLowerCase());
								}
							}
						}
					}

					if (start + count <= getText().length() && realizarok == 1) {
						Selection.setSelection(editText.getText(), start
								+ count);
					}

					// Listeners hear of each change once, from finishInput or here.
					if (count > 0 && s.length() > 0) {
						finishInput(new KeyEvent(KeyEvent.ACTION_DOWN,
								KeyEvent.KEYCODE_SHIFT_LEFT));
					} else {
						finishInput(null);
						notifyDataChanged(new TableEvent(editText));
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}

			});

		setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					onFocusGained();
				} else {
					// focus left
					onFocusLeft();
				}
			}
		});

	}

	private void playTone(Context context, int type) {
		try {
			if (toneGenerator == null) {
				toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
			}

			int duration = 200;
			toneGenerator.startTone(type, duration);

			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if (toneGenerator != null) {
						toneGenerator.release();
						toneGenerator = null;
					}
				}
			}, duration);
		} catch (Exception ex) {
			Log.d("ContentValues", "Exception while playing sound:" + ex);
		}
	}

	public void finishInput(KeyEvent keyEvent) {
		if (isInEditMode()) {
			return;
		}

		if (keyEvent != null) {
			notifyDataChanged(new TableEvent(this));
		}
		suppressWatcher = false;
	}

	public boolean getDiccionario() {
		return diccionario;
	}

	public boolean getLower() {
		return lower;
	}

	public int getMaxlen() {
		return maxlen;
	}

	public boolean getQuitarCola() {
		return quitarCola;
	}

	public String getTexto() {
		String texto = super.getText().toString();
		return quitarCola ? TextUtils.trimTrailing(texto) : texto;
	}

	public Vector getTreuDataChangedListeners() {
		return treuDataChangedListeners;
	}

	public boolean getUpper() {
		return upper;
	}

	public String getValor() {
		return getTexto();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getMeasuredWidth();

		if (width > 0) // if the width has been initialized
		{
			setMaxWidth(width); // make it non-changeable
			setMinWidth(width);
			super.onMeasure(width, heightMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		boolean consumed = false;

		switch (id) {
		case android.R.id.paste:
			onPaste();
			consumed = true;
			break;
		case android.R.id.copy:
			onCopy();
			break;
		case android.R.id.cut:
			onCut();
			break;
		}

		return consumed ? consumed : super.onTextContextMenuItem(id);
	}

	public void notifyDataChanged(TableEvent event) {
		if (isInEditMode()) {
			return;
		}

		if (this.treuDataChangedListeners != null) {
			int i;
			int limit;

			limit = treuDataChangedListeners.size();
			for (i = 0; i < limit; i++) {
				TableListener listener;

				listener = (TableListener) treuDataChangedListeners.elementAt(i);
				listener.onTableChanged(event);
			}
		}
	}

	public void onCopy() {
	}

	public void onCut() {
	}

	public void onPaste() {
		/* check in clipboard */
		ClipboardManager clipBoard;
		String pasteText;
		clipBoard = (ClipboardManager) this.getContext().getSystemService(
				Context.CLIPBOARD_SERVICE);
		ClipData clip = clipBoard == null ? null : clipBoard.getPrimaryClip();
		CharSequence clipText = clip == null ? null : clip.getItemAt(0).getText();
		// Nothing to paste without text on the clipboard
		if (clipText == null) {
			return;
		}
		pasteText = clipText.toString();
		int clipLength = pasteText.length();
		int selectStart = this.getSelectionStart();
		boolean selection = (getSelectionEnd() - getSelectionStart()) > 0;
		String selectedText = selection ? this.getText().toString()
				.substring(getSelectionStart(), getSelectionEnd()) : "";
		int maxlentest = this.getText().length() + clipLength;
		if (maxlentest > maxlen && maxlen != 0 && !selection) {
			playTone(getContext(), ToneGenerator.TONE_CDMA_PIP);
			return;
		}
		if (selection) {
			if (maxlen != 0) {
				maxlentest = this.getText().length() + clipLength
						- selectedText.length();
				if (maxlentest > maxlen) {
					playTone(getContext(), ToneGenerator.TONE_CDMA_PIP);
					return;
				}
			}
		}
		if (lower) {
			pasteText = pasteText.toLowerCase();
		}
		if (upper) {
			pasteText = pasteText.toUpperCase();
		}

		StringBuffer textBuilder;

		textBuilder = new StringBuffer(this.getText());
		if (!selection) {
			textBuilder.insert(selectStart, pasteText);
			super.setText(textBuilder.toString());
			this.setSelection(selectStart + pasteText.length());
		} else {
			selectStart = getSelectionStart();
			textBuilder.replace(selectStart, getSelectionEnd(), pasteText);
			super.setText(textBuilder.toString());
			this.setSelection(selectStart + pasteText.length());
		}

		/* notify the listeners of the data change */
		notifyDataChanged(new TableEvent(this));
	}

	void onFocusGained() {
		if (isInEditMode()) {
			return;
		}

		if (upper && !lower) {
			setText(getText().toString().toUpperCase());
		}
		if (lower && !upper) {
			setText(getText().toString().toLowerCase());
		}
		if (quitarCola) {
			setText(TextUtils.trimTrailing(super.getText().toString()));
		}
		this.setSelection(0, getText().length());

		/* return to default */
		suppressWatcher = false;

		InputMethodManager imm;

		imm = (InputMethodManager) this.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
	}

	void onFocusLeft() {
		if (isInEditMode()) {
			return;
		}

		if (upper && !lower) {
			setText(getText().toString().toUpperCase());
		}
		if (lower && !upper) {
			setText(getText().toString().toLowerCase());
		}

		if (quitarCola) {
			setText(TextUtils.trimTrailing(super.getText().toString()));
		}
		setSelected(false);
	}

	public void setDiccionario(boolean diccionario) {
		if (isInEditMode()) {
			return;
		}

		this.diccionario = diccionario;
		invalidate();
		requestLayout();
	}

	public void setLower(boolean lower) {
		if (isInEditMode()) {
			return;
		}

		this.lower = lower;
		invalidate();
		requestLayout();
	}

	public void setMaxlen(int maxlen) {
		this.maxlen = maxlen;
	}

	public void setQuitarCola(boolean quitarCola) {
		this.quitarCola = quitarCola;
	}

	public void setText(String valor) {

		setTexto(valor);
	}

	public void setTexto(String texto) {
		if (isInEditMode()) {
			return;
		}

		String text = new String(texto);
		text = quitarCola ? TextUtils.trimTrailing(text) : text;
		text = upper && !lower ? text.toUpperCase() : text;
		text = lower && !upper ? text.toLowerCase() : text;

		/* limit the length */
		text = maxlen != 0 ? TextUtils.truncate(text, maxlen) : text;

		super.setText(text);
		notifyDataChanged(new TableEvent(this));
	}

	public void setTreuDataChangedListeners(
			TableListener treuDataChangedListeners) {
		if (this.treuDataChangedListeners == null) {
			this.treuDataChangedListeners = new Vector();
		}
		this.treuDataChangedListeners.add(treuDataChangedListeners);
	}

	public void setUpper(boolean upper) {
		if (isInEditMode()) {
			return;
		}

		this.upper = upper;
		if (upper) {
			setAllCaps(true);
		}
		invalidate();
		requestLayout();
	}

	public void setValor(String valor) {

		setTexto(valor);
	}

}
