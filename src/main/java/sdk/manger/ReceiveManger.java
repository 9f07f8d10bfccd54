/*
 * Dispatches reply packets that arrive over Wi-Fi to the pending transaction they answer and to
 * the device that transaction targets. getDataFromWifiAccDataPacket reads a message type and a
 * transaction number from fixed offsets and looks the transaction up in TransManger. It handles
 * binding replies and search replies itself, and passes every other type to ProcessWithDev along
 * with the transaction's device and callback. ProcessWithDev updates the device from the packet
 * body and, where a callback exists, usually removes the transaction from TransManger and notifies
 * the caller. processSearchDev turns a search reply into a device and either feeds the link
 * process or refreshes a known device.
 */
package sdk.manger;

import com.renvinix.znlib.util.LogUtils;

import java.util.Arrays;

import sdk.callback.AWifiCallback;
import sdk.callback.IWifiMsgCallback;
import sdk.device.BLEMesh.BaseBLEMeshDevice;
import sdk.device.BaseDevice;
import sdk.device.WIFI.WifiBLEGateway;
import sdk.link.DevDiscover;
import sdk.link.IxvizoLinkManger;
import sdk.methodfactory.imethod.IDelaySettings;
import sdk.methodfactory.imethod.ITimer;
import sdk.model.Timer_Info;
import sdk.model.TransItem;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.DeviceUtils;
import sdk.util.LogAnaUtil;
import sdk.util.PackageAnalyzeUtil;

public class ReceiveManger {

    public static BaseDevice dev;

    /**
     * Handles one received packet. The message type is read at byte 116 and the transaction number
     * at byte 104. When no transaction matches, dev and call stay null, so only the first two
     * branches below still act, and any other type is dropped after logging.
     */
    public static void getDataFromWifiAccDataPacket(byte[] acceptData) {
        int mUlMesType = ByteUtil.byteToIntUlMesType(acceptData, 116);
        int transNum = ByteUtil.byteToIntUlMesType(acceptData, 104);
        // TransManger maps transaction numbers to the device and callback that issued the request;
        // a reply for an unknown or already removed number yields null.
        TransItem tItem = TransManger.FindItem(transNum);
        IWifiMsgCallback call = null;
        BaseDevice dev = null;
        if (tItem != null) {
            dev = tItem.dev;
            if (dev != null) {
                LogUtils.print(dev.getAucDesc() + " mUlMesType:0x" + Integer.toHexString(mUlMesType) + " transNum:" + transNum + " dataLength:" + acceptData.length + " data:" + ByteUtil.byteToHexStringNoBlank(acceptData));
            }
            call = tItem.callback;
            String callBackHash = "";
            if (call != null) {
                callBackHash = call.hashCode() + "";
            }
            LogUtils.print(" callback:" + callBackHash);
        } else {
            LogUtils.print("no item mUlMesType:0x" + Integer.toHexString(mUlMesType) + " trans =" + transNum);
        }

        LogUtils.print("===========================next=========================");

        // Binding reply: the status byte at 124 picks the outcome, with 0 as success and 1 and 2
        // as failure codes 40 and 41. Any other value notifies nothing. The transaction is removed
        // in every case, so a late duplicate finds no item.
        if (mUlMesType == 0x02360000) {
            int opcode = acceptData[124];
            if (call != null) {
                switch (opcode) {
                    case 0:
                        call.onSucess();
                        break;
                    case 1://设备已经被别的账号绑定
                        call.onFail_Content(40);
                        break;
                    case 2://设备已经被别的网关或者手机绑定
                        call.onFail_Content(41);
                        break;
                }
            }
            TransManger.RemoveItem(transNum);
        } else if (mUlMesType == 0x02020000) {
            processSearchDev(acceptData);
        } else if (dev != null){
            ProcessWithDev(mUlMesType, dev, transNum, call, acceptData);
        }
    }

    /**
     * Handles a reply for a known device by message type. Each branch reads its payload from fixed
     * offsets, using byte 124 as the status where it checks one and treating bytes from 125 on as
     * the body. Types with no branch here fall through to the device's own ProcessCommonMsg, which
     * also receives the transaction number and callback.
     */
    private static void ProcessWithDev(int msgtype, BaseDevice dev, int transNum, IWifiMsgCallback call, byte[] acceptData) {
        if (msgtype == 0x03100000) {
            // State replies are parsed by the device itself, which is handed the callback and
            // transaction number as well.
            dev.ProcessQueryState(acceptData, transNum, call, true);
        } else if (msgtype == 0x02110000) {//查询灯最新版本 //只做查询
            // The cloud version is an int read at offset 134. isLatest is false only when it is
            // strictly greater than the installed version, so cloud 5 against installed 5 counts
            // as latest.
            int cloudversion = ByteUtil.byteToInt(acceptData, 134);
            dev.setCloudversion(cloudversion);
            LogUtils.print("查询版本：" + dev.getDeviceInfo() + "    cloudversion:" + dev.getCloudverison() + "   version:" + dev.getVersion());
            if (dev.getCloudverison() > dev.getVersion()) {
                dev.setisLatest(false);
            } else {
                dev.setisLatest(true);
            }
            // Without a callback the transaction entry is left in TransManger.
            if (call != null) {
                TransManger.RemoveItem(transNum);
                call.onSucess();
            }
        } else if (msgtype == 0x04020000) {
            // The 45 bytes from offset 125 through 169 are decoded into the timer list. The cast
            // requires the device to implement ITimer, or a ClassCastException is thrown.
            byte[] timeb = new byte[45];
            System.arraycopy(acceptData, 125, timeb, 0, 45);
            ((ITimer) dev).setTimerInfo(Timer_Info.getTimerListFromByte(timeb));
            if (call != null) {
                TransManger.RemoveItem(transNum);
                call.onSucess();
            }
        } else if (msgtype == 0x02440000) {
            // The progress byte is signed, so raw values above 127 arrive negative; for example,
            // 0xFF is stored as -1. Every value is stored on the device, but only 0 to 100 is
            // broadcast.
            int pro = acceptData[125];
            LogUtils.print("res pro = " + pro);
            dev.setOTAProgress(pro);

            if (pro >= 0 && pro <= 100) {
                BroadcastManger.BroadCast_OTAProgress(dev, pro);
            }
            if (call != null) {
                TransManger.RemoveItem(transNum);
                call.onSucess();
            }
        }else if (msgtype == 0x02480000){
            // On status 0 the body holds a 6-byte name at 125, a 6-byte password at 131, a short
            // address at 137 and a MAC at 139. These are applied only to BLE mesh devices, yet
            // success is reported either way.
            byte opcode = acceptData[124];

            if (opcode == 0){
                String meshName = ByteUtil.byteToString(acceptData,125,6);
                byte[] meshPwdbytes = new byte[6];
                System.arraycopy(acceptData,131,meshPwdbytes,0,6);
                short addr = ByteUtil.byteToShort(acceptData,137);
                byte[] mac = ByteUtil.byteToMacAddr(acceptData,139);
                if (dev instanceof BaseBLEMeshDevice){
                    ((BaseBLEMeshDevice) dev).setMeshName(meshName);
                    ((BaseBLEMeshDevice) dev).setMeshPwd(meshPwdbytes);
                    ((BaseBLEMeshDevice) dev).setAddr(addr);
                    dev.setMac(mac);
                }
                if (call != null){
                    call.onSucess();
                }
            }else {
                if (call != null){
                    call.onFail_Content(0);
                }
            }
            // Removal here comes after the callback and happens only when a callback exists.
            if (call != null){
                TransManger.RemoveItem(transNum);
            }
        } else if (msgtype == 0x03990000){ //query smart par
            // When the device's length check at offset 125 fails, the request is reported as timed
            // out and processing stops.
            if (!dev.isDataLengthOK("ProcessCommonMsg", acceptData, 125)){
                if (call != null){
                    TransManger.RemoveItem(transNum);
                    call.onTimeout();
                }
                return;
            }
            int opcode = acceptData[124];
            if (opcode == 0){
                // The body is a run of records, each made of one key byte, a value whose length
                // depends on the key, then 4 more bytes skipped as a version. The loop handles at
                // most as many records as SUPPORT_SMART_PARAM_KEYS has entries. Each pass strips
                // one record by copying the rest into a new array.
                byte[] body = new byte[acceptData.length-125];
                System.arraycopy(acceptData,125,body,0,acceptData.length - 125);
                byte[] keys = IDelaySettings.SUPPORT_SMART_PARAM_KEYS;
                for (int i = 0; i < keys.length; i++) {
                    LogUtils.print("查询智能参数keybody = "+ByteUtil.byteToHexStringNoBlank(body));
                    if (body.length < 1) {
                        break;
                    }
                    int valueLength = 0;
                    // Keys are signed bytes, so -128 and -127 are the key bytes 0x80 and 0x81. For
                    // an unknown key, valueLength stays 0 and only the key and the 4 version bytes
                    // are skipped.
                    int key = body[0];
                    switch (key) {
                        case -128: // delay enable flag
                            valueLength = 1;
                            if (body.length < 1 + valueLength) {
                                break;
                            }
                            int value = body[1];
                            dev.setDelayEnable(value == 1);
                            break;
                        case -127: // delay duration in milliseconds
                            valueLength = 2;
                            if (body.length < 1 + valueLength) {
                                break;
                            }
                            // The 2-byte value is stored as whole seconds by integer division; for
                            // example, 2500 becomes 2.
                            value = ByteUtil.byteToShortNew(body,1,2);
                            dev.setDelayTime(value/1000);
                            break;
                    }
                    int versionLength = 4;
                    // A truncated record ends parsing, and values already applied from earlier
                    // records stay set.
                    if (body.length < 1 + valueLength + versionLength) {
                        break;
                    }
                    byte[] newBody = new byte[body.length - 1 - valueLength - versionLength];
                    System.arraycopy(body,1 + valueLength +versionLength,newBody,0,body.length - 1 - valueLength - versionLength);
                    body = newBody;
                }
                if (call != null){
                    TransManger.RemoveItem(transNum);
                    call.onSucess();
                }
            }else {
                if (call != null){
                    TransManger.RemoveItem(transNum);
                    call.onTimeout();
                }
            }
        }else if (msgtype == 0x039B0000){ //config smart par
            // Status 0 reports success. Any other status, or a failed length check, reports a
            // timeout. In each case the transaction is removed first when a callback exists.
            if (!dev.isDataLengthOK("ProcessCommonMsg", acceptData, 125)){
                if (call != null){
                    TransManger.RemoveItem(transNum);
                    call.onTimeout();
                }
                return;
            }
            int opcode = acceptData[124];
            if (opcode == 0){
                byte[] body = new byte[acceptData.length-125];
                System.arraycopy(acceptData,125,body,0,acceptData.length - 125);
                if (call != null){
                    TransManger.RemoveItem(transNum);
                    call.onSucess();
                }
            }else {
                if (call != null){
                    TransManger.RemoveItem(transNum);
                    call.onTimeout();
                }
            }
        } else {
            LogUtils.print("other msgtype" + msgtype);
            //lan cmd return
            dev.ProcessCommonMsg(msgtype, acceptData, transNum, call);
        }
    }

    /**
     * Parses the packet into a fresh device object even while AP search is active, and in that
     * case discards the result. Otherwise the device is matched to the stored one by IDL, and
     * isDeviceClean decides whether it is free to bind. Both the link path and the normal path
     * depend on that decision.
     */
    public static void processSearchDev(byte[] acceptData) {
        final BaseDevice newdev = PackageAnalyzeUtil.getSmartDeviceFromAcceptData(acceptData);
        if (DeviceUtils.isApSearchDevice()) {
            LogUtils.print("正在AP配网，不处理");
        } else {
            if (newdev == null) {
                return;
            }
            final String mac = ByteUtil.byteToHexStringNoBlank(newdev.getMac());
            LogUtils.print("设备名称:" + newdev.getAucDesc() + "    设备mac：" + mac);
            final BaseDevice olddev = DeviceManger.getDeviceByIDLIDH(newdev.getIDL());
            boolean isclean = DeviceManger.isDeviceClean(newdev, olddev);// 查到的 设备是不是 olddev 是null 还是绑定的非当前用户设备
            // During linking only the first unbound device found is taken. Once SetLinkDev stores
            // it, later replies see a non-null link device and skip this block.
            if (IxvizoLinkManger.isContinue()) { //正在配网中
                LogUtils.print(mac + " 正在配网");
                if (isclean) {//设备没有被绑，开始配网
                    LogUtils.print("discover错误配网: " + mac + " " + newdev.getAucDesc() + " 设备未被绑定");
                    //配网发现过程中，只执行一次
                    if ((IxvizoLinkManger.GetLiknDev() == null)) {
                        LogUtils.print(mac + " 设备不在列表");
                        LogAnaUtil.APLink_LogCache(0, "发现合法设备??" +
                                newdev.getAucDesc());
                        IxvizoLinkManger.SetLinkDev(newdev);
                        // A gateway whose password dirty flag is not 2 first has its sub-device
                        // list deleted. The upload then runs from the success callback of that
                        // deletion.
                        if (newdev instanceof WifiBLEGateway && ((WifiBLEGateway) newdev).getPasswordDirty() != 2) { //是网关，先删除
                            LogUtils.print(mac + " 设备是网关，先删原子设备");
                            DevDiscover.deleteSonDeviceList(newdev, new AWifiCallback() {
                                @Override
                                public void onSucess() {
                                    LogUtils.print(mac + " 子设备删除成功，上传添加设备");
                                    DevDiscover.Found_UploadDev(IxvizoLinkManger.getBaselink());
                                }
                            });
                        } else {//不是网关，直接上传添加设备
                            LogUtils.print(mac + " 设备不是网关，直接上传添加设备");
                            DevDiscover.Found_UploadDev(IxvizoLinkManger.getBaselink());
                        }
                    }
                } else {//设备被绑
                    LogUtils.print("discover错误配网:" + mac + " " + newdev.getAucDesc() + " 设备已绑定");
                    // A bound device still gets its stored copy refreshed when its raw search data
                    // differ byte for byte.
                    if (olddev != null) {
                        if (!Arrays.equals(olddev.getSearchData(), newdev.getSearchData())) {
                            LogUtils.print(mac + " 设备搜索数据更新");
                            //属性有变化需要更新本地数据
                            DeviceManger.UpdateSmartDevice(olddev, newdev);
                        }
                    }

                }
            } else {//非配网
                // Outside linking, only devices already stored locally are processed, and unknown
                // devices found by search are ignored. The stored name replaces the parsed one
                // before any refresh.
                if (olddev != null) {
                    newdev.setAucDesc(olddev.getAucDesc());
                    //由于特殊处理，使得网关和子设备之间不能通过判断网关在线否，来判断子设备的在线
                    if (!(newdev instanceof BaseBLEMeshDevice)){
                        newdev.setIsConnect(true);
                    }

                    LogUtils.print(newdev.getAucDesc() + " " + mac + " 搜索回复-设备在线");
                    if (!Arrays.equals(olddev.getSearchData(), newdev.getSearchData())) {
                        LogUtils.print(newdev.getAucDesc() + "    " + mac + " 设备搜索数据更新");
                        DeviceManger.UpdateSmartDevice(olddev, newdev);
                    }
                    // When the connection flag differs, the device registered under the stored MAC
                    // is marked connected.
                    if (newdev.getIsConnect() != olddev.getIsConnect()) {
                        LogUtils.print(newdev.getAucDesc() + "    " + mac + " 设备状态更新");
                        BaseDevice baseDevice = DeviceManger.getDeviceByMac(olddev.getMac());
                        if (baseDevice != null) {
                            baseDevice.setIsConnect(true);
                        }
                    }

                    // A known device that isDeviceClean reports as unbound gets a bind command
                    // sent through the stored instance.
                    if (isclean) {
                        olddev.SEND_BINDDEVICE();
                    }
                }
            }
        }
    }
}
