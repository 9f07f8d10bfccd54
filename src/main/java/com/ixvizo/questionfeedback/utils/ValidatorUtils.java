package com.ixvizo.questionfeedback.utils;

import java.util.regex.Pattern;

/**
 * Contact checks of the feedback form: an e-mail address or a mainland mobile number.
 */
public class ValidatorUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isPhone(String s) {
        return s != null && PHONE.matcher(s).matches();
    }
}
