/*
 * Acts as a Wi-Fi light that takes switch, brightness, colour, colour-temperature and PWM
 * commands, timer management and scene commands, and forwards each call unchanged to one of three
 * helper objects built around this device. It also handles state-query replies. A long enough
 * reply replaces the stored DeviceState, and the first reply while disconnected marks the device
 * connected. A reply that answers a pending request completes that request's transaction and
 * callback.
 */
package com.sdk.opple.wifi.device;

import com.sdk.opple.wifi.adapter.BroadcastManger;
import com.sdk.opple.wifi.adapter.TransManger;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.factory.method_light;
import com.sdk.opple.wifi.factory.method_scene;
import com.sdk.opple.wifi.factory.method_timer;
import com.sdk.opple.wifi.imethod.ILight;
import com.sdk.opple.wifi.imethod.IScene;
import com.sdk.opple.wifi.imethod.ISceneApp;
import com.sdk.opple.wifi.imethod.IShowOpenClose;
import com.sdk.opple.wifi.imethod.ITimer;
import com.sdk.opple.wifi.model.DeviceState;
import com.sdk.opple.wifi.model.Timer_Info;
import com.sdk.opple.wifi.util.PackageAnalyzeUtil;

import java.util.List;

/**
 * 类描述：普通灯工厂类
 */
public class CommonWifiLight extends BaseWifiDevice implements ILight, ITimer, IScene, ISceneApp, IShowOpenClose {
    /**
     * Each helper receives this device at construction and is created together with the object, so
     * the forwarding methods below always have a target.
     */
    private method_light light = new method_light(this);
    private method_timer timer = new method_timer(this);
    private method_scene scene = new method_scene(this);

    @Override
    public void SEND_DEVICEOPENCLOSE(byte light) {
        this.light.SEND_DEVICEOPENCLOSE(light);
    }

    @Override
    public void SEND_DEVICEADJUSTBRIGHT(byte br) {
        this.light.SEND_DEVICEADJUSTBRIGHT(br);
    }

    @Override
    public void SEND_ADJUSTDEVICECOLOR(byte R, byte G, byte B) {
        this.light.SEND_ADJUSTDEVICECOLOR(R, G, B);
    }

    @Override
    public void SEND_DEVICEADJUSTCOLORTEMPERATURE(short CCT) {
        this.light.SEND_DEVICEADJUSTCOLORTEMPERATURE(CCT);
    }

    @Override
    public void SEND_DEVICEPWM(int PWM_FREQ, int PWM_R, int PWM_G, int PWM_B, int PWM_W) {
        this.light.SEND_DEVICEPWM(PWM_FREQ, PWM_R, PWM_G, PWM_B, PWM_W);
    }

    @Override
    public void SEND_SETTIMER(IWifiMsgCallback callback) {
        this.timer.SEND_SETTIMER(callback);
    }

    @Override
    public void SEND_QUERYTIMER(IWifiMsgCallback callback) {
        this.timer.SEND_QUERYTIMER(callback);
    }

    @Override
    public List<Timer_Info> getTimerInfo() {
        return this.timer.getTimerInfo();
    }

    @Override
    public void setTimerInfo(List<Timer_Info> tlist) {
        this.timer.setTimerInfo(tlist);
    }

    @Override
    public boolean iscanAdd() {
        return this.timer.iscanAdd();
    }

    @Override
    public void addTimer(Timer_Info t, IWifiMsgCallback callback) {
        this.timer.addTimer(t, callback);
    }

    @Override
    public void editTimer(int position, Timer_Info t, IWifiMsgCallback callback) {
        this.timer.editTimer(position, t, callback);
    }

    @Override
    public void removeTimer(int position, IWifiMsgCallback callback) {
        this.timer.removeTimer(position, callback);
    }

    @Override
    public void SEND_ADDUPDATEDEVICESCENE(int sceneNum, String sceneName) {
        this.scene.SEND_ADDUPDATEDEVICESCENE(sceneNum, sceneName);
    }

    @Override
    public void SEND_DELETEDEVICESCENE(int sceneNum) {
        this.scene.SEND_DELETEDEVICESCENE(sceneNum);
    }

    @Override
    public void SEND_DEVICEBRINGUPSCENE(int sceneNum) {
        this.scene.SEND_DEVICEBRINGUPSCENE(sceneNum);
    }

    @Override
    public void ProcessQueryState(byte[] AcceptData, int TransNum, IWifiMsgCallback call) {
        // Replies shorter than 40 bytes keep the previous state, but the connection and callback
        // steps below still run.
        if (AcceptData.length >= 40) {
            DeviceState SmartDeviceState = PackageAnalyzeUtil.getStateDeviceStateFromAcceptData(AcceptData);
            setState(SmartDeviceState);
        }

        // Only the first reply while disconnected flips the flag, so the active-report broadcast
        // fires once per reconnection, and only for replies that answer no request.
        if (!getIsConnect()) {
            setIsConnect(true);// 设为true;
            if (call == null) {
                //如果是搜索灯并且有Call调用,则不做任何事
                BroadcastManger.BroadCast_ActiveReport(this);
            }
        }
        // A reply to a request made with a callback removes its transaction entry by TransNum
        // before reporting success, so the callback fires whether or not the state was long enough
        // to parse.
        if (call != null) {
            TransManger.RemoveItem(TransNum);// 删除自己
            call.onSucess();
        }
    }
}
