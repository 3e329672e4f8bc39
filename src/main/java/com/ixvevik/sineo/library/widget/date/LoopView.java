/*
 * Draws a scrolling text wheel from one pixel offset, scrollPos, where each item takes one row of
 * itemHeight and the row between the two centre lines is the current one. A drag moves scrollPos
 * directly. On release an OverScroller takes over for a fling. computeScroll drives that scroller
 * each frame, snaps to the nearest row once a fling ends, and calls the LoopListener only after
 * the snap has finished. Every change of scrollPos goes through scrollTo, which clamps it and
 * tells the ScrollListener.
 */
package com.ixvevik.sineo.library.widget.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * Wheel picker: a column of text items with the selected one in the middle between two lines.
 * While it moves it tells the ScrollListener; once it has come to rest on an item it tells the
 * LoopListener. The list given to setArrayList is kept, so refilling it in place changes the wheel.
 */
public class LoopView extends View {

    /**
     * Rows the measured height asks for. onDraw paints one more row on each side, so rows sliding
     * in at the edges are already drawn.
     */
    private static final int VISIBLE_ITEMS = 7;
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_GREY = 0xFFBBBBBB;
    private static final int COLOR_ITEM = 0xFF999999;
    private static final int COLOR_LINE = 0xFFE5E5E5;

    /**
     * Held by reference and never copied. A null list is replaced with an empty one.
     */
    private ArrayList<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Fling thresholds from ViewConfiguration, scaled for the screen, in px per second.
     */
    private final int minFling;
    private final int maxFling;
    /**
     * Row height, 2.2 times the text size in px. It is 0 only before setTextSize first runs, and
     * getSelectedItem checks for that.
     */
    private int itemHeight;
    /** Scroll position in px: item i is in the middle at i * itemHeight. */
    private int scrollPos;
    private float lastY;
    private boolean cyclic;
    private boolean highlight = true;
    /**
     * flinging and settling record which scroller run computeScroll is finishing: a fling is
     * followed by a snap, and a snap by the LoopListener call.
     */
    private boolean flinging;
    private boolean settling;
    private LoopListener loopListener;
    private ScrollListener scrollListener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    /**
     * 0 left, 1 centre (the default), 2 right.
     */
    public void setTextAlign(int align) {
        // The Align values are LEFT, CENTER, RIGHT in that order. Input outside 0 to 2 is clamped,
        // so 5 gives right and -1 gives left.
        paint.setTextAlign(Paint.Align.values()[Math.max(0, Math.min(2, align))]);
        invalidate();
    }

    /**
     * Size in sp; the row height follows it.
     */
    public void setTextSize(int sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
        // Reads the current index before itemHeight changes, so the same item stays centred. For
        // example, index 3 with new rows of 44 px puts scrollPos at 132. In the constructor
        // itemHeight is still 0, so this yields 0.
        int index = getSelectedItem(this);
        itemHeight = (int) (paint.getTextSize() * 2.2f);
        scrollPos = index * itemHeight;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLoopListener(LoopListener loopListener) {
        this.loopListener = loopListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * false draws the selected item grey, to show that it cannot be chosen.
     */
    public void setSelectTextColor(boolean highlight) {
        this.highlight = highlight;
        invalidate();
    }

    public void setArrayList(ArrayList<String> list) {
        // scrollPos is left as it is. getSelectedItem clamps its index to the new size until the
        // next scrollTo clamps the offset itself.
        items = list == null ? new ArrayList<String>() : list;
        invalidate();
    }

    public void setCurrentItem(int index) {
        // Stops any fling or snap and clears both flags, so no snap and no LoopListener call
        // follow. The index is not range-checked, and neither listener is told.
        scroller.forceFinished(true);
        flinging = false;
        settling = false;
        scrollPos = index * itemHeight;
        invalidate();
    }

    /**
     * Index of the item in the middle of the view (also while moving).
     */
    public static int getSelectedItem(LoopView view) {
        if (view.itemHeight == 0) {
            return 0;
        }
        // Uses the same rounding as the highlighted row in onDraw, so the two agree. For example,
        // scrollPos 110 with rows of 44 gives 2.5, which rounds to 3.
        int index = Math.round(view.scrollPos / (float) view.itemHeight);
        int size = view.items.size();
        // Cyclic lists wrap both ways, so -1 in a list of 5 becomes 4. An empty cyclic list
        // returns the rounded index unchanged, and an empty non-cyclic one returns 0.
        if (view.cyclic && size > 0) {
            index = ((index % size) + size) % size;
        } else if (!view.cyclic) {
            index = Math.max(0, Math.min(size - 1, index));
        }
        return index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for seven rows, limited by the parent's height spec.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = items.size();
        float centerY = getHeight() / 2f;
        paint.setColor(COLOR_LINE);
        // The centre lines are drawn even when the list is empty.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        if (size == 0 || itemHeight == 0) {
            return;
        }
        float x;
        if (paint.getTextAlign() == Paint.Align.LEFT) {
            x = getPaddingLeft();
        } else if (paint.getTextAlign() == Paint.Align.RIGHT) {
            x = getWidth() - getPaddingRight();
        } else {
            x = getWidth() / 2f;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Offset that centres the text vertically on y, since ascent is negative and descent is
        // positive.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        int middle = Math.round(scrollPos / (float) itemHeight);
        // 4 rows on each side of the middle one, 9 in all.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = middle - half; i <= middle + half; i++) {
            int index = i;
            if (cyclic) {
                index = ((i % size) + size) % size;
            } else if (i < 0 || i >= size) {
                continue;
            }
            // Rows are placed by their distance from scrollPos. With rows of 44 and scrollPos 110,
            // row 3 lands 22 px below the centre.
            float y = centerY + i * itemHeight - scrollPos;
            if (i == middle) {
                paint.setColor(highlight ? COLOR_SELECTED : COLOR_GREY);
            } else {
                paint.setColor(COLOR_ITEM);
            }
            canvas.drawText(items.get(index), x, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Created on the first event of a gesture and recycled on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                flinging = false;
                settling = false;
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // When the finger moves up, y drops and scrollPos rises, which brings later items
                // to the centre.
                scrollTo((int) (scrollPos + lastY - y));
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in px per second, capped at maxFling. It is negated for the fling
                // because the offset moves against the finger.
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Slow releases snap straight to the nearest row.
                if (Math.abs(velocity) > minFling) {
                    flinging = true;
                    scroller.fling(0, scrollPos, 0, -velocity, 0, 0, minScroll(), maxScroll());
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                break;
        }
        // Consumes every event, so the whole gesture comes to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs on each redraw. While the scroller runs it steps the offset. When a fling ends it
        // starts a snap, and when a snap ends it reports the item.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (flinging) {
            flinging = false;
            settle();
        } else if (settling) {
            settling = false;
            if (loopListener != null) {
                loopListener.onItemSelected(getSelectedItem(this));
            }
        }
    }

    /**
     * Moves to the nearest item; the LoopListener is told when it gets there.
     */
    private void settle() {
        // Targets the nearest row boundary. scrollPos 130 with rows of 44 gives 2.95, so the
        // target is 132 and the snap moves 2 px over 200 ms. A 0 px snap still runs and still
        // reports, so a tap reports the current item.
        int target = Math.round(scrollPos / (float) itemHeight) * itemHeight;
        settling = true;
        scroller.startScroll(0, scrollPos, 0, target - scrollPos, 200);
        postInvalidateOnAnimation();
    }

    private void scrollTo(int pos) {
        // Clamping keeps non-cyclic scrolling between the first and last rows. The listener and
        // the redraw fire only when the offset actually changes.
        pos = Math.max(minScroll(), Math.min(maxScroll(), pos));
        if (pos != scrollPos) {
            scrollPos = pos;
            if (scrollListener != null) {
                scrollListener.onScrolling();
            }
            invalidate();
        }
    }

    private int minScroll() {
        // Half the int range leaves room to add drag and fling offsets without overflowing.
        return cyclic ? Integer.MIN_VALUE / 2 : 0;
    }

    private int maxScroll() {
        // An empty list gives a range of 0 to 0.
        return cyclic ? Integer.MAX_VALUE / 2 : Math.max(0, items.size() - 1) * itemHeight;
    }
}
