/*
 * Integer event codes passed to sendDataChangeBroadcast to tell other screens that rule data has
 * changed. The setting activity sends STORE_ACTION and FINISH_CHOOSEDEVICES, and the trigger
 * picker sends STORE_TRIGGRE.
 */
package com.ixvizo.ifttt.util;

public class BroadCast {
    public final static int STORE_IFTTT = 2561;
    public final static int STORE_TRIGGRE = 2562;
    public final static int STORE_ACTION = 2563;
    public final static int STORE_TIMER = 2564;
    public final static int UPDATE_NAME = 2565;
    public final static int CHOOSE_LIST_AutoAction = 2566;
    public final static int CHOOSE_LIST_Rel = 2567;
    public final static int CHOOSE_LIST_WeekList = 2568;
    public final static int IFTTT_PROCESS = 2569;

    public final static int FINISH_CHOOSEDEVICES = 2576;


}
