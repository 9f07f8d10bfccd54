/*
 * Page for the desk lamp's arm: a toggle sends the arm on/off state and a seek bar sends arm
 * brightness, both read back from the device in initData. The bar uses an offset of 10, so
 * progress p sends min(p+10, 255) and stored brightness b shows as max(b-10, 0). The bar's parent
 * container is passed to dyLayout with the arm state on each switch change and again in onStart.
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
 * 台灯的机械手臂页面
 */
public class ArmControl extends BaseDeviceDetail {

    private CheckedView armSwitch;
    private SeekBar armBrightBar;
    private WifiDesklamp_0061 wifiDesklamp0061;
    private ViewGroup layoutBgt = null;

    @Override
    public void initView() {
        // Sets its own layout without calling super.initView, so the lookups below come from this
        // layout.
        setContentView(R.layout.activity_desklamp_0061_arm_control);
        armSwitch = (CheckedView) findViewById(R.id.lgt_switch);
        armBrightBar = (SeekBar) findViewById(R.id.bright_bar);
        armBrightBar.setPadding(15, 0, 15, 0);
        layoutBgt = (ViewGroup) armBrightBar.getParent();
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        getTitleBar().removeRightButton();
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
    public void initEvent() {
        super.initEvent();
        armSwitch.setOnCheckedChangeListener(
                new CheckedView.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CheckedView view, boolean checked) {
                        if (view.isPressed()) {
                            // Only a press sends the command, but dyLayout runs on every change so
                            // the container follows the switch.
                            wifiDesklamp0061.SEND_ARM_OPENCLOSE((byte) (checked ? 1 : 0));
                        }
                        dyLayout(layoutBgt, checked,false);
                    }
                });
        armBrightBar.setOnSeekBarChangeListener(
                new LgtSeekBarListener() {
                    @Override
                    public void triggerCmd(int progress) {
                        // E.g. progress 0 sends 10 and progress 250 sends 255; values above 127
                        // wrap to negative bytes, which initCompent undoes with &0xff.
                        int tPro = Math.min(progress + 10, 255);
                        wifiDesklamp0061.SEND_ARM_BRIGHT((byte) tPro);
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Null until initData finds a desk lamp device, so nothing is applied before then.
        if (wifiDesklamp0061 != null) {
            boolean armOn = wifiDesklamp0061.getArm_openclose() == 1;
            dyLayout(layoutBgt, armOn,true);
        }
    }

    private void initCompent() {
        boolean armOn = wifiDesklamp0061.getArm_openclose() == 1;
        armSwitch.setChecked(armOn);
        int armBright = wifiDesklamp0061.getArm_bright()&0xff;
        armBrightBar.setProgress(Math.max(armBright - 10, 0));
    }
}
