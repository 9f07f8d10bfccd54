/*
 * Declares the operations a device class must provide: state checks, selection, room join and
 * quit, name query and rename, OTA, group, scene, IF-THEN-ELSE state, single switch, reboot and
 * reset. The command methods return nothing and report results through an IMsgCallBack.
 */
package beacon.ixvizo.com.bluetoothsdk.device;

import beacon.ixvizo.com.bluetoothsdk.callback.IMsgCallBack;

public interface IMethod_Device {

    /** 设备相关的状态  方法 **/
    boolean IS_STATE_NORMAL();

    boolean IS_STATE_FAULT();

    boolean IS_STATE_LIEF_END();

    void CHOOSE();

    /** 快慢传通用的操作 **/
    void JOIN_ROOM(final IMsgCallBack callBack);

    void QUIT_ROOM(final IMsgCallBack callBack);


    /**
     * 设备数据
     */
    public void sendQueryDeviceName(IMsgCallBack callBack);

    public void sendAlterDeviceName(String name, IMsgCallBack callBack);


    /**
     * OTA功能
     */
    public void sendOta(IMsgCallBack callBack);

    /**
     * 群组操作
     */
    public void sendAddGroup(int tid, int sid, IMsgCallBack callBack);

    public void sendDelGroup(int tid, IMsgCallBack callBack);


    /**
     * 情景操作
     */
    public void sendAddUpdateScene(int sid, IMsgCallBack callBack);

    public void sendDelScene(int tid, IMsgCallBack callBack);

    public void sendCallScene(int tid, IMsgCallBack callBack);


    /**
     * IF-THEN-ELSE
     */
    public void sendIftttStateSetting(int tid, int sid, IMsgCallBack callBack);


    /**
     * 单控开关操作
     */
    public void sendDeviceOpenClose(int tid, IMsgCallBack callBack);


    /**
     * 重启命令
     */
    public void sendReboot(IMsgCallBack callBack);


    /**
     * 重置命令
     */
    public void sendReset(int tid, IMsgCallBack callBack);


}
