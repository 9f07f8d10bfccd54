/*
 * Shows one door lock user, taken from the LockManager singleton, and lets its remark name be
 * edited. Tapping the remark row opens ActivityEditRemarkname with the current name. On RESULT_OK,
 * the new name is sent to the lock through setUserRemark. cmdCallBack then applies that name
 * locally, redraws the texts and broadcasts the change.
 */
package com.renvinix.ixvizo.activity.gateway.bleDoorLock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.crons.BroadTag;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.activity.gateway.bleDoorLock.manager.LockManager;
import com.renvinix.ixvizo.activity.gateway.bleDoorLock.modle.BleDoorUserName;

import sdk.device.BLEMesh.BLEMeshDoorLock;
import sdk.model.DoorLockUser;

public class ActivitySetUserInfo extends BaseActivityIxvizo {
    /**
     * Id of the remark command, matched in cmdCallBack (0x01111 is 4369).
     * REQ_CODE_CHANGE_USER_NAME is the separate activity-result code (0x1110 is 4368).
     */
    public static final int CHANGE_USER_NAME = 0x01111;
    public static final int REQ_CODE_CHANGE_USER_NAME = 0x1110;
    private TextView mUserIDTxt;
    private TextView mUserTypeTxt;
    private TextView mOpenModeTxt;
    private TextView mRemarkNameTxt;
    private LinearLayout mRemarkNameLayout;
    private DoorLockUser lockUser;
    private String name;
    private BLEMeshDoorLock bleMeshDoorLock;

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
        setTitle(R.string.door_lock_user_info_set);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_ble_door_set_user_info);
        mUserIDTxt = (TextView) findViewById(R.id.user_id_txt);
        mUserTypeTxt = (TextView) findViewById(R.id.user_type_txt);
        mOpenModeTxt = (TextView) findViewById(R.id.open_mode_txt);
        mRemarkNameTxt = (TextView) findViewById(R.id.remark_name_txt);
        // The click target is the remark text's parent, so the whole row can be tapped; the cast
        // requires that parent to be a LinearLayout.
        mRemarkNameLayout = (LinearLayout) mRemarkNameTxt.getParent();
    }

    @Override
    public void initData() {
        super.initData();
        // The user comes from LockManager's shared state, not from the intent; when it is null,
        // the texts are not filled.
        lockUser = LockManager.getInstance().getLockUser();
        if (lockUser != null) {
            synchUserInfoTxt();
        }
        if (baseDevice instanceof BLEMeshDoorLock) {
            bleMeshDoorLock = (BLEMeshDoorLock) baseDevice;
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mRemarkNameLayout.setOnClickListener(v -> {
            Intent intent = new Intent(ActivitySetUserInfo.this, ActivityEditRemarkname.class);
            // The current name goes under the extra "data" and the edit title under "title".
            intent.putExtra("data", lockUser.getName());
            intent.putExtra("title", getString(R.string.door_lock_edit_name));
            startActivityForResult(intent, REQ_CODE_CHANGE_USER_NAME);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_CHANGE_USER_NAME:
                    // The new name is kept in a field so that cmdCallBack can apply the same value
                    // once the command reports back.
                    name = data.getStringExtra("data");
                    sendSynchCmd(pCallback -> bleMeshDoorLock.setUserRemark(lockUser.getUserId(), name, pCallback), CHANGE_USER_NAME, true);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void cmdCallBack(int tag, Bundle pBundle) {
        if (tag == CHANGE_USER_NAME) {
            // The local user and its text change only after the command reports back. Then data
            // change BroadTag.CHANGE_BLE_LOCK_USER_NAME is broadcast.
            lockUser.setName(name);
            synchUserInfoTxt();
            sendDataChangeBroadcast(BroadTag.CHANGE_BLE_LOCK_USER_NAME);
        }
    }

    @SuppressLint("DefaultLocale")
    private void synchUserInfoTxt() {
        // %02d pads the index to two digits, so 3 is shown as "03" and 12 stays "12".
        mUserIDTxt.setText(String.format("%02d", lockUser.getIndexID()));
        mUserTypeTxt.setText(lockUser.getUserTypeString());
        mOpenModeTxt.setText(lockUser.getUnlockedModeString());
        // The remark text comes from BleDoorUserName.getName, the same helper that
        // ActivityBleDoorLock.changeUserName uses, rather than from lockUser.getName directly.
        mRemarkNameTxt.setText(BleDoorUserName.getName(lockUser));
    }
}
