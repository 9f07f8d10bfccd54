/*
 * Records network-setup steps into LogAnaUtil's AP-link log cache, tagging each message with a
 * mode flag. Overloads accept plain text or a string resource, optionally formatted, resolved
 * through the application context.
 */
package com.ixvizo.http.log;

import com.renvinix.znlib.util.MyApplication;

import sdk.util.LogAnaUtil;

/*****
 * App配网相关
 * ********
 */
public class LinkLog {

    /**
     * Mode flags passed as the first argument to APLink_LogCache.
     */
    public static final int SOFT_AP_DEFAULT = -1;
    public static final int SOFT_AP_MANUAL = 0;
    public static final int SOFT_AP_AUTO = 1;


    public static void SoftAp_Log(int ischeckible, String operation) {
        LogAnaUtil.APLink_LogCache(ischeckible, operation);
    }

    public static void SoftAp_Log(String operation) {
        // Untagged messages get SOFT_AP_DEFAULT (-1).
        SoftAp_Log(SOFT_AP_DEFAULT, operation);
    }

    /**
     * Every Default_Log variant tags with SOFT_AP_MANUAL (0), not the default flag.
     */
    public static void Default_Log(String parm) {
        SoftAp_Log(SOFT_AP_MANUAL, parm);
    }

    public static void Default_Log(int id) {
        SoftAp_Log(SOFT_AP_MANUAL, MyApplication.mApplicationContext.getString(id));
    }

    /**
     * The resource is formatted with parms like String.format, so their count and types must match
     * its placeholders.
     */
    public static void Default_Log(int id, Object... parms) {
        SoftAp_Log(SOFT_AP_MANUAL, MyApplication.mApplicationContext.getString(id, parms));
    }
}
