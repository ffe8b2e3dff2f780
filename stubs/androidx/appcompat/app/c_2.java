// Stand-in for AppCompat's activity base, which is not served here: a plain platform Activity
// whose F() hands the action bar calls on to the platform's action bar.
package androidx.appcompat.app;

import android.app.Activity;

public class c_2 extends Activity {

    public ActionBar F() {
        return new ActionBar(getActionBar());
    }
}
