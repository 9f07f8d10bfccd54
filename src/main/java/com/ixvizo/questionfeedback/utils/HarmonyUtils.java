package com.ixvizo.questionfeedback.utils;

import java.lang.reflect.Method;

/**
 * Tells HarmonyOS from Android: HarmonyOS reports the brand "harmony" through com.huawei.system.BuildEx.
 */
public class HarmonyUtils {

    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            return "harmony".equals(brand);
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getHarmonyVersion() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, "hw_sc.build.platform.version");
        } catch (Throwable e) {
            return "";
        }
    }
}
