/*
 * Holds the integer tags under which login results are broadcast, including the WeChat outcomes
 * sent by WXEntryActivity.
 */
package com.renvinix.share.util;

public class EventTag {

    public static final int QQ_LOGIN_SUCCESS = 39169;
    public static final int WX_LOGIN_SUCCESS = 39171;
    public static final int WX_LOGIN_SUCCESS_CODE = 39170;
    public static final int SINA_LOGIN_FAIL = 39172;
    public static final int SINA_LOGIN_SUCCESS = 39173;
    public static final int WX_LOGIN_FAIL = 39174;
}
