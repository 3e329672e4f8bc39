/*
 * Shows a bottom-anchored dialog with three looping wheels for year (1949 to 2066), month and day.
 * Builder inflates the layout and wires the wheels to shared listeners. show2 positions the wheels
 * from a yyyy-MM-dd default or from today. While any wheel scrolls, the buttons are disabled and a
 * future date is greyed. When a wheel settles, a future date snaps back to today. Submit passes
 * "yyyy-MM-dd" to the callback. The year, month and day fields are the single selection state, and
 * the days list is rebuilt to fit the current month.
 */
package com.ixvevik.sineo.library.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvevik.sineo.library.R;
import com.ixvevik.sineo.library.widget.date.LoopListener;
import com.ixvevik.sineo.library.widget.date.LoopView;
import com.ixvevik.sineo.library.widget.date.ScrollListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * @description 自定义选择年月日控件
 */
public class SelectBirthdayDialog extends Dialog {

    /**
     * Uses the ActionSheetDialogStyle theme.
     */
    public SelectBirthdayDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    @Override
    public void show() {
        // Any exception from showing is swallowed: the dialog simply does not appear and the
        // caller is not told.
        try {
            super.show();
        } catch (Exception e) {
            // ignore exception
        }
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {
            // ignore exception
        }
    }

    public static class Builder {

        private final SelectBirthdayDialog dialog;
        private View submitView;
        private View cancelView;
        private TextView titleView;
        private LoopView dayView;
        private LoopView monthView;
        private LoopView yearView;
        private DateSelectListener callback;
        private String title;
        private String defaultDate;
        /**
         * These defaults are overwritten by initDate before any wheel is positioned.
         */
        private int year = 1949, month = 1, day = 1;
        private ArrayList<String> years;
        private ArrayList<String> days;
        private ArrayList<String> months;
        private Calendar calendar;

        public Builder(Context context) {
            // The context must be an Activity, or this cast throws. The display width makes the
            // sheet span the screen.
            int width = ((Activity) context).getWindowManager()
                    .getDefaultDisplay().getWidth();
            View mDateSelectView = View.inflate(context, R.layout.widget_dialog_select_date, null);
            bindViews(mDateSelectView);

            dialog = new SelectBirthdayDialog(context);
            dialog.setContentView(mDateSelectView);
            mDateSelectView.setLayoutParams(new FrameLayout.LayoutParams(
                    width, FrameLayout.LayoutParams.WRAP_CONTENT));
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }

        private void bindViews(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_type_time);
            cancelView = view.findViewById(R.id.cancel_tv);
            submitView = view.findViewById(R.id.submit_tv);
            yearView = (LoopView) view.findViewById(R.id.l_year);
            dayView = (LoopView) view.findViewById(R.id.l_day);
            monthView = (LoopView) view.findViewById(R.id.l_month);

            yearView.setTextAlign(2);
            yearView.setTextSize(17);
            // All three wheels share one scroll listener and one select listener, so motion on any
            // wheel rereads all three.
            yearView.setLoopListener(loopListener);
            yearView.setScrollListener(scrollListener);

            monthView.setTextAlign(1);
            monthView.setTextSize(17);
            monthView.setLoopListener(loopListener);
            monthView.setScrollListener(scrollListener);

            dayView.setTextAlign(1);
            dayView.setTextSize(17);
            dayView.setLoopListener(loopListener);
            dayView.setScrollListener(scrollListener);

            cancelView.setOnClickListener(new CancelClickListener());
            submitView.setOnClickListener(new SubmitClickListener());
        }

        /**
         * 设置标题
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置默认显示日期
         *
         * @param date 时间字符串
         */
        public Builder setDefaultDate(String date) {
            this.defaultDate = date;
            return this;
        }

        /**
         * 设置时间选择的回调接口
         */
        public Builder setCallback(DateSelectListener callback) {
            this.callback = callback;
            return this;
        }

        /**
         * 展示弹框
         */
        public void show2() {
            // initDate runs on every show2, so each showing repositions the wheels from
            // defaultDate or today.
            initDate();
            if (dialog != null) {
                dialog.show();
            }
        }

        private void initDate() {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setText("选择日期");
            }
            // 滚轮上当前选中的时间
            calendar = Calendar.getInstance();
            // SimpleDateFormat is lenient by default, so "2020-02-30" parses as 1 March 2020. If
            // parsing fails, the trace is printed and the wheels fall back to today.
            if (!TextUtils.isEmpty(defaultDate)) {
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = dateformat.parse(defaultDate);
                    calendar.setTime(date);
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH) + 1;
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Every branch ends in setYearRange, which rebuilds the year, month and day
                    // lists and moves the wheels to the chosen date.
                    setYearRange(1949, 2066);
                } catch (ParseException e) {
                    e.printStackTrace();
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH) + 1;
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    setYearRange(1949, 2066);
                }
            } else {
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DAY_OF_MONTH);
                setYearRange(1949, 2066);
            }
        }

        /**
         * 高亮或灰色显示当前选中
         */
        private void highlightSelection(boolean bool) {
            dayView.setSelectTextColor(bool);
            monthView.setSelectTextColor(bool);
            yearView.setSelectTextColor(bool);
        }

        /**
         * 更新选中
         */
        private void updateTextColor() {
            DecimalFormat decimalFormat = new DecimalFormat("00");
            // For example, 2030, 3 and 7 give "2030-03-07".
            String itemSelected = year + "-" + decimalFormat.format(month)
                    + "-" + decimalFormat.format(day);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();
            try {
                calendar2.setTime(format.parse(itemSelected)); //正在滚动的item
                // The parsed date is at midnight, while calendar1 carries the current time, so
                // today is never "after" and stays highlighted. Only later dates are greyed.
                if (calendar2.after(calendar1)) {
                    highlightSelection(false);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        /**
         * 重置为当前系统时间
         */
        private void resetToToday() {
            DecimalFormat decimalFormat = new DecimalFormat("00");
            String itemSelected = year + "-" + decimalFormat.format(month)
                    + "-" + decimalFormat.format(day);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();
            try {
                calendar2.setTime(format.parse(itemSelected));
                // A future date is replaced by today, and setYearRange moves all three wheels
                // there.
                if (calendar2.after(calendar1)) {
                    year = calendar1.get(Calendar.YEAR);
                    month = calendar1.get(Calendar.MONTH) + 1;
                    day = calendar1.get(Calendar.DAY_OF_MONTH);
                    setYearRange(1949, 2066);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        /**
         * 读取滚动的日期数据
         */
        private void readWheelSelection() {
            // 选择的年份
            if (year != LoopView.getSelectedItem(yearView) + 1949) {
                year = LoopView.getSelectedItem(yearView) + 1949;
                updateDays(month, year);
            }
            // 选择的月份
            if (month != LoopView.getSelectedItem(monthView) + 1) {
                month = LoopView.getSelectedItem(monthView) + 1;
                updateDays(month, year);
            }
            day = LoopView.getSelectedItem(dayView) + 1;
            // If the old day no longer exists in the new month, the selection clamps to the last
            // day and the wheel moves there. For example, the 31st in April becomes the 30th.
            if (day > days.size()) {
                day = days.size();
                dayView.setCurrentItem(day - 1);
            }
        }

        ScrollListener scrollListener = new ScrollListener() {
            @Override
            public void onScrolling() {
                // The buttons stay disabled mid-scroll so submit cannot read a value the wheels
                // have not settled on.
                submitView.setEnabled(false);
                cancelView.setEnabled(false);
                highlightSelection(true);
                readWheelSelection();
                updateTextColor();
            }
        };

        LoopListener loopListener = new LoopListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onItemSelected(int item) {
                // Once a wheel settles, the buttons are re-enabled, the highlight is restored, and
                // the selection is reread before any snap back to today.
                submitView.setEnabled(true);
                cancelView.setEnabled(true);
                highlightSelection(true);
                readWheelSelection();
                resetToToday();
            }
        };

        /**
         * 设置可选的时间范围
         *
         * @param min 最小年份
         * @param max 最大年份
         */
        public void setYearRange(int min, int max) {
            years = new ArrayList<String>();
            days = new ArrayList<String>();
            months = new ArrayList<String>();
            // This produces "1949年" through "2066年", 118 items, and "1月" through "12月".
            for (int i = min; i <= max; i++) {
                years.add(i + "年");
            }
            for (int j = 1; j <= 12; j++) {
                months.add(j + "月");
            }

            // 重置天数
            updateDays(month, year);

            yearView.setArrayList(years);
            monthView.setArrayList(months);
            dayView.setArrayList(days);

            // 设置初始位置
            yearView.setCurrentItem(year - min);
            monthView.setCurrentItem(month - 1);
            dayView.setCurrentItem(day - 1);
        }

        private void updateDays(int month, int year) {
            days.clear();
            switch (month) {
                case 2:
                    if (isLeapYear(year)) {
                        fillDays(29);
                    } else {
                        fillDays(28);
                    }
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    fillDays(30);
                    break;
                default:
                    fillDays(31);
            }
        }

        private boolean isLeapYear(int year) {
            // Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
            return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
        }

        private void fillDays(int dayNum) {
            DecimalFormat decimalFormat = new DecimalFormat("00");
            for (int i = 0; i < dayNum; i++) {
                // Labels run from "01日" to the month's last day, for example "31日".
                days.add(decimalFormat.format(i + 1) + "日");
            }
        }

        // 提交按钮的点击事件
        class SubmitClickListener implements View.OnClickListener {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                DecimalFormat df = new DecimalFormat("00");
                String selectDate = year + "-" + df.format(month) + "-" + df.format(day);

                if (callback != null) {
                    // The callback receives a zero-padded date such as "1990-05-09" before the
                    // dialog closes.
                    callback.onDateSelected(selectDate);
                }
                if (dialog != null) {
                    dialog.cancel();
                }
                // The Sensors Data auto-track helper records the click.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }

        // 取消按钮的点击事件
        class CancelClickListener implements View.OnClickListener {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }

    }

    public interface DateSelectListener {
        void onDateSelected(String date);
    }

}
