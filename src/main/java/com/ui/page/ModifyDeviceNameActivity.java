/*
 * Name editor whose character rule rejects only names that contain "@".
 */
package com.ui.page;

import java.util.regex.Pattern;

public class ModifyDeviceNameActivity extends EditName {

    private static final String REGEX_NAME = "[^@]+";

    @Override
    protected boolean otherVal(String name) {
        return !Pattern.matches(REGEX_NAME,name);
    }
}
