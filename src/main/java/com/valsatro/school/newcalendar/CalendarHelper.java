/*
 * Gregorian month arithmetic for the calendar adapter: a leap-year test, the day count of a month,
 * and the weekday on which a month starts (0 for Sunday). dayCount and firstWeekday are instance
 * fields, so one helper carries values from one call to the next.
 */
package com.valsatro.school.newcalendar;

import java.util.Calendar;

/**
 * 获取某月有多少天
 */
public class CalendarHelper {
    private int dayCount = 0;
    private int firstWeekday = 0; //0 represents Sunday

    public boolean isLeapYear(int year) {
        // A year is leap if it divides by 400, or by 4 but not by 100; e.g. 2000 is leap, 1900 is
        // not, 2024 is.
        if (((year % 100) == 0 && (year % 400) == 0) || (year % 100) != 0
                && (year % 4) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The default branch leaves dayCount unchanged, so a month outside 1-12 returns the previous
     * call's count, or 0 on a fresh helper.
     */
    public int daysInMonth(boolean isLeapYear, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                dayCount = 31;
                break;
            case 2:
                if (isLeapYear) {
                    dayCount = 29;
                } else {
                    dayCount = 28;
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                dayCount = 30;
                break;
            default:
                break;
        }
        return dayCount;
    }

    /**
     * 计算某一月第一天是星期几
     */
    public int computeFirstWeekday(int year, int month) {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence month - 1. DAY_OF_WEEK runs from 1 for Sunday, so
        // subtracting 1 gives 0 for Sunday through 6 for Saturday.
        c.set(year, month - 1, 1);
        firstWeekday = c.get(Calendar.DAY_OF_WEEK) - 1;
        return firstWeekday;
    }
}
