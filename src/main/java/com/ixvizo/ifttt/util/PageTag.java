/*
 * Integer tags that tell apart device-ability, rule-list and add/update/delete requests, a block
 * of values separate from the BroadCast codes.
 */
package com.ixvizo.ifttt.util;

public class PageTag {
    public final static int GET_DEVICE_TRI_ABI = 3072;
    public final static int GET_DEVICE_ACT_ABI = 3073;
    public final static int GET_DEVICE_TRI_LIST = 3074;
    public final static int GET_DEVICE_ACT_LIST = 3075;
    public final static int GET_ALL_IFTTT = 3076;

    public final static int ADD_IFTTT = 3077;
    public final static int UPDATE_IFTTT = 3078;
    public final static int DEL_IFTTT = 3079;
    public final static int IFTTT_PROCESS = 3080;

}
