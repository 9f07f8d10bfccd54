/*
 * Drives one kind of BLE light. Each setter packs its arguments into a short byte payload and
 * passes it, with a fixed command code and a timeout, to FastPackageUtil.SEND_BLE_Common. A state
 * query is sent at once when the link is up; otherwise the light connects first through
 * QUERY_CONNECT and the query is sent again after connecting. Replies arrive as whole frames in
 * processData, which matches each one to a pending transaction, copies the reported state into
 * getState() and sleeptime, and completes the waiting callback.
 */
package sdk.device.BLE;

import android.annotation.TargetApi;

import java.util.Arrays;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.manger.TransManger;
import sdk.methodfactory.imethod.ILight;
import sdk.methodfactory.imethod.IShowOpenClose;
import sdk.model.TransItem;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;

@TargetApi(18)
public class BLEXiaoO extends BaseBLELight implements ILight, IShowOpenClose {

    /**
     * Delay in minutes: SEND_DELAYTIME sends minutes times 60, and processData stores the reported
     * seconds divided by 60.
     */
    private int sleeptime = 30;

    public int getSleeptime() {
        return sleeptime;
    }

    public void setSleeptime(int sleeptime) {
        this.sleeptime = sleeptime;
    }

    @Override
    public void SEND_QUERYDEVICESTATE(int queryType,final IWifiMsgCallback call) {
        // Set before the branch so that, if a connect is needed, AfterConnectAction sees the query
        // mode and sends this query again once connected.
        connect_type = BaseBLELight.connect_type_querystate;
        if (getIsConnect()) {
            int type = 51314688;
            // The callback travels with the transaction and is completed by processData when the
            // state reply arrives; the timeout is 5000 ms.
            FastPackageUtil.SEND_BLE_Common(this, type, null, 5000, call);
        } else {
            super.QUERY_CONNECT(call);
        }

    }

    @Override
    public void SEND_DEVICEOPENCLOSE(byte openclose) {
        byte[] msg = {openclose};
        int type = 51445760;
        FastPackageUtil.SEND_BLE_Common(this, type, msg, 3000, null);
    }

    @Override
    public void SEND_DEVICEADJUSTBRIGHT(byte bright) {
        byte[] msg = {bright};
        int type = 51576832;
        FastPackageUtil.SEND_BLE_Common(this, type, msg, 3000, null);
    }

    @Override
    public void SEND_ADJUSTDEVICECOLOR(byte redColor, byte greenColor, byte blueColor) {
        byte[] msg = {redColor, greenColor, blueColor};
        int type = 51838976;
        FastPackageUtil.SEND_BLE_Common(this, type, msg, 3000, null);

    }

    @Override
    public void SEND_DEVICEADJUSTCOLORTEMPERATURE(short ct) {
        byte[] msg = ByteUtil.shortToByte(ct);
        int type = 52101120;
        FastPackageUtil.SEND_BLE_Common(this, type, msg, 3000, null);

    }

    @Override
    public void SEND_DEVICEPWM(int PWM_FREQ, int PWM_R, int PWM_G, int PWM_B, int PWM_W) {


    }

    public void SEND_DELAYTIME(int timemin) {
        // Eight bytes long, but only the first four are filled; for timemin 30 they hold 1800 and
        // the last four stay zero.
        byte[] msg = new byte[4 * 2];
        // the device expects the delay in seconds
        System.arraycopy(ByteUtil.intToByte(timemin * 60), 0, msg, 0, 4);
        int type = 53805056;
        FastPackageUtil.SEND_BLE_Common(this, type, msg, 3000, null);

    }

    public void SEND_AUTOCOLOR() {
        byte[] msg = ByteUtil.intToByte(4);
        int type = 51183616;
        FastPackageUtil.SEND_BLE_Common(this, type, msg, 3000, null);

    }

    @Override
    public void processData(byte[] alldata) {
        // The transaction id at offset 4 ties this reply to a request registered in TransManger;
        // unknown ids and replies for another MAC are ignored.
        int trans = ByteUtil.byteToInt(alldata, 4);
        TransItem tItem = TransManger.FindItem(trans);
        if (tItem != null) {
            BaseDevice dev = tItem.dev;
            IWifiMsgCallback call = tItem.callback;
            if (Arrays.equals(dev.getMac(), getMac())) {
                int msgtype = ByteUtil.byteToInt(alldata, 16);
                switch (msgtype) {

                    case 51380224:
                        getState().setSwitch(alldata[25]);
                        getState().setBright(ByteUtil.byteToByte(alldata, 26));
                        getState().setCtrlType(alldata[27]);
                        getState().setRedColor(ByteUtil.byteToByte(alldata, 28));
                        getState().setGreenColor(ByteUtil.byteToByte(alldata, 29));
                        getState().setBlueColor(ByteUtil.byteToByte(alldata, 30));
                        getState().setCct(ByteUtil.byteToShort(alldata, 31));
                        // The delay arrives in seconds and is truncated to whole minutes, so 1800
                        // gives 30 and 90 gives 1.
                        int delaytime = ByteUtil.byteToInt(alldata, 64);
                        setSleeptime(delaytime / 60);

                        setIsConnect(true);
                        // Cleanup happens only when there is a callback: the connect timeout is
                        // cancelled and the transaction entry is dropped so it cannot match again.
                        if (call != null) {
                            call.onSucess();
                            RemoveConnectRunnable();
                            TransManger.RemoveItem(trans);
                        }
                        break;
                }

            }
        }
    }

}
