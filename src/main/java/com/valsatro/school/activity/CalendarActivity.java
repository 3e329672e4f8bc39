/*
 * Shows a price calendar as a pager of three month grids. The constructor fixes today's year,
 * month and day. initViews reads an optional car detail from the intent extras, builds one grid
 * and adapter per page, hands the grids to the pager and writes the starting month label. Swiping
 * recomputes the label from the starting month plus the page index, rolling past December into the
 * next year.
 */
package com.valsatro.school.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsatro.school.R;
import com.valsatro.school.newcalendar.CalendarGridView;
import com.valsatro.school.newcalendar.CalendarAdapter;
import com.valsatro.school.widget.CustomViewPagerAdapter;
import com.ixvevik.sineo.library.base.BaseActivity;
import com.ixvevik.sineo.library.bean.CarTypeDetailResult;
import com.ixvevik.sineo.library.util.TextUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class CalendarActivity extends BaseActivity {
    // 月份显示
    private TextView monthTextView = null;
    // 当前年份
    private int initYear = 0;
    // 当前月份
    private int initMonth = 0;
    // 当前日期
    private int initDay = 0;
    // 日历显示的年份
    private int displayYear = 0;
    // 日历显示的月份
    private int displayMonth = 0;
    /**
     * Exactly three pages. Each grid's loop index is passed to its adapter, and the pager shows
     * the grids in this array order.
     */
    private final CalendarGridView[] calendarViews = new CalendarGridView[3];
    /**
     * 获得详情页面传递过来的值
     */
    private CarTypeDetailResult carTypeDetail;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.act_calendar;
    }

    @Override
    protected void initData() {

    }

    /**
     * Today's date is formatted as yyyy-MM-dd and split on the dashes: index 0 is the year, index
     * 1 the month (1 to 12) and index 2 the day. The fixed start values and the displayed year and
     * month all begin from these.
     */
    public CalendarActivity() {
        // 获取指定的日期
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateNow = simpleDateFormat.format(date);
        initYear = displayYear = Integer
                .parseInt(dateNow.split("-")[0]);
        initMonth = displayMonth = Integer
                .parseInt(dateNow.split("-")[1]);
        initDay = Integer.parseInt(dateNow.split("-")[2]);
    }

    @Override
    protected void initParams() {

        setMainTitle("价格日历");
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        // Extras may be absent. carTypeDetail then stays null, and every adapter is built through
        // the constructor without it.
        Bundle bndl = getIntent().getExtras();
        carTypeDetail = null;
        if (bndl != null) {
            carTypeDetail = (CarTypeDetailResult) bndl
                    .getSerializable("cardetail");
        }
        for (int i = 0; i < calendarViews.length; i++) {
            CalendarGridView view = new CalendarGridView(this);
            CalendarAdapter adapter;
            if (carTypeDetail != null) {
                adapter = new CalendarAdapter(this, getResources(),
                        0 + i, 0, initYear, initMonth, initDay, carTypeDetail);
            } else {
                adapter = new CalendarAdapter(this, getResources(),
                        0 + i, 0, initYear, initMonth, initDay);
            }
            view.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // Seven columns per row. The transparent selector means a tapped cell shows no
            // highlight.
            view.setColumnWidth(55);
            view.setVerticalSpacing(10);
            view.setNumColumns(7);
            view.setSelector(getResources().getDrawable(
                    android.R.color.transparent));
            view.setAdapter(adapter);
            calendarViews[i] = view;
            // A tap on a day is only reported to the analytics helper and has no other effect in
            // this screen.
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        }
        // The pager must be found before initViewPager runs, since that method sets its adapter
        // and listener.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        //为ViewPager提供一些View数据
        initViewPager();
        monthTextView = (TextView) findViewById(R.id.tv_month);
        // The pager opens on page 0, so the first label is the starting month.
        TextUtil.setMonthText(monthTextView, displayYear, displayMonth);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        //提供ViewPager的数据集
        CustomViewPagerAdapter pagerAdapter = new CustomViewPagerAdapter(calendarViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The page index is added to the month only to build the label, and displayMonth
                // is reset to initMonth at the end, so selections do not accumulate. Example:
                // initMonth 11 on page 2 gives 13, so the label shows month 1 of displayYear + 1.
                displayMonth += arg0;
                if (displayMonth > 12) {
                    TextUtil.setMonthText(monthTextView, displayYear + 1, displayMonth - 12);
                } else {
                    TextUtil.setMonthText(monthTextView, displayYear, displayMonth);
                }
                displayMonth = initMonth;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }
}
