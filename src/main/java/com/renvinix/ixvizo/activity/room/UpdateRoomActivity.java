/*
 * Reuses the room setup screen to edit an existing room. After the base initData, deviceList is
 * replaced with the devices RoomManger lists for the room whose id is in roomImgItem. The Save
 * button is rebound to send UpdateRoom with that room's id, name, icon and device list.
 */
package com.renvinix.ixvizo.activity.room;

import com.ixvizo.http.cons.HttpCallBackTag;
import com.ui.callback.DialogTxt;

import sdk.manger.RoomManger;
import sdk.model.Room;

public class UpdateRoomActivity extends SetRoomActivity {
    public static final int UPDATE_ICON = 546;

    @Override
    public void initData() {
        super.initData();
        if (roomImgItem != null) {
            int roomId = roomImgItem.getRoom_id();
            for (Room room : RoomManger.getInstance().getRoomlist()) {
                if (room.getRoomid() == roomId) {
                    deviceList = RoomManger.getInstance().GetDevListByRoom(room);
                    break;
                }
            }
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // This replaces the base Save listener, so the base check for a missing name or icon does
        // not run here.
        mSaveBtn.setOnClickListener(v -> {
            DialogTxt txt = new DialogTxt();
            txt.setSuccessEvent(this::addRoomSuccess);
            sendSynchCmd(callback -> RoomManger.getInstance().UpdateRoom(roomImgItem.getRoom_id(), roomImgItem.getRoom_name(), roomImgItem.getShort_name(), deviceList, callback), HttpCallBackTag.Common_Callback,true,txt);
        });
    }

}
