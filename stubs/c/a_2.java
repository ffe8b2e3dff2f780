// Stand-in for AndroidX activity's result contract, which is not served here: a turns an
// activity result into the contract's output.
package c;

import android.content.Intent;

public abstract class a_2<I, O> {

    public abstract O a(int resultCode, Intent intent);
}
