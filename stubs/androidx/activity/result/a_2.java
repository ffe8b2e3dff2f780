// Stand-in for AndroidX activity's result holder, which is not served here: a result code and
// the Intent that came with it.
package androidx.activity.result;

import android.content.Intent;

public final class a_2 {
    private final int resultCode;
    private final Intent data;

    public a_2(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
