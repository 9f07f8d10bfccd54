/*
 * Read-only door lock system-info screen. initData binds the lock from baseDevice. It shows the
 * knob anti-lock, combined lock and normally-open modes as fixed two-way labels. It also maps the
 * voice language and volume codes to text labels. If the device is not a door lock, nothing is
 * filled in.
 */
package com.renvinix.ixvizo.activity.gateway.bleDoorLock;

import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;

import sdk.device.BLEMesh.BLEMeshDoorLock;

public class ActivitySysInfo extends BaseActivityIxvizo {
    private TextView mRotateLockModeTxt;
    private TextView mCombinedLockModeTxt;
    private TextView mNormallyOpenModeTxt;
    private TextView mVoiceTxt;
    private TextView mVolumeTxt;
    private BLEMeshDoorLock bleMeshDoorLock;

    @Override
    public void initView() {
        setContentView(R.layout.activity_ble_door_sys_info);
        mRotateLockModeTxt = (TextView) findViewById(R.id.rotate_lock_mode_txt);
        mCombinedLockModeTxt = (TextView) findViewById(R.id.combination_lock_mode_txt);
        mNormallyOpenModeTxt = (TextView) findViewById(R.id.normally_open_mode_txt);
        mVoiceTxt = (TextView) findViewById(R.id.voice_txt);
        mVolumeTxt = (TextView) findViewById(R.id.volume_txt);
    }

    @Override
    public void initData() {
        super.initData();
        if (baseDevice instanceof BLEMeshDoorLock) {
            bleMeshDoorLock = (BLEMeshDoorLock) baseDevice;
        }
        if (bleMeshDoorLock != null) {
            synchDoorSysInfo();
        }
    }

    @Override
    public void initTitleBar() {
        // Only the default back action is set; this screen sets no title here.
        setLeftButtonDefaultClick();
    }

    private void synchDoorSysInfo() {
        // Each boolean picks one of two fixed labels; the normally-open row uses a different label
        // pair from the two lock-mode rows.
        mRotateLockModeTxt.setText(bleMeshDoorLock.isKnobAntiLockMode() ? "启动" : "未启动");
        mCombinedLockModeTxt.setText(bleMeshDoorLock.isCombinedLockMode() ? "启动" : "未启动");
        mNormallyOpenModeTxt.setText(bleMeshDoorLock.isOpenMode() ? "已开启" : "未开启");
        mVoiceTxt.setText(getSystemLanguageStr(bleMeshDoorLock.getVoiceLanguage()));
        mVolumeTxt.setText(getSystemVolumeStr(bleMeshDoorLock.getVolume()));
    }

    /**
     * Only codes 1 and 2 have their own labels; any other code, such as 0 or 3, falls to the
     * unknown label.
     */
    private String getSystemLanguageStr(int voiceLanguage) {
        String content;
        switch (voiceLanguage) {
            case 1:
                content = "中文";
                break;
            case 2:
                content = "英文";
                break;
            default:
                content = "未知";
                break;
        }
        return content;
    }

    /**
     * Codes 1 to 4 run from the high label down to the mute label, so 3 maps to the low label and
     * 5 maps to unknown.
     */
    private String getSystemVolumeStr(int volume) {
        String content;
        switch (volume) {
            case 1:
                content = "高音";
                break;
            case 2:
                content = "中音";
                break;
            case 3:
                content = "低音";
                break;
            case 4:
                content = "静音";
                break;
            default:
                content = "未知";
                break;
        }
        return content;
    }
}
