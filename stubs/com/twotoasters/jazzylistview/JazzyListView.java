// Stand-in for the JazzyListView library's com.twotoasters.jazzylistview.JazzyListView (not served by any registry):
// a ListView that animates items with its transition effect as they come into view while scrolling.
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Unlike the library's view, this one reads no effect from layout attributes; only
 * setTransitionEffect sets it.
 */
public class JazzyListView extends ListView implements AbsListView.OnScrollListener {

    public static final int DURATION = 600;

    private JazzyEffect mTransitionEffect;
    private boolean mIsScrolling;
    private int mFirstVisible = -1;
    private int mLastVisible = -1;

    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setOnScrollListener replaces this listener and ends the animations; the
        // library's view forwards to the new one instead.
        super.setOnScrollListener(this);
    }

    public void setTransitionEffect(JazzyEffect transitionEffect) {
        mTransitionEffect = transitionEffect;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mIsScrolling = scrollState != SCROLL_STATE_IDLE;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        if (mIsScrolling && mTransitionEffect != null && mFirstVisible != -1) {
            for (int i = firstVisibleItem; i < mFirstVisible; i++) {
                animate(view.getChildAt(i - firstVisibleItem), i, -1);
            }
            for (int i = lastVisibleItem; i > mLastVisible; i--) {
                animate(view.getChildAt(i - firstVisibleItem), i, 1);
            }
        }
        mFirstVisible = firstVisibleItem;
        mLastVisible = lastVisibleItem;
    }

    private void animate(View item, int position, int scrollDirection) {
        if (item == null) {
            return;
        }
        item.animate().cancel();
        mTransitionEffect.initView(item, position, scrollDirection);
        ViewPropertyAnimator animator = item.animate().setDuration(DURATION);
        mTransitionEffect.setupAnimation(item, position, scrollDirection, animator);
        animator.start();
    }
}
