/*
 * Detail screen for a BLE mesh group light, built on ActivitySetColor. When the device is a
 * BLEMeshGroupLight, it hides the background-switch row. It then trims the colour screen according
 * to the device's interface mode and external mode. In the mode that shows the background switch,
 * user toggles go to the device as a one-byte open/close command.
 */
package com.renvinix.ixvizo.activity.gateway;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.view.CheckedView;
import com.renvinix.ixvizo.activity.conlight.ActivitySetColor;

import sdk.device.BLEMesh.BLEMeshGroupLight;

/**
 * class:ActivityBleGroupLight<br>
 * description:蓝牙组
 **/
public class ActivityBleGroupLight extends ActivitySetColor {
    protected CheckedView mSwitchTwo;
    private TextView mSwitchName;
    private CheckedView mBckSwitch;
    private LinearLayout mFunctionSwitchCon;
    private LinearLayout mBckSwitchCon;
    private BLEMeshGroupLight bleMeshGroupLight;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_ble_group_light);
    }

    @Override
    public void initView() {
        super.initView();
        mSwitchTwo = (CheckedView) findViewById(R.id.lgt_switch_two);
        mSwitchName = (TextView) findViewById(R.id.switch_name);
        mFunctionSwitchCon = (LinearLayout) findViewById(R.id.two_switch_con);
        mBckSwitchCon = (LinearLayout) findViewById(R.id.bck_switch_con);
        mBckSwitch = (CheckedView) findViewById(R.id.lgt_switch_bck);
    }

    @Override
    public void initData() {
        super.initData();
        if (null != baseDevice && baseDevice instanceof BLEMeshGroupLight) {
            bleMeshGroupLight = ((BLEMeshGroupLight) baseDevice);
            // Hidden by default; only interface mode 2 shows it again.
            mBckSwitchCon.setVisibility(View.GONE);
            initInterface(bleMeshGroupLight.getInterface_mode());
            initExternal(bleMeshGroupLight.getExternal_mode());
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mBckSwitch.setOnCheckedChangeListener((view, check) -> {
            // Only a pressed view sends, so a state set from code, as initInterface does, is not
            // echoed back to the device.
            if (view.isPressed()) {
                bleMeshGroupLight.SEND_BACKGROUNDOPENCLOSE(check ? (byte) 0x01 : (byte) 0x00);
            }
        });
    }

    /**
     * 初始化界面配置
     *
     * @param interface_mode
     */
    private void initInterface(int interface_mode) {
        // Modes other than 0, 2 and 3 leave every section as laid out.
        switch (interface_mode) {
            case 0://未知
                hideColor();
                hideDel();
                break;
            case 3://工程模式
                hideColor();
                hideDel();
                hideCT();
                break;
            case 2://后台开关
                mBckSwitchCon.setVisibility(View.VISIBLE);
                // Checked only when the device reports 1; any other value leaves it unchecked.
                mBckSwitch.setChecked(bleMeshGroupLight.getIsBackgroundOpen()==1?true:false);
                hideColor();
                hideCT();
                hideDel();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化外部开关配置
     *
     * @param external_mode
     */
    private void initExternal(int external_mode) {
        // Any external mode other than 0 leaves the two-switch row as laid out.
        switch (external_mode) {
            case 0://未知
                mFunctionSwitchCon.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
