/*
 * Serves a fixed array of ready-made views to a ViewPager, one per page. Each page's key object is
 * the view itself, matched by identity in isViewFromObject.
 */
package com.valsatro.school.widget;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter over a fixed set of views, one page each.
 */
public class CustomViewPagerAdapter extends PagerAdapter {
    private final View[] views;

    public CustomViewPagerAdapter(View[] views) {
        // The caller's array is kept as given, and its length fixes the page count.
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(views[position]);
        return views[position];
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing by position works because the object passed in is that same view.
        container.removeView(views[position]);
    }
}
