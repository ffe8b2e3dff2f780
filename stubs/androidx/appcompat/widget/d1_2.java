// Stand-in for AppCompat's text view, which is not served here: the platform TextView.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class d1_2 extends TextView {

    public d1_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
