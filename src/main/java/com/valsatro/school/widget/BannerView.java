/*
 * Shows a banner list in a ViewPager and can turn its pages on a timer. setData replaces the list
 * and jumps to the first page. startAutoScroll and stopAutoScroll set the autoScroll flag and
 * manage the single scrollTask, which moves one page on and reposts itself every SCROLL_INTERVAL
 * ms while the flag holds. The inner adapter builds an ImageView per banner, loads its pic with
 * Glide and opens its url in GeneralWebActivity on a tap.
 */
package com.valsatro.school.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvevik.sineo.library.bean.BannerBean;
import com.valsatro.school.mvp.web.GeneralWebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page banner: one image per BannerBean, turning to the next page every few seconds while
 * auto scroll is on. A tap opens the banner's url.
 */
public class BannerView extends ViewPager {
    private static final long SCROLL_INTERVAL = 4000;

    private final List<BannerBean> banners = new ArrayList<>();
    private boolean autoScroll;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // With fewer than two banners the page stays put, but the task keeps rescheduling. On
            // page 2 of 3, (2 + 1) % 3 wraps to page 0.
            if (autoScroll && banners.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % banners.size(), true);
            }
            if (autoScroll) {
                postDelayed(this, SCROLL_INTERVAL);
            }
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new BannerAdapter());
    }

    public void setData(ArrayList<BannerBean> list) {
        banners.clear();
        if (list != null) {
            banners.addAll(list);
        }
        // Because getItemPosition returns POSITION_NONE, this drops and rebuilds every page.
        getAdapter().notifyDataSetChanged();
        setCurrentItem(0, false);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps repeated starts from stacking timers that would turn pages faster.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(scrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nothing here posts the task again on reattach, so startAutoScroll must be called again
        // to resume.
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final BannerBean banner = banners.get(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(banner.getPic()).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A banner without a url does nothing on a tap; a null title is passed as
                    // empty.
                    if (!TextUtils.isEmpty(banner.getUrl())) {
                        GeneralWebActivity.Companion.start(getContext(),
                                banner.getTitle() == null ? "" : banner.getTitle(), banner.getUrl(), true, false);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
