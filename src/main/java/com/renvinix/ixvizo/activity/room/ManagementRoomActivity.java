/*
 * Lists the user's rooms, leaving out the default first room, and leads to editing, deleting or
 * adding a room. onResume calls drawView, which reloads roomList from RoomManger, so changes made
 * in other screens show when the user returns. A tap copies the room into roomImgItem and opens
 * UpdateRoomActivity. A long press sends the delete command and records deleteRoomId for
 * cmdCallBack. The add button fetches room templates before opening AddRoomActicity.
 */
package com.renvinix.ixvizo.activity.room;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ixvizo.http.api.AddRoomManager;
import com.ixvizo.http.cons.HttpCallBackTag;
import com.ixvizo.http.mode.AddRoomImgItem;
import com.ui.callback.DialogTxt;
import com.ui.crons.BroadTag;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.activity.room.adapter.ManagementRoomAdapter;
import com.renvinix.ixvizo.activity.room.manager.PublicRoomManager;

import java.util.ArrayList;
import java.util.List;

import sdk.manger.RoomManger;
import sdk.model.Room;

/**
 * 管理房间页
 */
public class ManagementRoomActivity extends BaseActivityIxvizo {
    /**
     * Callback tag that sends a finished delete command to cmdCallBack.
     */
    public static final int DELETE_ROOM = 4369;
    public static final int ADD_ROOM = 4370;

    private TextView myRoomTxt;
    private ListView mRoomListView;
    private ManagementRoomAdapter mManagementRoomAdapter;
    private Button mAddRoomBtn;
    /**
     * A single item reused for every tap; its fields are overwritten each time before it is put in
     * the bundle.
     */
    private AddRoomImgItem roomImgItem = new AddRoomImgItem();
    protected List<Room> roomList = new ArrayList<>();

    /**
     * Id of the room in the last delete request, compared in cmdCallBack with the current room.
     */
    private int  deleteRoomId;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_management_room);
        myRoomTxt = (TextView) findViewById(R.id.my_room_txt);
        mRoomListView = (ListView) findViewById(R.id.room_list);
        mAddRoomBtn = (Button) findViewById(R.id.add_room_btn);
    }


    @Override
    protected void onResume() {
        super.onResume();
        drawView();
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mRoomListView.setOnItemClickListener((parent, view, position, id) -> {
            // roomList leaves out the default room, so position 0 here is the second room in
            // RoomManger's list.
            Room selRoom = roomList.get(position);
            roomImgItem.setShort_name(selRoom.getIcon());
            roomImgItem.setRoom_name(selRoom.getRoomname());
            roomImgItem.setRoom_id(selRoom.getRoomid());

            Bundle bundle = new Bundle();
            bundle.putSerializable("ROOM_KEY",roomImgItem);
            forward(UpdateRoomActivity.class,bundle);

        });

        mRoomListView.setOnItemLongClickListener((parent, view, position, id) -> {
            Room mRoom = roomList.get(position);
            DialogTxt dialogTxt = new DialogTxt(R.string.delete_room_dialog_ing, R.string.delete_room_dialog_fail, R.string.delete_room_dialog_fail, R.string.delete_room_dialog_start);
            dialogTxt.setConfirm(true);
            deleteRoomId = mRoom.getRoomid();
            sendSynchCmd(callback -> RoomManger.getInstance().DeleteRoom(mRoom.getRoomid(), callback), DELETE_ROOM, true,dialogTxt);
            // Returning true consumes the long press, so the tap handler above does not also open
            // the room.
            return true;
        });

        mAddRoomBtn.setOnClickListener(v->{
            DialogTxt txt = new DialogTxt();
            txt.setSuccessEvent(this::addRoomSuccess);
            // The template list is fetched first because AddRoomActicity reads it from
            // AddRoomManager, and addRoomSuccess runs only when the fetch succeeds.
            sendSynchCmd(callback -> new AddRoomManager().getRoomList(callback), HttpCallBackTag.Common_Callback,true,txt);
        });
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);
        switch (tag) {
            case DELETE_ROOM:
                drawView();
                sendDataChangeBroadcast(BroadTag.REFRESH_ROOMLIST,null);
                // If the deleted room was the currently selected one, the selection falls back to
                // the all-devices room.
                if(PublicRoomManager.getInstance().getCurrentRoom().getRoom().getRoomid() == deleteRoomId){
                    PublicRoomManager.getInstance().setCurrentRoom(PublicRoomManager.getInstance().getAllDeviceUIRoom());
                }
                break;
        }
    }


    protected void addRoomSuccess(){
        forward(AddRoomActicity.class);
    }


    private void reload() {
        load();
        mManagementRoomAdapter.notifyDataSetChanged();
    }

    private void load() {
        roomList.clear();
        roomList.addAll(RoomManger.getInstance().getRoomlist());
        // 第一个是默认房间，不在列表中显示
        if (roomList.size() > 0) {
            roomList.remove(0);
        }
    }

    private void drawView() {
        load();
        // There are three cases: with no rooms the list and its header are hidden; the first
        // non-empty load creates the adapter; later loads reuse the adapter and notify it of the
        // refreshed list.
        if (roomList.isEmpty()) {
            mRoomListView.setVisibility(View.GONE);
            myRoomTxt.setVisibility(View.GONE);
        } else if (mManagementRoomAdapter == null) {
            mManagementRoomAdapter = new ManagementRoomAdapter(this, roomList);
            mRoomListView.setAdapter(mManagementRoomAdapter);
             mRoomListView.setVisibility(View.VISIBLE);
             myRoomTxt.setVisibility(View.VISIBLE);
        } else {
           reload();
           mRoomListView.setVisibility(View.VISIBLE);
           myRoomTxt.setVisibility(View.VISIBLE);
        }
    }

}
