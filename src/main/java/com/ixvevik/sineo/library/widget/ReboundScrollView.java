/*
 * Lets the single child of a ScrollView be dragged past the top or bottom edge at half the
 * finger's travel, then slides it back over 300 ms on release. During a drag it can fire onRefresh
 * or onLoadMore once per gesture when the pull passes 200 px, and it forwards every scroll change
 * to an optional listener. onFinishInflate captures the child and onLayout records its resting
 * bounds. dispatchTouchEvent offsets the child from those bounds, and restorePosition puts it
 * back. The pull flags and isDragged are shared between the touch handler and restorePosition.
 */
package com.ixvevik.sineo.library.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {
    private ScrollChangedListener scrollListener;
    /**
     * Captured only in onFinishInflate. While it is null, every touch goes straight to ScrollView.
     */
    private View contentView;
    /**
     * Resting bounds from the latest layout pass. Drag offsets are applied relative to these.
     */
    private Rect originalRect = new Rect();
    /**
     * The pull flags are computed on ACTION_DOWN, recomputed during moves while both are false,
     * and cleared by restorePosition.
     */
    private boolean canPullDown = false;
    private boolean canPullUp = false;
    private boolean isDragged = false;

    private Context context;

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ReboundScrollView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null) {
            return;
        }
        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
    }

    private float downY;
    private boolean refreshFired = false;

    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        // A touch at or beyond the top or bottom edge (y <= 0 or y >= height) is consumed and not
        // passed to ScrollView. If a drag is in progress, the child springs back.
        boolean isOutRange = ev.getY() >= getHeight() || ev.getY() <= 0;
        if (isOutRange) {
            if (isDragged) {
                restorePosition();
            }
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                canPullDown = canPullDown();
                canPullUp = canPullUp();
                downY = ev.getY();
                refreshFired = false;
                break;
            case MotionEvent.ACTION_UP:
                restorePosition();
                break;
            case MotionEvent.ACTION_MOVE: {
                // Neither edge is reachable, so the view just scrolls. The baseline follows the
                // finger so that a pull starting mid-gesture counts from where the edge was
                // reached, not from the original down point.
                if (!canPullDown && !canPullUp) {
                    downY = ev.getY();
                    canPullDown = canPullDown();
                    canPullUp = canPullUp();
                    break;
                }
                // Positive when the finger moves down.
                int deltaY = (int) (ev.getY() - downY);
                // True when pulling down at the top, pulling up at the bottom, or whenever both
                // flags hold. Both hold when the content is shorter than the view, and then either
                // direction moves the child.
                boolean shouldMove = (canPullDown && deltaY > 0)
                        || (canPullUp && deltaY < 0
                        || (canPullUp && canPullDown));
                if (refreshListener != null && !refreshFired) {
                    // Fires once per gesture, on the first move event past 200 px.
                    if (shouldMove && canPullDown && deltaY > 200) {
                        refreshFired = true;
                        refreshListener.onRefresh();
                    } else if (shouldMove && canPullUp && deltaY < -200) {
                        refreshFired = true;
                        refreshListener.onLoadMore();
                    }
                }

                if (shouldMove) {
                    // Half resistance: a finger travel of 200 px moves the child 100 px. The child
                    // is laid out directly rather than scrolled.
                    int offset = (int) (deltaY * 0.5f);
                    contentView.layout(originalRect.left, originalRect.top + offset, originalRect.right,
                            originalRect.bottom + offset);
                    isDragged = true;
                }
                break;
            }
            default:
                break;
        }
        // Any exception from ScrollView's dispatch is swallowed, and the event is then reported as
        // not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // ignore exception
        }
        return false;
    }

    private void restorePosition() {
        if (!isDragged) {
            return;
        }

        // Animation deltas are offsets from the child's layout position, which the next line
        // resets to rest. With a resting top of 0, a child dragged to top 100 appears to slide
        // from +100 back to 0.
        TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
        anim.setDuration(300);
        contentView.startAnimation(anim);
        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        canPullDown = false;
        canPullUp = false;
        isDragged = false;
    }

    private boolean canPullDown() {
        // True at the top, or when the content ends above the visible bottom. For example, content
        // 600 px tall in an 800 px view gives 600 < 800.
        return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
    }

    private boolean canPullUp() {
        // True once scrolled to the end. For example, content 1500, view 800 and scrollY 700 give
        // 1500 <= 1500.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    public RefreshListener refreshListener;

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface RefreshListener {

        void onRefresh();

        void onLoadMore();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedListener(ScrollChangedListener scrollChangedListener) {
        this.scrollListener = scrollChangedListener;
    }

    public interface ScrollChangedListener {
        void onScrollChanged2(int l, int t, int oldl, int oldt);
    }
}
