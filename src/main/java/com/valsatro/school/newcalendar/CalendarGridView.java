/*
 * A GridView for the calendar that measures all its rows at full height and ignores move gestures.
 * A parent can therefore scroll or page it while taps on its cells still work.
 */
package com.valsatro.school.newcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 自定义Calendar
 */
public class CalendarGridView extends GridView {
    public CalendarGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限，显示全部行
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The top two bits of a MeasureSpec hold the mode, so the largest size that fits is
        // Integer.MAX_VALUE shifted right by 2; with AT_MOST this lets the grid report the height
        // of every row.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 重构dispatchTouchEvent事件，拦截GridView自身的滑动
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consuming ACTION_MOVE keeps it from GridView's scroll handling, while down and up events
        // still pass through, so item clicks still fire.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true; // 禁止 Move
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
