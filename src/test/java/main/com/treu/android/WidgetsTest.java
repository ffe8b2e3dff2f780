/*
 * Exercises the Treu widgets on a plain activity, built from Robolectric attribute sets and driven
 * by focus changes, typing into the Editable, setText, setValor and pastes. Number fields show raw
 * text while focused and formatted text once focus leaves, so focus moves are part of the checks.
 */
package main.com.treu.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.treu.pedidorecambios.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The widgets built from layout attributes and used as a user does; the locale here is en-US.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Activity screen;
    private LinearLayout layout;

    @Before
    public void openScreen() {
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new LinearLayout(screen);
        screen.setContentView(layout);
    }

    private <V extends View> V add(V view) {
        layout.addView(view);
        return view;
    }

    /**
     * Inserts at the end of the selection in the Editable, as a keyboard does, so the field's own
     * limits apply to the inserted text.
     */
    private static void typeAtEnd(android.widget.EditText field, String text) {
        field.getText().insert(field.getSelectionEnd(), text);
    }

    @Test
    public void editNumeroKeepsItsFormatLimits() {
        // With format ###,## the field takes three integer digits and two decimals: 12.5 shows as
        // 12.50 unfocused and 12.5 focused, 3 makes 12.53, a third decimal 9 is refused, and a
        // fourth integer digit after 123 is refused.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.formato, "###,##").addAttribute(R.attr.valor, "12.5").build();
        TreuEditNumero field = add(new TreuEditNumero(screen, attrs));
        assertEquals("12.50", field.getText().toString().trim());
        List<Object> sources = new ArrayList<>();
        field.setTreuDataChangedListeners(event -> sources.add(event.getSource()));

        field.requestFocus();
        assertEquals("12.5", field.getText().toString());
        field.setSelection(field.length());
        typeAtEnd(field, "3");
        assertEquals("12.53", field.getText().toString());
        typeAtEnd(field, "9");
        assertEquals("12.53", field.getText().toString());
        field.setText("123");
        field.setSelection(3);
        typeAtEnd(field, "4");
        assertEquals("123", field.getText().toString());
        assertEquals(123, field.getValor(), 0);

        // Focusing another field reformats 123 as 123.00 and fires the data-changed listener with
        // this field as every event's source; setValor then shows -1234.00 although typing stops
        // at three integer digits.
        add(new android.widget.EditText(screen)).requestFocus();
        assertEquals("123.00", field.getText().toString());
        assertEquals(123, field.getValor(), 0);
        assertEquals(field, sources.get(0));
        assertTrue(sources.stream().allMatch(source -> source == field));
        field.setValor(-1234);
        assertEquals("-1234.00", field.getText().toString());

        // The grouped format shows 1,234.50 in en-US; with valorPositivo a minus typed in front is
        // refused, leaving the raw 1234.5.
        attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.formato, "###.###,##")
                .addAttribute(R.attr.valor, "1234.5").addAttribute(R.attr.valorPositivo, "true").build();
        TreuEditNumero positive = add(new TreuEditNumero(screen, attrs));
        assertEquals("1,234.50", positive.getText().toString().trim());
        positive.requestFocus();
        positive.getText().insert(0, "-");
        assertEquals("1234.5", positive.getText().toString());
        assertEquals(1234.5, positive.getValor(), 0);
    }

    @Test
    public void editTextoKeepsUpperCaseAndMaximumLengthAndDropsTrailingBlanks() {
        // upper turns ab into AB and maxlen 5 lets ABC plus two blanks fill the field, refusing d;
        // getValor drops the trailing blanks to give ABC, and setValor uppercases and cuts
        // abcdefgh to ABCDE.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.upper, "true").addAttribute(R.attr.maxlen, "5").build();
        TreuEditTexto field = add(new TreuEditTexto(screen, attrs));
        field.requestFocus();

        typeAtEnd(field, "ab");
        assertEquals("AB", field.getText().toString());
        typeAtEnd(field, "c  ");
        assertEquals("ABC  ", field.getText().toString());
        typeAtEnd(field, "d");
        assertEquals("ABC  ", field.getText().toString());
        assertEquals("ABC", field.getValor());

        field.setValor("abcdefgh");
        assertEquals("ABCDE", field.getText().toString());

        // Pasting xy after AB gives ABXY; a second paste, which would reach six characters, and a
        // paste from an emptied clipboard both leave ABXY, while the menu item is still reported
        // handled.
        field.setValor("ab");
        field.setSelection(2);
        ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "xy"));
        assertTrue(field.onTextContextMenuItem(android.R.id.paste));
        assertEquals("ABXY", field.getText().toString());
        assertTrue(field.onTextContextMenuItem(android.R.id.paste));
        assertEquals("ABXY", field.getText().toString());
        ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        assertTrue(field.onTextContextMenuItem(android.R.id.paste));
        assertEquals("ABXY", field.getText().toString());
    }

    @Test
    public void viewNumeroShowsItsValueInItsFormat() {
        // 1234.5 shows as 1,234.50 and -3 as -3.00, the same rules the editable number field uses
        // when unfocused.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.formato, "###.###,##").addAttribute(R.attr.valor, "1234.5").build();
        TreuViewNumero view = add(new TreuViewNumero(screen, attrs));
        assertEquals("1,234.50", view.getText().toString().trim());

        view.setValor(-3);
        assertEquals("-3.00", view.getText().toString().trim());
    }

    @Test
    public void viewFechaShowsItsLayoutDateInItsFormat() {
        // The two-digit year 24 in the layout value is read as 2024 and shown with four digits.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.formato, "A").addAttribute(R.attr.valor, "05/03/24").build();
        TreuViewFecha view = add(new TreuViewFecha(screen, attrs));
        Calendar date = Calendar.getInstance();
        date.setTime(view.getValor());
        assertEquals(2024, date.get(Calendar.YEAR));
        assertEquals("05/03/2024", view.getText().toString());
    }
}
