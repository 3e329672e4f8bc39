/*
 * getLunarDate turns a solar date into a Calendar with its time fields cleared and converts it to
 * ICU's ChineseCalendar. It then picks a label in priority order: lunar festival, solar festival,
 * month name on day one, and finally the day name. The helpers that look ahead, for the New Year's
 * eve check and the leap-month search, work on clones, so the converted date is not moved.
 * getAnimalsYear and getCyclical use only arithmetic on the given year number.
 */
package com.valsatro.school.newcalendar;

import android.icu.util.ChineseCalendar;
import android.os.Build;

import java.util.Calendar;

/**
 * Chinese calendar names for the price calendar: festivals, lunar days, the zodiac animal and the
 * sexagenary (干支) name of a year. Lunar dates come from android.icu's ChineseCalendar (API 24
 * and later); on older systems only the solar festivals are named.
 */
public class LunarCalendar {
    /**
     * Indexed from year - 4, so 2024 gives 2020 % 12 = 4, which is 龙.
     */
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    /**
     * Indexed by lunar month - 1.
     */
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    /**
     * Indexed by day / 10, so days 21 to 29 take 廿.
     */
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * Leap month (1-12) of the lunar year of the last date asked for; 0 when that year has none.
     */
    public int leapMonth = 0;

    /**
     * Name shown for the solar date year-month(1-12)-day: its festival, else the lunar month on
     * the first day of a lunar month ("三月"), else the lunar day ("初五"). With onlyDay the
     * festival is skipped.
     */
    public String getLunarDate(int year, int month, int day, boolean onlyDay) {
        // Clearing first sets the time to midnight, so the current time of day does not reach the
        // conversion.
        Calendar solar = Calendar.getInstance();
        solar.clear();
        solar.set(year, month - 1, day);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Below API 24 leapMonth is left as it was, and onlyDay yields an empty label.
            return onlyDay ? "" : solarFestival(solar);
        }
        ChineseCalendar lunar = new ChineseCalendar(solar.getTime());
        // Rewritten on every call on API 24 and later, so it describes the year of the latest
        // date.
        leapMonth = findLeapMonth(lunar);
        // ICU months start at 0, so 1 is added to match MONTHS and the festival checks.
        int lunarMonth = lunar.get(ChineseCalendar.MONTH) + 1;
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        boolean isLeap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        if (!onlyDay) {
            // Leap months get no lunar festival, so the 5th day of a leap fifth month is not 端午.
            String festival = isLeap ? "" : lunarFestival(lunar, lunarMonth, lunarDay);
            if (festival.isEmpty()) {
                festival = solarFestival(solar);
            }
            if (!festival.isEmpty()) {
                return festival;
            }
            if (lunarDay == 1) {
                // The first day of a leap fourth month gives 闰四月.
                return (isLeap ? "闰" : "") + MONTHS[lunarMonth - 1] + "月";
            }
        }
        return dayName(lunarDay);
    }

    public String getAnimalsYear(int year) {
        // The second modulo keeps the index non-negative for years below 4.
        return ANIMALS[((year - 4) % 12 + 12) % 12];
    }

    public String getCyclical(int year) {
        // The stem cycles every 10 years and the branch every 12. 2024 gives index 0 and index 4,
        // so 甲辰.
        return GAN[((year - 4) % 10 + 10) % 10] + ZHI[((year - 4) % 12 + 12) % 12];
    }

    private static String dayName(int day) {
        // Multiples of 10 are handled here because the general rule would index DAY_UNITS at -1.
        // Other days follow it, so 3 gives 初三, 15 gives 十五 and 21 gives 廿一.
        switch (day) {
            case 10:
                return "初十";
            case 20:
                return "二十";
            case 30:
                return "三十";
            default:
                return DAY_TENS[day / 10] + DAY_UNITS[day % 10 - 1];
        }
    }

    private static String lunarFestival(ChineseCalendar lunar, int month, int day) {
        if (month == 1 && day == 1) return "春节";
        if (month == 1 && day == 15) return "元宵";
        if (month == 5 && day == 5) return "端午";
        if (month == 7 && day == 7) return "七夕";
        if (month == 8 && day == 15) return "中秋";
        // The last day of the twelfth month is found by stepping a clone one day ahead and
        // checking for month 0, day 1. This works whether that month has 29 or 30 days.
        if (month == 12) {
            ChineseCalendar next = (ChineseCalendar) lunar.clone();
            next.add(ChineseCalendar.DAY_OF_MONTH, 1);
            if (next.get(ChineseCalendar.MONTH) == 0 && next.get(ChineseCalendar.DAY_OF_MONTH) == 1) {
                return "除夕";
            }
        }
        return "";
    }

    private static String solarFestival(Calendar solar) {
        int month = solar.get(Calendar.MONTH) + 1;
        int day = solar.get(Calendar.DAY_OF_MONTH);
        if (month == 1 && day == 1) return "元旦";
        if (month == 2 && day == 14) return "情人";
        if (month == 4 && day == 1) return "愚人";
        if (month == 5 && day == 1) return "劳动";
        if (month == 5 && day == 4) return "青年";
        if (month == 6 && day == 1) return "儿童";
        if (month == 7 && day == 1) return "建党";
        if (month == 8 && day == 1) return "建军";
        if (month == 10 && day == 1) return "国庆";
        if (month == 12 && day == 25) return "圣诞";
        // Father's Day is the third Sunday of June.
        if (month == 6 && solar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && (day - 1) / 7 == 2) return "父亲";
        return "";
    }

    private static int findLeapMonth(ChineseCalendar lunar) {
        ChineseCalendar month = (ChineseCalendar) lunar.clone();
        // Moves the clone back to day one of its lunar year.
        month.add(ChineseCalendar.DAY_OF_MONTH, 1 - month.get(ChineseCalendar.DAY_OF_YEAR));
        int year = month.get(ChineseCalendar.EXTENDED_YEAR);
        // Steps one month at a time, at most 13 times, and stops once the year changes. It returns
        // the 1-based month number the leap month carries, or 0 if none is met.
        for (int i = 0; i < 13 && month.get(ChineseCalendar.EXTENDED_YEAR) == year; i++) {
            if (month.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
                return month.get(ChineseCalendar.MONTH) + 1;
            }
            month.add(ChineseCalendar.MONTH, 1);
        }
        return 0;
    }
}
