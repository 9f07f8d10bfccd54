/*
 * Integer codes kept in two disjoint blocks: small codes from 0x1 to 0x1e, and codes from
 * 0x10000001 to 0x10000018 with 0x10000000 added. Each one is a public compile-time constant, so
 * callers can compare against it with == or use it as a switch case. Because the values are
 * inlined into callers at compile time, changing one means every user must be recompiled.
 */
package com.ui.crons;

public class BroadTag {
    /**
     * It is marked deprecated but still holds 0x1, so no other code in the small block may take
     * that value.
     */
    @Deprecated
    final public static int WRITE_DB_DATA = 0x1;
    final public static int RE_SEARCH = 0x2;
    final public static int LOGIN_SUCCESS = 0x3;
    final public static int RE_DRAW = 0x4;
    final public static int FLUSH_TITLE = 0x5;
    final public static int FLUSH_CUSTOM_KEY = 0x6;
    final public static int SCENE_EXIT_EDIT = 0x7;
    final public static int FLUSH_SCENE = 0x8;
    final public static int NEW_VERSION = 0x9;
    final public static int FINISH_LEARN = 0xa;
    final public static int NEW_DEVICE = 0xb;
    final public static int FINISH_EDIT = 0xc;
    final public static int OPEN_LIGHT = 0xd;
    final public static int CLOSE_LIGHT = 0xe;
    final public static int QUERY_STATUS = 0xf;
    final public static int VALUE_CHANGE_COLOR = 0x10;
    final public static int VALUE_CHANGE_BRIGHT = 0x11;
    final public static int VALUE_CHANGE_CT = 0x12;
    final public static int VALUE_CHANGE_PLUG_COUNTDOWN = 0x13;
    final public static int SPLASH = 0x14;
    final public static int RE_DRAW_EGATEWAY = 0x15;
    final public static int QUERY_EO = 0x16;
    final public static int TIMELISTREFRESH = 0x17;
    final public static int COUNT_DOWN_TIMER = 0x18;
    final public static int REVISE_DEVICE_NAME = 0x19;
    final public static int WIFI_CAMERA_LIGHT_SET_RING_NUM = 0x1a;
    /**
     * These are listed out of numeric order (0x1c before 0x1b), so check the whole block for
     * collisions, not just the neighbouring lines, before adding a code.
     */
    final public static int REFRESH_BLEGROUPLIGHT_71 = 0x1c;
    final public static int BLE_REFRESH_BLOCK_COLOR = 0x1b;
    final public static int NOTIFY_EGATEWAY_INIT = 0x1d;
    final public static int DISAPPEAR_AP_DEVICE = 0x1e;

    /**
     * The second block starts here. Its values never overlap the small block, so a code's block
     * can be told by whether bit 28 (0x10000000) is set.
     */
    final public static int BLE_OPENED = 0x10000001;
    final public static int DEV_LIST_CHANGE = 0x10000002;
    final public static int NET_CHANGE = 0x10000003;
    final public static int OTA_PROGRESS = 0x10000005;
    final public static int OTA_SUCCESS = 0x10000006;
    final public static int OTA_TIME_OUT = 0x10000007;
    /**
     * This block is also out of order: 0x10000004 follows 0x10000007, and nothing takes 0x1000000c
     * to 0x1000000f.
     */
    final public static int SOCKE_DEAD = 0x10000004;
    final public static int USER_TOKEN_INVALID = 0x1000000a;
    final public static int REFRESH_ROOMLIST = 0x10000009;
    final public static int SHARE_SUCCESS = 0x1000000b;
    final public static int LINK_PROGRESS = 0x10000008;
    final public static int CHANGE_BLE_LOCK_USER_NAME = 0x10000011;
    final public static int CHANGE_SKU = 0x10000010;
    final public static int BATH_TIMESETTING = 0x10000012;
    final public static int DELETE_SCENES = 0x10000016;
    final public static int DELETE_STATE = 0x10000015;
    final public static int DELETEIMAGE_STATE = 0x10000017;
    final public static int FINISHPAGE = 0x10000018;
    final public static int NOTIFY_IMAGE = 0x10000014;
    final public static int PROGRESS_DATA = 0x10000013;


}
