/*
 * Door lock home screen that shows the lock's open or closed state and opens five detail screens.
 * Each button first fetches the device config from the cloud under its own request id. cmdCallBack
 * then renames the lock's users. For status, user info or system info it forwards straight away.
 * For the open log or abnormal events it first requests the first history page and forwards once
 * that page arrives. Every forward passes the bundle from getBundle, which holds the lock's mac.
 */
package com.renvinix.ixvizo.activity.gateway.bleDoorLock;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.dialog.IxvizoLoadingDialog;
import com.renvinix.ixvizo.activity.conlight.BaseDeviceDetail;
import com.renvinix.ixvizo.activity.gateway.bleDoorLock.modle.BleDoorUserName;

import sdk.device.BLEMesh.BLEMeshDoorLock;
import sdk.model.DoorLockUser;

public class ActivityBleDoorLock extends BaseDeviceDetail {
    private Button mDoorLogBtn;
    private Button mDoorAbnormalEventBtn;
    private Button mDoorStatusBtn;
    private CheckBox mSwitchCheckbox;
    private TextView mSwitchTxt;
    private Button mDoorUserInfoBtn;
    private Button mDoorSysInfoBtn;
    private boolean isOpen;
    private BLEMeshDoorLock bleMeshDoorLock;
    /**
     * Request ids passed to sendSynchCmd and matched back in cmdCallBack: 17 to 21 are the
     * per-button config fetches, and 22 and 23 are the first-page history fetches that follow 17
     * and 18.
     */
    private static final int DOOR_OPEN_LOG = 17;
    private static final int DOOR_ABNORMAL_EVENT = 18;
    private static final int DOOR_STATUS = 19;
    private static final int DOOR_USER_INFO = 20;
    private static final int DOOR_SYSTEM_INFO = 21;
    private static final int DOOR_LOCK_LOG_HISTORY_DATA = 22;
    private static final int DOOR_EXCEPTION_LOG_HISTORY_DATA = 23;

    @Override
    public void initView() {
        // The layout is set first so that the lookups below find views in this layout.
        setContentView(R.layout.activity_ble_door);
        mSwitchCheckbox = (CheckBox) findViewById(R.id.lgt_switch);
        mSwitchTxt = (TextView) findViewById(R.id.switch_desc);
        // The checkbox only displays state: it is disabled, and synchTextColor sets its
        // background.
        mSwitchCheckbox.setEnabled(false);
        mDoorLogBtn = (Button) findViewById(R.id.door_log_btn);
        mDoorAbnormalEventBtn = (Button) findViewById(R.id.door_abnormal_event_btn);
        mDoorStatusBtn = (Button) findViewById(R.id.door_status_btn);
        mDoorUserInfoBtn = (Button) findViewById(R.id.door_user_info_btn);
        mDoorSysInfoBtn = (Button) findViewById(R.id.door_sys_info_btn);
        super.initView();
    }

    @Override
    public void initData() {
        super.initData();
        // If the device is not a door lock, bleMeshDoorLock stays null and the switch views keep
        // their layout defaults.
        if (baseDevice instanceof BLEMeshDoorLock) {
            bleMeshDoorLock = (BLEMeshDoorLock) baseDevice;
        }
        if (bleMeshDoorLock != null) {
            // A lock status of 0 is shown as open, and any other value, such as 1, is shown as
            // closed.
            isOpen = bleMeshDoorLock.getLockStatus() == 0;
            synchTextColor(isOpen);
        }
    }

    /**
     * For open, the checkbox gets the open drawable and the text is enabled with the open label.
     * For closed, it gets the closed drawable and the text is disabled with the closed label.
     */
    private void synchTextColor(boolean isOpen) {
        if (isOpen) {
            mSwitchCheckbox.setBackgroundResource(R.drawable.ble_door_lock_open);
            mSwitchTxt.setEnabled(true);
            mSwitchTxt.setText(R.string.door_lock_open);
        } else {
            mSwitchCheckbox.setBackgroundResource(R.drawable.ble_door_lock_close);
            mSwitchTxt.setEnabled(false);
            mSwitchTxt.setText(R.string.door_lock_close);
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // All five buttons share this activity's onClick, which dispatches on the view id.
        mDoorLogBtn.setOnClickListener(this);
        mDoorAbnormalEventBtn.setOnClickListener(this);
        mDoorStatusBtn.setOnClickListener(this);
        mDoorUserInfoBtn.setOnClickListener(this);
        mDoorSysInfoBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.door_log_btn) {
            // Log and abnormal event take two round trips (config, then first page), so they show
            // a loading dialog that hideLoad closes when the second reply arrives or a request
            // fails or times out. The other buttons forward right after the config and pass true
            // instead.
            getDeviceConfigWithDialog(DOOR_OPEN_LOG);
        } else if (id == R.id.door_abnormal_event_btn) {
            getDeviceConfigWithDialog(DOOR_ABNORMAL_EVENT);
        } else if (id == R.id.door_status_btn) {
            getDeviceConfig(DOOR_STATUS);
        } else if (id == R.id.door_user_info_btn) {
            getDeviceConfig(DOOR_USER_INFO);
        } else if (id == R.id.door_sys_info_btn) {
            getDeviceConfig(DOOR_SYSTEM_INFO);
        }
    }

    private Bundle getBundle() {
        // Returns null when no lock is bound; otherwise a bundle with one entry, the lock's mac
        // bytes under the key "mac".
        Bundle bundle = null;
        if (bleMeshDoorLock != null) {
            bundle= new Bundle();
            bundle.putByteArray("mac", bleMeshDoorLock.getMac());
        }
        return bundle;
    }

    private void getDeviceConfig(int what) {
        sendSynchCmd(pCallback ->     bleMeshDoorLock.getDeviceConfigFromCloud(pCallback),what,true);
    }

    private void getDeviceConfigWithDialog(int what) {
        showLoad();
        sendSynchCmd(pCallback ->     bleMeshDoorLock.getDeviceConfigFromCloud(pCallback),what);
    }

    @Override
    public void cmdCallBack(int tag, Bundle pBundle) {
        // super.cmdCallBack runs first for every id, and the switch ignores ids it does not list.
        super.cmdCallBack(tag, pBundle);
        switch (tag) {
            case DOOR_OPEN_LOG:
                // Config replies rewrite the user names each time, before any further request or
                // screen opens.
                changeUserName();
                refreshLockLog();
                break;
            case DOOR_ABNORMAL_EVENT:
                changeUserName();
                refreshExceptionLog();
                break;
            case DOOR_STATUS:
                changeUserName();
                forward(ActivityDoorStatus.class, getBundle());
                break;
            case DOOR_USER_INFO:
                changeUserName();
                forward(ActivityUserInfo.class, getBundle());
                break;
            case DOOR_SYSTEM_INFO:
                changeUserName();
                forward(ActivitySysInfo.class, getBundle());
                break;
            case DOOR_LOCK_LOG_HISTORY_DATA:
                // History replies close the loading dialog and only then open the list screen with
                // the lock's mac.
                hideLoad();
                forward(ActivityLockLog.class, getBundle());
                break;
            case DOOR_EXCEPTION_LOG_HISTORY_DATA:
                hideLoad();
                forward(ActivityAbnormalEvent.class, getBundle());
                break;
        }
    }

    // A failed or timed-out config or first-page request closes the loading dialog that
    // getDeviceConfigWithDialog opened.
    @Override
    public void onTimeout(int tag) {
        super.onTimeout(tag);
        hideLoad();
    }

    @Override
    public void onFail(int tag, Bundle data) {
        super.onFail(tag, data);
        hideLoad();
    }

    /**
     * Sets each user's name to BleDoorUserName.getName for that user. A null list is skipped, and
     * an empty list changes nothing.
     */
    private void changeUserName() {
        if (bleMeshDoorLock.getUserList() != null) {
            for (DoorLockUser doorLockUser : bleMeshDoorLock.getUserList()) {
                doorLockUser.setName(BleDoorUserName.getName(doorLockUser));
            }
        }
    }

    /**
     * BLEMeshDoorLock.EVENT_OPEN and BLEMeshDoorLock.EVENT_EXCEPTION match the values ActivityLockLog and ActivityAbnormalEvent page with.
     * Those screens are not auto-refreshed on open.
     */
    private void refreshLockLog() {
        sendSynchCmd(pCallback -> bleMeshDoorLock.GetFirstPage_Status(BLEMeshDoorLock.EVENT_OPEN, pCallback), DOOR_LOCK_LOG_HISTORY_DATA);
    }

    private void refreshExceptionLog() {
        sendSynchCmd(pCallback -> bleMeshDoorLock.GetFirstPage_Status(BLEMeshDoorLock.EVENT_EXCEPTION, pCallback), DOOR_EXCEPTION_LOG_HISTORY_DATA);
    }
    /**
     * A single dialog is created on the first showLoad and reused after that; hideLoad does
     * nothing before it exists.
     */
    private IxvizoLoadingDialog dialog;
    private void showLoad() {
        if (dialog == null) {
            dialog = new IxvizoLoadingDialog(this);
        }
        dialog.show();
    }

    private void hideLoad() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
