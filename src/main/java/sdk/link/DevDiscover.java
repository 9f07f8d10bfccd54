/*
 * Runs device discovery for a provisioning link, chosen by type: a local search, cloud polling
 * mixed with local search, a BLE scan, or a BLE mesh gateway search. DevDis stores the caller's
 * callback and link in static fields. It then wraps the callback so each outcome caches and
 * uploads a log and stops the link before the caller is told. The local and cloud loops run on
 * their own threads, once a second, while the link's isContinue flag is set, and broadcast a
 * progress percentage. PushDevFound and Found_UploadDev finish a session from outside through the
 * stored callback, so a second DevDis replaces the session they act on.
 */
package sdk.link;

import com.renvinix.znlib.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.callback.AWifiCallback;
import sdk.callback.IWifiMsgCallback;
import sdk.device.BLEMesh.BaseBLEMeshDevice;
import sdk.device.BaseDevice;
import sdk.device.WIFI.WifiBLEGateway;
import sdk.link.LinkInstance.BaseLink;
import sdk.manger.BLE_Scan_Manger;
import sdk.manger.BroadcastManger;
import sdk.manger.DeviceManger;
import sdk.manger.PublicMessageManger;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.DeviceUtils;
import sdk.util.LogAnaUtil;
import sdk.util.SyncDeviceUtil;

public class DevDiscover {
    /**
     * Cleared at the start of every RealDevFound call. The setter swaps in a new list object, so
     * references taken from the getter earlier no longer see later changes.
     */
    private static List<BaseDevice> noIDDevlist = new ArrayList<BaseDevice>();
    public static List<BaseDevice> getNoIDDevlist() {
        return noIDDevlist;
    }
    public static void setNoIDDevlist(List<BaseDevice> noIDDevlist) {
        DevDiscover.noIDDevlist = noIDDevlist;
    }

    /**
     * Callback of the current session. It is null until DevDis first runs, which is why
     * PushDevFound, Found_UploadDev and deleteSonDeviceList check it.
     */
    public static IWifiMsgCallback foundCallback;
    public static BaseLink baseLink;
    /**
     * Discovery codes matched by the switch in RealDevFound; a code without a case there starts
     * nothing.
     */
    public static final int dis_local=1,dis_cloud=2,dis_ble = 3,dis_local_cloud=4,dis_blemesh=5;
    public static void DevDis(int discoverType, BaseLink blink, long timeout, IWifiMsgCallback callback)
    {

        // Saved before discovery starts because the wrapper below and PushDevFound read these
        // statics, not the parameters.
        foundCallback=callback;
        baseLink=blink;
        LogUtils.print("method:" + discoverType);
        // Each outcome logs the result, uploads all cached logs, stops the link, and only then
        // forwards to the stored callback.
        RealDevFound(discoverType,baseLink,timeout,new AWifiCallback() {

            @Override
            public void onTimeout() {
                LogAnaUtil.APLink_LogCache(0,"连接超时");
                LogAnaUtil.MultiUploadAllCacheLog();
                baseLink.StopLink();
                foundCallback.onTimeout();
            }

            @Override
            public void onFail_Content(int errcode) {
                LogAnaUtil.APLink_LogCache(0,"连接失败");
                LogAnaUtil.MultiUploadAllCacheLog();
                baseLink.StopLink();
                foundCallback.onFail_Content(errcode);
            }

            @Override
            public void onSucess() {
                LogAnaUtil.APLink_LogCache(0,"连接成功");
                LogAnaUtil.MultiUploadAllCacheLog();
                baseLink.StopLink();
                foundCallback.onSucess();
            }
        });
    }

    public static void PushDevFound()
    {
        // Does nothing unless DevDis has stored a callback; baseLink is set in the same call, so
        // it is present whenever the callback is.
        if(foundCallback!=null)
        {
            LogAnaUtil.APLink_LogCache(0,"连接成功");
            LogAnaUtil.MultiUploadAllCacheLog();
            baseLink.StopLink();
            foundCallback.onSucess();
        }
    }
    private static void RealDevFound(int method, BaseLink blink, long timeout, IWifiMsgCallback callback)
    {
        // Emptied here so devices from an earlier session do not carry over.
        noIDDevlist.clear();
        switch(method)
        {
            case dis_local:
                LocalDiscover(blink, timeout, callback);
                break;
            case dis_cloud:
                DeviceUtils.isListChange=false;
                CloudFound(blink, timeout, callback);
                break;
            case dis_ble:
                BLEDiscover(blink, timeout, callback);
                break;
            case dis_blemesh:
                // Mesh search needs a father device set on the link; without one nothing starts
                // and the callback is never called.
                if(blink.getFatherDev()!=null)
                     ((WifiBLEGateway)blink.getFatherDev()).SEND_SEARCH_BLEDEVICE(timeout, callback);
                break;
        }
    }

    // 局域网寻找到设备，粗略连接失败，就会超时
    private static void LocalDiscover(BaseLink blink,final long timeout,final IWifiMsgCallback callback)
    {
        new Thread()  {
            @Override
            public void run() {

                long starttime = System.currentTimeMillis();
                long nowtime;
                int times = 0;
                // The loop ends only when isContinue is cleared. Reaching the timeout does not
                // break it, so onTimeout runs again on every pass until the flag drops.
                while (blink.isContinue)
                {
                    try {
                        // The search is resent on passes 0, 5, 10 and so on, which is about every
                        // five seconds given the one-second sleep.
                        if(times%5==0)
                        PublicMessageManger.SEND_SEARCHDEVICE();
                        nowtime = System.currentTimeMillis();
                        if (nowtime - starttime >= timeout) {
                            if(blink.isContinue)
                             callback.onTimeout();
                        } else {
                            // Elapsed share of the timeout in whole percent; for example 30000 ms
                            // elapsed of a 100000 ms timeout gives 30.
                            int temppro=(int) ((double)(nowtime - starttime) * 100 / timeout);
                            LogUtils.print("local配网进度发送："+temppro);
                            BroadcastManger.BroadCast_LinkProgress(temppro);
                        }
                        times++;
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed; the loop keeps going while isContinue
                        // stays set.
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    private static void CloudFound(BaseLink blink,final long timeout,final IWifiMsgCallback callback)
    {
        new Thread() {
            @Override
            public void run() {
                long starttime = System.currentTimeMillis();
                long nowtime;
                int times = 0;
                while (blink.isContinue) {
                    try {
                        // Local search runs every fifth pass and cloud polling every tenth, so
                        // both run on the first pass.
                        if(times%5==0) {
                            LogUtils.print("开始近端搜索");
                            PublicMessageManger.SEND_SEARCHDEVICE();
                        }
                        if(times%10==0) {
                            LogUtils.print("Ap配网 调用接口设备列表");
                            // The cloud poll gets the same callback the caller passed in.
                            SyncDeviceUtil.PollingDev(callback);
                        }

                        nowtime = System.currentTimeMillis();

                        if (nowtime - starttime >= timeout) {
                            if(blink.isContinue)
                               callback.onTimeout();
                        } else {
                            int temppro=(int) ((double)(nowtime - starttime) * 100 / timeout);
                            LogUtils.print("cloud配网进度发送："+temppro);
                            BroadcastManger.BroadCast_LinkProgress(temppro);
                        }
                        times++;

                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }
    private static void BLEDiscover(BaseLink blink,final long timeout,final IWifiMsgCallback callback)
    {
        // The scan starts only if the link is still active, and it receives this method's timeout.
        if(blink.isContinue)
           BLE_Scan_Manger.SEND_START_BLESCAN(timeout,1,callback);
    }

    // 上传发现的设备，以便完成配网，
    public static void Found_UploadDev(BaseLink blink)
    {
        // Acts only when the link holds a device. The link is stopped before the upload, so
        // discovery ends even if the upload fails.
        if(blink.getLinkingDev()!=null) {
            blink.StopLink();
            if(foundCallback!=null) {
                List<BaseDevice> devlist=new ArrayList<BaseDevice>();
                devlist.add(blink.getLinkingDev());
                // Uploads just the linking device. Any failure, including a timeout, reaches the
                // caller as error code 0, and the original code i is dropped.
                SyncDeviceUtil.AddNewListDevice(devlist, null, new AWifiCallback() {
                    @Override
                    public void onTimeout() {
                        LogAnaUtil.APLink_LogCache(0, "连接失败");
                        LogAnaUtil.MultiUploadAllCacheLog();
                        foundCallback.onFail_Content(0);
                    }

                    @Override
                    public void onSucess() {
                        LogAnaUtil.APLink_LogCache(0, "连接成功");
                        LogAnaUtil.MultiUploadAllCacheLog();
                        foundCallback.onSucess();
                    }

                    @Override
                    public void onFail_Content(int i) {
                        LogAnaUtil.APLink_LogCache(0, "连接失败");
                        LogAnaUtil.MultiUploadAllCacheLog();
                        foundCallback.onFail_Content(0);
                    }
                });
            }
        }
    }



    /**
     *
     * 删除指定设备的子设备
     * @param father
     * @param callback
     */
    public static void deleteSonDeviceList(BaseDevice father, final IWifiMsgCallback callback) {
        List<BaseDevice> sonList = new ArrayList<>();
        byte[] fatherMac = father.getMac();
        List<BaseDevice> deviceList = DeviceManger.getDeviceList();
        // Collects the mesh devices whose father MAC matches this device's MAC by content, using
        // Arrays.equals.
        for (int i = 0; i < deviceList.size(); i++) {
            if(deviceList.get(i) instanceof BaseBLEMeshDevice){
               if(Arrays.equals(fatherMac,((BaseBLEMeshDevice) deviceList.get(i)).getFather_mac()))
                   sonList.add(deviceList.get(i));
            }
        }
        LogUtils.print(ByteUtil.byteToHexStringNoBlank(father.getMac()) + " 子设备数量：" + sonList.size());
        // With no children, success is reported at once, and execution still goes on to
        // DelCloudDeviceList with the empty list.
        if(sonList.size() == 0 ){
            callback.onSucess();
        }
        SyncDeviceUtil.DelCloudDeviceList(sonList, new AWifiCallback() {

            @Override
            public void onTimeout() {
                // Failures go to the session's foundCallback, not to this method's callback, and
                // only when a session callback exists.
                if (foundCallback != null) {
                    LogAnaUtil.APLink_LogCache(0, "连接失败");
                    LogAnaUtil.MultiUploadAllCacheLog();
                    foundCallback.onFail_Content(0);
                }
            }

            @Override
            public void onSucess() {
                callback.onSucess();

            }

            @Override
            public void onFail_Content(int i) {
                if (foundCallback != null) {
                    LogAnaUtil.APLink_LogCache(0, "连接失败");
                    LogAnaUtil.MultiUploadAllCacheLog();
                    foundCallback.onFail_Content(0);
                }
            }
        });
    }
}
