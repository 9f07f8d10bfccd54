/*
 * Drives a Wi-Fi gateway for BLE mesh child devices: it searches for new children, sets the mesh
 * network key after binding, and lists, binds and removes its children. SEND_SEARCH_BLEDEVICE
 * clears tempdevlist, sends the search and starts a progress thread. ProcessCommonMsg then adds
 * each found-device reply to tempdevlist. When the end reply arrives, or the send times out with
 * devices found, the list goes to SyncDeviceUtil.AddNewListDevice. The volatile searching flag is
 * set by the search call, cleared by the callbacks and the end reply, and read by the progress
 * thread to know when to stop.
 */
package sdk.device.WIFI;

import com.renvinix.znlib.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.AWifiCallback;
import sdk.callback.IWifiMsgCallback;
import sdk.device.BLEMesh.BaseBLEMeshDevice;
import sdk.device.BaseDevice;
import sdk.link.IxvizoLinkManger;
import sdk.manger.BroadcastManger;
import sdk.manger.DeviceManger;
import sdk.manger.TransManger;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;
import sdk.util.LogAnaUtil;
import sdk.util.PackageAnalyzeUtil;
import sdk.util.SKUUtil;
import sdk.util.SyncDeviceUtil;

public class WifiBLEGateway extends CommonWifiLight {
    public static final int TYPE_PWDDIRTY_ORI_EFFECT = 0;//都是原厂密码
    public static final int TYPE_PWDDIRTY_ORI_NOT_EFFECT = 1;//都不是原厂密码
    public static final int TYPE_PWDDIRTY_ORI_ONLY_REPAIR = 2;//部分是原厂密码 可修复

    /**
     * Returns TYPE_PWDDIRTY_ORI_EFFECT when isDataLengthOK rejects the search data against 61.
     * Otherwise it returns the value ByteUtil decodes at offset 57 of the search data.
     */
    public int getPasswordDirty() {
        if(!isDataLengthOK("getPasswordDirty searchData",getSearchData(),61))
            return TYPE_PWDDIRTY_ORI_EFFECT;
        return ByteUtil.byteToInt(getSearchData(),57);

    }

    /**
     * Keeps the progress thread looping; cleared on a failed search, on a timeout and on the end
     * packet.
     */
    volatile boolean searching = false;
    /**
     * Devices found by the running search. It is cleared only when a new search starts, gets
     * appends from ProcessCommonMsg (deduplicated by IDL), and is uploaded by the end reply or by
     * the timeout callback.
     */
    List<BaseDevice> tempdevlist = new ArrayList<>();
    /**
     * The send itself gets timeout minus 5000 ms, so a 60000 ms timeout gives the request 55000
     * ms. The progress thread still divides by the full timeout.
     */
    public void SEND_SEARCH_BLEDEVICE(long timeout,  IWifiMsgCallback callback){
        tempdevlist.clear();
        searching = true;
        // The 22-byte payload holds the gateway MAC at bytes 6 to 11; every other byte is zero.
        byte[] msg = new byte[22];
        System.arraycopy(getMac(), 0, msg, 6, 6);

        FastPackageUtil.SEND_Common(this,35717120, msg, 3, (int) (timeout - 5000), new AWifiCallback() {
            @Override
            public void onTimeout() {
                LogUtils.print("网关子设备搜索超时");
                if (tempdevlist.size() > 0) {
                    LogUtils.print("网关子设备搜索超时 搜索设备数量：" + tempdevlist.size());
                    LogAnaUtil.APLink_LogCache(-1,"未收到BLEMESH搜索配网结束包");
                    searching = false;
                    SyncDeviceUtil.AddNewListDevice(tempdevlist, WifiBLEGateway.this, callback);
                } else {
                    LogUtils.print("网关子设备搜索超时 没有搜索到子设备");
                    searching = false;
                    callback.onTimeout();
                }
            }

            @Override
            public void onSucess() {
                LogUtils.print("网关子设备搜索成功");
                callback.onSucess();
            }
            @Override
            public void onFail_Content(int code) {
                LogUtils.print("网关子设备搜索报错 code："+code);
                searching = false;
                callback.onFail_Content(code);
            }
        }, true, true);
        // Broadcasts the link progress once a second while the search runs
        IxvizoApplication.getThreadPool().execute(() -> {
            try {
                while (searching) {
                    long nowtime = System.currentTimeMillis();
                    // Measured from IxvizoLinkManger.start_link_time, not from this call, e.g.
                    // 30000 ms elapsed of a 60000 ms timeout gives 50.
                    int linkProgress = (int) (((nowtime - IxvizoLinkManger.start_link_time) * 100.0) / timeout);
                    LogUtils.print("wifiblegateway配网进度发送：" + linkProgress);
                    BroadcastManger.BroadCast_LinkProgress( linkProgress);
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });


    }

    /**
     * Uses the same message type and 22-byte layout as the search, with the MAC copied again as 8
     * bytes from offset 14. getMac() must therefore return at least 8 bytes. The call has no
     * callback, so its result is not reported.
     */
    public void SEND_SET_BLENETKEY() {
        byte[] msg = new byte[22];
        System.arraycopy(getMac(), 0, msg, 6, 6);
        System.arraycopy(getMac(), 0, msg, 14, 8);
        FastPackageUtil.SEND_Common(this,35717120, msg, 3, 3000, null, true, true);
    }

    /**
     * Builds a new list on each call. It keeps only BaseBLEMeshDevice entries whose father MAC
     * matches this gateway's MAC byte for byte, and returns an empty list when there are none.
     */
    public List<BaseDevice> GetChildDeviceList(){
        List<BaseDevice> list = new ArrayList<>();
        for(int i=0;i<DeviceManger.getDeviceList().size();i++){
            BaseDevice tempdev = DeviceManger.getDeviceList().get(i) ;
            if(tempdev instanceof  BaseBLEMeshDevice){
                if(Arrays.equals(getMac(),((BaseBLEMeshDevice) tempdev).getFather_mac())){
                    list.add(tempdev);
                }
            }
        }

        return list;
    }
    @Override
    public void SEND_REMOVEDEVICE(IWifiMsgCallback callback) {
        List<BaseDevice> mesglist= GetChildDeviceList();
        mesglist.add(this);
        SyncDeviceUtil.DelCloudDeviceList(mesglist, new AWifiCallback() {
            @Override
            public void onTimeout() {
                callback.onTimeout();
            }

            @Override
            public void onSucess() {
                if(!isShared()){
                    SEND_RESET(null);
                }

                callback.onSucess();
            }

            @Override
            public void onFail_Content(int code) {
                callback.onFail_Content(code);
            }
        });
    }
    @Override
    public void SEND_BINDDEVICE() {
        super.SEND_BINDDEVICE();
        SEND_SET_BLENETKEY();
    }


    @Override
    public void ProcessCommonMsg(int msgtype, byte[] acceptData, int transNum, IWifiMsgCallback call) {
        switch (msgtype) {
            // A plain acknowledgement: the pending transaction is dropped and the caller is told
            // it succeeded.
            case 35127296:
                if (call != null) {
                    TransManger.RemoveItem(transNum);
                    call.onSucess();
                }
                break;
            case 35782656:
                // The opcode sits at byte 124 of the reply.
                byte opcode = acceptData[124];
                LogUtils.print("蓝牙网关响应 opcode="+opcode);
                // opcode 12 ends the search, any other carries a found child device
                if (opcode == 12) {
                    // The list is only uploaded while a callback is still pending. Without one,
                    // the search just stops and tempdevlist keeps its entries until the next
                    // search clears it.
                    if (call != null) {
                        TransManger.RemoveItem(transNum);
                        if (tempdevlist.size() > 0) {
                            LogUtils.print("网关子设备上传 数量：" + tempdevlist.size());

                            SyncDeviceUtil.AddNewListDevice(tempdevlist, this, call);
                        } else {
                            LogUtils.print("没有搜索到子设备");
                            LogAnaUtil.APLink_LogCache(0,"无新蓝牙设备");
                            call.onFail_Content(IWifiMsgCallback.fail_blemesh_nomeshdev);
                        }
                    }
                    searching = false;
                } else {
                    // A parsed device gets its default name from its SKU. It is added only if no
                    // entry with the same IDL is already in the list.
                    BaseDevice smartDevice = PackageAnalyzeUtil.getSmartDeviceFromAcceptData(acceptData);
                    if (smartDevice != null) {
                        smartDevice.setAucDesc(SKUUtil.getDefaultNameBySku(smartDevice.getClassSKU(),smartDevice.getAucDesc()));
                        if (!DeviceManger.isDevinList(tempdevlist,smartDevice.getIDL())) {
                            LogUtils.print("添加子设备 " + ByteUtil.byteToHexStringNoBlank(smartDevice.getMac()));
                            tempdevlist.add(smartDevice);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Payload layout: 8 bytes of op time, 2 bytes of time offset, 4 bytes of child count, then 12
     * bytes per child (8 bytes of MAC followed by the 4-byte bindmsg). Two children give 14 + 24 =
     * 38 bytes, with the second entry at bytes 26 to 37. With no children the payload is 14 bytes
     * and the count is 0.
     */
    public void BindAllChildDev(IWifiMsgCallback callback){
        int type  = 35061760;
        List<BaseDevice> devlist = GetChildDeviceList();
        byte[] bindmsg = {0x40,0x00,0x00,0x00};
        byte[] msg = new byte[8+2+4+12*devlist.size()];
        TimeZone tz = TimeZone.getDefault();
        // The raw offset in minutes, which TimeZone gives without daylight saving. For example,
        // 28800000 ms / 1000 / 60 = 480.
        short timeoffset = (short) (tz.getRawOffset()/1000/60);
        System.arraycopy(getOptimeStruct(), 0, msg, 0, 8);
        System.arraycopy(ByteUtil.shortToByte(timeoffset), 0, msg, 8, 2);
        System.arraycopy(ByteUtil.intToByte(devlist.size()), 0, msg, 10, 4);
        for(int i=0;i<devlist.size();i++) {
            System.arraycopy(devlist.get(i).getMac(), 0, msg, i*12+14, 8);
            System.arraycopy(bindmsg, 0, msg, i*12+22,4);
        }
        FastPackageUtil.SEND_Common(this,type,msg, 2,3000, callback, true, true);
    }

}
