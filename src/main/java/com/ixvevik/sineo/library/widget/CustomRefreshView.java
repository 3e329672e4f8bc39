/*
 * Turns a downward drag at the top of an embedded AdapterView or ScrollView into a stretch of a
 * separate content view, then a header-refresh callback. The layout is vertical, and a header sits
 * above its top edge, hidden by a negative margin. onInterceptTouchEvent asks canPullInDirection
 * whether the child is at its edge and the drag is mostly vertical; if so, onTouchEvent grows the
 * content view's height from half the drag distance. On release animateBack eases that height
 * back, and either the release handler or the animation's last frame calls the listener.
 * setChangedView must run before touches arrive, because both the touch code and the bounce read
 * the content view's params.
 */
package com.ixvevik.sineo.library.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.ixvevik.sineo.library.R;

public class CustomRefreshView extends LinearLayout {

    // 下拉刷新过程中间状态常量
    private final static int PULL_REFRESH = 2;
    // 下拉刷新过程等待状态常量
    private final static int REFRESHING = 4;
    // 表示现在的刷新状态
    private int headerState;
    // 表示现在的加载状态
    private int footerState;


    private TextView statusText;
    private TextView updatedAtText;
    private ConstraintLayout.LayoutParams contentLayoutParams;
    private String TAG = "CustomRefreshView";
    private View contentView;
    /**
     * Screen height in pixels from getScreenHeight; a release counts as a refresh only when the
     * stretched height exceeds 70% of it.
     */
    private int windowHeight;
    /**
     * Resting height of the content view, taken from its layout params in setChangedView; the
     * bounce returns to it and the pull ratio is measured against it.
     */
    private int contentHeight;
    private OnFooterRefreshListener footerListener;
    private OnHeaderRefreshListener headerListener;
    /**
     * Written by canPullInDirection as a side effect (SCROLL_DOWN at the top edge, SCROLL_UP at
     * the bottom) and read when the finger lifts.
     */
    private int scrollDirection;
    private ProgressBar progressBar;
    /**
     * Down position in view coordinates; intercept compares later moves against it to tell
     * vertical drags from horizontal ones.
     */
    private int downX;
    /**
     * Last raw screen Y; intercept measures the move direction from it, and onTouchEvent keeps it
     * updated on each move.
     */
    private int lastRawY;
    private int downY;
    private int displayHeight;
    /**
     * Set once the stretched height passes 5/3 of contentHeight; the bounce's final frame fires
     * the refresh and clears it.
     */
    private boolean readyToRefresh;
    /**
     * Half the drag distance as a fraction of contentHeight, in 0..1.
     */
    private float pullRatio;


    //刷新动画
    private RotateAnimation flipDownAnimation;
    private ImageView arrowImage;
    private RotateAnimation flipUpAnimation;
    private LayoutInflater inflater;

    private View headerView; // 下拉刷新头部
    private AdapterView<?> adapterView; // 内嵌的AdapterView
    private ScrollView scrollView; // 内嵌的ScrollView


    private int headerHeight;


    public CustomRefreshView(Context context) {
        super(context);
        windowHeight = getScreenHeight(context);
        initView();
    }

    public CustomRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowHeight = getScreenHeight(context);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // Arrow flip from 0 to -180 degrees about its centre over 250 ms; setFillAfter keeps the
        // final angle after the animation ends.
        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(250);
        flipDownAnimation.setFillAfter(true);

        inflater = LayoutInflater.from(getContext());

        addHeaderView();
    }

    /**
     * The header is measured by hand because it has not been laid out yet. Its top margin is set
     * to minus its height so it sits just above the top edge. For example, a 60 px header gets
     * topMargin -60.
     */
    private void addHeaderView() {
        headerView = inflater.inflate(R.layout.custom_refresh_header, this, false);
        arrowImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);

        statusText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        updatedAtText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
        progressBar = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
        measureHeader(headerView);
        headerHeight = headerView.getMeasuredHeight();


        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, headerHeight);
        params.topMargin = -(headerHeight);
        addView(headerView, params);
    }


    /**
     * Children declared in XML exist only after inflation, so the search for the scrollable child
     * happens here. The header added in the constructor matches neither type.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findScrollableChild();

    }

    /**
     * 获取内嵌可滚動View
     */
    private void findScrollableChild() {
        // If several children match, the last AdapterView and the last ScrollView win. Having
        // neither throws.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof AdapterView<?>) {
                adapterView = (AdapterView<?>) child;
            }

            if (child instanceof ScrollView) {
                scrollView = (ScrollView) child;
            }
        }

        if (adapterView == null && scrollView == null) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }
    }

    /**
     * 测量
     */
    private void measureHeader(View child) {
        // When the header has no params, it falls back to MATCH_PARENT width and WRAP_CONTENT
        // height. A positive fixed height is measured exactly; anything else is measured
        // UNSPECIFIED so the header reports its natural height.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(-1, -2);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * The cast requires v to sit in a ConstraintLayout. The declared height stored here becomes
     * the rest height for stretching and bouncing.
     */
    public void setChangedView(View v) {
        contentView = v;
        contentLayoutParams = ((ConstraintLayout.LayoutParams) contentView.getLayoutParams());
        contentHeight = contentLayoutParams.height;
    }

    /**
     * 动画回弹
     */
    @SuppressLint("NewApi")
    private void animateBack() {
        // The start height is captured at call time. ofInt(1) is used only for its 0..1 fraction
        // over 400 ms, and each frame interpolates linearly. With start 500, rest 300 and fraction
        // 0.5, the height becomes 400. At fraction 1 a pending readyToRefresh fires the listener
        // once and is cleared.
        final int startHeight = contentLayoutParams.height;

        ValueAnimator va = ValueAnimator.ofInt(1);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = animation.getAnimatedFraction();
                int curHeight = computeHeight(cVal, startHeight, contentHeight);
                contentLayoutParams.height = curHeight;
                contentView.requestLayout();

                if (cVal == 1f && readyToRefresh) {
                    // 刷新
                    if (headerListener != null) {
                        headerListener.onHeaderRefresh(CustomRefreshView.this);
                    }
                    readyToRefresh = false;
                }
            }
        });
        va.setDuration(400L);
        va.start();
    }

    /**
     * 计算高度
     */
    private Integer computeHeight(float target, Integer s, Integer e) {
        // Linear interpolation from s to e, truncated toward zero by the int cast.
        return (int) (s + target * (e - s));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // DOWN only records positions and returns false, so the child still receives the gesture.
        // A MOVE is stolen only when the child is at the edge for that direction and the vertical
        // travel since down is at least the horizontal travel. For example, a move of 30 px down
        // and 10 px sideways at the list top is intercepted.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                lastRawY = (int) event.getRawY();
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                int curPointRawY = (int) event.getRawY();
                int deltaY = curPointRawY - lastRawY;
                int curPointX = (int) event.getX();
                int curPointY = (int) event.getY();
                return canPullInDirection(deltaY)
                        && Math.abs(curPointY - downY) >= Math.abs(curPointX - downX) ? true : false;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int curPointRawY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Covers a DOWN delivered straight to this view when no child took it.
                downY = (int) event.getY();
                break;

            // UP and CANCEL both end the pull: the bounce starts, then the refresh checks run.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animateBack();
                getHeaderTopMargin();
                // This still holds the stretched height, because the bounce just started begins
                // from that value. Example: on a 1920 px screen, a release refreshes only above
                // 1344 px.
                int topHeaderBanner = contentLayoutParams.height;
                Log.e(TAG, "topHeaderBanner===>" + topHeaderBanner + "windowHeight--->" + windowHeight * 0.7);
                if (scrollDirection == SCROLL_DOWN && topHeaderBanner > windowHeight * 0.7) {
                    Log.e(TAG, "开始刷新");
                    if (headerListener != null) {
                        headerListener.onHeaderRefresh(this);

                    }
                    // Already refreshed here, so the bounce started above must not refresh again.
                    readyToRefresh = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                lastRawY = curPointRawY;
                // The pull distance is halved (integer division) for resistance and applied only
                // while the half stays within contentHeight, so the height tops out at double.
                // With rest 300 and a 240 px drag: half 120, ratio 0.4, height 420. readyToRefresh
                // needs a height above 500, which takes a drag of more than 400 px.
                int rawY = (int) event.getY();
                if (rawY > downY) {
                    if ((rawY - downY) / 2 <= contentHeight) {
                        pullRatio = ((float) ((rawY - downY) / 2) / contentHeight);
                        contentLayoutParams.height = (int) ((contentHeight) * (1 + pullRatio));
                        contentView.setLayoutParams(contentLayoutParams);

                        if (contentLayoutParams.height > contentHeight * 5 / 3) {
                            readyToRefresh = true;
                        }
                    }
                }

                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 判断移动过程操作的类型
     */
    private boolean canPullInDirection(int deltaY) {

        if (headerState == REFRESHING || footerState == REFRESHING) {
            return false;
        }

        if (adapterView != null) {
            if (deltaY > 0) {
                View child = adapterView.getChildAt(0);

                if (child == null) {
                    return false;
                }

                if (adapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
                    scrollDirection = SCROLL_DOWN;
                    return true;
                }

                int top = child.getTop();
                int padding = adapterView.getPaddingTop();

                if (adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8) {
                    scrollDirection = SCROLL_DOWN;
                    return true;
                }

            } else if (deltaY < 0) {
                View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);

                if (lastChild == null) {
                    return false;
                }

                if (lastChild.getBottom() <= getHeight() && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
                    scrollDirection = SCROLL_UP;
                    return true;
                }
            }
        }

        if (scrollView != null) {
            View child = scrollView.getChildAt(0);

            if (deltaY > 0 && scrollView.getScrollY() == 0) {
                scrollDirection = SCROLL_DOWN;
                return true;
            } else if (deltaY < 0 && child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()) {
                scrollDirection = SCROLL_UP;
                return true;
            }
        }
        return false;
    }

    /**
     * Values stored in scrollDirection.
     */
    private static final int SCROLL_UP = 0;
    private static final int SCROLL_DOWN = 1;

    /**
     * Moving the top margin shows or hides the header; minus headerHeight hides it fully.
     */
    private void setHeaderTopMargin(int topMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();

        params.topMargin = topMargin;
        headerView.setLayoutParams(params);
        invalidate();
    }

    /**
     * Hides the header and restores its idle look: arrow shown, progress hidden, prompt text,
     * state PULL_REFRESH.
     */
    public void resetHeader() {
        setHeaderTopMargin(-headerHeight);
        arrowImage.setVisibility(View.VISIBLE);
        arrowImage.setImageResource(R.mipmap.ic_custom_refresh_arrow_down);
        statusText.setText(R.string.custom_refresh_header);
        progressBar.setVisibility(View.GONE);
        headerState = PULL_REFRESH;
    }

    /**
     * A null value hides the timestamp line instead of showing empty text.
     */
    public void setLastUpdated(CharSequence lastUpdated) {
        if (lastUpdated != null) {
            updatedAtText.setVisibility(View.VISIBLE);
            updatedAtText.setText(lastUpdated);
        } else {
            updatedAtText.setVisibility(View.GONE);
        }
    }

    private int getHeaderTopMargin() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        return params.topMargin;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        this.footerListener = listener;
    }


    /**
     * 回调接口
     */
    public interface OnFooterRefreshListener {
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(CustomRefreshView customRefreshView);
    }

    /**
     * 获取屏幕高度
     */
    private int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            displayHeight = dm.heightPixels;
        }
        return displayHeight;
    }

}
