/*
 * A ViewPager whose swipe paging is off by default. When noScroll is set, both touch methods
 * return false, so the pager neither intercepts nor handles drags; setNoScroll(false) restores
 * normal behaviour. setCurrentItem(int) always jumps without smooth scrolling.
 */
package com.ixvevik.sineo.library.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {


    public NoScrollViewPager(Context context) {
        super(context);
    }

    /**
     * Defaults to true, so swiping is disabled until setNoScroll(false) is called.
     */
    private boolean noScroll = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 将Touch事件直接消费掉，使ViewPager不会执行滑动
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 如果拦截了Touch事件，那么也不会收到Touch事件
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument form is forced to jump without animation.
        super.setCurrentItem(item, false);
    }
}
