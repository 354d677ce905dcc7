// Stand-in for the JazzyListView library's com.twotoasters.jazzylistview.JazzyEffect (not served by any registry).
package com.twotoasters.jazzylistview;

import android.view.View;
import android.view.ViewPropertyAnimator;

public interface JazzyEffect {

    /** Puts the item where its animation starts; scrollDirection is 1 scrolling down, -1 up. */
    void initView(View item, int position, int scrollDirection);

    /** Adds the moves that bring the item to its place. */
    void setupAnimation(View item, int position, int scrollDirection, ViewPropertyAnimator animator);
}
