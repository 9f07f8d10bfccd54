/*
 * Page for the desk lamp's light head: a toggle sends head on/off, one seek bar sends brightness
 * and another sends colour temperature, all set from the device in initData. Brightness uses the
 * same offset of 10 as the arm page, capped at 255; colour temperature is progress plus 2700 K.
 * Both bars' parent containers are passed to dyLayout with the head state on each switch change
 * and again in onStart.
 */
package com.renvinix.ixvizo.activity.spec.desklamp_0061;

import android.view.ViewGroup;
import android.widget.SeekBar;

import com.talritra.ixvizo.R;
import com.ui.view.CheckedView;
import com.renvinix.ixvizo.activity.conlight.BaseDeviceDetail;
import com.renvinix.ixvizo.listener.LgtSeekBarListener;

import sdk.device.WIFI.WifiDesklamp_0061;

/**
 * 台灯的光源控制页面
 */
public class LightControl extends BaseDeviceDetail {

    private CheckedView lgtSwitch;
    private SeekBar lightBrightBar;
    private SeekBar lightCtBar;
    private WifiDesklamp_0061 wifiDesklamp0061;
    private ViewGroup layoutBgt = null;
    private ViewGroup layoutCct = null;

    @Override
    public void initView() {
        // Sets its own layout without calling super.initView, so the lookups below come from this
        // layout.
        setContentView(R.layout.activity_desklamp_0061_light_control);
        lgtSwitch = (CheckedView) findViewById(R.id.lgt_switch);
        lightBrightBar = (SeekBar) findViewById(R.id.bright_bar);
        lightBrightBar.setPadding(15, 0, 15, 0);
        lightCtBar = (SeekBar) findViewById(R.id.ct_bar);
        lightCtBar.setPadding(15, 0, 15, 0);
        layoutBgt = (ViewGroup) lightBrightBar.getParent();
        layoutCct = (ViewGroup) lightCtBar.getParent();

    }



    @Override
    public void initData() {
        super.initData();
        if (deviceNotNull() && baseDevice instanceof WifiDesklamp_0061) {
            wifiDesklamp0061 = (WifiDesklamp_0061) baseDevice;
            initCompent();
        }
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        getTitleBar().removeRightButton();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        lgtSwitch.setOnCheckedChangeListener(
                new CheckedView.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CheckedView view, boolean checked) {
                        if (view.isPressed()) {
                            // Only a press sends, but both containers follow every change of the
                            // switch.
                            wifiDesklamp0061.SEND_HEAD_OPENCLOSE((byte) (checked ? 1 : 0));
                        }
                        dyLayout(layoutBgt, checked,false);
                        dyLayout(layoutCct, checked,false);
                    }
                });
        lightBrightBar.setOnSeekBarChangeListener(
                new LgtSeekBarListener() {
                    @Override
                    public void triggerCmd(int progress) {
                        int tPro = Math.min(progress + 10, 255);
                        // Progress 245 or more sends 255; the byte cast wraps values above 127,
                        // which is undone by &0xff when read back.
                        wifiDesklamp0061.SEND_HEAD_BRIGHT((byte) tPro);
                    }
                });
        lightCtBar.setOnSeekBarChangeListener(
                new LgtSeekBarListener() {
                    @Override
                    public void triggerCmd(int progress) {
                        // E.g. progress 1300 sends 4000 K; the sum is cast to short for the
                        // command.
                        int tPro = progress+2700;//基准2700k
                        wifiDesklamp0061.SEND_HEAD_CCT((short) tPro);
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skipped until initData has found a desk lamp device.
        if (wifiDesklamp0061 != null) {
            boolean headOn = wifiDesklamp0061.getHead_openclose() == 1;
            dyLayout(layoutBgt, headOn,true);
            dyLayout(layoutCct, headOn,true);
        }
    }

    private void initCompent() {
        boolean headOn = wifiDesklamp0061.getHead_openclose() == 1;
        lgtSwitch.setChecked(headOn);
        // Masking reads the stored byte as 0 to 255, e.g. -1 becomes 255, before the offset of 10
        // is removed.
        int headBright = wifiDesklamp0061.getHead_bright()&0xff;
        lightBrightBar.setProgress(Math.max(headBright - 10, 0));
        int headCct = wifiDesklamp0061.getHead_cct();
        // Temperatures below 2700 K show as progress 0, and e.g. 3500 K shows as 800.
        lightCtBar.setProgress(Math.max(headCct-2700,0));
    }
}
