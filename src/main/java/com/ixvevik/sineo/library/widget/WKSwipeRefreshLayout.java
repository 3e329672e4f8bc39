/*
 * Touch events reach onInterceptTouchEvent and onTouchEvent, which share initialY, beingDragged
 * and dragMode. startDragIfNeeded opens a drag, and drag turns finger travel into offset.
 * setOffset stores offset and requests a layout, and onLayout then shifts target, header and
 * footer by that amount. release picks where offset comes to rest, moveTo animates it there, and
 * the refreshing or loadingMore flag blocks new drags until the matching setter clears it.
 */
package com.ixvevik.sineo.library.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds one scrolling child. Pulling down while the child is at its top shows the header view and,
 * past the header's height, refreshes on release; pushing up while the child is at its bottom shows
 * the footer view and, past the footer's height, loads more on release. Both stay shown until
 * setRefreshing(false) / setLoadMore(false).
 */
public class WKSwipeRefreshLayout extends ViewGroup {

    /**
     * The offset moves half as far as the finger, so 100 px of travel gives 50.
     */
    private static final float DRAG_RATE = 0.5f;
    private final FrameLayout headerLayout;
    private final FrameLayout footerLayout;
    private final int touchSlop;
    /**
     * 50 dp in pixels, used as the height while the header or footer measures 0; at density 3 it
     * is 150.
     */
    private final int defaultSize;
    /**
     * Found lazily and kept once found; header and footer are never chosen.
     */
    private View target;
    private boolean hasFooter;
    /** Positive while the header shows, negative while the footer shows. */
    private int offset;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean beingDragged;
    /**
     * 1 for a pull and -1 for a push; it keeps its last value after release.
     */
    private int dragMode;
    /**
     * Shifted by touchSlop when a drag starts, so offset grows from 0 instead of jumping by the
     * slop.
     */
    private float initialY;
    /**
     * pullEnable and pushEnable hold the last value sent to the enable callbacks, so listeners
     * hear only changes.
     */
    private boolean pullEnable;
    private boolean pushEnable;
    /**
     * Only one animation runs at a time; moveTo cancels the old one before it starts a new one.
     */
    private ValueAnimator animator;
    private OnPullRefreshListener pullListener;
    private OnPushLoadMoreListener pushListener;

    public WKSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public WKSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultSize = (int) (50 * getResources().getDisplayMetrics().density);
        headerLayout = new FrameLayout(context);
        footerLayout = new FrameLayout(context);
        footerLayout.setVisibility(View.GONE);
        // Header and footer are added in the constructor, so children inflated from XML come after
        // them and ensureTarget picks the first of those.
        addView(headerLayout);
        addView(footerLayout);
    }

    /**
     * null leaves the header empty, and its height then falls back to defaultSize; nothing moves
     * here.
     */
    public void setHeaderView(View view) {
        headerLayout.removeAllViews();
        if (view != null) {
            headerLayout.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * null removes the footer view; pushing up still loads more, as the load-more listener alone
     * decides whether there is more to load.
     */
    public void setFooterView(View view) {
        footerLayout.removeAllViews();
        hasFooter = view != null;
        if (hasFooter) {
            footerLayout.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
        footerLayout.setVisibility(hasFooter ? View.VISIBLE : View.GONE);
        // A footer removed while it shows ends the load and slides back to rest.
        if (!hasFooter && offset < 0) {
            loadingMore = false;
            moveTo(0);
        }
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        pushListener = listener;
    }

    /**
     * true slides the header fully open without calling onRefresh. false slides back only while
     * the header shows, and leaves a footer offset alone.
     */
    public void setRefreshing(boolean refresh) {
        refreshing = refresh;
        if (refresh) {
            moveTo(headerHeight());
        } else if (offset > 0) {
            moveTo(0);
        }
    }

    /**
     * Without a footer, true only sets the flag, yet that flag still blocks new drags until it is
     * cleared.
     */
    public void setLoadMore(boolean loadMore) {
        loadingMore = loadMore;
        if (loadMore && hasFooter) {
            moveTo(-footerHeight());
        } else if (!loadMore && offset < 0) {
            moveTo(0);
        }
    }

    /**
     * The measured height, or defaultSize when that is 0, as before the first measure or with an
     * empty header.
     */
    private int headerHeight() {
        int h = headerLayout.getMeasuredHeight();
        return h > 0 ? h : defaultSize;
    }

    private int footerHeight() {
        int h = footerLayout.getMeasuredHeight();
        return h > 0 ? h : defaultSize;
    }

    private void ensureTarget() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerLayout && child != footerLayout) {
                    target = child;
                    break;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes both spec sizes whatever their mode. The target gets exactly that size less
        // padding, while header and footer get the full width and an unbounded height so they
        // report their natural height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        ensureTarget();
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerLayout.measure(childWidth, childHeight);
        footerLayout.measure(childWidth, childHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        ensureTarget();
        if (target != null) {
            // The target moves down by offset, and the header's bottom sits at offset. At offset 0
            // the header lies just above the view; with offset 120 and height 150 it spans -30 to
            // 120.
            int top = getPaddingTop() + offset;
            target.layout(getPaddingLeft(), top, getPaddingLeft() + target.getMeasuredWidth(),
                    top + target.getMeasuredHeight());
        }
        headerLayout.layout(0, offset - headerLayout.getMeasuredHeight(), width, offset);
        // The footer's top sits at height + offset, so height 1000 and offset -150 put it at 850.
        footerLayout.layout(0, height + offset, width, height + offset + footerLayout.getMeasuredHeight());
    }

    /**
     * Direction -1 asks whether target can still scroll up, so a pull starts only at the top.
     * Callers check target for null first.
     */
    private boolean canPull() {
        return pullListener != null && !target.canScrollVertically(-1);
    }

    private boolean canPush() {
        return pushListener != null && !target.canScrollVertically(1);
    }

    /**
     * Starts a drag once the finger has moved past the touch slop towards a free edge.
     */
    private void startDragIfNeeded(float y) {
        float dy = y - initialY;
        // A running refresh or load keeps the layout at rest, so a new drag cannot interrupt it.
        if (beingDragged || target == null || refreshing || loadingMore) {
            return;
        }
        if (dy > touchSlop && canPull()) {
            beingDragged = true;
            dragMode = 1;
            // With slop 24 and initialY 100, a move to 130 makes initialY 124, and drag then gets
            // (130 - 124) * 0.5 = 3.
            initialY += touchSlop;
        } else if (dy < -touchSlop && canPush()) {
            beingDragged = true;
            dragMode = -1;
            initialY -= touchSlop;
        }
    }

    /**
     * Returns true once a drag starts, which takes the gesture away from target; later events come
     * to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        ensureTarget();
        if (!isEnabled() || target == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    /**
     * Always returns true, so moves keep arriving when no child took ACTION_DOWN; in that case it
     * opens the drag itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ensureTarget();
        if (!isEnabled() || target == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(event.getY());
                if (beingDragged) {
                    drag((int) ((event.getY() - initialY) * DRAG_RATE));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // Only a real drag ends in release; a tap leaves offset alone.
                    release();
                }
                break;
        }
        return true;
    }

    /**
     * A pull clamps offset to 0..2 × header height: with header 150, a distance of 400 gives 300
     * and a distance of -20 gives 0. A push mirrors this with negative offsets and reports
     * positive distances. Distance callbacks fire on every move; enable callbacks fire only when
     * the offset crosses the header or footer height.
     */
    private void drag(int distance) {
        if (dragMode == 1) {
            setOffset(Math.max(0, Math.min(distance, headerHeight() * 2)));
            pullListener.onPullDistance(offset);
            boolean enable = offset >= headerHeight();
            if (enable != pullEnable) {
                pullEnable = enable;
                pullListener.onPullEnable(enable);
            }
        } else {
            setOffset(Math.min(0, Math.max(distance, -footerHeight() * 2)));
            pushListener.onPushDistance(-offset);
            boolean enable = -offset >= footerHeight();
            if (enable != pushEnable) {
                pushEnable = enable;
                pushListener.onPushEnable(enable);
            }
        }
    }

    private void release() {
        // With header 150, a release at 150 or more refreshes and rests at 150, while a release at
        // 149 slides back to 0.
        if (dragMode == 1 && offset >= headerHeight()) {
            refreshing = true;
            moveTo(headerHeight());
            pullListener.onRefresh();
        } else if (dragMode == -1 && -offset >= footerHeight()) {
            loadingMore = true;
            moveTo(-footerHeight());
            pushListener.onLoadMore();
        } else {
            moveTo(0);
        }
        // Reset so that the next drag reports its crossing again.
        pullEnable = false;
        pushEnable = false;
    }

    private void setOffset(int value) {
        offset = value;
        // requestLayout makes onLayout reposition the children by the new offset.
        requestLayout();
        invalidate();
    }

    private void moveTo(int value) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so a drag or animation already in progress carries on
        // smoothly over 200 ms.
        animator = ValueAnimator.ofInt(offset, value);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * All three methods are called without null checks once a pull drag starts; canPull makes that
     * hold by requiring a listener.
     */
    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }
}
