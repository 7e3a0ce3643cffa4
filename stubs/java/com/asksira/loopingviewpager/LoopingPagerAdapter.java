/*
 * Stand-in for the LoopingViewPager library (com.asksira.loopingviewpager, the older API with a
 * Context in the adapter), which no registry serves: only the members that the app uses. When the
 * adapter is infinite, one extra page stands at each end, a copy of the page at the other end, and
 * the pager jumps from it to the real page once a scroll settles, so paging wraps around.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class LoopingPagerAdapter<T> extends PagerAdapter {

    protected ArrayList<T> itemList;
    protected boolean isInfinite;

    public LoopingPagerAdapter(Context context, ArrayList<T> itemList, boolean isInfinite) {
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    protected abstract View inflateView();

    protected abstract void bindView(View view, int listPosition);

    /**
     * Whether the extra end pages are there: only when infinite and there is something to wrap.
     */
    boolean isLooping() {
        return isInfinite && itemList.size() > 1;
    }

    @Override
    public int getCount() {
        return isLooping() ? itemList.size() + 2 : itemList.size();
    }

    int getListPosition(int position) {
        if (!isLooping()) {
            return position;
        }
        return (position - 1 + itemList.size()) % itemList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = inflateView();
        bindView(view, getListPosition(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
