// Stand-in for androidx.core's ViewCompat (an AAR not on Maven Central): the one member the SDK calls.
package androidx.core.view;

import android.view.View;

public class ViewCompat {

    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }
}
