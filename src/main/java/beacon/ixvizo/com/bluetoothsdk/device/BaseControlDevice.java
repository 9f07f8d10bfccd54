/*
 * Models a controllable BLE device on top of BaseBLEDevice: the base keeps radio data such as mac
 * and rssi, and this class adds identity (short ID, product class and SKU, device and gateway
 * IDs), status (online, state, switch state, group number) and sharing and forgetting flags. It
 * implements the IMethod_Device command set, but only sendDetailQuest acts here, handing the
 * request to FastPacketUtil; the other commands and the state checks are empty or return fixed
 * defaults. Instances can be serialized and cloned.
 */
package beacon.ixvizo.com.bluetoothsdk.device;

import beacon.ixvizo.com.bluetoothsdk.callback.IMsgCallBack;
import beacon.ixvizo.com.bluetoothsdk.model.MsgType;
import beacon.ixvizo.com.bluetoothsdk.utils.FastPacketUtil;
import beacon.ixvizo.com.bluetoothsdk.utils.LogUtils;

import java.io.Serializable;

public class BaseControlDevice extends BaseBLEDevice implements IMethod_Device, Serializable, Cloneable {
    /**
     * Constants for state; the switch constants below reuse 0 and 1, so a bare value of 0 or 1
     * matches a name in both groups.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_FAULT = 1;
    public static final int STATE_LIFT_END = 2;
    public static final int STATE_SWITCH_OFF = 0;
    public static final int STATE_SWITCH_ON = 1;
    /**
     * 是否在线
     */
    private boolean online = false;
    /**
     * 是否是分享
     */
    private boolean share = false;
    /**
     * 是否是遗忘
     */
    private boolean forgetDevice = false;
    /**
     * 是否成功通知
     */
    private boolean getNotify = false;
    /**
     * 是否为新设备
     */
    private boolean isNew = false;
    /**
     * 通知短Id是否下发
     */
    private boolean isShortIdSet;
    /**
     * Held as a short, so it ranges from -32768 to 32767; a larger int cast into it wraps.
     */
    private short shortID;
    private short productSku;
    private short productClass;
    private short version;
    private short state;
    private int switchState;
    protected String deviceName;
    private short gpNo;
    private String deviceId;
    private String vdeviceId;//此为分享灯时获得的灯ID
    private String gatewayDeviceId;//此设备所在网关的 ID
    private int otaRetryTimes;
    private String detailJson;

    /**
     * Object.clone makes a shallow copy; since every field here and in the base is a primitive, a
     * boolean or an immutable String, the copy shares no mutable state with the original, and
     * implementing Cloneable keeps super.clone from throwing.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean isForgetDevice() {
        return forgetDevice;
    }

    public void setForgetDevice(boolean forgetDevice) {
        this.forgetDevice = forgetDevice;
    }

    public short getShortID() {
        return shortID;
    }

    public void setShortID(short shortID) {
        this.shortID = shortID;
    }

    public short getProductClass() {
        return productClass;
    }

    public void setProductClass(short productClass) {
        this.productClass = productClass;
    }

    public short getProductSku() {
        return productSku;
    }

    public void setProductSku(short productSku) {
        this.productSku = productSku;
    }

    public short getVersion() {
        return version;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Takes characters 8 to 11 of the upper-cased mac, so "A1B2C3D4E5F6" gives "OP_E5F6". A null
     * mac throws NullPointerException and a mac under 12 characters throws
     * StringIndexOutOfBoundsException, unless getLinkMac has already padded it with 'f' to 12, as
     * "A1B2" to "A1B2ffffffff", giving "OP_ffff".
     */
    public void setDeviceDefaultName() {
        setDeviceName("OP_" + getMac().substring(8, 12));
    }

    /**
     * Returns null here whatever the device's fields hold.
     */
    public String getDefaultName() {
        return null;
    }

    public short getGpNo() {
        return gpNo;
    }

    public void setGpNo(short gpNo) {
        this.gpNo = gpNo;
    }

    public short getState() {
        return state;
    }

    public void setState(short state) {
        this.state = state;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public boolean isShortIdSet() {
        return isShortIdSet;
    }

    public void setShortIdSet(boolean shortIdSet) {
        isShortIdSet = shortIdSet;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setVdeviceId(String vdeviceId) {
        this.vdeviceId = vdeviceId;
    }

    public String getVdeviceId() {
        return vdeviceId;
    }

    public String getDetailJson() {
        return detailJson;
    }

    public void setDetailJson(String detailJson) {
        this.detailJson = detailJson;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setGatewayDeviceId(String gatewayDeviceId) {
        this.gatewayDeviceId = gatewayDeviceId;
    }

    public String getGatewayDeviceId() {
        return gatewayDeviceId;
    }

    public boolean isGetNotify() {
        return getNotify;
    }

    /**
     * 加入房间
     */
    @Override
    public void JOIN_ROOM(final IMsgCallBack msgCallBack) {

    }

    /**
     * 退出房间
     */
    @Override
    public void QUIT_ROOM(final IMsgCallBack msgCallBack) {

    }

    /**
     * Does nothing with the given device in this class.
     */
    public void setNotifyInfo(final BaseControlDevice device) {
    }


    /**
     * 发送详细信息查询指令
     */
    public void sendDetailQuest(IMsgCallBack msgCallBack) {
        LogUtils.d("Jas", "发送详细查询指令");
        // Sends the detail-search message for this device with no payload, a literal 3000 and the
        // caller's callback; any reply goes through FastPacketUtil and the callback, and this
        // method does not itself store a result in detailJson.
        FastPacketUtil.FastData(this, MsgType.DETAIL_SEARCH_REQ, null, 3000, msgCallBack);
    }


    /**
     * 普通灯设置开启
     */
    @Override
    public void sendDeviceOpenClose(final int onOff, final IMsgCallBack msgCallBack) {

    }


    /**
     * 获取设备名称
     */
    @Override
    public void sendQueryDeviceName(final IMsgCallBack msgCallBack) {

    }

    /**
     * 设置设备名称
     */
    @Override
    public void sendAlterDeviceName(String deviceName, final IMsgCallBack msgCallBack) {

    }


    /**
     * 重置设备
     */
    @Override
    public void sendReset(int type, final IMsgCallBack msgCallBack) {

    }

    /**
     * 单灯重启
     */
    @Override
    public void sendReboot(final IMsgCallBack msgCallBack) {

    }

    /**
     * 添加或更新场景
     */
    @Override
    public void sendAddUpdateScene(int sceneNum, final IMsgCallBack msgCallBack) {

    }

    /**
     * 调用场景
     */
    @Override
    public void sendCallScene(int sceneNum, final IMsgCallBack msgCallBack) {

    }

    /**
     * Like the other command methods here, this body is empty, so msgCallBack is never called and
     * a caller waiting on it gets no result from this class.
     */
    @Override
    public void sendDelScene(int sceneNum, final IMsgCallBack msgCallBack) {

    }

    /**
     * 分组--添加分组
     */
    @Override
    public void sendAddGroup(final int groupNo, int isTimeWindow, final IMsgCallBack msgCallBack) {

    }


    /**
     * 分组--删除分组
     */
    @Override
    public void sendDelGroup(final int groupNo, final IMsgCallBack msgCallBack) {

    }


    @Override
    public void sendIftttStateSetting(final int controlState, final int loseControl, final IMsgCallBack msgCallBack) {

    }

    /**
     * 检查可用更新
     */
    @Override
    public void sendOta(final IMsgCallBack msgCallBack) {

    }

    @Override
    public void CHOOSE() {

    }

    /**
     * Returns false whatever state holds, as do IS_STATE_FAULT and IS_STATE_LIEF_END below, so in
     * this class these checks never reflect the STATE_ constants.
     */
    @Override
    public boolean IS_STATE_NORMAL() {
        return false;
    }

    @Override
    public boolean IS_STATE_FAULT() {
        return false;
    }

    @Override
    public boolean IS_STATE_LIEF_END() {
        return false;
    }


}
