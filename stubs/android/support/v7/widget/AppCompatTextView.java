// Stand-in for the legacy Android Support Library's android.support.v7.widget.AppCompatTextView, which
// Droppy 0.6.0's menu views extend. The real library is served but cannot be built beside AndroidX
// (its attributes clash with AppCompat's, and its classes need its own resources): the same widget
// from AndroidX stands in.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatTextView extends androidx.appcompat.widget.AppCompatTextView {
    /**
     * Lacks the library's one- and two-argument constructors.
     */
    public AppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
