/*
 * Static helpers for timer schedules, Wi-Fi name lookup, hex conversion and firmware version
 * strings. Schedule code uses a Monday-first day index 0–6, shared by weekMap, getTodayWeek,
 * getTomorrowWeek and the per-day flag arrays, where an element equal to 0x02 marks that day as
 * selected. byteToWeek turns such an array into a day label, or into a countdown for a one-shot
 * timer. The hex helpers write each byte as two lowercase digits and parse such text back. The
 * version helpers format a number as three dotted digits.
 */
package com.renvinix.ixvizo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.talritra.ixvizo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class Util {

    /**
     * Maps day index 0–6, Monday first, to its label. getWeek, everyDay, workDay and byteToWeek
     * all read it, so the keys must stay contiguous from 0 and in this order.
     */
    public static SparseArray<String> weekMap = new SparseArray<>();

    public final static String THREAD_NAME = "___IXVIZO___";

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
     * 判断数组是否全都为0
     */
    public static boolean isZeroArray(int[] array) {
        // Only values above zero count as set, so the result is true when no element is positive;
        // an empty array gives true.
        boolean res = true;
        for (int i = 0; i < array.length; i++) {
            if (array[i] > 0) {
                res = false;
                break;
            }
        }
        return res;
    }

    /**
     * Same test for short arrays: only positive elements count as set.
     */
    public static boolean isZeroArray(short[] array) {
        boolean res = true;
        for (int i = 0; i < array.length; i++) {
            if (array[i] > 0) {
                res = false;
                break;
            }
        }
        return res;
    }

    /**
     * Same rule for byte flags: 0x02 counts as set, while 0 or any negative byte does not.
     */
    public static boolean isZeroArray(byte[] array) {
        boolean res = true;
        for (int i = 0; i < array.length; i++) {
            if (array[i] > 0) {
                res = false;
                break;
            }
        }
        return res;
    }



    /**
     * Minutes since local midnight, from the default-zone calendar; e.g. 14:35 gives 14*60+35 =
     * 875.
     */
    public static int nowHourAndMin() {
        Calendar now = Calendar.getInstance();
        int todayMin = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return todayMin;
    }

    /**
     * 获得今天是周几
     *
     * @return 0-周一;1-周二;2-周三;3-周四;4-周五;5-周六;6-周日
     */
    public static int getTodayWeek() {
        // Calendar numbers the days Sunday 1 through Saturday 7. Sunday is moved to 8, so
        // subtracting 2 yields Monday 0 … Saturday 5 and Sunday 6.
        int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (week == Calendar.SUNDAY) {
            week += 7;
        }
        return week - 2;
    }

    /**
     * 获得明天周几
     *
     * @return 0-周一;1-周二;2-周三;3-周四;4-周五;5-周六;6-周日
     */
    public static int getTomorrowWeek() {
        int tPos = Util.getTodayWeek();
        // The modulo wraps Sunday (6) around to Monday (0).
        return (tPos + 1) % 7;
    }

    /**
     * Pads single digits to two characters for time display; e.g. 7 gives "07" and 12 gives "12".
     */
    public static String preAddZero(int value) {

        String str = "";

        if (value < 10) {
            str = "0" + value;
        } else {
            str = str + value;
        }
        return str;
    }

    public static String getWeek(int position) {
        // Returns null for positions outside 0–6, since SparseArray.get yields null for a missing
        // key.
        return weekMap.get(position);
    }

    /**
     * 每天
     */
    public static String everyDay() {
        // Joins all seven labels in index order. byteToWeek compares its own joined text against
        // this to detect a daily schedule.
        List<String> schedules = new ArrayList<>();
        for (int i = 0; i < weekMap.size(); i++)
            schedules.add(weekMap.get(i));
        return TextUtils.join(",", schedules);
    }

    /**
     * 工作日
     */
    public static String workDay() {
        List<String> schedules = new ArrayList<>();
        // Stops after index 4, so the result is Monday to Friday; this is the workday pattern that
        // byteToWeek matches.
        for (int i = 0; i < weekMap.size(); i++) {
            schedules.add(weekMap.get(i));
            if (i == 4)
                break;
        }
        return TextUtils.join(",", schedules);
    }

    /**
     * A schedule counts as repeating when any day flag equals exactly 0x02; every other value is
     * ignored here.
     */
    public static boolean isRepeat(byte[] flag) {
        boolean repeat = false;
        for (int j = 0; j < flag.length; j++) {
            if (flag[j] == 0x02) {
                repeat = true;
                break;
            }
        }
        return repeat;
    }

    /**
     * 转换timer 名称
     *
     * @param flag 星期标记
     */
    public static String setRepeatText(Context context, byte[] flag) {
        // Picks the repeat or the single label from the string resources, based on isRepeat.
        String text = null;
        if (Util.isRepeat(flag)) {
            text = context.getString(R.string.timer_repeat);
        } else {
            text = context.getString(R.string.timer_single);
        }
        return text;
    }

    public static boolean isEnableMusicTimer(byte[] flag, byte hour, byte min) {
        boolean enable = false;
        // Enabled when flag holds any positive element, as tested by isZeroArray.
        if (!Util.isZeroArray(flag)) {
            // 定时
            enable = true;
        }
        return enable;
    }

    public static String byteToWeek(Context context, byte[] flag) {
        // Passing isCheck false skips the countdown branch, so a flag without any 0x02 yields an
        // empty string.
        return byteToWeek(context, flag, (byte) 0, (byte) 0, false);
    }

    /**
     * 转换星期
     *
     * @param flag 星期标记
     */
    public static String byteToWeek(Context context, byte[] flag, byte hour, byte min, boolean isCheck) {
        // Stays empty when no branch applies, e.g. a flag with no 0x02 and isCheck false.
        String weeks = "";
        // 不是全零,就是重复
        if (isRepeat(flag)) {
            // Labels for the days flagged 0x02 are collected in index order. The joined text can
            // then be matched exactly against the full-week and workday patterns.
            List<String> schedules = new ArrayList<>();
            for (int j = 0; j < flag.length; j++) {
                if (flag[j] == 0x02) {
                    schedules.add(Util.getWeek(j));
                }
            }
            String text = TextUtils.join(",", schedules);

            if (TextUtils.equals(everyDay(), text)) {
                weeks = context.getResources().getString(R.string.timer_everyday);
            } else if (TextUtils.equals(workDay(), text)) {
                weeks = context.getResources().getString(R.string.timer_workday);
            } else {
                // Any other day set lists each label followed by a space, so the result ends with
                // a trailing space.
                for (int j = 0; j < flag.length; j++) {
                    if (flag[j] == 0x02) {
                        weeks += Util.getWeek(j) + " ";
                    }
                }
            }
        } else if (isCheck) {
            // 如果是单次,需要计算还有多长时间
            int t = hour * 60 + min;
            int now = nowHourAndMin();
            // A time not later than now is taken as tomorrow. E.g. 07:30 (450) at 08:00 (480)
            // becomes 450+1440 = 1890, which leaves 1410 minutes, shown as 23 h 30 min.
            if (t <= now) {
                t += 24 * 60;
            }
            int left = t - nowHourAndMin();
            // left/60 and left%60 supply the hours and minutes for the two placeholders of the
            // format.
            weeks = String.format(context.getResources().getString(R.string.timer_start), left / 60, left % 60);// 还有%d小时%d分钟开始
        }
        return weeks;
    }

    /**
     * 数字格式 （只能是数字）
     *
     * @param str 待校验的字符串
     */
    public static boolean validateNumber(String str) {
        boolean flag = false;
        // The whole string must be one or more ASCII digits. An empty string fails and leading
        // zeros pass, e.g. "0123" is true; a null str throws.
        if (str.matches("^[0-9]+$")) {
            flag = true;
        }
        return flag;
    }

    public static String getSsid(Context context) {
        String ssid = "";
        // The Wi-Fi service is fetched through the application context. When the service is
        // unavailable, the empty string is returned.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            int networkID = wifiInfo.getNetworkId();

            // Up to Android 9 the name comes from the configured network whose id equals the
            // current connection's. On later versions it comes from the scan result with the same
            // BSSID. If nothing matches, ssid stays empty.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                List<WifiConfiguration> netConfList = wifiManager.getConfiguredNetworks();
                if (ListUtil.isNotEmpty(netConfList)) {
                    for (WifiConfiguration wcg : netConfList) {
                        if (wcg.networkId == networkID) {
                            ssid = wcg.SSID;
                            break;
                        }
                    }
                }
            } else {
                // 通过扫描结果中与当前BSSID相同的热点获取名称
                List<ScanResult> scanResults = wifiManager.getScanResults();
                if (ListUtil.isNotEmpty(scanResults)) {
                    for (ScanResult sr : scanResults)
                        if (TextUtils.equals(sr.BSSID, wifiInfo.getBSSID())) {
                            ssid = sr.SSID;
                            break;
                        }
                }
            }
            // Both sources may wrap the name in double quotes, and these are stripped before
            // returning.
            ssid = removeSSIDQuotes(ssid);
        }
        return ssid;
    }

    /**
     * Removes one pair of surrounding double quotes, so the quoted form of Home becomes Home; any
     * other string comes back unchanged.
     */
    public static String removeSSIDQuotes(String connectedSSID) {
        int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion >= 0) {
            if (connectedSSID.startsWith("\"") && connectedSSID.endsWith("\"")) {
                connectedSSID = connectedSSID.substring(1, connectedSSID.length() - 1);
            }
        }
        return connectedSSID;
    }

    /**
     * byte[]转16进制字符串
     */
    public static String toHexString(byte[] b) {
        String s;
        if (b == null) {
            s = "";
        } else {
            // Each byte becomes "0x", two lowercase digits and a space, so {1, -1} gives "0x01
            // 0xff " with a trailing space. Null gives an empty string.
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                buffer.append("0x");
                buffer.append(Util.toHexString(b[i]));
                buffer.append(" ");
            }
            s = buffer.toString();
        }
        return s;
    }

    /**
     * byte数据转16进制字符串
     */
    public static String toHexString(byte b) {
        // For a byte argument, %x formats the unsigned 8-bit value, so a negative byte still
        // prints as two digits; e.g. -1 gives ff.
        return String.format("%02x", b);
    }

    /**
     * byte[]转成String字符串
     */
    public static String byteArrayToHexStr(byte[] data) {
        // Concatenates two digits per byte with no separators, so {0x0a, (byte) 0xff} gives 0aff;
        // a null array throws.
        StringBuffer st = new StringBuffer();
        String hex = "";
        for (int i = 0; i < data.length; i++) {
            hex = Util.toHexString(data[i]);
            st.append(hex);
        }
        return st.toString();
    }

    public static byte[] hexStrToByteArray(String hexStr) {
        byte[] b;
        // Odd-length input gets one extra byte for the final single digit, so "abc" gives {0xab,
        // 0x0c}. Any non-hex character makes parseInt throw NumberFormatException.
        int len = hexStr.length() % 2 == 0 ?
                hexStr.length() / 2 : hexStr.length() / 2 + 1;
        b = new byte[len];
        for (int i = 0; i < len; i++) {
            // 奇数长度时最后一组只有一个字符
            b[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, Math.min((i + 1) * 2, hexStr.length())), 16);
        }
        return b;
    }

    public static String getVersion_old(int version){
        // Takes elements 0 and 1 of ByteUtil.intToByte(version) as the high and low parts and
        // combines them as high*256+low before formatting. E.g. 1 and 2 give 258, shown as 2.5.8.
        int old_high = ByteUtil.byteToInt(ByteUtil.intToByte(version)[0]);
        int old_low = ByteUtil.byteToInt(ByteUtil.intToByte(version)[1]);
        int old_version = old_high*256+old_low;
        return toVerStr(old_version);
    }


    public static String getVersion_new(int version){
        // Same combination using elements 2 and 3; e.g. 0 and 105 give 105, shown as 1.0.5.
        int new_high = ByteUtil.byteToInt(ByteUtil.intToByte(version)[2]);
        int new_low = ByteUtil.byteToInt(ByteUtil.intToByte(version)[3]);
        int new_version = new_high*256+new_low;
        return toVerStr(new_version);
    }

    @SuppressLint("DefaultLocale")
    public static String toVerStr(int v) {
        // Zero-pads to at least three digits, then separates the digits with dots. E.g. 5 gives
        // 0.0.5 and 123 gives 1.2.3, while a value of four or more digits gives an empty string.
        String ver = String.format("%03d", v);
        String s;
        if (!TextUtils.isEmpty(ver) && ver.length() == 3) {
            StringBuffer sb = new StringBuffer();
            sb.append(ver.substring(0, 1));
            sb.append(".");
            sb.append(ver.substring(1, 2));
            sb.append(".");
            sb.append(ver.substring(2, 3));
            s = sb.toString();
        } else {
            s = "";
        }
        return s;
    }
}
