/*
 * Stand-in for the LoopingViewPager library (com.asksira.loopingviewpager, the older API with a
 * Context in the adapter), which no registry serves: only the members that the app uses. When the
 * adapter is infinite, one extra page stands at each end, a copy of the page at the other end, and
 * the pager jumps from it to the real page once a scroll settles, so paging wraps around.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state != SCROLL_STATE_IDLE || !(getAdapter() instanceof LoopingPagerAdapter)
                        || !((LoopingPagerAdapter<?>) getAdapter()).isLooping()) {
                    return;
                }
                int last = getAdapter().getCount() - 1;
                if (getCurrentItem() == 0) {
                    setCurrentItem(last - 1, false);
                } else if (getCurrentItem() == last) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    /**
     * An infinite adapter starts on the first real page, past the extra one.
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LoopingPagerAdapter && ((LoopingPagerAdapter<?>) adapter).isLooping()) {
            setCurrentItem(1, false);
        }
    }
}
