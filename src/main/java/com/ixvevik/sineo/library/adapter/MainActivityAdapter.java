/*
 * Supplies ViewPager pages from a fixed list of ImageViews, one per page, and reports taps on a
 * page through OnItemClickListener with that page's index. instantiateItem attaches the view
 * stored at a position and returns that same view as the page key. destroyItem detaches the view
 * again, so the next instantiateItem for that position can reattach it.
 */
package com.ixvevik.sineo.library.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of activity pictures; a tap on a picture reports its position.
 */
public class MainActivityAdapter extends PagerAdapter {

    /**
     * The page count follows this list's size. The list is held by reference, not copied.
     */
    private final List<ImageView> imageViews;
    private final OnItemClickListener listener;

    public MainActivityAdapter(List<ImageView> imageViews, OnItemClickListener listener) {
        this.imageViews = imageViews;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ImageView imageView = imageViews.get(position);
        // The click listener is replaced each time the page is instantiated, capturing that page's
        // position. With a null listener, taps do nothing.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        // The same ImageView instance is reused for a position. It must have been removed by
        // destroyItem before being added again, since addView throws for a view that still has a
        // parent.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
