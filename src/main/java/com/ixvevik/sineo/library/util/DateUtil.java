/*
 * Converts date-time strings, mostly in the "yyyy-MM-dd HH:mm" pattern, to and from Date values,
 * measures the span between two times or between a time and now, and renders spans and dates as
 * Chinese-unit text. It also rounds times to half hours, suggests a booking slot, and fills
 * TextViews by combining formatMonthDay, isSameDayAsNow, formatWeekdayPrivate and
 * formatHourMinute. Formatters are created inside each method rather than held in fields, so the
 * class keeps no state between calls. Most methods catch parse failures and fall back to a zero
 * span, the epoch, the current time or an empty string; isToday and isSameDayAsNow throw
 * ParseException instead. Parsing and formatting use the device's default time zone, except in
 * getCurrentTime.
 */
package com.ixvevik.sineo.library.util;

import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * 返回距离当前时间剩余的秒数
     */
    public static long getSecondsUntil(final String d) {
        // Stays 0 when parsing fails, so unreadable input reports 0 seconds left.
        long expired = 0L;
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            final Date date = format.parse(d);
            final long then = date.getTime();
            expired = then - System.currentTimeMillis();
        } catch (final Exception e) {

        }
        // Integer division truncates toward zero, so 1999 ms left gives 1 and a time in the past
        // gives a negative count.
        return expired / 1000;
    }

    /**
     * 计算剩余的时间（天，小时，分钟，秒）
     *
     * @param expire_time
     */
    public static String formatRemainingTime(final String expire_time) {
        String result = "";
        long expired = 0L;

        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            final Date date = format.parse(expire_time);
            final long then = date.getTime();
            expired = then - System.currentTimeMillis();
        } catch (final Exception e) {
        }

        // Splits the millisecond span into whole days, then the hours, minutes and seconds left
        // over. For example, 93,784,000 ms gives 1 day, 2 hours, 3 minutes and 4 seconds.
        final long day = expired / (24 * 60 * 60 * 1000);
        final long hour = (expired / (60 * 60 * 1000) - day * 24);
        final long min = ((expired / (60 * 1000)) - day * 24 * 60 - hour * 60);
        final long s = (expired / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

        // The text starts at the largest non-zero unit, but zero units after it are still printed,
        // so 1 day and 5 seconds reads "1天0小时0分5秒". A past time leaves every part at zero or below
        // and ends in "0秒".
        if (day > 0) {
            result = day + "天" + hour + "小时" + min + "分" + s + "秒";
        } else if (hour > 0) {
            result = hour + "小时" + min + "分" + s + "秒";
        } else if (min > 0) {
            result = min + "分" + s + "秒";
        } else if (s > 0) {
            result = s + "秒";
        } else {
            result = "0秒";
        }
        return result;
    }

    /**
     * 判断当前日期是星期几
     */
    public static String getWeekday(final String pTime) {
        String Week = "";
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        final Calendar c = Calendar.getInstance();
        try {
            // parse with a ParsePosition returns null on failure, and setTime(null) throws. The
            // catch then leaves the calendar at the current time, so bad input yields today's
            // weekday.
            c.setTime(format.parse(pTime, new ParsePosition(0)));
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // The "E" pattern uses the default locale, so the weekday name follows the device
        // language.
        final SimpleDateFormat sdf = new SimpleDateFormat("E");
        Week = sdf.format(c.getTime());
        return Week;
    }

    /**
     * 判断日期是否为今天
     */
    public static boolean isToday(String today) throws ParseException {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(new Date(System.currentTimeMillis()));

        Calendar c4 = Calendar.getInstance();
        // DateFormat.parse ignores text after the date, so a "yyyy-MM-dd HH:mm" string is judged
        // by its date part only. A string that does not start with a date throws ParseException to
        // the caller.
        c4.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(today));
        //判的是同一年，如果不同，就是2天后的那一天就不准了，因为两个年份的天数不一样了。
        if ((c4.get(Calendar.YEAR) == c1.get(Calendar.YEAR))
                && (c4.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR) == 0)) {//后一天是用前一天减
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回 8月1日这种类型
     */
    public static String formatMonthDay(final String pTime) {
        String result = "";
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long expired = 0L;
        try {
            final Date date = format.parse(pTime);
            // On failure expired stays 0, so the result is the month and day of the epoch instant
            // in the default time zone.
            expired = date.getTime();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        final SimpleDateFormat dateformat1 = new SimpleDateFormat("M月d日"); // 9月26日
        result = dateformat1.format(expired);
        return result;
    }

    /**
     * string转日期
     */
    public static Date parseDate(final String dateString) {

        LogUtil.logDebug("dateString");

        // Returns null when the string does not match the pattern.
        Date date = null;
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            date = format.parse(dateString);
        } catch (final ParseException e) {
            LogUtil.logDebug("stringToDate 格式错误");
        }
        return date;
    }

    public static String getCurrentTime(final long time) {
        String currentTime = "";
        final SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // Unlike the other methods, this one fixes the zone to UTC+8 and formats the current
        // instant, whatever the device zone is.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        final Date date = new Date();
        try {
            currentTime = dateFormat.format(date);
            LogUtil.logDebug("getCurrentTime 东八区=" + currentTime);
        } catch (final Exception e) {
            LogUtil.logDebug("getCurrentTime e=" + e.toString());
        }
        return currentTime;
    }

    /**
     * 计算两个时间之间的天数差，除整天外余下的时差大于4小时，那么加一天
     */
    public static int getDaysBetween(final String l_time, final String k_time) {
        long days = 0;
        long diff = 0;
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            final Date l_date = format.parse(l_time);
            final Date k_date = format.parse(k_time);

            final long l_begin = l_date.getTime();
            final long l_end = k_date.getTime();
            // Stays 0 if either string fails to parse, which makes the result 0.
            diff = l_end - l_begin;
        } catch (final Exception e) {

        }

        // Whole days, truncated. The leftover seconds are compared with 4 hours: 2 days 3 hours
        // gives 2, and 2 days 5 hours gives 3. A leftover of exactly 4 hours does not round up.
        final long day = diff / (60 * 60 * 1000 * 24);

        if (diff / 1000 - day * 24 * 60 * 60 <= 4 * 60 * 60) {
            // A negative span also leaves a non-positive remainder and day of 0 or below, so any
            // end before the start returns 0.
            if (day > 0) {
                days = day;
            }
        } else {
            days = day + 1;
        }

        return (int) days;
    }

    /**
     * 获取时间差
     */
    public static String getTimeDifference(final String l_time, final String k_time) {
        long days;
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            final Date l_date = format.parse(l_time);
            final Date k_date = format.parse(k_time);
            final long l_begin = l_date.getTime();
            final long l_end = k_date.getTime();
            days = l_end - l_begin;
        } catch (final Exception e) {
            days = 0;
        }

        // Breaks the span into days, then leftover hours and minutes. Seconds are dropped.
        long day = days / (24 * 60 * 60 * 1000);
        long hour = (days / (60 * 60 * 1000) - day * 24);
        long min = ((days / (60 * 1000)) - day * 24 * 60 - hour * 60);
        String result;

        LogUtil.logDebug(day + "天" + hour + "小时"
                + min + "分");

        result = "";
        // When the end is before the start, each part is 0 or negative, so clamping turns any
        // negative span into "0分". For example, -90 minutes gives hour -1 and min -30, both
        // clamped.
        if (day < 0) {
            day = 0;
        }
        if (hour < 0) {
            hour = 0;
        }
        if (min < 0) {
            min = 0;
        }
        // Leading zero units are left out: 2 hours 5 minutes gives "2小时5分", and 1 day 0 hours 5
        // minutes gives "1天0小时5分".
        if (day == 0) {
            if (hour == 0) {
                result = min + "分";
            } else {
                result = hour + "小时" + min + "分";
            }
        } else {
            result = day + "天" + hour + "小时" + min + "分";
        }
        return result;
    }

    /**
     * 判断结束时间是否晚于开始时间
     */
    public static boolean isAfter(final String created_time, final String expire_time) {
        long delay = 0L;
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            final Date date1 = format.parse(created_time);
            final Date date2 = format.parse(expire_time);
            final long startTime = date1.getTime();
            final long endTime = date2.getTime();
            delay = endTime - startTime;
        } catch (final Exception e) {
        }

        // Equal times, and input that fails to parse, both return false.
        return delay > 0;
    }

    // 比较两个时间是否大于等于一小时
    public static boolean isAtLeastOneHourApart(final String start_date, final String end_date) {
        long delay = 0L;
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            final Date date1 = format.parse(start_date);
            final Date date2 = format.parse(end_date);
            final long startTime = date1.getTime();
            final long endTime = date2.getTime();
            delay = endTime - startTime;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Whole hours by truncation: 59 minutes gives 0 and 60 minutes gives 1, so the check is
        // for a span of at least 60 minutes. A reversed order or bad input gives false.
        final long r = delay / (60 * 60 * 1000);
        return r >= 1;
    }

    /**
     * 判断时间是否已经过去，已经过去则返回true
     */
    public static boolean isPast(final String dateString) {
        long delay = 0L;
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            final Date p_date = format.parse(dateString);
            final Date c_date = new Date();
            final long l_begin = p_date.getTime();
            final long c_end = c_date.getTime();
            delay = c_end - l_begin;
        } catch (final Exception e) {
        }
        // Bad input leaves delay at 0, so it counts as not past.
        return delay > 0;
    }

    /**
     * 获取两个日期之间的日期列表（包含首尾）
     */
    public static List<Date> getDateRange(final String start_at, final String end_at) {
        Date start = null, end = null;
        // Only the date part is used, so each entry is a local midnight.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            start = format.parse(start_at);
            end = format.parse(end_at);

        } catch (final ParseException e) {
            e.printStackTrace();
            // If either string fails to parse, the result is an empty list rather than a partial
            // one.
            return new ArrayList<>();
        }
        final List<Date> range_dates = new ArrayList<>();
        range_dates.add(start);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);

        // Identical strings give a one-element list. Otherwise the start, each following midnight
        // strictly before the end, and then the end itself are added. So day 1 to day 3 gives
        // three entries, and an end before the start gives just the start and the end.
        if (!TextUtils.equals(start_at, end_at)) {
            while (true) {
                calendar.add(Calendar.DATE, 1);
                if (end.after(calendar.getTime())) {
                    range_dates.add(calendar.getTime());
                } else {
                    break;
                }
            }
            range_dates.add(end);
        }
        return range_dates;
    }

    // 将毫秒时长格式化为天、小时、分
    public static String formatDuration(final long duration) {
        String result = "";
        long days = 0L;
        long hours = 0L;
        long mins = 0L;
        // Same split as getTimeDifference. For example, 90,061,000 ms gives 1 day, 1 hour and 1
        // minute, and the extra second is dropped. Negative parts are clamped to 0.
        days = duration / (60 * 60 * 1000 * 24);
        hours = (duration / (60 * 60 * 1000) - days * 24);
        mins = ((duration / (60 * 1000)) - days * 24 * 60 - hours * 60);
        if (days < 0) {
            days = 0;
        }
        if (hours < 0) {
            hours = 0;
        }
        if (mins < 0) {
            mins = 0;
        }

        if (days == 0) {
            if (hours == 0) {
                result = mins + "分";
            } else {
                result = hours + "小时" + mins + "分";
            }
        } else {
            result = days + "天" + hours + "小时" + mins + "分";
        }
        return result;
    }

    // 获取两段时间的总时长
    public static String getTotalDuration(final String start_date, final String end_date,
                                          final String start_at, final String end_at) {
        String result = "";
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long total_duration = 0L;
        try {
            final Date sd = sdf.parse(start_date);
            final Date s_at = sdf.parse(start_at);
            final Date ed = sdf.parse(end_date);
            final Date e_at = sdf.parse(end_at);
            // Sums two spans: from start_at to start_date, and from end_date to end_at. Each is
            // positive when the first-named time is later. If any of the four strings fails to
            // parse, the total stays 0 and the result is "0分".
            total_duration = (sd.getTime() - s_at.getTime())
                    + (e_at.getTime() - ed.getTime());
        } catch (final Exception e) {
            e.printStackTrace();
        }
        result = formatDuration(total_duration);
        return result;
    }

    /*
     * 获取传入时间的30分钟后的时间
     * */
    public static String getTimeAfter30Min(final String targetTime) {
        // This input pattern includes seconds, unlike most methods here. A string without seconds
        // fails, and then the calendar keeps the current time.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final Calendar cld = Calendar.getInstance();
        // 1.通过字符串转化为Calendar类型
        try {
            cld.setTime(sdf.parse(targetTime));
        } catch (final Exception e1) {
            Log.e("DateUtil", "getTimeAfter30min --- err:" + e1.toString());
        }

        // Calendar.add carries into the next hour or day. Only hour and minute are returned, so
        // 23:45:00 becomes "00:15" with no sign of the day change.
        cld.add(Calendar.MINUTE, 30);
        final SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
        return sdf1.format(cld.getTime());
    }

    /**
     * 上浮预约时间到半整点
     * 例如: 将 "2017-03-30 09:15" 调整为 "2017-03-30 09:30"
     * 将 "2017-03-30 09:45" 调整为 "2017-03-30 10:00"
     *
     * @param dateTimeStr 输入的日期时间字符串，格式为"yyyy-MM-dd HH:mm"
     * @return 调整后的日期时间字符串
     */
    public static String roundUpToHalfHour(String dateTimeStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(dateTimeStr));

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1; // Calendar.MONTH从0开始
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // Minute 0 is left as it is. Minutes 1 to 30 become :30, and minutes 31 to 59 move to
            // the next hour.
            if (minute > 0 && minute <= 30) {
                minute = 30;
            } else if (minute > 30 && minute < 60) {
                // Adding through the calendar carries the change into the day, month or year, so
                // 23:45 on the last day of a year becomes 00:00 on the first day of the next year.
                // The fields are read again for that reason.
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DAY_OF_MONTH);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = 0;
            }
            // 格式化年、月、日、时、分
            dateTimeStr = String.format("%04d-%02d-%02d %02d:%02d", year, month, day, hour, minute);
        } catch (ParseException e) {
            // On a parse failure the input string is returned unchanged.
            e.printStackTrace();
        }
        return dateTimeStr;
    }

    /**
     * 下调预约时间到半整点
     * 例如: 将 "2017-03-30 09:15" 调整为 "2017-03-30 09:00"
     * 将 "2017-03-30 09:45" 调整为 "2017-03-30 09:30"
     *
     * @param dateTimeStr 输入的日期时间字符串，格式为"yyyy-MM-dd HH:mm"
     * @return 调整后的日期时间字符串
     */
    public static String roundDownToHalfHour(String dateTimeStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(dateTimeStr));

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1; // Calendar.MONTH从0开始
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // The hour never changes, so this rounding never crosses into another day.
            if (minute >= 0 && minute < 30) {
                minute = 0;
            } else { // minute >= 30 && minute < 60
                minute = 30;
            }
            // 格式化年、月、日、时、分
            dateTimeStr = String.format("%04d-%02d-%02d %02d:%02d", year, month, day, hour, minute);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTimeStr;
    }

    /**
     * 获取当前时间的下一个预约时间
     */
    public static String getNextBookingTime() {
        Calendar cal = Calendar.getInstance();
        int hour_at = cal.get(Calendar.HOUR_OF_DAY);
        int minute_at = cal.get(Calendar.MINUTE);
        int nextYear, nextMonth, nextDay, nextHour, nextMinute;

        // Covers 08:01 to 15:59. The two adds move the time 3 hours ahead in total, and the minute
        // is then dropped, so 09:20 suggests 12:00 and 15:59 suggests 18:00.
        if (((hour_at == 8 && minute_at > 0) || hour_at > 8) && hour_at < 16) {
            // 在08:00-16:00之间，获取当前时间的下一个小时
            cal.add(Calendar.HOUR_OF_DAY, 1);
            cal.add(Calendar.HOUR_OF_DAY, 2);// 建议预约当前时间后的两个小时
            nextYear = cal.get(Calendar.YEAR);
            nextMonth = cal.get(Calendar.MONTH) + 1; // Calendar.MONTH starts from 0
            nextDay = cal.get(Calendar.DAY_OF_MONTH);
            nextHour = cal.get(Calendar.HOUR_OF_DAY);
            nextMinute = 0;
        } else if (hour_at >= 16) {
            // 当前时间已过16:00，获取第二天的10:00
            cal.add(Calendar.DATE, 1);
            nextYear = cal.get(Calendar.YEAR);
            nextMonth = cal.get(Calendar.MONTH) + 1; // Calendar.MONTH starts from 0
            nextDay = cal.get(Calendar.DAY_OF_MONTH);
            nextHour = 10;
            nextMinute = 0;
        } else if (hour_at < 8 || (hour_at == 8 && minute_at == 0)) {
            // 当前时间在8:00之前（含8:00），获取当前天的10:00
            nextYear = cal.get(Calendar.YEAR);
            nextMonth = cal.get(Calendar.MONTH) + 1; // Calendar.MONTH starts from 0
            nextDay = cal.get(Calendar.DAY_OF_MONTH);
            nextHour = 10;
            nextMinute = 0;
        } else {
            // Should not reach here
            nextYear = nextMonth = nextDay = nextHour = nextMinute = 0;
        }

        return String.format("%04d-%02d-%02d %02d:%02d", nextYear, nextMonth, nextDay, nextHour, nextMinute);
    }

    public static String getTimeAfter48Hours(String currentDateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = "";
        Calendar calendar = Calendar.getInstance();

        try {
            long currentTime = sdf.parse(currentDateString).getTime();
            // 48 hours as a fixed count of milliseconds (172,800,000 fits in an int). Across a
            // daylight-saving change in the default zone, the wall-clock time therefore shifts by
            // an hour. Returns an empty string when parsing fails.
            long targetTime = currentTime + (48 * 60 * 60 * 1000);
            calendar.setTimeInMillis(targetTime);
            date = sdf.format(new Date(targetTime));
        } catch (final Exception e) {

        }

        return date;
    }

    /**
     * 返回 08-12这种类型
     */
    public static String formatMonthDayShort(final String pTime) {
        String result = "";
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long expired = 0L;
        try {
            final Date date = format.parse(pTime);
            // On failure expired stays 0, so the result is the epoch's month and day.
            expired = date.getTime();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        final SimpleDateFormat dateformat1 = new SimpleDateFormat("MM-dd");
        result = dateformat1.format(expired);
        return result;
    }

    /**
     * 返回 小时：分钟 类型
     */
    public static String formatHourMinute(final String pTime) {
        String result = "";
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long expired = 0L;
        try {
            final Date date = format.parse(pTime);
            // On failure this falls back to the epoch's hour and minute in the default time zone.
            expired = date.getTime();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        final SimpleDateFormat dateformat1 = new SimpleDateFormat("HH:mm");
        result = dateformat1.format(expired);
        return result;
    }

    /** 返回当天星期几 **/
    private static String formatWeekdayPrivate(final String pTime) {
        String Week = "";
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        final Calendar c = Calendar.getInstance();
        try {
            // Same fallback as getWeekday: unreadable input gives the current day's weekday name.
            c.setTime(format.parse(pTime, new ParsePosition(0)));
        } catch (final Exception e) {
            e.printStackTrace();
        }
        final SimpleDateFormat sdf = new SimpleDateFormat("E");
        Week = sdf.format(c.getTime());
        return Week;
    }

    /**
     * 判断日期是否为今天
     **/
    private static boolean isSameDayAsNow(String today) throws ParseException {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(new Date(System.currentTimeMillis()));

        Calendar c4 = Calendar.getInstance();
        // Only the leading date part is read, and a string without one throws to the caller.
        // bindDateTexts and getRelativeDayLabel depend on that exception.
        c4.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(today));
        //判的是同一年，如果不同，就是2天后的那一天就不准了，因为两个年份的天数不一样了。
        if ((c4.get(Calendar.YEAR) == c1.get(Calendar.YEAR))
                && (c4.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR) == 0)) {//后一天是用前一天减
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断开始时间是否尚未到达且早于结束时间
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 当前时间不晚于开始时间且开始时间早于结束时间返回true，否则返回false
     */
    public static boolean isInProgress(String startTime, String endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long currentTime = System.currentTimeMillis();

        // Both stay 0 when parsing fails. A 0 start is never less than a 0 end or a real end, so
        // any parse failure returns false.
        long startTimestamp = 0, endTimestamp = 0;
        try {
            startTimestamp = sdf.parse(startTime).getTime();
            endTimestamp = sdf.parse(endTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentTime <= startTimestamp && startTimestamp < endTimestamp;
    }

    /**
     * 日期格式化
     *
     * @param startTimeMonth
     * @param startTimeTime
     * @param endTimeMonth
     * @param endTimeTime
     */
    public static void bindDateTexts(TextView startTimeMonth, TextView startTimeTime, TextView endTimeMonth, TextView endTimeTime, String createdAt, String endTime) {
        try {
            // The month-day texts are set first. An exception from a later isSameDayAsNow call
            // still leaves them set, but the time views after the failing step keep their old
            // text.
            startTimeMonth.setText(DateUtil.formatMonthDay(createdAt));
            startTimeMonth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

            endTimeMonth.setText(DateUtil.formatMonthDay(endTime));
            endTimeMonth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

            // A date matching today shows "今天" before the time; any other date shows its weekday
            // name, such as "星期三" or "Wed" depending on locale.
            if (DateUtil.isSameDayAsNow(createdAt)) {
                startTimeTime.setText("今天" + " " + DateUtil.formatHourMinute(createdAt));
            } else {
                startTimeTime.setText(DateUtil.formatWeekdayPrivate(createdAt) + " " + DateUtil.formatHourMinute(createdAt));
            }
            startTimeTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            if (DateUtil.isSameDayAsNow(endTime)) {
                endTimeTime.setText("今天" + " " + DateUtil.formatHourMinute(endTime));
            } else {
                endTimeTime.setText(DateUtil.formatWeekdayPrivate(endTime) + " " + DateUtil.formatHourMinute(endTime));
            }
            endTimeTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 去秒处理日期
     *
     * @param dateStr 日期字符串
     * @return 返回字符串
     */
    public static String normalizeToMinute(String dateStr) {
        long timeStamp = 0;
        // The input must include seconds. The output drops them by formatting again without
        // seconds, and unreadable input gives the epoch's minute.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = inputFormat.parse(dateStr);
            timeStamp = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat.format(timeStamp);
    }

    /**
     * 判断时间是否过期
     *
     * @param expireTime 过期时间
     * @return 过期返回true，否则返回false
     */
    public static boolean isExpired(String expireTime) {
        long timeStamp = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = format.parse(expireTime);
            timeStamp = date.getTime();
        } catch (ParseException e) {
            // A parse failure leaves timeStamp at 0, so unreadable input counts as expired.
            e.printStackTrace();
        }

        Date currentDate = new Date(System.currentTimeMillis());
        long currentTime = currentDate.getTime();
        return currentTime > timeStamp;
    }

    /**
     * 获取当前日期的格式化字符串
     * 格式为 yyyy/MMdd
     *
     * @return 日期字符串
     */
    public static String getAliyunDate() {
        Calendar calendar = Calendar.getInstance();
        // Four-digit year, a slash, then the two-digit month and two-digit day joined with no
        // separator.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MMdd");
        try {
            LogUtil.logDebug("sdf.format(calendar.getTime() = " + sdf.format(calendar.getTime()));
            return sdf.format(calendar.getTime());
        } catch (Exception e) {
            LogUtil.logDebug("getAliyunDateFormat, e = " + e.toString());
        }
        return "";
    }

    /**
     * 字符串格式为 yyyy-MM-dd HH:mm
     * 转化为 MM-dd HH:mm
     *
     * @param dateTime 日期字符串
     * @return 转化结果
     */
    public static String formatShortDateTime(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        Date date = null;
        try {
            // Returns an empty string when the input does not match, instead of falling back to
            // the epoch.
            date = sdf.parse(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return format.format(date);
    }

    /**
     * 字符串格式为 yyyy-MM-dd HH:mm
     * 转化为 MM/dd HH:mm
     *
     * @param dateTime 日期字符串
     * @return 转化结果
     */
    public static String formatSlashDateTime(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
        Date date = null;
        try {
            // Same as formatShortDateTime, but the month and day are joined with a slash.
            date = sdf.parse(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return format.format(date);
    }

    /**
     * 获取相对日期标签：今天 或 星期X
     *
     * @param pTime 日期字符串 (yyyy-MM-dd HH:mm)
     * @return 相对日期标签：今天 或 星期三
     */
    public static String getRelativeDayLabel(String pTime) {
        try {
            if (isSameDayAsNow(pTime)) {
                return "今天";
            }
            return formatWeekdayPrivate(pTime);
        } catch (ParseException e) {
            return formatWeekdayPrivate(pTime);
        }
    }
}
