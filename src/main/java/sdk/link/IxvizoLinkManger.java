/*
 * Static entry point for provisioning. It maps a type code to a BaseLink with its own timeout and
 * discovery method, keeps that link as the one current session, and offers accessors for it.
 * StartLink records the type and start time, builds the link through GetLinkByType, logs, and
 * starts discovery. The six-argument overload handles only BLE mesh, with a chosen gateway, and
 * the five-argument one handles every other type; each rejects the other's type with
 * onFail_Content(0).
 */
package sdk.link;

import android.content.Context;

import com.renvinix.znlib.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BLE.BLEAssitantLinkDev;
import sdk.device.BaseDevice;
import sdk.link.LinkInstance.APLink;
import sdk.link.LinkInstance.BLEAsisLink;
import sdk.link.LinkInstance.BaseLink;
import sdk.link.LinkInstance.WifiLink;
import sdk.util.LogAnaUtil;

public class IxvizoLinkManger {
    public static final int wifi_type_mix_qingkefirst = 0 ;
    public static final int wifi_type_runxin = 2 ;
    public static final int wifi_type_lexin = 3 ;
    public static final int wifi_type_marvel = 4 ;
    public static final int wifi_type_mix_guebifirst = 7 ;
    public static final int mix_type_assistant_link = 8 ;

    public static final int ble_type=6;
    public static final int ap_type =9;
    //BLEMESH配网
    public static final int blemesh_type = -2;

    /**
     * Replaced on each StartLink and left in place after StopALL. getLinkCall, GetLiknDev and
     * SetLinkDev dereference it, so they need a StartLink first.
     */
    private static BaseLink baselink=null;

    public static BaseLink getBaselink() {
        return baselink;
    }

    public static long start_link_time=0;
    public static List<JSONObject> aplinkLog=new ArrayList<JSONObject>();
    public static int LinkType =0;


    public static void StartLink(int type, String SSID, String pwd,
                                 Context ctx, IWifiMsgCallback call) {
        if(type != blemesh_type){
            LinkType = type;
            start_link_time=System.currentTimeMillis();
            // An unknown type makes this null, and the next line then throws NullPointerException.
            baselink=GetLinkByType(type,ctx);
            LogUtils.print("baselink类:" + baselink.getClass().getSimpleName() + "   type:" + type);
            LogAnaUtil.APLink_LogCache(-1,"密码输完点击下一步");
            baselink.StartLink_Discover(baselink.discovermethod,SSID,pwd,ctx,call);
        }
        else {
            call.onFail_Content(0);
        }
    }

    /**
     * blemesh配网
     */
    public static void StartLink(int type, String SSID, String pwd,
                                 Context ctx, IWifiMsgCallback call, BaseDevice fatherDev){
        if(type == blemesh_type){
            LinkType = type;
            start_link_time=System.currentTimeMillis();
            baselink=GetLinkByType(type,ctx);
            // Must be set before discovery, because the mesh discovery path reads the link's
            // father device.
            baselink.setFatherDev(fatherDev);//手动指定为哪个网关配网
            LogAnaUtil.APLink_LogCache(-1,"密码输完点击下一步");
            baselink.StartLink_Discover(baselink.discovermethod,SSID,pwd,ctx,call);
        }
        else {
            call.onFail_Content(0);
        }

    }


    /**
     * 退出关闭资源
     */
    public static void StopALL()
    {
        if(baselink!=null)
        	baselink.StopLink();
        LogAnaUtil.APLink_LogCache(-1,"强制退出");
        LogAnaUtil.MultiUploadAllCacheLog();
    }

    public static boolean isContinue()
    {
        // Reports false when no link has been started.
        if(baselink!=null)
            return baselink.isContinue;
        else
            return false;
    }

    public static IWifiMsgCallback getLinkCall()
    {
        return baselink.linkcall;
    }
    
    public static BaseDevice GetLiknDev()
    {
        return baselink.getLinkingDev();
    }

    // 获取辅助设备 例如辅助配网，返回宿主设备
    public static BLEAssitantLinkDev GetAssisDev(){

        // Only the assistant type builds a BLEAsisLink, and LinkType is set in the same call as
        // baselink, so the cast holds here.
        if(LinkType == mix_type_assistant_link){
            return ((BLEAsisLink)baselink).assidev;

        }else {
            return null;
        }
    }
    // 设置辅助设备，仅辅助配网有效
    public static void SetAssisDev(BLEAssitantLinkDev assidev){

        // For every other link type the call is ignored.
        if(LinkType == mix_type_assistant_link){
            ((BLEAsisLink)baselink).assidev = assidev;

        }
    }

    public static void SetLinkDev(BaseDevice macdev)
    {
        baselink.setLinkDev(macdev);
    }

    /**
     *
     * 判断该配网类型是否需要停止
     * @param type
     * @return
     */
    public static boolean needStop(int type)
    {
        // Unlisted types, including BLE, AP and mesh, fall through and keep the default false.
        boolean result=false;
        switch(type)
        {
            case wifi_type_mix_qingkefirst:
            case wifi_type_runxin:
            case wifi_type_lexin:
            case wifi_type_marvel:
            case wifi_type_mix_guebifirst:
                result=true;
                break;
            case mix_type_assistant_link:
                result=false;
                break;
        }
        return result;
    }

    private static BaseLink GetLinkByType(int type, Context ctx)
    {
        BaseLink result = null;
        switch(type)
        {
            case wifi_type_marvel:
            case wifi_type_lexin:
            case wifi_type_mix_qingkefirst:
            case wifi_type_runxin:
            case wifi_type_mix_guebifirst:
                // Timeouts are in milliseconds, because discovery compares them with elapsed
                // currentTimeMillis: Wi-Fi types get 100 s, BLE 20 s, AP 90 s, assistant and mesh
                // 80 s.
                result=new WifiLink(type,ctx);
                result.timeout=100000;
                result.discovermethod=DevDiscover.dis_local;
                break;
                
            case ble_type:
                // BLE uses the plain BaseLink with BLE scan discovery.
                result=new BaseLink(type,ctx);
                result.timeout=20000;
                result.discovermethod=DevDiscover.dis_ble;
                break;

            case ap_type:
                // AP provisioning discovers through cloud polling together with local search.
                result=new APLink(type,ctx);
                result.timeout=90000;
                result.discovermethod=DevDiscover.dis_cloud;
                break;

            case mix_type_assistant_link:
                result=new BLEAsisLink(type,ctx);
                result.timeout=80000;
                result.discovermethod=DevDiscover.dis_local;
                break;
            case blemesh_type:
                result=new BaseLink(type,ctx);
                result.timeout=80000;
                result.discovermethod=DevDiscover.dis_blemesh;
                break;
        }
        // Null for any code without a case.
        return result;
    }

}
