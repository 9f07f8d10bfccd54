/*
 * Static entry point that holds the one active link session. StartLink records the type and start
 * time, builds a BaseLink through GetLinkByType with its timeout and discovery method, and starts
 * it. The query and setter methods then read or change that session until StopALL stops and clears
 * it. LinkType and start_link_time stay set after StopALL, while isContinue, getLinkCall and
 * GetLiknDev return false or null once no session exists.
 */
package com.sdk.ixvizo.wifi.link;

import android.content.Context;

import com.sdk.ixvizo.wifi.callback.IWifiMsgCallback;
import com.sdk.ixvizo.wifi.device.BLE.BLEAssitantLinkDev;
import com.sdk.ixvizo.wifi.device.BaseDevice;
import com.sdk.ixvizo.wifi.link.LinkInstance.BLEAsisLink;
import com.sdk.ixvizo.wifi.link.LinkInstance.BLELink;
import com.sdk.ixvizo.wifi.link.LinkInstance.BLEMeshLink;
import com.sdk.ixvizo.wifi.link.LinkInstance.BaseLink;
import com.sdk.ixvizo.wifi.link.LinkInstance.LeXinLink;
import com.sdk.ixvizo.wifi.link.LinkInstance.MarLink;
import com.sdk.ixvizo.wifi.link.LinkInstance.MixQinkeGuibei;
import com.sdk.ixvizo.wifi.link.LinkInstance.OPAPLink;
import com.sdk.ixvizo.wifi.link.LinkInstance.RunXinLink;
import com.sdk.ixvizo.wifi.util.LogAnaUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IxvizoLink {

    public static long start_link_time = 0;
    /*
        Link Type
     */
    public static final int wifi_type_qingke = 0;
    public static final int wifi_type_runxin = 2;
    public static final int wifi_type_lexin = 3;
    public static final int wifi_type_marvel = 4;
    public static final int ble_type_xiaoo = 6;
    public static final int wifi_type_mix_guebifirst = 7; //桂贝优先的混合开关
    public static final int mix_type_assistant_link = 8; //混合配网
    public static final int soft_ap_link = 9; //软ap配网
    public static final int ble_mesh_link = -2;

    /**
     * Written by StartLink. GetAssisDev and SetAssisDev use it to decide whether baselink can be
     * cast to BLEAsisLink.
     */
    public static int LinkType = 0; //配网类型

    /**
     * Replaced by each StartLink and cleared by StopALL.
     */
    private static BaseLink baselink = null;

    public static List<JSONObject> aplinkLog = new ArrayList<JSONObject>();


    /*
        启动配网
    */
    public static void StartLink(int linkType, String ssid, String pwd, Context ctx, IWifiMsgCallback call) {

        LinkType = linkType;
        start_link_time = System.currentTimeMillis();

        // GetLinkByType returns null for any type it does not list, so linkType must be one of the
        // link constants.
        baselink = GetLinkByType(linkType, ctx);

        LogAnaUtil.APLink_LogCache(-1, "密码输完点击下一步");

        baselink.StartLink(baselink.discovermethod, ssid, pwd, ctx, call);

    }


    /*
        启动配网 具体类型配网
     */
    public static void StartLink(int linkType, String ssid, String pwd, Context ctx, IWifiMsgCallback call, BaseDevice fatherdev) {


        // ble_mesh_link is the only type this overload starts; setFatherDev runs before StartLink
        // so the parent is in place when the link begins. Any other type reports onFail_Content(0)
        // and leaves the current session and LinkType unchanged.
        switch (linkType) {
            case ble_mesh_link:
                //蓝牙Mesh配网

                LinkType = linkType;
                start_link_time = System.currentTimeMillis();

                baselink = GetLinkByType(linkType, ctx);

                baselink.setFatherDev(fatherdev);

                LogAnaUtil.APLink_LogCache(-1, "密码输完点击下一步");

                baselink.StartLink(baselink.discovermethod, ssid, pwd, ctx, call);


                break;
            default:
                call.onFail_Content(0);
                break;
        }


    }

    /*
       停止所有配网
     */
    public static void StopALL() {
        if (baselink != null) {
            baselink.StopLink();
            baselink = null;
        }
    }

    /**
     * False when there is no session; otherwise the session's own isContinue flag.
     */
    public static boolean isContinue() {
        if (baselink == null) {
            return false;
        } else {

            return baselink.isContinue;
        }
    }

    public static IWifiMsgCallback getLinkCall() {

        if (isContinue()) {
            return baselink.linkcall;
        } else {
            return null;
        }
    }

    public static BaseDevice GetLiknDev() {

        if (isContinue()) {
            return baselink.linkingDev;
        } else {
            return null;
        }
    }

    public static BLEAssitantLinkDev GetAssisDev() {

        // The cast matches GetLinkByType, which builds a BLEAsisLink for mix_type_assistant_link.
        // Any other type, or no running session, gives null.
        if (isContinue() && (LinkType == mix_type_assistant_link)) {

            return ((BLEAsisLink) baselink).assidev;

        } else {
            return null;
        }
    }

    public static void SetAssisDev(BLEAssitantLinkDev dev) {

        // Unlike GetAssisDev, this does not check for a session, so it needs StartLink to have run
        // with no StopALL since.
        if ((LinkType == mix_type_assistant_link)) {
            ((BLEAsisLink) baselink).assidev = dev;
        }
    }

    /**
     * Needs an active session: baselink is null before StartLink and after StopALL.
     */
    public static void SetLinkDev(BaseDevice dev) {
        baselink.linkingDev = dev;
    }

    /*
        该配网类型是否需要停止
     */
    public static boolean needStop(int linktype) {

        // Returns true for the Wi-Fi types 0, 2, 3, 4 and 7, and false for the BLE, assistant,
        // soft AP and mesh types and for any unknown value.
        switch (linktype) {
            case wifi_type_qingke:
                return true;
            case wifi_type_runxin:
            case wifi_type_lexin:
            case wifi_type_marvel:
            case wifi_type_mix_guebifirst:
                return true;
            case ble_type_xiaoo:
            case mix_type_assistant_link:
            case soft_ap_link:
                return false;
            case ble_mesh_link:
                return false;
            default: {
                return false;
            }

        }
    }

    /*
    根据类型获取配网实例
 */

    private static BaseLink GetLinkByType(int linkType, Context ctx) {

        BaseLink mylink;
        // Types 0 and 7 both build MixQinkeGuibei with 100000. Only soft_ap_link uses cloud
        // discovery, with 60000. The two BLE types use dis_other, for which DevDis starts no
        // discovery thread.
        switch (linkType) {
            case wifi_type_qingke:
                mylink = new MixQinkeGuibei(linkType, ctx);
                mylink.timeout = 100000;
                mylink.discovermethod = DevDiscover.dis_local;
                break;
            case wifi_type_runxin:
                mylink = new RunXinLink(linkType, ctx);
                mylink.timeout = 80000;
                mylink.discovermethod = DevDiscover.dis_local;
                break;
            case wifi_type_lexin:
                mylink = new LeXinLink(linkType, ctx);
                mylink.timeout = 80000;
                mylink.discovermethod = DevDiscover.dis_local;
                break;
            case wifi_type_marvel:
                mylink = new MarLink(linkType, ctx);
                mylink.timeout = 80000;
                mylink.discovermethod = DevDiscover.dis_local;
                break;
            case ble_type_xiaoo:
                mylink = new BLELink(linkType, ctx);
                mylink.timeout = 30000;
                mylink.discovermethod = DevDiscover.dis_other;
                break;
            case soft_ap_link:
                mylink = new OPAPLink(linkType, ctx);
                mylink.timeout = 60000;
                mylink.discovermethod = DevDiscover.dis_cloud;
                break;
            case wifi_type_mix_guebifirst:
                mylink = new MixQinkeGuibei(linkType, ctx);
                mylink.timeout = 100000;
                mylink.discovermethod = DevDiscover.dis_local;
                break;
            case mix_type_assistant_link:
                mylink = new BLEAsisLink(linkType, ctx);
                mylink.timeout = 80000;
                mylink.discovermethod = DevDiscover.dis_local;

                break;
            case ble_mesh_link:
                mylink = new BLEMeshLink(linkType, ctx);
                mylink.timeout = 80000;
                mylink.discovermethod = DevDiscover.dis_other;

                break;
            default:
                mylink = null;
                break;
        }

        return mylink;

    }
}
