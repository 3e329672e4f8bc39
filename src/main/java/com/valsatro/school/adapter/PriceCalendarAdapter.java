/*
 * Lays out daily prices as a grid of eight-cell rows. The top row holds a blank corner and the
 * weekday names. Each row below is one week and starts with a week label cell. Both constructors
 * take the date range from the first price's start to the last price's end, and computeLayout
 * turns that range into a date list, the weekday of the first date and the cell count. getView
 * maps each cell position back to a date and shows the daily price of each period that covers that
 * date.
 */
package com.valsatro.school.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsatro.school.R;
import com.ixvevik.sineo.library.bean.CalcResult;
import com.ixvevik.sineo.library.bean.OrderDetailResult;
import com.ixvevik.sineo.library.bean.OtherBean;
import com.ixvevik.sineo.library.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PriceCalendarAdapter extends BaseAdapter {
    private Context context;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Index 0 is Monday, matching a firstWeekday of 1 for Monday.
     */
    private String[] weekdayNames = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private ArrayList<OtherBean> prices;
    private String startTime;
    private String endTime;
    private List<Date> dates;
    private int firstWeekday;
    private PriceTitleHolder holder;
    // 控件的个数
    private int count = 0;


    public PriceCalendarAdapter(Context context, OrderDetailResult result) {
        this.context = context;
        // If the order has no start or end time, count stays 0 and dates stays null, so the grid
        // shows no cells.
        if (TextUtils.isEmpty(result.getStart_time()) || TextUtils.isEmpty(result.getEnd_time())) {
            count = 0;
        } else {
            this.prices = result.getPrices();
            // The prices list must be non-empty. The range runs from the first entry's start to
            // the last entry's end.
            startTime = result.getPrices().get(0).getStart_time();
            endTime = result.getPrices().get(result.getPrices().size() - 1).getEnd_time();
            computeLayout();
        }
    }

    /**
     * Unlike the other constructor, this one makes no check for missing times before reading the
     * prices.
     */
    public PriceCalendarAdapter(Context context, CalcResult result) {
        this.context = context;
        this.prices = result.getPrices();
        startTime = result.getPrices().get(0).getStart_time();
        endTime = result.getPrices().get(result.getPrices().size() - 1).getEnd_time();
        computeLayout();
    }

    private void computeLayout() {
        // 每次通过日期范围，得到一系列的日期的数组
        dates = DateUtil.getDateRange(startTime, endTime);
        if (dates == null || dates.size() <= 0) {
            count = 0;
            return;
        }
        // 计算行数
        // 得到第一天是星期几
        Date firstDay = dates.get(0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(firstDay);
        // 这里-1正好符合周一=1~周日=7
        firstWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // 周日记为7
        if (firstWeekday == 0) {
            firstWeekday = 7;
        }
        int hang = 0;
        // 第一周内的天数
        int first = 8 - firstWeekday;
        // first is the number of days the first week row holds, from firstWeekday through Sunday.
        // Example: 20 dates starting on a Wednesday give firstWeekday 3 and first 5. That leaves
        // 15 days, which is 2 full weeks plus a remainder of 1, so there are 4 week rows and count
        // is (4+1)*8 = 40.
        if (dates.size() > first) {
            // 第一周之后的完整周数，再加上第一周
            hang = (dates.size() - first) / 7 + 1;
            // 余数
            int res = (dates.size() - first) % 7;
            if (res > 0) {
                hang++;
            }
            // 加1是因为最上面一行是星期头，一共有8个
            count = (hang + 1) * 8;
        } else {
            // 星期头一行加上一周
            count = 16;
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {

        // Always returns null, because cells are built from position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Date date = null;
        holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.order_detail_price_title, null);
            holder = new PriceTitleHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.order_detail_price_text);
            convertView.setTag(holder);
        } else {
            holder = (PriceTitleHolder) convertView.getTag();
        }
        // Cell 0 is the blank corner above the column of week labels.
        if (position == 0) {
            holder.textView.setVisibility(View.INVISIBLE);
        } else {
            holder.textView.setVisibility(View.VISIBLE);
        }
        if (position > 0 && position < 8) {
            // Cells 1 to 7 hold the weekday names, Monday to Sunday.
            holder.textView.setText(weekdayNames[position - 1]);
        }
        if (position != 0 && position % 8 == 0) {
            // Cells 8, 16, 24 and so on start each week row. For example, position 16 is labelled
            // as week 2.
            int month = position / 8;
            holder.textView.setText("第" + month + "周");
        }

        if (position > 8 && position % 8 != 0) {
            Calendar calendar = Calendar.getInstance();
            // zz is the week row index counted from 0, so cells 9 to 15 give 0.
            int zz = position / 8 - 1;
            // First-row cells before the first date are hidden. With firstWeekday 3, cells 9 and
            // 10 are blank and the first date sits at cell 11.
            if (position < firstWeekday + 8) {
                holder.textView.setVisibility(View.INVISIBLE);
            } else {
                // 除去每行开头的周标题
                int z = position - (firstWeekday + 8 + zz);
                // Cells past the last date keep date null and are hidden below.
                if (z < dates.size()) {
                    date = dates.get(z);
                }
            }
            if (date != null) {
                calendar.setTime(date);
                // The text is cleared first, so a date with no covering period shows nothing.
                holder.textView.setText("");
                try {
                    if (prices != null && prices.size() > 0) {
                        for (OtherBean price : prices) {
                            Calendar startCal = Calendar.getInstance();
                            Calendar endCal = Calendar.getInstance();
                            startCal.setTime(dateFormat.parse(price.getStart_time()));
                            endCal.setTime(dateFormat.parse(price.getEnd_time()));
                            // Both bounds are inclusive: a date equal to the period's start or end
                            // matches.
                            if ((calendar.equals(startCal) || calendar.after(startCal))
                                    && (calendar.equals(endCal) || calendar.before(endCal))) {
                                // Every matching period overwrites the text, so when periods
                                // overlap, the last one in the list wins.
                                holder.textView.setTextColor(Color.rgb(68, 68, 68));
                                holder.textView.setText("¥" + price.getDay());
                            }
                        }
                    }
                } catch (ParseException e) {
                    // A bad price date is logged and the cell keeps any price set before it.
                    e.printStackTrace();
                }
            } else {
                holder.textView.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    private class PriceTitleHolder {
        public TextView textView;
    }
}
