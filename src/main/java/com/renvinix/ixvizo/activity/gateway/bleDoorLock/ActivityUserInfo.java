/*
 * Shows the users and phone numbers of a BLE mesh door lock, and lets the user edit the emergency
 * phone or open a user for editing. initData takes the lock from baseDevice only when it is a
 * BLEMeshDoorLock, and the later steps check or rely on that field. Tapping the emergency row
 * opens an edit screen for a result; the number it returns is written to the lock and shown again.
 * Tapping a user stores it in LockManager and forwards with the lock's MAC, and a
 * CHANGE_BLE_LOCK_USER_NAME broadcast redraws the list.
 */
package com.renvinix.ixvizo.activity.gateway.bleDoorLock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.crons.BroadTag;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.activity.gateway.bleDoorLock.adapter.UserInfoAdapter;
import com.renvinix.ixvizo.activity.gateway.bleDoorLock.manager.LockManager;

import java.util.List;

import sdk.device.BLEMesh.BLEMeshDoorLock;
import sdk.model.DoorLockUser;

public class ActivityUserInfo extends BaseActivityIxvizo {

    private BLEMeshDoorLock bleMeshDoorLock;

    private ListView mListView;
    private UserInfoAdapter mAdapter;
    private TextView mDefaultPhoneTxt;
    private TextView mEmergencyPhoneTxt;
    private LinearLayout mEmergencyPhoneLayout;
    private List<DoorLockUser> userList;

    /**
     * Request code that links the result in onActivityResult back to the emergency-phone click.
     */
    public static final int REQ_CODE_CHANGE_EMERGENCY_PHONE = 4361;

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
        setTitle(R.string.door_lock_user_info);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_ble_door_user_info);
        mListView = findViewById(R.id.user_list);
        mDefaultPhoneTxt = findViewById(R.id.default_phone_txt);
        mEmergencyPhoneTxt = findViewById(R.id.emergency_contact_phon_txt);
        // The click target is the parent of the emergency text view, so the whole row responds.
        // That parent must stay a LinearLayout in the layout, or this cast fails.
        mEmergencyPhoneLayout = (LinearLayout) mEmergencyPhoneTxt.getParent();
    }

    @Override
    public void initData() {
        super.initData();
        if (baseDevice instanceof BLEMeshDoorLock) {
            bleMeshDoorLock = (BLEMeshDoorLock) baseDevice;
        }
        if (null != bleMeshDoorLock) {
            userList = bleMeshDoorLock.getUserList();
            // The adapter gets the same list reference kept in userList, which the item click also
            // indexes by position.
            mAdapter = new UserInfoAdapter(ActivityUserInfo.this, userList);
            mListView.setAdapter(mAdapter);
            mDefaultPhoneTxt.setText(bleMeshDoorLock.getDefaultPhoneNum());
            // Without a number from the lock, the text from the layout stays in place.
            if (bleMeshDoorLock.getEmergencyPhoneNum() != null)
                mEmergencyPhoneTxt.setText(bleMeshDoorLock.getEmergencyPhoneNum());
        }

    }

    @Override
    public void initEvent() {
        super.initEvent();

        mEmergencyPhoneLayout.setOnClickListener((v) -> {
            if (null == bleMeshDoorLock) {
                return;
            }
            Intent intent = new Intent(ActivityUserInfo.this, ActivityEditEmergencyPhone.class);
            intent.putExtra("data", bleMeshDoorLock.getEmergencyPhoneNum());
            intent.putExtra("title", getString(R.string.door_lock_edit_phone));
            startActivityForResult(intent, REQ_CODE_CHANGE_EMERGENCY_PHONE);
        });

        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The chosen user is passed through the LockManager singleton; the bundle carries only
            // the MAC.
            LockManager.getInstance().setLockUser(userList.get(position));
            forward(ActivitySetUserInfo.class, getBundle());
        });
    }

    /**
     * 修改紧急联络人手机
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_CHANGE_EMERGENCY_PHONE: {
                    // The edit screen returns the new number under the same "data" key it was
                    // given.
                    String phone = data.getStringExtra("data");
                    bleMeshDoorLock.setEmergencyPhoneNum(phone);
                    mEmergencyPhoneTxt.setText(bleMeshDoorLock.getEmergencyPhoneNum());
                }
                break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns null when no lock was resolved, so forward then gets no extras.
     */
    private Bundle getBundle() {
        if (null == bleMeshDoorLock) {
            return null;
        }
        Bundle params = new Bundle();
        params.putByteArray("mac", bleMeshDoorLock.getMac());
        return params;
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        if (tag == BroadTag.CHANGE_BLE_LOCK_USER_NAME && null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
