/*
 * Reuses the room setup screen to create a room from scratch: the room item starts empty instead
 * of coming from ROOM_KEY. Name and icon are then filled in through the results of the name editor
 * and the icon picker. drawView shows hint text in place of a missing name or icon. The base
 * onActivityResult calls drawView after activityResult, so each hint gives way once its value
 * comes back.
 */
package com.renvinix.ixvizo.activity.room;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.talritra.ixvizo.R;
import com.ixvizo.http.mode.AddRoomImgItem;
import com.ixvizo.http.utils.HttpImageView;
import com.renvinix.ixvizo.activity.room.adapter.SetRoomAdapter;

import sdk.manger.DeviceManger;

/**
 * 自定义房间
 */
public class CustomRoomActivity extends SetRoomActivity {
    private String short_name;
    private String room_name;

    @Override
    public void initData() {
        // Must be set before drawView and createDevice, because both read it.
        roomImgItem = new AddRoomImgItem();
        drawView();
        deviceItemList = createDevice(DeviceManger.getDeviceList());
        mSetRoomAdapter = new SetRoomAdapter(this, deviceItemList);
        mDeviceListView.setAdapter(mSetRoomAdapter);
    }

    @Override
    protected void activityResult(int requestCode, int resultCode, Intent data) {
        // Handles results the same way as the base class: only RESULT_OK results are applied, and
        // an empty icon name leaves the current icon unchanged.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_CHANGE_ROOM_ICON:
                    icon =   data.getStringExtra("img_url");
                    if (!TextUtils.isEmpty(icon)) {
                        HttpImageView.displayByShortName(icon,roomIconImg);
                        roomImgItem.setShort_name(icon);
                    }
                    break;
                case REQ_CODE_CHANGE_ROOM_NAME:
                    name = data.getStringExtra("data");
                    roomImgItem.setRoom_name(name);
                    break;
            }
        }
    }

    @Override
    protected void drawView() {
        room_name = roomImgItem.getRoom_name();
        short_name = roomImgItem.getShort_name();
        // A null name means none has been entered yet, so the hint text is shown in the dimmed
        // colour.
        if (room_name == null) {
            roomNameTxt.setText(getResources().getString(R.string.set_room_input_room_name_hint));
            roomNameTxt.setTextColor(getResources().getColor(R.color.un_high_light_text));
        } else {
            roomNameTxt.setText(room_name);
            roomNameTxt.setTextColor(getResources().getColor(R.color.high_light_text));
        }
        // With no icon yet, the image view is hidden and the select-icon hint takes its place.
        if(short_name == null){
            mSelectRoomIconHintTxt.setVisibility(View.VISIBLE);
            roomIconImg.setVisibility(View.GONE);
            mSelectRoomIconHintTxt.setText(getResources().getString(R.string.set_room_select_icon_hint));
        }else {
            mSelectRoomIconHintTxt.setVisibility(View.GONE);
            roomIconImg.setVisibility(View.VISIBLE);
            HttpImageView.displayByShortName(short_name, roomIconImg);
        }
    }
}
