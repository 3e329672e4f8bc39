/*
 * Provides a bottom-sheet date-time picker with three wheels (day, hour, minute), configured
 * through the nested Builder, and reports the choice as "yyyy-MM-dd HH:mm" text. Builder keeps the
 * current selection in shared year/month/day/hour/minute fields: wheel scrolling reads the wheels
 * into those fields and greys out values outside the allowed range, and a settled wheel clamps the
 * fields to that range and moves the wheels back. The type string picks both the starting value
 * (compareTime) and the range rules (setScrollSelect, limitSelectedTime). Callers set options,
 * then call showDialog; submit hands either a start/end pair or a single time to the registered
 * callback.
 */
package com.ixvevik.sineo.library.widget.date;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvevik.sineo.library.R;
import com.ixvevik.sineo.library.util.DateUtil;
import com.ixvevik.sineo.library.util.LogUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SelectDateTimeDialog extends Dialog {

    /**
     * Uses the library's ActionSheetDialogStyle theme; the window's gravity and width are set
     * later by Builder.
     */
    public SelectDateTimeDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    @Override
    public void show() {
        // Any exception from the platform show is swallowed, so a failed show never reaches the
        // caller; ShowListener then doesn't run and dialogShowing stays false.
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void cancel() {
        // Exceptions from the platform cancel are swallowed the same way; both submit and cancel
        // clicks close the dialog through this method.
        try {
            super.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * Builds the dialog view in its constructor, so setters that touch views (setStartTime,
     * setEndTime) work right after construction. Every method mutates the shared selection fields,
     * so calls must stay on the UI thread.
     */
    public static class Builder {
        private final SelectDateTimeDialog dialog;
        /**
         * Selects both the initial value and the range rules; recognised values are
         * TYPE_START_TIME, TYPE_START_TIME_LONG, TYPE_END_TIME, advance_back, relet, offline_pay,
         * real_start_time and real_end_time, and any other value gets neither an initial value nor
         * limits.
         */
        private String type;
        /**
         * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 pairs with Calendar.SUNDAY.
         */
        private final String[] weeks = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        /**
         * The current selection; month is 1-based, unlike Calendar.MONTH. initDialog overwrites
         * these defaults with the current time before the dialog is shown.
         */
        private int year = 2016;
        private int month = 1;
        private int day = 1;
        private int hour = 0;
        private int minute = 0;
        private LoopView lDay;
        private LoopView lHour;
        private LoopView lMinute;
        /**
         * Wheel contents: days spans two whole calendar years starting at lastYearAsBase, hours
         * holds "00" to "23" so an hour equals its index, and minutes holds "00","30","00","30".
         */
        private final ArrayList<String> days = new ArrayList<>();
        private final ArrayList<String> hours = new ArrayList<>();
        private final ArrayList<String> minutes = new ArrayList<>();
        private Context context;
        private RangeCallback rangeCallback;
        private SingleSelectCallback singleCallback;
        /**
         * Scratch calendar shared by many methods; addDay, getLastMonthLastMoment, refreshData and
         * the limit methods all replace it, so no value in it survives across calls.
         */
        private Calendar calendar;
        /**
         * Format of every time string the builder reads or produces; parse failures are caught and
         * logged, leaving the fields unchanged.
         */
        private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        private SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
        private boolean useLastYear = false;
        private TextView typeTimeTv;
        private View submitTv;
        private View cancelTv;
        private CancelCallback cancelCallback;
        /**
         * Set true just before submit cancels the dialog, so CancelListener can tell a submit from
         * a dismissal and skip cancelCallback.
         */
        private boolean submitClicked;
        /**
         * startTime/endTime are what the range callback receives; the cache* copies are what
         * compareTime, the range checks and setTimeString read. Both are updated together by the
         * setters and by setTimeString.
         */
        private String startTime;
        private String endTime;
        private String selectedTime;
        private LinearLayout refreshStart;
        private LinearLayout refreshEnd;
        private TextView startNameTv;
        private TextView endNameTv;
        private TextView startTimeTv;
        private TextView endTimeTv;
        /**
         * Starting value for advance_back, relet and offline_pay; in relet mode compareTime may
         * replace it with maxTime.
         */
        private String lastTime;
        private String cacheStartTime;
        private String cacheEndTime;
        private String maxTime;
        /**
         * First year of the two-year day list; getYearByIndex and setCalculateDay convert between
         * list positions and dates relative to it, so it must match the year passed to initDay.
         */
        private int lastYearAsBase;
        private LinearLayout showData;
        /**
         * True while the start tab of the start/end panel is active; MyOnListener reads it to
         * ignore a click on the tab that is already selected.
         */
        private boolean showStart = false;

        /**
         * The context is cast to Activity to read the display width, so any other Context type
         * throws ClassCastException here.
         */
        public Builder(Context context) {
            this.context = context;
            int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            View view = View.inflate(context, R.layout.dialog_select_datetime, null);
            typeTimeTv = (TextView) view.findViewById(R.id.tv_type_time);
            cancelTv = view.findViewById(R.id.cancel_tv);
            submitTv = view.findViewById(R.id.submit_tv);
            showData = (LinearLayout) view.findViewById(R.id.show_date_ll);
            refreshStart = (LinearLayout) view.findViewById(R.id.start_date_ll);
            refreshEnd = (LinearLayout) view.findViewById(R.id.end_date_ll);
            startNameTv = (TextView) view.findViewById(R.id.start_name_tv);
            endNameTv = (TextView) view.findViewById(R.id.end_name_tv);
            startTimeTv = (TextView) view.findViewById(R.id.start_date_tv);
            endTimeTv = (TextView) view.findViewById(R.id.end_date_tv);
            lDay = (LoopView) view.findViewById(R.id.l_day);
            lHour = (LoopView) view.findViewById(R.id.l_hour);
            lMinute = (LoopView) view.findViewById(R.id.l_minute);
            // The day wheel doesn't wrap because its list is a fixed two-year span, while hours
            // and minutes wrap around midnight and the hour.
            lDay.setCyclic(false);
            lDay.setTextAlign(2);
            lDay.setTextSize(17);
            lDay.setLoopListener(mLoopListener);
            lDay.setScrollListener(mScrollListener);
            lHour.setCyclic(true);
            lHour.setTextSize(17);
            lHour.setLoopListener(mLoopListener);
            lHour.setScrollListener(mScrollListener);
            lMinute.setCyclic(true);
            lMinute.setTextSize(17);
            lMinute.setLoopListener(mLoopListener);
            lMinute.setScrollListener(mScrollListener);
            cancelTv.setOnClickListener(new CancelClickListener());
            submitTv.setOnClickListener(new SubmitClickListener());
            refreshStart.setOnClickListener(new MyOnListener());
            refreshEnd.setOnClickListener(new MyOnListener());
            // The dialog is created only after every view is found and wired, then set to full
            // screen width and pinned to the bottom of the window.
            dialog = new SelectDateTimeDialog(context);
            dialog.setContentView(view);
            view.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // Cancel and show listeners keep dialogShowing in step with the window so showDialog
            // can avoid showing twice.
            dialog.setOnCancelListener(new CancelListener());
            dialog.setOnShowListener(new ShowListener());
        }

        /**
         * Called while a wheel is still moving. Cancel and submit stay disabled until the wheels
         * settle in onItemSelected. The fields are refreshed so that setScrollSelect can grey the
         * selection when it is out of range.
         */
        private final ScrollListener mScrollListener = new ScrollListener() {
            @Override
            public void onScrolling() {
                cancelTv.setEnabled(false);
                submitTv.setEnabled(false);
                refreshSelectColor(true);
                refreshData();
                setScrollSelect();
            }
        };

        /**
         * Runs once a wheel settles: re-enables the buttons, reads the wheels into the fields,
         * snaps them back into range (which also moves the wheels), then copies the result into
         * startTime/endTime or selectedTime.
         */
        private final LoopListener mLoopListener = new LoopListener() {
            @Override
            public void onItemSelected(int pos_day) {
                cancelTv.setEnabled(true);
                submitTv.setEnabled(true);
                refreshSelectColor(true);
                refreshData();
                limitSelectedTime();
                Log.d("TAG", "LoopListener:" + year + "-" + month + "-" + day + " " + hour + ":" + minute);
                setTimeString();
            }
        };

        /**
         * Resets the fields to now and rebuilds every wheel list, so it must run before
         * compareTime positions the wheels. The day wheel's index 0 is January 1 of
         * lastYearAsBase, which is why the position is dayOfYear - 1.
         */
        private void initDialog() {
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            if (useLastYear) {
                initDay(year - 1);
                lastYearAsBase = year - 1;
            } else {
                initDay(year);
                lastYearAsBase = year;
            }
            int dayOfYear = getDayOfYear(year, month, day);
            lDay.setCurrentItem(dayOfYear - 1);
            lHour.setArrayList(hours);
            lHour.setCurrentItem(hour);
            lMinute.setArrayList(minutes);
            // Besides moving the minute wheel, this snaps the current minute onto the half-hour
            // grid and may move the hour forward.
            calculateMinute(minute);
        }

        /**
         * 设置时间类型
         */
        public Builder setType(String type) {
            // Only stored here; initData and compareTime read it when showDialog runs, so it must
            // be set before that call.
            this.type = type;
            return this;
        }

        /**
         * 设置开始时间
         */
        public Builder setStartTime(String time) {
            // The short text is filled in at once; an unparsable value shows as empty but is still
            // kept and used by compareTime.
            this.cacheStartTime = time;
            this.startTime = cacheStartTime;
            startTimeTv.setText(getShortDate(startTime));
            return this;
        }

        /**
         * 设置结束时间
         */
        public Builder setEndTime(String time) {
            // Mirrors setStartTime for the end value; TYPE_END_TIME starts from this value, and
            // setTimeString keeps it while the start stays in range of it.
            this.cacheEndTime = time;
            this.endTime = time;
            endTimeTv.setText(getShortDate(endTime));
            return this;
        }

        public Builder setLastTime(String time) {
            this.lastTime = time;
            return this;
        }

        public Builder setMaxTime(String maxTime) {
            this.maxTime = maxTime;
            return this;
        }

        /**
         * 区间
         */
        public Builder setRangeCallback(RangeCallback rangeCallback) {
            this.rangeCallback = rangeCallback;
            return this;
        }

        /**
         * 单个
         */
        public Builder setSingleCallback(SingleSelectCallback singleCallback) {
            this.singleCallback = singleCallback;
            return this;
        }

        /**
         * 显示时间选择
         */
        public void showDialog() {
            // The order matters: initData picks the panel tab (and may rewrite type), initDialog
            // rebuilds the lists at now, and compareTime then moves the fields and wheels to the
            // type's starting value. The dialogShowing check keeps a repeated call from showing
            // the window twice.
            initData();
            initDialog();
            compareTime();
            if (dialog != null && !dialogShowing) {
                dialog.show();
            }
        }

        /**
         * Only TYPE_START_TIME and TYPE_END_TIME show the start/end panel; a null or any other
         * type hides it and leaves type unchanged.
         */
        private void initData() {
            if (type != null) {
                if (type.equals("TYPE_START_TIME")) {
                    refreshTypeTv(true, true);
                } else if (type.equals("TYPE_END_TIME")) {
                    refreshTypeTv(true, false);
                } else {
                    refreshTypeTv(false, true);
                }
            } else {
                refreshTypeTv(false, true);
            }
        }

        /**
         * Switching tabs rewrites type, swaps the highlight colours between the two tabs and calls
         * compareTime, so the wheels jump to that side's cached time. With show false the panel is
         * only hidden and the wheels are not moved.
         */
        private void refreshTypeTv(boolean show, boolean isStart) {
            if (show) {
                showData.setVisibility(View.VISIBLE);
                if (isStart) {
                    showStart = true;
                    this.type = "TYPE_START_TIME";
                    typeTimeTv.setText("取车时间");
                    refreshStart.setBackgroundColor(context.getResources().getColor(R.color.color_FF3434));
                    startNameTv.setTextColor(context.getResources().getColor(R.color.color_white));
                    startTimeTv.setTextColor(context.getResources().getColor(R.color.color_white));
                    refreshEnd.setBackgroundColor(context.getResources().getColor(R.color.color_E5E5E5));
                    endNameTv.setTextColor(context.getResources().getColor(R.color.color_444444));
                    endTimeTv.setTextColor(context.getResources().getColor(R.color.color_444444));
                } else {
                    this.type = "TYPE_END_TIME";
                    showStart = false;
                    typeTimeTv.setText("还车时间");
                    refreshStart.setBackgroundColor(context.getResources().getColor(R.color.color_E5E5E5));
                    startNameTv.setTextColor(context.getResources().getColor(R.color.color_444444));
                    startTimeTv.setTextColor(context.getResources().getColor(R.color.color_444444));
                    refreshEnd.setBackgroundColor(context.getResources().getColor(R.color.color_FF3434));
                    endNameTv.setTextColor(context.getResources().getColor(R.color.color_white));
                    endTimeTv.setTextColor(context.getResources().getColor(R.color.color_white));
                }
                compareTime();
            } else {
                showData.setVisibility(View.GONE);
            }
        }

        /**
         * Zero-pads every part but the year; for example month 3, day 7, hour 9, minute 0 give
         * "-03-07 09:00" after the year.
         */
        @NonNull
        private String getTimeString() {
            DecimalFormat decimalFormat = new DecimalFormat("00");
            return year + "-" + decimalFormat.format(month) + "-" + decimalFormat.format(day) + " "
                    + decimalFormat.format(hour) + ":" + decimalFormat.format(minute);
        }

        /**
         * 刷新订单显示时间
         */
        private void setTimeString() {
            // In start mode the end follows the start: the cached end is kept when
            // DateUtil.isInProgress(times, cacheEndTime) holds; otherwise it becomes the value of
            // DateUtil.getTimeAfter48Hours for the new start, pulled back to
            // getLastMonthLastMoment(false) when that bound and the end pass isInProgress.
            String times = getTimeString();
            if (type != null && type.equals("TYPE_START_TIME")) {
                cacheStartTime = times;
                startTime = times;
                startTimeTv.setText(getShortDate(startTime));
                if (DateUtil.isInProgress(times, cacheEndTime)) {
                    endTime = cacheEndTime;
                } else {
                    cacheEndTime = DateUtil.getTimeAfter48Hours(startTime);
                    endTime = cacheEndTime;
                    if (DateUtil.isInProgress(getLastMonthLastMoment(false), endTime)) {
                        cacheEndTime = getLastMonthLastMoment(false);
                        endTime = cacheEndTime;
                    }
                }
                endTimeTv.setText(getShortDate(endTime));
            } else if (type != null && type.equals("TYPE_END_TIME")) {
                cacheEndTime = times;
                endTime = times;
                endTimeTv.setText(getShortDate(endTime));
            } else {
                // Every type other than the two range types, TYPE_START_TIME_LONG included,
                // records a single time here, which submit reports.
                selectedTime = times;
            }
        }

        /**
         * Returns an empty string when the text is null or does not match yyyy-MM-dd HH:mm.
         */
        private String getShortDate(String time) {
            // Converts "yyyy-MM-dd HH:mm" into "MM-dd HH:mm" for the panel labels; the year is
            // dropped.
            SimpleDateFormat format = shortDateTimeFormat;
            String shortDate = "";
            try {
                shortDate = format.format(dateTimeFormat.parse(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return shortDate;
        }

        /**
         * 分钟超过30时进到下一个整点
         */
        private void calculateMinute(int minute) {
            // Minute 0 selects index 0 ("00"); minutes 1 to 30 select index 1 ("30"); above 30 the
            // time is rounded to the next full hour through the calendar, so 14:45 becomes 15:00
            // and 23:45 rolls into the next day. The day and hour wheels are repositioned
            // afterwards because that roll can change them.
            int minuteIndex = 0;
            if (minute == 0) {
                minuteIndex = 0;
            } else if (minute > 0 && minute <= 30) {
                minuteIndex = 1;
            } else if (minute > 30) {
                minuteIndex = 0;
                String time = getTimeString();
                calendar = Calendar.getInstance();
                try {
                    Date parse = dateTimeFormat.parse(time);
                    calendar.setTime(parse);
                    calendar.add(Calendar.HOUR_OF_DAY, 1);
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH) + 1;
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            int dayOfYear = getDayOfYear(year, month, day);

            lDay.setCurrentItem(dayOfYear - 1);
            lHour.setCurrentItem(hour);
            lMinute.setCurrentItem(minuteIndex);
            // Guards the case where the minute list hasn't been built yet, for example when
            // initData reaches this through compareTime before initDialog; the field then keeps
            // its old value.
            if (minutes.size() - 1 >= minuteIndex) {
                this.minute = Integer.parseInt(minutes.get(minuteIndex));
            }
        }

        /**
         * Turns the type's starting value into the fields, then moves all three wheels. A string
         * that fails to parse, or a missing value, leaves the fields at whatever was set before
         * (the current time once initDialog has run). A null type changes nothing.
         */
        private void compareTime() {
            if (type != null) {
                if (type.equals("TYPE_START_TIME") || type.equals("TYPE_START_TIME_LONG")) {
                    typeTimeTv.setText("取车时间");
                    if (!TextUtils.isEmpty(cacheStartTime)) {
                        Date parse;
                        try {
                            parse = dateTimeFormat.parse(cacheStartTime);
                            this.calendar = Calendar.getInstance();
                            this.calendar.setTime(parse);
                            setTimeValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // With no cached start, the initial value comes from
                            // DateUtil.getNextBookingTime.
                            Date nextSweep = dateTimeFormat.parse(DateUtil.getNextBookingTime());
                            calendar = Calendar.getInstance();
                            calendar.setTime(nextSweep);
                            setTimeValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (type.equals("TYPE_END_TIME")) {
                    typeTimeTv.setText("还车时间");
                    if (!TextUtils.isEmpty(cacheEndTime)) {
                        Date parse;
                        try {
                            parse = dateTimeFormat.parse(cacheEndTime);
                            this.calendar = Calendar.getInstance();
                            this.calendar.setTime(parse);
                            setTimeValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // With no cached end, the default is two days after the cached start,
                            // or two days after the next booking time when no start is set either.
                            Date date2;
                            if (!TextUtils.isEmpty(cacheStartTime)) {
                                date2 = dateTimeFormat.parse(cacheStartTime);
                            } else {
                                date2 = dateTimeFormat.parse(DateUtil.getNextBookingTime());
                            }
                            calendar = Calendar.getInstance();
                            calendar.setTime(date2);
                            calendar.add(Calendar.DAY_OF_YEAR, 2);
                            setTimeValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (type.equals("advance_back")) {
                    typeTimeTv.setText("还车时间");
                    this.selectedTime = lastTime;
                    if (!TextUtils.isEmpty(selectedTime)) {
                        Date parse;
                        try {
                            parse = dateTimeFormat.parse(lastTime);
                            this.calendar = Calendar.getInstance();
                            this.calendar.setTime(parse);
                            setTimeValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (type.equals("relet")) {
                    typeTimeTv.setText("还车时间");
                    // When DateUtil.isAfter(maxTime, lastTime) holds, maxTime replaces lastTime as
                    // the starting value; lastTime itself is overwritten, which affects later
                    // checks that test it for emptiness.
                    if (DateUtil.isAfter(maxTime, lastTime)) {
                        lastTime = maxTime;
                    }
                    this.selectedTime = lastTime;
                    if (!TextUtils.isEmpty(selectedTime)) {
                        Date parse;
                        try {
                            parse = dateTimeFormat.parse(lastTime);
                            this.calendar = Calendar.getInstance();
                            this.calendar.setTime(parse);
                            setTimeValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (type.equals("offline_pay")) {
                    typeTimeTv.setText("交易时间");
                    if (!TextUtils.isEmpty(lastTime)) {
                        Date parse;
                        try {
                            // The last time is passed through DateUtil.roundDownToHalfHour before
                            // parsing, so the wheels start on that value.
                            parse = dateTimeFormat.parse(DateUtil.roundDownToHalfHour(lastTime));
                            this.calendar = Calendar.getInstance();
                            this.calendar.setTime(parse);
                            setTimeValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (type.equals("real_start_time")) {
                    typeTimeTv.setText("取车时间");
                    if (!TextUtils.isEmpty(cacheStartTime)) {
                        Date parse;
                        try {
                            parse = dateTimeFormat.parse(cacheStartTime);
                            this.calendar = Calendar.getInstance();
                            this.calendar.setTime(parse);
                            setTimeValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (type.equals("real_end_time")) {
                    typeTimeTv.setText("还车时间");
                    if (!TextUtils.isEmpty(cacheEndTime)) {
                        Date parse;
                        try {
                            parse = dateTimeFormat.parse(cacheEndTime);
                            this.calendar = Calendar.getInstance();
                            this.calendar.setTime(parse);
                            setTimeValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }


                // Shared tail for every non-null type: positions day and hour from the fields,
                // then calculateMinute snaps the minute to the half-hour grid and repositions all
                // wheels again if the hour rolled.
                int dayOfYear = getDayOfYear(year, month, day);
                lDay.setCurrentItem(dayOfYear - 1);
                lHour.setCurrentItem(hour);
                this.calculateMinute(minute);
            }
        }

        /**
         * 刷新picker选中做成颜色
         *
         * @param isSelected 是否选中颜色
         */
        private void refreshSelectColor(boolean isSelected) {
            // Passes the flag to every wheel; onScrolling always restores the normal colour first,
            // so setScrollSelect only needs to grey it.
            lDay.setSelectTextColor(isSelected);
            lHour.setSelectTextColor(isSelected);
            lMinute.setSelectTextColor(isSelected);
        }

        /**
         * 所选时间不在可选范围内时取消选中颜色
         */
        private void setScrollSelect() {
            // Runs while scrolling and only recolours: it applies the same range checks
            // limitSelectedTime enforces on settle, so the user sees the value is out of range
            // before it is snapped back. A type with no branch is never greyed.
            DecimalFormat decimalFormat = new DecimalFormat("00");
            String time = year + "-" + decimalFormat.format(month) + "-" + decimalFormat.format(day) + " " + decimalFormat.format(hour) + ":" + decimalFormat.format(minute);

            if (type != null) {
                if (type.equals("TYPE_START_TIME") || type.equals("TYPE_START_TIME_LONG")) {
                    if (DateUtil.isPast(time)) {
                        refreshSelectColor(false);
                    }
                    // The upper bound for start times is getLastMonthLastMoment(true), one hour
                    // before the end-time bound used below.
                    if (DateUtil.isAfter(getLastMonthLastMoment(true), time)) {
                        refreshSelectColor(false);
                    }
                } else if (type.equals("TYPE_END_TIME")) {
                    if (!TextUtils.isEmpty(cacheStartTime)) {
                        if (!DateUtil.isAtLeastOneHourApart(cacheStartTime, time)) {
                            refreshSelectColor(false);
                        }
                    } else {
                        if (!DateUtil.isAtLeastOneHourApart(dateTimeFormat.format(new Date()), time)) {
                            refreshSelectColor(false);
                        }
                    }
                    if (DateUtil.isAfter(getLastMonthLastMoment(false), time)) {
                        refreshSelectColor(false);
                    }
                } else if (type.equals("advance_back")) {
                    if (DateUtil.isAfter(time, dateTimeFormat.format(new Date()))) {
                        refreshSelectColor(false);
                    } else {
                        if (DateUtil.isAfter(cacheEndTime, time)) {
                            refreshSelectColor(false);
                        }
                    }
                } else if (type.equals("relet")) {
                    if (DateUtil.isAfter(time, cacheEndTime)) {
                        refreshSelectColor(false);
                    }
                    if (!TextUtils.isEmpty(lastTime) && !TextUtils.isEmpty(maxTime)) {
                        if (DateUtil.isAfter(maxTime, time)) {
                            refreshSelectColor(false);
                        }
                    }
                } else if (type.equals("offline_pay")) {
                    String now = dateTimeFormat.format(new Date());
                    if (!DateUtil.isAfter(time, DateUtil.roundDownToHalfHour(now))) {
                        refreshSelectColor(false);
                    }
                } else if (type.equals("real_start_time")) {
                    String now = dateTimeFormat.format(new Date());
                    if (DateUtil.isAfter(now, time)) {
                        refreshSelectColor(false);
                    }
                } else if (type.equals("real_end_time")) {
                    if (!TextUtils.isEmpty(cacheStartTime)) {
                        if (!DateUtil.isAtLeastOneHourApart(cacheStartTime, time)) {
                            refreshSelectColor(false);
                        }
                    }
                }
            }
        }

        /**
         * 所选时间不在可选范围内时跳回可选时间
         */
        private void limitSelectedTime() {
            // Builds the time from the fields as refreshData just read them; each limit method
            // compares against this string, rewrites the fields when out of range, and then
            // repositions every wheel.
            DecimalFormat decimalFormat = new DecimalFormat("00");
            String time = year + "-" + decimalFormat.format(month) + "-" + decimalFormat.format(day) + " " + decimalFormat.format(hour) + ":" + decimalFormat.format(minute);
            if (type != null) {
                if (type.equals("TYPE_START_TIME") || type.equals("TYPE_START_TIME_LONG")) {
                    limitStartTime(time);
                } else if (type.equals("TYPE_END_TIME")) {
                    limitEndTime(time);
                } else if (type.equals("advance_back")) {
                    limitAdvanceBackTime(time);
                } else if (type.equals("relet")) {
                    limitReletTime(time);
                } else if (type.equals("offline_pay")) {
                    limitOfflinePayTime(time);
                } else if (type.equals("real_start_time")) {
                    limitRealStartTime(time);
                } else if (type.equals("real_end_time")) {
                    limitRealEndTime(time);
                }
            }
        }

        private void limitRealEndTime(String time) {
            // A real end time must pass DateUtil.isAtLeastOneHourApart against the cached start;
            // otherwise it becomes the start plus one hour. Without a cached start nothing is
            // enforced.
            if (!TextUtils.isEmpty(cacheStartTime) && !DateUtil.isAtLeastOneHourApart(cacheStartTime, time)) {
                try {
                    Date parse = dateTimeFormat.parse(cacheStartTime);
                    this.calendar = Calendar.getInstance();
                    this.calendar.setTime(parse);
                    this.calendar.add(Calendar.HOUR_OF_DAY, 1);
                    setTimeValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            lDay.setCurrentItem(getDayOfYear(year, month, day) - 1);
            lHour.setCurrentItem(hour);
            calculateMinute(minute);
        }

        private void limitRealStartTime(String time) {
            // Unless DateUtil.isAfter(time, now) holds, the selection resets to now;
            // calculateMinute then rounds it, so 14:10 becomes 14:30.
            if (!DateUtil.isAfter(time, dateTimeFormat.format(new Date()))) {
                this.calendar = Calendar.getInstance();
                setTimeValue();
            }
            lDay.setCurrentItem(getDayOfYear(year, month, day) - 1);
            lHour.setCurrentItem(hour);
            calculateMinute(minute);
        }

        private void limitOfflinePayTime(String time) {
            String now = dateTimeFormat.format(new Date());
            // The bound is the current time passed through DateUtil.roundDownToHalfHour; a
            // selection failing DateUtil.isAfter against it is reset to that value.
            if (!DateUtil.isAfter(time, DateUtil.roundDownToHalfHour(now))) {
                try {
                    Date parse = dateTimeFormat.parse(DateUtil.roundDownToHalfHour(now));
                    this.calendar = Calendar.getInstance();
                    this.calendar.setTime(parse);
                    setTimeValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            lDay.setCurrentItem(getDayOfYear(year, month, day) - 1);
            lHour.setCurrentItem(hour);
            calculateMinute(minute);
        }

        /**
         * Both checks use the time captured before any change, so when both fire the maxTime reset
         * runs last and wins. The maxTime check applies only when both lastTime and maxTime are
         * non-empty.
         */
        private void limitReletTime(String time) {
            if (!DateUtil.isAfter(cacheEndTime, time)) {
                try {
                    Date parse = dateTimeFormat.parse(cacheEndTime);
                    this.calendar = Calendar.getInstance();
                    this.calendar.setTime(parse);
                    setTimeValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(lastTime) && !TextUtils.isEmpty(maxTime) && !DateUtil.isAfter(time, maxTime)) {
                try {
                    Date parse = dateTimeFormat.parse(maxTime);
                    this.calendar = Calendar.getInstance();
                    this.calendar.setTime(parse);
                    setTimeValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            lDay.setCurrentItem(getDayOfYear(year, month, day) - 1);
            lHour.setCurrentItem(hour);
            calculateMinute(minute);
        }

        private void limitAdvanceBackTime(String time) {
            // The two resets are exclusive: the first resets to now, and only when it doesn't fire
            // is the cacheEndTime reset tested.
            if (!DateUtil.isAfter(dateTimeFormat.format(new Date()), time)) {
                this.calendar = Calendar.getInstance();
                setTimeValue();
            } else if (!DateUtil.isAfter(time, cacheEndTime)) {
                try {
                    Date parse = dateTimeFormat.parse(cacheEndTime);
                    this.calendar = Calendar.getInstance();
                    this.calendar.setTime(parse);
                    setTimeValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            lDay.setCurrentItem(getDayOfYear(year, month, day) - 1);
            lHour.setCurrentItem(hour);
            calculateMinute(minute);
        }

        private void limitEndTime(String time) {
            // The lower bound is the cached start when present, else now, each plus one hour; the
            // upper bound check below uses the original time, so it overrides the lower reset when
            // both fire.
            if (!TextUtils.isEmpty(cacheStartTime)) {
                if (!DateUtil.isAtLeastOneHourApart(cacheStartTime, time)) {
                    try {
                        Date parse = dateTimeFormat.parse(cacheStartTime);
                        this.calendar = Calendar.getInstance();
                        this.calendar.setTime(parse);
                        this.calendar.add(Calendar.HOUR_OF_DAY, 1);
                        setTimeValue();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else if (!DateUtil.isAtLeastOneHourApart(dateTimeFormat.format(new Date()), time)) {
                this.calendar = Calendar.getInstance();
                this.calendar.add(Calendar.HOUR_OF_DAY, 1);
                setTimeValue();
            }
            // Calling getLastMonthLastMoment here also replaces the shared calendar; that is
            // harmless because every later use sets the calendar again before reading it.
            LogUtil.logDebug("DateTimeUtil.compareBigToDurationToOneHour(cacheStartTime,getLastMonthLastMoment() )= "
                    + DateUtil.isAtLeastOneHourApart(cacheStartTime, getLastMonthLastMoment(false)));
            if (!DateUtil.isAfter(time, getLastMonthLastMoment(false))) {
                try {
                    Date parse = dateTimeFormat.parse(getLastMonthLastMoment(false));
                    this.calendar = Calendar.getInstance();
                    this.calendar.setTime(parse);
                    setTimeValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            lDay.setCurrentItem(getDayOfYear(year, month, day) - 1);
            lHour.setCurrentItem(hour);
            calculateMinute(minute);
        }

        /**
         * Copies the shared calendar into the fields, adding one to Calendar.MONTH; callers must
         * set the calendar first.
         */
        private void setTimeValue() {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }

        private void limitStartTime(String time) {
            // Resets to now when DateUtil.isPast reports the selection, then caps it at
            // getLastMonthLastMoment(true); since both checks use the original time, the cap wins
            // when both apply.
            if (DateUtil.isPast(time)) {
                this.calendar = Calendar.getInstance();
                setTimeValue();
            }
            if (!DateUtil.isAfter(time, getLastMonthLastMoment(true))) {
                this.calendar = Calendar.getInstance();
                try {
                    Date parse = dateTimeFormat.parse(getLastMonthLastMoment(true));
                    this.calendar.setTime(parse);
                    setTimeValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            lDay.setCurrentItem(getDayOfYear(year, month, day) - 1);
            lHour.setCurrentItem(hour);
            calculateMinute(minute);
        }

        /**
         * picker改变获取提交日期
         */
        private void refreshData() {
            // The year comes from the day index alone; month and day come from parsing the entry's
            // date part with that year. The "today" entry has no space, so it takes the else
            // branch and uses the current month and day.
            int dayIndex = LoopView.getSelectedItem(lDay);
            year = getYearByIndex(dayIndex);
            hour = LoopView.getSelectedItem(lHour);
            int minuteIndex = LoopView.getSelectedItem(lMinute);
            // Reads any of the four minute entries; indexes 0 and 2 both give 0, and 1 and 3 give
            // 30.
            if (minutes.size() - 1 >= minuteIndex) {
                this.minute = Integer.valueOf(minutes.get(minuteIndex));
            }
            if (days.get(dayIndex).contains(" ")) {
                String date = this.year + "年" + days.get(dayIndex).split(" ")[0];
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                try {
                    Date parse = format.parse(date);
                    this.month = parse.getMonth() + 1;
                    this.day = parse.getDate();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                calendar = Calendar.getInstance();
                this.month = calendar.get(Calendar.MONTH) + 1;
                this.day = calendar.get(Calendar.DAY_OF_MONTH);
            }
        }

        /**
         * 日期列表第一年之后的位置属于下一年
         */
        private int getYearByIndex(int index) {
            // Positions past the first year's length belong to the next year; with a leap base
            // year there are 366 first-year entries, so index 366 is January 1 of the next year.
            int daysOfYear = isLeapYear(lastYearAsBase) ? 366 : 365;
            return index > daysOfYear - 1 ? lastYearAsBase + 1 : lastYearAsBase;
        }

        /**
         * Moves now forward three months, takes the first of that month at 00:00 and subtracts 30
         * minutes, plus one more hour when isStart. If now falls in May this gives 23:30 on the
         * last day of July, or 22:30 for a start. It replaces the shared calendar, and returns
         * null only when the built string fails to parse.
         */
        private String getLastMonthLastMoment(boolean isStart) {
            DecimalFormat decimalFormat = new DecimalFormat("00");
            this.calendar = Calendar.getInstance();
            this.calendar.add(Calendar.MONTH, 3);
            String nextMonth = this.calendar.get(Calendar.YEAR) + "-" + decimalFormat.format(this.calendar.get(Calendar.MONTH) + 1) + "-" +
                    decimalFormat.format(1) + " " + decimalFormat.format(0) + ":" + decimalFormat.format(0);
            try {
                this.calendar.setTime(dateTimeFormat.parse(nextMonth));
                this.calendar.add(Calendar.MINUTE, -30);
                if (isStart) {
                    this.calendar.add(Calendar.HOUR_OF_DAY, -1);
                }
                int year = this.calendar.get(Calendar.YEAR);
                int month = this.calendar.get(Calendar.MONTH) + 1;
                int day = this.calendar.get(Calendar.DAY_OF_MONTH);
                int hour = this.calendar.get(Calendar.HOUR_OF_DAY);
                int minute = this.calendar.get(Calendar.MINUTE);
                return year + "-" + decimalFormat.format(month) + "-" + decimalFormat.format(day) + " " + decimalFormat.format(hour) + ":"
                        + decimalFormat.format(minute);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 初始化日、时、分列表
         */
        private void initDay(int year) {
            // Clears and refills all three lists; initMonth also hands the rebuilt day list to the
            // day wheel. The minute list repeats its two values so the cyclic wheel shows a full
            // loop.
            days.clear();
            hours.clear();
            minutes.clear();
            initMonth(year);
            DecimalFormat decimalFormat = new DecimalFormat("00");
            for (int i = 0; i < 24; i++) {
                hours.add(decimalFormat.format(i));
            }
            minutes.add(decimalFormat.format(0));
            minutes.add(decimalFormat.format(30));
            minutes.add(decimalFormat.format(0));
            minutes.add(decimalFormat.format(30));
        }

        /**
         * Fills the day list with every date of the given year, then of the following year, so a
         * non-leap year followed by a leap year gives 365 + 366 = 731 entries.
         */
        private void initMonth(int lastYears) {
            days.clear();
            for (int i = 1; i <= 12; i++) {
                if (i == 2) {
                    boolean leapYear = isLeapYear(lastYears);
                    if (leapYear) {
                        addDay(lastYears, i, 29);
                    } else {
                        addDay(lastYears, i, 28);
                    }
                } else if (i == 4 || i == 6 || i == 9 || i == 11) {
                    addDay(lastYears, i, 30);
                } else {
                    addDay(lastYears, i, 31);
                }
            }
            for (int j = 1; j <= 12; j++) {
                if (j == 2) {
                    boolean leapYear = isLeapYear(lastYears + 1);
                    if (leapYear) {
                        addDay(lastYears + 1, j, 29);
                    } else {
                        addDay(lastYears + 1, j, 28);
                    }
                } else if (j == 4 || j == 6 || j == 9 || j == 11) {
                    addDay(lastYears + 1, j, 30);
                } else {
                    addDay(lastYears + 1, j, 31);
                }
            }
            lDay.setArrayList(days);
        }

        /**
         * Gregorian rule: divisible by 4 but not by 100, or divisible by 400; so 1900 is not leap
         * and 2000 is.
         */
        private boolean isLeapYear(int year) {
            return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
        }

        /**
         * Appends one entry per day of the month. The entry matching today's date is a bare label
         * with no space or weekday, which refreshData depends on; every other entry is month, day
         * and weekday separated by a space.
         */
        private void addDay(int year, int month, int day) {
            DecimalFormat decimalFormat = new DecimalFormat("00");
            calendar = Calendar.getInstance();
            for (int i = 0; i < day; i++) {
                boolean today = year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH) + 1 && i == calendar.get(Calendar.DAY_OF_MONTH) - 1;
                String dayStr;
                if (today) {
                    dayStr = "今天";
                    days.add(dayStr);
                } else {
                    dayStr = decimalFormat.format(month) + "月" + decimalFormat.format(i + 1) + "日";
                    String week = getWeek(year, month, i + 1);
                    dayStr += " " + week;
                    days.add(dayStr);
                }
            }
        }


        private String getWeek(int year, int month, int day) {
            Calendar instance = Calendar.getInstance();
            // Calendar months are zero-based, so month - 1; DAY_OF_WEEK runs 1 to 7 from Sunday,
            // which makes i - 1 a valid index into weeks.
            instance.set(year, month - 1, day);
            int i = instance.get(Calendar.DAY_OF_WEEK);
            int weeks = i - 1 < 0 ? 0 : i - 1;
            return this.weeks[weeks];
        }

        /**
         * Returns the 1-based position in the two-year day list. For a non-leap base year, March 1
         * of the next (leap) year gives 31 + 29 + 1 = 61, plus 365 from setCalculateDay, so 426,
         * and the wheel index is 425.
         */
        private int getDayOfYear(int year, int month, int day) {
            int allDay = 0;
            boolean leapYear = isLeapYear(year);
            for (int i = 1; i < month; i++) {
                if (i == 2) {
                    if (leapYear) {
                        allDay += 29;
                    } else {
                        allDay += 28;
                    }
                } else if (i == 4 || i == 6 || i == 9 || i == 11) {
                    allDay += 30;
                } else {
                    allDay += 31;
                }
            }
            allDay += day;
            return setCalculateDay(year, allDay);
        }

        /**
         * Any year other than the base is treated as the year after it, so the offset added is the
         * length of year - 1; a date more than one year past the base would land outside the list.
         */
        private int setCalculateDay(int year, int allDay) {
            if (year != lastYearAsBase) {
                if (isLeapYear(year - 1)) {
                    allDay += 366;
                } else {
                    allDay += 365;
                }
            }
            return allDay;
        }

        /**
         * 提交时间
         */
        private class SubmitClickListener implements View.OnClickListener {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only TYPE_START_TIME and TYPE_END_TIME report a range. Every other type,
                // including TYPE_START_TIME_LONG, reports selectedTime, which falls back to the
                // time the wheels show if no wheel has settled.
                if (type != null && type.equals("TYPE_START_TIME") || type != null && type.equals("TYPE_END_TIME")) {
                    // startTime and endTime are the strings set by the setters or by
                    // setTimeString; no range check happens here beyond what the wheels already
                    // enforced.
                    if (rangeCallback != null) {
                        rangeCallback.onRangeSelected(startTime, endTime);
                    }
                } else {
                    if (selectedTime == null) {
                        selectedTime = getTimeString();
                    }
                    if (singleCallback != null) {
                        singleCallback.onSingleSelected(selectedTime);
                    }
                }
                // Must be set before cancel because cancel triggers CancelListener, which reads
                // this flag to decide whether to report a cancellation.
                submitClicked = true;
                if (dialog != null) {
                    dialog.cancel();
                }
                // Reports the click to the analytics SDK after the callbacks have run.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }

        /**
         * 取消
         */
        private class CancelClickListener implements View.OnClickListener {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clearing the flag makes the CancelListener invoke cancelCallback for this
                // dismissal.
                submitClicked = false;
                if (dialog != null) {
                    dialog.cancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }

        private boolean dialogShowing = false;

        private class ShowListener implements DialogInterface.OnShowListener {

            @Override
            public void onShow(DialogInterface dialog) {
                // Together with CancelListener this keeps dialogShowing true only while the window
                // is up, which showDialog checks.
                dialogShowing = true;
            }
        }

        private class CancelListener implements DialogInterface.OnCancelListener {

            /**
             * Runs for every cancel path: submit, the cancel button, and a back press or outside
             * touch when the dialog allows them. cancelCallback is invoked only when submit did
             * not start the cancel.
             */
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogShowing = false;
                if (!submitClicked) {
                    if (cancelCallback != null) {
                        cancelCallback.onCancel();
                    }
                }
            }
        }

        private class MyOnListener implements View.OnClickListener {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int id = v.getId();
                // A click on the tab that is already active does nothing; switching tabs goes
                // through refreshTypeTv, which rewrites type and moves the wheels to that side's
                // cached time.
                if (id == R.id.start_date_ll) {
                    if (!showStart) {
                        refreshTypeTv(true, true);
                    }
                } else if (id == R.id.end_date_ll && showStart) {
                    refreshTypeTv(true, false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }
    }

    public interface CancelCallback {
        void onCancel();
    }

    /**
     * Receives selectedTime, or the time the wheels show when no wheel has settled, for every type
     * but the two range types.
     */
    public interface SingleSelectCallback {
        void onSingleSelected(String time);
    }

    /**
     * Receives the current start and end strings when type is TYPE_START_TIME or TYPE_END_TIME.
     */
    public interface RangeCallback {
        void onRangeSelected(String startTime, String endTime);
    }
}
