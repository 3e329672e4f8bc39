/*
 * Fills a 6-week, 7-column month grid and renders each cell's day, price and state. A constructor
 * turns a base date plus a month offset into a target year and month. setMonth then gets day
 * counts and the first weekday from CalendarHelper, and fillDays writes each cell as
 * "year.month.day.lunar" using LunarCalendar. getView splits that string back apart and styles the
 * cell. Cells outside the month are grey. Prices come from the PricesBean and its special-price
 * ranges, and booked-out dates come from the fulls list. Holiday names, "今天" and past dates change
 * the displayed text.
 */
package com.valsatro.school.newcalendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsatro.school.R;
import com.ixvevik.sineo.library.bean.CarTypeDetailResult;
import com.ixvevik.sineo.library.bean.OtherBean;
import com.ixvevik.sineo.library.bean.PricesBean;
import com.ixvevik.sineo.library.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历gridview中的每一个item显示的textview
 */
@SuppressLint("ResourceAsColor")
public class CalendarAdapter extends BaseAdapter {
    /**
     * The three counts below are set by setMonth and read by fillDays and getView to tell leading,
     * current-month and trailing cells apart.
     */
    private int daysInMonth = 0;  //计算当月多少天
    /**
     * 0 means Sunday, so it equals the number of cells taken by the previous month at the start of
     * the grid.
     */
    private int firstDayOffset = 0; //计算某月1号是星期几
    private int prevMonthDays = 0; //计算上一个月多少天

    /**
     * Always 42 cells; getCount returns this length whatever the month, so a grid always has six
     * rows.
     */
    private final String[] days = new String[7 * 6];//一个gridview中的日期存入此数据
    private CalendarHelper calendarHelper = null;
    private LunarCalendar lunarCalendar = null;
    private Resources resources = null;

    private String yearStr = "";
    private String monthStr = "";
    private String dayStr = "";
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private int[] cache = null;
    private Context context;

    private String yearLabel = ""; //显示当前时间（年）
    private String monthLabel = ""; //显示当前时间（月）
    private String zodiac = "";
    private String solarTerm = "";
    private String lunarDay = "";

    /**
     * 判断是否为今天
     */
    private String todayYearStr = "";
    private String todayMonthStr = "";
    private String todayDayStr = "";
    /**
     * These are parsed to int, so leading zeros are dropped (e.g. "05" becomes 5), which matches
     * the unpadded month and day that fillDays writes into the cells.
     */
    private final int currentYear;
    private final int currentMonth;
    private final int currentDay;

    //节日
    private static final ArrayList<String> holidays = new ArrayList<String>();

    private PricesBean prices; //数据源
    private List<String> fullDays;
    private List<OtherBean> specialPrices;

    /**
     * Every constructor calls this, so the shared static list gains another copy of these names
     * per adapter; contains() is unaffected by the repeats.
     */
    public static void initHolidays() {
        holidays.add("元旦");
        holidays.add("情人");
        holidays.add("愚人");
        holidays.add("青年");
        holidays.add("儿童");
        holidays.add("建党");
        holidays.add("建军");
        holidays.add("父亲");
        holidays.add("国庆");
        holidays.add("圣诞");
        holidays.add("端午");
        holidays.add("中秋");
        holidays.add("七夕");
        holidays.add("除夕");
        holidays.add("劳动");
        holidays.add("春节");
        holidays.add("元宵");
    }

    /**
     * Captures today's date once; the "今天" label in getView compares against it for the adapter's
     * whole lifetime.
     */
    public CalendarAdapter() {
        initHolidays();
        String temp = dateFormat.format(new Date());
        this.todayYearStr = temp.split("-")[0];
        this.todayMonthStr = temp.split("-")[1];
        this.todayDayStr = temp.split("-")[2];

        this.currentYear = Integer.valueOf(todayYearStr);
        this.currentMonth = Integer.valueOf(todayMonthStr);
        this.currentDay = Integer.valueOf(todayDayStr);

    }

    public CalendarAdapter(Context context, Resources resources, int jumpMonth,
                           int jumpYear, int year_c, int month_c, int day_c) {
        this();
        this.context = context;
        calendarHelper = new CalendarHelper();
        lunarCalendar = new LunarCalendar();
        this.resources = resources;

        int stepYear;
        int stepMonth = month_c + jumpMonth;
        int m;

        // Maps the offset month onto 1-12. Examples: month_c 11 with jumpMonth 1 gives stepMonth
        // 12, so December of year_c. With jumpMonth 3 it gives 14, so month 2 of year_c+1. month_c
        // 3 with jumpMonth -5 gives -2, so m = 12 + (-2) = 10 in year_c-1. month_c 1 with
        // jumpMonth -13 gives -12, so December of year_c-2.
        if (stepMonth > 0) {
            if (stepMonth % 12 == 0) {
                m = 12;
                stepYear = year_c + stepMonth / 12 - 1;
            } else {
                m = stepMonth % 12;
                stepYear = year_c + stepMonth / 12;
            }
        } else {
            m = 12 + stepMonth % 12;
            stepYear = (year_c - 1) + stepMonth / 12;
        }

        yearStr = String.valueOf(stepYear);
        monthStr = String.valueOf(m);
        dayStr = String.valueOf(day_c);

        setMonth(Integer.parseInt(yearStr), Integer.parseInt(monthStr));
    }

    //带参数的构造函数
    public CalendarAdapter(Context context, Resources resources, int jumpMonth,
                           int jumpYear, int year_c, int month_c, int day_c, CarTypeDetailResult data) {
        // data must not be null. Special prices are read only when a PricesBean exists, and
        // otherwise they stay null and getView skips them.
        this();
        this.context = context;
        this.prices = data.getPrices();
        this.fullDays = data.getFulls();

        if (prices != null) {
            specialPrices = prices.getOthers();
        }

        calendarHelper = new CalendarHelper();
        lunarCalendar = new LunarCalendar();
        this.resources = resources;

        int stepYear;
        int stepMonth = month_c + jumpMonth;
        int m;

        // Same offset-to-month mapping as the constructor above, for example stepMonth 0 gives
        // December of the previous year.
        if (stepMonth > 0) {
            if (stepMonth % 12 == 0) {
                m = 12;
                stepYear = year_c + stepMonth / 12 - 1;
            } else {
                m = stepMonth % 12;
                stepYear = year_c + stepMonth / 12;
            }
        } else {
            m = 12 + stepMonth % 12;
            stepYear = (year_c - 1) + stepMonth / 12;
        }

        yearStr = String.valueOf(stepYear);
        monthStr = String.valueOf(m);
        dayStr = String.valueOf(day_c);

        setMonth(Integer.parseInt(yearStr), Integer.parseInt(monthStr));
    }

    @Override
    public int getCount() {
        return days.length;
    }

    @Override
    public Object getItem(int position) {
        return getDay(position);
    }

    /**
     * 获得某一格的日期，格式为 年.月.日.节日
     */
    public String getDay(int position) {
        return days[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {

        private TextView dayText;    //显示日期
        private TextView priceText; //价格
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // Items are inflated with a null parent, so the layout's root layout params are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);
            holder.dayText = (TextView) view.findViewById(R.id.day);       //每一天
            holder.priceText = (TextView) view.findViewById(R.id.money);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        try {
            // The cell string splits on "." into year, month, day and lunar text; the rebuilt
            // "y-m-d" form is unpadded, but SimpleDateFormat parsing still accepts it.
            String gvDay = days[position].split("\\.")[0] + "-" + days[position].split("\\.")[1] + "-" + days[position].split("\\.")[2];
            String gvYear = days[position].split("\\.")[0];
            String gvMonth = days[position].split("\\.")[1];
            String gvDay2 = days[position].split("\\.")[2];      //获取当前日期
            String gvfestival = days[position].split("\\.")[3];      //获取当前日期的节日


            // calendar1 holds the cell date at midnight. Other calendars here are parsed the same
            // way from getInstance, so equals, before and after compare whole dates.
            Calendar calendar1 = Calendar.getInstance();
            String currentday = gvDay;

            try {
                calendar1.setTime(dateFormat.parse(currentday));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            /**
             * 当前月的时间
             */
            if (position < daysInMonth + firstDayOffset && position >= firstDayOffset) {
                holder.dayText.setTextColor(Color.BLACK);
                holder.priceText.setTextColor(Color.rgb(184, 184, 184));
                resources.getDrawable(R.mipmap.current_day_bgc);
                holder.priceText.setVisibility(View.VISIBLE);
                holder.dayText.setBackgroundDrawable(null);
            }

            /**
             * 不是当前月的时间显示为不可选中(灰色),其显示位置在上一个月及下一个月
             */
            if (!(position < daysInMonth + firstDayOffset) || position < firstDayOffset) {
                holder.dayText.setTextColor(Color.GRAY);
                holder.priceText.setTextColor(Color.GRAY);

                holder.priceText.setVisibility(View.INVISIBLE);
            }

            //如果数据源不为空
            if (prices != null) {
                // The base daily price is written only when positive; special prices below can
                // then replace it.
                if (prices.getDay() > 0) {
                    holder.priceText.setText("¥" + String.valueOf(prices.getDay()));
                }
            }

            //如果有特价
            if (specialPrices != null && specialPrices.size() > 0) {
                // Ranges include both their start and end dates. When several ranges cover the
                // cell, the last one in the list wins because each match overwrites the text.
                for (int i = 0; i < specialPrices.size(); i++) {
                    OtherBean otherBean = specialPrices.get(i);
                    String start_time = otherBean.getStart_time();
                    String end_time = otherBean.getEnd_time();

                    try {
                        Calendar start_time_calendar = Calendar.getInstance();
                        start_time_calendar.setTime(dateFormat.parse(start_time));
                        Calendar end_time_calendar = Calendar.getInstance();
                        end_time_calendar.setTime(dateFormat.parse(end_time));
                        if (calendar1.after(start_time_calendar) || calendar1.equals(start_time_calendar)) {
                            if (calendar1.equals(end_time_calendar) || calendar1.before(end_time_calendar)) {
                                holder.priceText.setText("¥" + String.valueOf(otherBean.getDay()));
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * 显示日期
             */
            holder.dayText.setText(gvDay2);

            /**
             * 节假日显示节日
             */
            if (holidays.contains(gvfestival)) {
                holder.dayText.setText(gvfestival);        //替换公历显示为节日
            }


            /**
             * 当天显示为今天
             */
            if (gvYear.equals(currentYear + "") && gvMonth.equals(currentMonth + "") && gvDay2.equals(currentDay + "")) {
                holder.dayText.setText("今天");
            }

            //当前月的日期
            if (holder.dayText.getCurrentTextColor() == Color.BLACK) {
                if (fullDays != null && fullDays.size() > 0) {
                    for (int i = 0; i < fullDays.size(); i++) {
                        String full = fullDays.get(i);
                        Calendar full_time = Calendar.getInstance();
                        // A bad date in fulls throws ParseException, which is caught by the outer
                        // catch and skips the rest of this cell's styling.
                        full_time.setTime(dateFormat.parse(full));

                        // A booked-out day gets the highlight background and white text; the
                        // past-day check below can still undo this.
                        if (calendar1.equals(full_time)) {
                            holder.dayText.setBackgroundResource(R.mipmap.s);
                            holder.dayText.setTextColor(Color.WHITE);
                        }
                    }
                }

                // The cell counts as past only when DateUtil.isPast reports its 23:59 moment as
                // past. It then reverts to a plain grey day number with the price hidden,
                // overriding full-day, holiday and "今天" styling.
                if (DateUtil.isPast(String.format("%04d-%02d-%02d %02d:%02d", Integer.parseInt(gvYear), Integer.parseInt(gvMonth), Integer.parseInt(gvDay2), 23, 59))) {
                    holder.dayText.setTextColor(Color.GRAY);
                    holder.dayText.setBackgroundDrawable(null);
                    holder.dayText.setText(gvDay2);
                    holder.priceText.setTextColor(Color.GRAY);

                    holder.priceText.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {

        }
        // Any exception during styling is swallowed above, so a cell is still returned even if it
        // is only partly styled.
        return view;
    }

    /**
     * 当前月有多少天，日历控件左上角，最开始显示的时间
     */
    private void setMonth(int year, int month) {
        // For January, month 0 hits daysInMonth's default branch, which returns the dayCount just
        // computed for January (31), the same as December.
        boolean isLeapyear = calendarHelper.isLeapYear(year); // 是否为闰年
        daysInMonth = calendarHelper.daysInMonth(isLeapyear, month); // 当月的天数
        firstDayOffset = calendarHelper.computeFirstWeekday(year, month);
        prevMonthDays = calendarHelper.daysInMonth(isLeapyear, month - 1); // 上个月的天数
        Log.d("DAY", isLeapyear + " ======  " + daysInMonth + "  ============  " + firstDayOffset + "  =========   " + prevMonthDays);

        fillDays(year, month);
    }


    /**
     * 格式化日期,日历控件所显示的最左上角时间
     */
    private void fillDays(int year, int month) {
        int monthNum = month;
        int yearNum = year;
        int nextDay = 1;
        for (int i = 0; i < days.length; i++) { // days.length每一格的最大值,每一格的索引
            // Leading cells count up to the end of the previous month. With prevMonthDays 31 and
            // offset 3, prevDay is 29, so cells 0 to 2 hold 29, 30 and 31.
            if (i < firstDayOffset) { // firstDayOffset是一个月的第一天的星期,即根据这个定位每个月的第一天日期。
                int prevDay = prevMonthDays - firstDayOffset + 1;   //上个月的天数减去这个月第一天的星期+1 即上个月要显示的时间
                String lunarDay = lunarCalendar.getLunarDate(yearNum, monthNum - 1, prevDay + i, false);
                days[i] = yearNum + "." + (monthNum - 1) + "." + (prevDay + i) + "." + lunarDay;
            } else if (i < daysInMonth + firstDayOffset) { //给当月的时间赋值
                String day = String.valueOf(i - firstDayOffset + 1);
                String lunarDay = lunarCalendar.getLunarDate(yearNum, monthNum, i - firstDayOffset + 1, false);
                days[i] = yearNum + "." + (monthNum) + "." + (i - firstDayOffset + 1) + "." + lunarDay;
                if (todayYearStr.equals(String.valueOf(yearNum)) && todayMonthStr.equals(String.valueOf(monthNum)) && todayDayStr.equals(day)) {
                }
                setYearLabel(String.valueOf(yearNum));
                setMonthLabel(String.valueOf(monthNum));
                setZodiac(lunarCalendar.getAnimalsYear(yearNum));
                setSolarTerm(lunarCalendar.leapMonth == 0 ? "" : String.valueOf(lunarCalendar.leapMonth));
                setLunarDay(lunarCalendar.getCyclical(yearNum));
            } else { // 下个月的时间
                // After December, monthNum becomes 0 and the year advances, so monthNum + 1 labels
                // the trailing cells as January of the next year; the reset happens once because
                // monthNum is then below 12.
                if (monthNum >= 12) {
                    monthNum = 0 + (monthNum - 12);
                    yearNum = yearNum + 1;
                }
                String lunarDay = lunarCalendar.getLunarDate(yearNum, monthNum + 1, nextDay, false);
                days[i] = yearNum + "." + (monthNum + 1) + "." + (nextDay) + "." + lunarDay; // 赋值,一格一格的赋值
                ++nextDay; //显示下个月的时间
            }
        }

        // Joins every cell with ":" for a single debug log line.
        String val = "";
        for (int j = 0; j < days.length; j++) {
            val = val + days[j] + ":";
        }
        Log.d("DAYNUMBER", val);
    }

    //设置这一天的年份
    private void setYearLabel(String yearLabel) {
        this.yearLabel = yearLabel;
    }

    private void setMonthLabel(String monthLabel) {
        this.monthLabel = monthLabel;
    }

    private void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    private void setSolarTerm(String solarTerm) {
        this.solarTerm = solarTerm;
    }

    private void setLunarDay(String lunarDay) {
        this.lunarDay = lunarDay;
    }


}
