/*
 * Mesh light whose control commands are forwarded unchanged to a method_light helper built around
 * this device. A query reply is turned into switch, brightness and colour temperature state, along
 * with the online flag.
 */
package com.sdk.opple.wifi.device.BLEMesh;

import com.sdk.opple.wifi.adapter.TransManger;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.factory.method_light;
import com.sdk.opple.wifi.imethod.ILight;
import com.sdk.opple.wifi.imethod.ISceneApp;
import com.sdk.opple.wifi.imethod.IShowOpenClose;
import com.sdk.opple.wifi.util.ByteUtil;

public class BLEMsehLight extends BaseBLEMeshDevice implements ILight, ISceneApp, IShowOpenClose {

    /**
     * Built with this device, and each SEND_ method forwards to it.
     */
    method_light light = new method_light(this);


    @Override
    public void SEND_DEVICEOPENCLOSE(byte openclose) {
        light.SEND_DEVICEOPENCLOSE(openclose);
    }

    @Override
    public void SEND_DEVICEADJUSTBRIGHT(byte bright) {
        light.SEND_DEVICEADJUSTBRIGHT(bright);
    }

    @Override
    public void SEND_ADJUSTDEVICECOLOR(byte redColor, byte greenColor, byte blueColor) {
        light.SEND_ADJUSTDEVICECOLOR(redColor, greenColor, blueColor);
    }

    @Override
    public void SEND_DEVICEADJUSTCOLORTEMPERATURE(short colorTemperaturePercent) {
        light.SEND_DEVICEADJUSTCOLORTEMPERATURE(colorTemperaturePercent);
    }

    @Override
    public void SEND_DEVICEPWM(int Timer, int pwm1, int pwm2, int pwm3, int pwm4) {
        light.SEND_DEVICEPWM(Timer, pwm1, pwm2, pwm3, pwm4);
    }

    @Override
    public void ProcessQueryState(byte[] data, int transNum, IWifiMsgCallback callback) {

        // Reply layout read here: byte 0 opcode, byte 8 switch state, byte 10 brightness, and
        // bytes from index 11 read by byteToShort as colour temperature. Opcodes other than 0 and
        // 1 mark the device offline and report onTimeout.
        byte opcode = data[0];
        if (opcode == 0||opcode == 1) {
            byte switchstate = data[8];
            byte deviceType = data[9];
            byte brightness = data[10];
            short cct = ByteUtil.byteToShort(data, 11);
            // A brightness of 0 means off and leaves the stored brightness and cct unchanged; any
            // other value turns the switch on and stores both.
            if (brightness == 0) {
                getState().setSwitch((byte) 0);

            } else {
                getState().setSwitch((byte) 1);
                getState().setBright(ByteUtil.byteToShort(brightness));
                getState().setCct(cct);
            }
            // A zero switch-state byte marks the device offline and reports onTimeout, after the
            // state above has already been updated.
            if (switchstate == 0) {
                setIsConnect(false);
                if (callback != null) {
                    TransManger.RemoveItem(transNum);
                    callback.onTimeout();
                }
            } else {
                setIsConnect(true);
                if (callback != null) {
                    TransManger.RemoveItem(transNum);
                    callback.onSucess();
                }
            }

        } else {
            setIsConnect(false);
            if (callback != null) {
                TransManger.RemoveItem(transNum);
                callback.onTimeout();
            }

        }
    }


}
