// Stand-in for androidx.core's NestedScrollView (an AAR not on Maven Central): the SDK only calls
// View/ViewGroup members on it, so a vertical ScrollView does its work.
package androidx.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NestedScrollView extends ScrollView {

    public NestedScrollView(Context context) {
        super(context);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
