/*
 * Static checks on user input strings, each matching the whole string against a regular
 * expression.
 */
package com.renvinix.znlib.util;

/**
 * 验证的工具类
 */

public class ValidateUtil {

    public static boolean isMobile(String phone) {
        // True only for 11 digits starting with 13, 14, 15 or 18; null or empty gives false.
        return isEmpty(phone) ? false : phone.matches("^(13|14|15|18)\\d{9}$");
    }

    public static boolean isEmpty(String phone) {
        return phone == null || "".equals(phone);
    }

    /**
     * 判断是否符合用户名的规则 只能有字母数字下划线,长度4到30
     */
    public static boolean isLegalUsername(String username) {
        // A null argument throws NullPointerException here and in isLegalPassword.
        return username.matches("^[0-9A-Za-z_]{4,30}$");
    }

    /**
     * 判断是否符合密码的规则 只能大小写字母数字
     */
    public static boolean isLegalPassword(String password) {
        return password.matches("^[0-9A-Za-z]{6,30}$");
    }




}
