/*
 * Shared helpers for weekday indexing with Monday as 0, schedule checks on per-day byte flags, hex
 * and MAC text conversion, firmware version formatting, reading the Wi-Fi SSID and looking up
 * resources by name in the app package. The weekday helpers feed isEnableMusicTimer and the
 * schedule label strings. byteArrayToHexStr and hexStrToByteArray convert bytes to text and back.
 * The only mutable static state is weekMap, filled once by a static initializer.
 */
package com.ui.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.renvinix.znlib.util.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class Util {

    public static final String THREAD_NAME = "___IXVIZO___";


    /**
     * Keys 0 to 6 hold the Monday to Sunday labels, matching the index that getTodayWeek returns.
     */
    public static SparseArray<String> weekMap = new SparseArray<>();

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
     * Returns true when no element is positive, so an empty array, or one holding only zeros and
     * negatives, gives true.
     */
    public static boolean isZeroArray(int[] array) {
        boolean res = true;
        for (int i = 0; i < array.length; i++) {
            if (array[i] > 0) {
                res = false;
                break;
            }
        }
        return res;
    }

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
     * Bytes from 0x80 to 0xFF are negative in Java, so they do not count as set here.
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

    public static int nowHourAndMin() {
        Calendar now = Calendar.getInstance();
        // Minutes since local midnight, from 0 to 1439; for example 13:05 gives 13*60+5 = 785.
        int todayMin = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return todayMin;
    }

    public static int getTodayWeek() {
        int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Sunday is moved to 8 so that after
        // subtracting 2, Monday maps to 0 and Sunday to 6.
        if (week == 1) {
            week += 7;
        }
        return week - 2;
    }

    public static int getTomorrowWeek() {
        int tPos = Util.getTodayWeek();
        // Wraps Sunday around: 6+1 = 7, and 7 % 7 = 0, which is Monday.
        return (tPos + 1) % 7;
    }

    public static String preAddZero(int value) {
        String str = "";
        // Any value below 10, negatives included, gets the "0" prefix; 7 becomes "07" and 12 stays
        // "12".
        if (value < 10) {
            str = "0" + value;
        } else {
            str += value;
        }
        return str;
    }


    public static String everyDay() {
        List<String> schedules = new ArrayList<>();
        for (int i = 0; i < weekMap.size(); i++) {
            schedules.add(weekMap.get(i));
        }
        return TextUtils.join(",", schedules);
    }

    public static String workDay() {
        List<String> schedules = new ArrayList<>();
        for (int i = 0; i < weekMap.size(); i++) {
            schedules.add(weekMap.get(i));
            // Stops after index 4, so only the Monday to Friday labels are joined.
            if (i == 4) {
                break;
            }
        }
        return TextUtils.join(",", schedules);
    }

    public static boolean isRepeat(byte[] flag) {
        for (int j = 0; j < flag.length; j++) {
            // Any single element equal to 2 makes the schedule count as repeating.
            if (flag[j] == 2) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEnableMusicTimer(byte[] flag, byte hour, byte min) {
        boolean f;
//      判断是否时间已过
        if (isZeroArray(flag)) {//仅执行一次
            f = false;
        } else {
//                获取星期几,数列值大，代表越晚
            int pos = 0;
            // pos ends as the last index holding 1, or 0 if none does.
            for (int i = 0; i < flag.length; i++) {
                if (1 == flag[i]) {
                    pos = i;
                }
            }
            // When that day is tomorrow the timer is enabled without checking the time of day.
            if ((Util.getTodayWeek() + 1) % 7 == pos) {//明天执行，一定未过期
                f = true;
            } else {
                int t = hour * 60 + min;
                int now = Util.nowHourAndMin();
                // The set time must be strictly later than now; at 13:05 (785), a time of 13:05
                // gives false and 13:06 (786) gives true.
                if (t <= now) {
                    f = false;
                } else {
                    f = true;
                }
            }
        }
        return f;
    }

    /**
     * 验证数字类型
     *
     * @param str
     * @return
     */
    public static boolean validateNumber(String str) {
        boolean flag;
        // Matches one or more ASCII digits only, so "" and "-1" fail; a null str throws.
        String regex = "^[0-9]+$";

        if (str.matches(regex)) {
            flag = true;
        } else {
            flag = false;
        }

        return flag;
    }

    public static String getSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        String ssid = wifiInfo.getSSID();
        return removeSSIDQuotes(ssid);
    }

    private static String removeSSIDQuotes(String connectedSSID) {
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        // Removes one pair of surrounding double quotes from the SSID that WifiInfo reports; a
        // value without both quotes is returned unchanged.
        if (currentVersion >= 0 && connectedSSID.startsWith("\"")&&connectedSSID.endsWith("\"") ) {
            return connectedSSID.substring(1, connectedSSID.length()-1);
        }
        return connectedSSID;
    }

    public static String toHexInfraString(byte b[]) {
        if (b == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Negative bytes get a cast prefix. {0x01, 0xFF} becomes "0x01, (byte)0xff ", with a
            // trailing space.
            if (b[i] < 0)
                buffer.append("(byte)");
            buffer.append("0x");
            buffer.append(toHexString(b[i]));

            if (i != b.length - 1) {
                buffer.append(",");
            }
            buffer.append(" ");
        }
        return buffer.toString();
    }

    public static String toMacString(byte mac[]) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mac.length; i++) {
            buffer.append(toHexString(mac[i]));
        }
        // Two uppercase hex digits per byte, with no separator: {0x0A, 0x1B} gives "0A1B".
        return buffer.toString().toUpperCase();
    }

    public static String toHexString(byte b[]) {
        if (b == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            buffer.append("0x");
            buffer.append(toHexString(b[i]));
            buffer.append(" ");
        }
        return buffer.toString();
    }

    public static String toHexString(byte b) {
        // For a byte argument, %x treats negatives as unsigned, so -1 gives "ff". The result is
        // always two lowercase digits.
        return String.format("%02x", b);
    }

    public static String byteArrayToHexStr(byte[] data) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            buffer.append(toHexString(data[i]));
        }
        return buffer.toString();
    }

    public static byte[] hexStrToByteArray(String hexStr) {
        // An odd-length string gives an extra byte built from its last single digit, so "abc"
        // becomes {0xab, 0x0c}. Non-hex text throws NumberFormatException.
        byte[] b = new byte[hexStr.length() % 2 == 0 ? hexStr.length() / 2 : hexStr.length() / 2 + 1];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, Math.min((i + 1) * 2, hexStr.length())), 16);
        }
        return b;
    }


    /**
     * 获取老固件版本
     * @param version 固件版本
     * @return
     */
    public static String getVersion_old(int version) {
        int old_high = ByteUtil.byteToInt(ByteUtil.intToByte(version)[0]);
        int old_low = ByteUtil.byteToInt(ByteUtil.intToByte(version)[1]);
        // Uses elements 0 and 1 from ByteUtil.intToByte as the high and low bytes; high 1 and low
        // 2 give 258.
        int old_version = old_high * 256 + old_low;
        return Util.toVerStr(old_version);
    }


    /**
     * 获取新固件版本
     * @param version 固件版本
     * @return
     */
    public static String getVersion_new(int version) {
        int new_high = ByteUtil.byteToInt(ByteUtil.intToByte(version)[2]);
        int new_low = ByteUtil.byteToInt(ByteUtil.intToByte(version)[3]);
        // Same as getVersion_old but built from elements 2 and 3.
        int new_version = new_high * 256 + new_low;
        return Util.toVerStr(new_version);
    }

    /**
     * 拼接固件版本
     * @param v 新老版本
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String toVerStr(int v) {
        if (v > -1) {
            StringBuffer sb = new StringBuffer();
            sb.append((v >> 24) & 0xFF);
            sb.append(".");
            sb.append((v >> 16) & 0xFF);
            sb.append(".");
            sb.append((v >> 8) & 0xFF);
            sb.append(".");
            sb.append((v >> 0) & 0xFF);
            sb.append("(");
            if (((v >> 16) & 0xFFFF) != 0) {
                sb.append(ByteUtil.intToHex((v >> 16) & 0xFFFF));
                sb.append(" ");
            }
            sb.append(ByteUtil.intToHex(v & 0xFFFF));
            sb.append(")");
            return sb.toString();
        } else {
            return "";
        }
    }


    public static int getStringByCode(int code) {
        int res = 0;
        try {
            // For code 3 this looks up the string named fail_status3. A missing name or a thrown
            // exception leaves 0.
            res = getStringByName("fail_status" + code);
        } catch (Exception ignore) {
        }
        return res;
    }

    private static int getStringByName(String name) {
        return getResId(name, "string");
    }


    public static int getDrawableByName(String name) {
        return getResId(name, "drawable");
    }

    private static int getResId(String resName,String type){
        Resources res = MyApplication.mApplicationContext.getResources();
        String packageName = MyApplication.mApplicationContext.getPackageName();
        // getIdentifier returns 0 when no resource matches the name and type in the app package.
        return res.getIdentifier(resName, type, packageName);
    }
}
