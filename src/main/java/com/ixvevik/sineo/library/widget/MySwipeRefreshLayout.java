/*
 * Wraps WKSwipeRefreshLayout with a looping animated refresh header and a load-more footer gated
 * by the hasMore flag. initFooter attaches the footer and sets the flag; setNoMore removes it, and
 * the next pull refresh reattaches it before calling the caller's listener. setMoreListener
 * registers load-more only if initFooter already ran, and then forwards to the caller only while
 * hasMore is true. onInterceptTouchEvent lets horizontal drags pass to children.
 */
package com.ixvevik.sineo.library.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.ixvevik.sineo.library.R;
import com.ixvevik.sineo.library.util.LogUtil;

/**
 *  1.下拉刷新;
 *  2.上拉显示加载更多;
 */
public class MySwipeRefreshLayout extends WKSwipeRefreshLayout {
    /**
     * True while the footer is attached and load-more callbacks should reach the caller.
     */
    private boolean hasMore = false;
    private View headerView;//下拉刷新的头
    private View footerView;//尾部刷新的view
    private float touchStartX;
    private float touchStartY;
    private final int touchSlop;
    /**
     * Set once a horizontal drag is detected; stays set for the rest of the gesture and resets on
     * the next down, up or cancel.
     */
    private boolean intercepted;//是否正在横向滑动
    private ImageView headerImage;
    private AnimationDrawable headerAnimation;

    public MySwipeRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initHeader();//初始化头部
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initHeader();
    }

    /**
     * 初始化header
     */
    private void initHeader() {
        LogUtil.logDebug("MySwipeRefreshLayout ,setHeader");
        // Inflated with no parent. The frame animation loops (not one-shot) and starts at once.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header_layout, null);
        headerImage = (ImageView) headerView.findViewById(R.id.refresh_header_img);
        headerImage.setImageResource(R.drawable.animation_refresh_header);
        headerAnimation = (AnimationDrawable) headerImage.getDrawable();
        headerAnimation.setOneShot(false);
        setHeaderView(headerView);
        headerAnimation.start();
    }

    /**
     * Must run before setMoreListener, which registers nothing while footerView is null.
     */
    public void initFooter() {
        LogUtil.logDebug("MySwipeRefreshLayout ,setFooter");
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer_layout, null);
        addFooterView(footerView);
    }

    /**
     * 上拉显示加载更多
     */
    private void addFooterView(View view) {
        LogUtil.logDebug("MySwipeRefreshLayout ,addFooter，mIsLoadMore =" + hasMore);

        if (!hasMore && view != null) {
            setFooterView(view);
            hasMore = true;
        }
    }

    /**
     * 恢复"没有更多加载"
     */
    public void resetNoMore() {
        // Sets the flag without attaching a footer.
        LogUtil.logDebug("resetNoMoreFlag");
        hasMore = true;
    }

    /**
     * 设置“没有更多加载”
     */
    public void setNoMore() {
        LogUtil.logDebug("MySwipeRefreshLayout ,setNoMore");
        // A null footer removes the current one. Clearing the flag lets the next refresh's
        // addFooterView attach it again.
        setFooterView(null);
        hasMore = false;
    }

    public void stopRefreshing() {
        setRefreshing(false);
    }

    /**
     * 开始刷新 并回调
     */
    public void setRefreshListener(final MySwipeRefreshLayout.OnRefreshListener refreshListener) {
        // The caller's listener is called without a null check.
        setOnPullRefreshListener(new WKSwipeRefreshLayout.OnPullRefreshListener() {
                                     @Override
                                     public void onRefresh() {

                                         // 先恢复加载更多的footer，再回调刷新
                                         addFooterView(footerView);

                                         refreshListener.onRefresh();
                                     }

                                     @Override
                                     public void onPullEnable(boolean enable) {

                                     }

                                     @Override
                                     public void onPullDistance(int distance) {

                                     }
                                 }
        );
    }

    public void stopLoadMore() {
        setLoadMore(false);
    }

    /**
     * 开始加载更多 并回调
     */
    public void setMoreListener(final OnLoadMoreListener loadMoreListener) {

        //FooterView不为空的时候，达到加载更多条件
        if (footerView != null) {
            // Load-more requests while hasMore is false end the loading state at once instead of
            // reaching the caller.
            setOnPushLoadMoreListener(new WKSwipeRefreshLayout.OnPushLoadMoreListener() {
                                          @Override
                                          public void onLoadMore() {
                                              LogUtil.logDebug("MySwipeRefreshLayout ,onLoadMore, mIsLoadMore=" + hasMore);

                                              if (hasMore) {

                                                  loadMoreListener.onLoadMore();
                                              } else {

                                                  stopLoadMore();
                                              }
                                          }

                                          @Override
                                          public void onPushEnable(boolean enable) {

                                          }

                                          @Override
                                          public void onPushDistance(int distance) {

                                          }
                                      }
            );
        }
    }

    /**
     * 手动控制事件的分发
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Once x travel exceeds touchSlop and also exceeds y travel, this and every later MOVE
        // return false, so the child keeps the gesture. With a slop of 16, a move of 20 px
        // sideways and 10 px down counts as horizontal. Every other case defers to super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                touchStartX = event.getX();
                intercepted = false;
                break;

            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:

                intercepted = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (intercepted) {
                    return false;//横向滑动中，不拦截
                }
                float y = event.getY();//横向移动距离大于触摸阈值且大于纵向距离时，不拦截子控件事件
                float xDistance = Math.abs(event.getX() - touchStartX);
                float yDistance = Math.abs(y - touchStartY);
                if (xDistance > touchSlop && xDistance > yDistance) {
                    intercepted = true;//标记为横向滑动
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {

        /**
         * 加载更多
         */
        void onLoadMore();
    }
}
