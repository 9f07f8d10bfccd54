/*
 * Converts timer trigger settings to and from a small JSON string with "time" ("HH:mm"), "weeks"
 * (English day names each followed by a space) and "zone" (offset in minutes). It also gives
 * display helpers for Chinese weekday labels and the single or repeat wording. Day indexes run
 * from 0 for Monday to 6 for Sunday in both WEEKS and weekMap. The parse methods log JSON errors
 * and return empty or 0 results.
 */
package com.ixvizo.ifttt.util;

import android.util.SparseArray;

import com.ixvizo.ifttt.R;
import com.renvinix.znlib.util.MyApplication;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TimerHelper {
    private final static String TIME_KEY = "time";
    private final static String WEEK_KEY = "weeks";
    private final static String ZONE = "zone";
    /**
     * The position in this array is the weekday index, and status() depends on it to turn names
     * back into numbers.
     */
    private static String[] WEEKS = {"Mon", "Tues", "Wed", "Thur", "Fri", "Sat", "Sun"};
    private static SparseArray<String> weekMap = new SparseArray<>();

    static {
        weekMap.put(0, "周一");
        weekMap.put(1, "周二");
        weekMap.put(2, "周三");
        weekMap.put(3, "周四");
        weekMap.put(4, "周五");
        weekMap.put(5, "周六");
        weekMap.put(6, "周日");
    }

    /**
     * For example, [0, 2] gives "Mon Wed " with a trailing space; an index outside 0–6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String weeksToStr(ArrayList<Integer> status) {
        StringBuffer sb = new StringBuffer();
        for (int i : status) {
            sb.append(WEEKS[i]);
            sb.append(" ");
        }

        return sb.toString();
    }

    public static String weeksToStrUI(ArrayList<Integer> status) {
        StringBuffer sb = new StringBuffer();
        for (int i : status) {
            sb.append(weekMap.get(i));
            sb.append(" ");
        }

        return sb.toString();
    }

    /**
     * A null or empty day list means a one-off timer; any day present means it repeats.
     */
    public static String singleOrRepeat(ArrayList<Integer> status) {
        String result;
        if (status == null || status.isEmpty()) {
            result = MyApplication.mApplicationContext.getString(R.string.ift_timer_single);
        } else {
            result = MyApplication.mApplicationContext.getString(R.string.ift_timer_repeat);
        }
        return result;
    }

    public static String time(int hour, int min) {
        String format = "%02d:%02d";
        return String.format(format, hour, min);
    }

    /**
     * Takes the whole timer JSON string, not a plain time, and parses it twice, once for the hour
     * and once for the minute.
     */
    public static String time(String timeperiod) {
        String format = "%02d:%02d";
        int hour = timeHour(timeperiod);
        int min = timeMin(timeperiod);
        return String.format(format, hour, min);
    }

    /**
     * For example, days [0, 4] at 7:05 on a UTC+8 device give {"time":"07:05","weeks":"Mon Fri
     * ","zone":480}. getRawOffset leaves out daylight saving.
     */
    public static String timePointJson(ArrayList<Integer> status, int hour, int min) {
        JSONObject json = new JSONObject();
        try {
            json.put(TIME_KEY, TimerHelper.time(hour, min));
            json.put(WEEK_KEY, TimerHelper.weeksToStr(status));
            json.put(ZONE, TimeZone.getDefault().getRawOffset() / 1000 / 60);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Finds each weekday name anywhere in the weeks text by substring search and returns the
     * indexes in Monday-to-Sunday order, whatever order the names are in. Bad JSON gives an empty
     * list.
     */
    public static ArrayList<Integer> status(String jsonStr) {
        ArrayList<Integer> status = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            String weeks = json.getString(WEEK_KEY);
            int i = 0;
            for (String week : WEEKS) {
                if (weeks.indexOf(week) != -1) {
                    status.add(i);
                }
                ++i;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Takes the part before the colon, so "07:05" gives 7; a JSON error gives 0.
     */
    public static int timeHour(String jsonStr) {
        int hour = 0;
        try {
            JSONObject json = new JSONObject(jsonStr);
            hour = Integer.valueOf(json.getString(TIME_KEY).split(":")[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hour;
    }

    public static int timeMin(String jsonStr) {
        int min = 0;
        try {
            JSONObject json = new JSONObject(jsonStr);
            min = Integer.valueOf(json.getString(TIME_KEY).split(":")[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return min;
    }

}
