/*
 * Converts between Date, Calendar, Unix timestamps in seconds and several fixed text patterns.
 * Most patterns use a shared static SimpleDateFormat, and Locale.CHINA fixes their text form
 * whatever the device locale is. The timestamp helpers multiply their argument by 1000 before
 * handing it to Calendar and read fields in the device's default time zone. Parse failures are
 * printed and turned into a fallback value rather than thrown.
 */
package com.renvinix.znlib.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * getLocalDateString writes this full date-time layout, and getDateFromString expects exactly
     * the same layout.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    static SimpleDateFormat format = new SimpleDateFormat("yyyyMM",
            Locale.CHINA);
    static SimpleDateFormat format2 = new SimpleDateFormat("HH:mm",
            Locale.CHINA);
    static SimpleDateFormat format3 = new SimpleDateFormat("yyyyMMdd",
            Locale.CHINA);
    static SimpleDateFormat format5 = new SimpleDateFormat("MM.dd",
            Locale.CHINA);
    static SimpleDateFormat format4 = new SimpleDateFormat("yyyy.MM.dd",
            Locale.CHINA);

    /**
     * @description 获得本地时间
     */
    public static String getLocalDateString() {
        return sdf.format(new Date());
    }

    public static Date getDateFromString(String s) {
        // Stays null when parsing fails, so callers must check the result.
        Date date = null;
        try {
            date = sdf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static boolean isSameDay(Calendar day1, Calendar day2) {

        // Compares only year, month and day, so two times on the same calendar date match whatever
        // their hours.
        if (day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)
                && day1.get(Calendar.MONTH) == day2.get(Calendar.MONTH)
                && day1.get(Calendar.DAY_OF_MONTH) == day2
                .get(Calendar.DAY_OF_MONTH))
            return true;
        else
            return false;

    }

    public static String dateToString(Date date) {
        if (date == null) {
            return "";
        } else {
            // Builds a format with the default locale on each call instead of using the shared
            // fields; null input gives an empty string.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            return format.format(date);
        }
    }

    public static int getMonthFromYYYYMM(String yyyymm) {
        int month = 0;

        try {
            Date date = format.parse(yyyymm);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.MONTH is zero-based, so a March string yields 2; an unparsable string also
            // returns 0, the same as January.
            month = calendar.get(Calendar.MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return month;
    }

    public static String getHHmmFromDate(Date date) {
        // No null check here, unlike getMMddFromDate.
        return format2.format(date);
    }

    public static String getyyyyMMddFromDate(Date date) {
        return format3.format(date);
    }

    public static String getMMddFromDate(Date date) {
        return date == null ? "" : format5.format(date);
    }

    public static String getCurrentDateAndWeek(Date targetDate) {
        // Formats only yyyy.MM.dd; no weekday is included.
        return format4.format(targetDate);
    }

    /**
     * 根据时间戳获取时
     *
     * @return
     */
    public static int getHourFromUnitTime(long unitTime) {
        Calendar calendar = Calendar.getInstance();
        // Seconds times 1000 gives the milliseconds Calendar expects, e.g. 3600 becomes 3600000;
        // the long arithmetic keeps large values from overflowing.
        calendar.setTimeInMillis(unitTime * 1000);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 获取星期
     *
     * @param unitTime
     * @return
     */
    public static int getDayOfWeekFromUnitTime(long unitTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(unitTime * 1000);
        // Yields a Calendar constant from SUNDAY = 1 to SATURDAY = 7, the values getWeekStr
        // switches on.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 获取月份中那天
     *
     * @param unitTime
     * @return
     */
    public static int getDayOfMonthFromUnitTime(long unitTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(unitTime * 1000);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 根据时间戳获取星期的中文名
     *
     * @param t
     */
    public static String getWeekStr(long t) {
        // t is in seconds, like the other timestamp helpers.
        int w = getDayOfWeekFromUnitTime(t);
        String ret = "";
        switch (w) {
            case Calendar.SUNDAY:
                ret = "周日";
                break;
            case Calendar.MONDAY:
                ret = "周一";
                break;
            case Calendar.TUESDAY:
                ret = "周二";
                break;
            case Calendar.WEDNESDAY:
                ret = "周三";
                break;
            case Calendar.THURSDAY:
                ret = "周四";
                break;
            case Calendar.FRIDAY:
                ret = "周五";
                break;
            case Calendar.SATURDAY:
                ret = "周六";
                break;
        }
        return ret;
    }
}
