/*
 * Edits a room's name, icon and device set, then sends an AddRoom command; subclasses reuse the
 * screen to create and to update rooms. initData reads the room item from ROOM_KEY, draws the
 * header and builds one AddDeviceItem per device. createDevice tags each device as DEFAULT_ROOM,
 * CURRENT_ROOM or OTHER_ROOM. Taps on devices toggle their checked state and keep deviceList in
 * step, and that list is sent with the save command. Name and icon changes come back through
 * onActivityResult, which applies them through activityResult and then redraws the header.
 */
package com.renvinix.ixvizo.activity.room;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ixvizo.http.api.AllRoomIconManager;
import com.ixvizo.http.cons.HttpCallBackTag;
import com.ixvizo.http.mode.AddRoomImgItem;
import com.ixvizo.http.utils.HttpImageView;
import com.ui.callback.DialogTxt;
import com.ui.crons.BroadTag;
import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.helper.SingleButtonYellow;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.activity.room.adapter.SetRoomAdapter;
import com.renvinix.ixvizo.activity.room.item.AddDeviceItem;
import com.renvinix.znlib.util.MyToast;

import java.util.ArrayList;
import java.util.List;

import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;
import sdk.manger.RoomManger;

/**
 * 设置房间
 */
public class SetRoomActivity extends BaseActivityIxvizo {
    /**
     * Flags set by createDevice that say whether a device is in the default room, in the room
     * being edited, or in another room.
     */
    public static final int DEFAULT_ROOM = 1;
    public static final int CURRENT_ROOM = 2;
    public static final int OTHER_ROOM = 3;
    /**
     * Request codes for the icon picker and the name editor, matched in activityResult.
     */
    public static final int REQ_CODE_CHANGE_ROOM_ICON = 4353;
    public static final int REQ_CODE_CHANGE_ROOM_NAME = 4354;
    public static final int UPDATE_NAME = 614;
    protected String name;
    protected String icon;
    protected LinearLayout mChangeRoomicon;
    protected LinearLayout mEditRoomName;
    protected ImageView roomIconImg;
    protected TextView roomNameTxt;
    protected Button mSaveBtn;
    protected TextView mSelectRoomIconHintTxt;
    protected ListView mDeviceListView;
    protected SetRoomAdapter mSetRoomAdapter;
    protected AddRoomImgItem roomImgItem;
    protected List<AddDeviceItem> deviceItemList;
    /**
     * Devices sent with the save command; the list starts empty and changes when devices in the
     * list are tapped.
     */
    protected List<BaseDevice> deviceList = new ArrayList<BaseDevice>();
    protected TextView mSelectDeviceTxt;

    /**
     * Read when the activity object is created. The first room in RoomManger's list is taken as
     * the default room, so that list must hold at least one room by then.
     */
    protected int defaultRoomId = RoomManger.getInstance().getRoomlist().get(0).getRoomid();

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        super.initData();
        // Must come before drawView and createDevice, because both read roomImgItem; the intent
        // has to carry ROOM_KEY.
        roomImgItem = (AddRoomImgItem) getIntent().getExtras().getSerializable("ROOM_KEY");
        drawView();
        deviceItemList = createDevice(DeviceManger.getDeviceList());
        if (deviceItemList.isEmpty()) {
            mSelectDeviceTxt.setVisibility(View.GONE);
        } else {
            mSelectDeviceTxt.setVisibility(View.VISIBLE);
        }
        mSetRoomAdapter = new SetRoomAdapter(this, deviceItemList);
        mDeviceListView.setAdapter(mSetRoomAdapter);
    }


    @Override
    public void initView() {
        setContentView(R.layout.activity_set_room);
        mSelectDeviceTxt = (TextView) findViewById(R.id.select_device_txt);
        mDeviceListView = (ListView) findViewById(R.id.set_room_device_list);
        mSaveBtn = (Button) findViewById(R.id.save_btn);
        mEditRoomName = (LinearLayout) findViewById(R.id.set_room_edit_name_rl);
        mChangeRoomicon = (LinearLayout) findViewById(R.id.set_room_edit_img_rl);
        roomIconImg = (ImageView) findViewById(R.id.set_room_icon_img);
        roomNameTxt = (TextView) findViewById(R.id.set_room_name_txt);
        mSelectRoomIconHintTxt = (TextView) findViewById(R.id.set_room_select_icon_hint);
    }

    @Override
    public void initEvent() {
        mDeviceListView.setOnItemClickListener((adapterView, view, position, l) -> {
            for (int i = 0; i < deviceItemList.size(); i++) {
                // The loop acts only when i equals position, so each tap toggles one item.
                AddDeviceItem addDeviceItem = deviceItemList.get(position);
                if (i == position) {
                    // 设备属于其他房间时先确认是否移动
                    if(addDeviceItem.getRoomFlag() == OTHER_ROOM && !addDeviceItem.isChecked()){
                        // The dialog names the device's present room. Confirm checks the device,
                        // adds it to deviceList and refreshes the list; cancel only closes the
                        // dialog.
                        new SingleButtonYellow(this).setMessage(String.format(getString(R.string.update_room_device_dialog),addDeviceItem.getBaseDevice().getmRoom().getRoomname())).setBtnText(R.string.cancle).setBtnText2(R.string.button_ok)
                                .setOnClickListener(IxvizoDialog::dismiss).setOnClickListener2(dialog->{
                            dialog.dismiss();
                            addDeviceItem.setChecked(true);
                            deviceList.add(addDeviceItem.getBaseDevice());
                            mSetRoomAdapter.notifyDataSetChanged();
                        }).show();
                        // Returning here skips the toggle and the refresh below while the dialog
                        // waits for an answer.
                        return;
                    }
                    // Checked state and deviceList change together: unchecking removes the device
                    // from the list, and checking adds it.
                    if (addDeviceItem.isChecked()) {
                        addDeviceItem.setChecked(false);
                        deviceList.remove(addDeviceItem.getBaseDevice());
                    } else {
                        addDeviceItem.setChecked(true);
                        deviceList.add(addDeviceItem.getBaseDevice());
                    }
                    break;
                }
            }
            mSetRoomAdapter.notifyDataSetChanged();
        });

        mSaveBtn.setOnClickListener(v -> {
            // Both name and icon must be set before saving; if either is missing, a toast is shown
            // and nothing is sent.
            if(roomImgItem.getRoom_name() == null ||  roomImgItem.getShort_name() == null){
                MyToast.showShort("房间名称或图标不能空");
            }else {
                DialogTxt txt = new DialogTxt();
                txt.setSuccessEvent(this::addRoomSuccess);
                sendSynchCmd(callback -> RoomManger.getInstance().AddRoom(roomImgItem.getRoom_name(), roomImgItem.getShort_name(), deviceList, callback), HttpCallBackTag.Common_Callback,true,txt);
            }
        });

        // Fetches the icon list first because ChangeRoomIconActivity reads it from
        // AllRoomIconManager; the picker opens only when the fetch succeeds.
        mChangeRoomicon.setOnClickListener(v -> {
            DialogTxt txt = new DialogTxt();
            txt.setSuccessEvent(this::requestRoomIconSuccess);
            sendSynchCmd(callback->new AllRoomIconManager().getRoomIconList(callback),HttpCallBackTag.Common_Callback,true,txt);
        });

        mEditRoomName.setOnClickListener(v -> {
            Intent intent = new Intent(this, EditRoomNameActivity.class);
            // The current name is sent under "data", and activityResult reads the editor's result
            // back from the same key.
            intent.putExtra("data",roomImgItem.getRoom_name());
            intent.putExtra("title",getString(R.string.revise_name));
            startActivityForResult(intent,REQ_CODE_CHANGE_ROOM_NAME);
        });
    }

    protected void addRoomSuccess() {
        // CLEAR_TOP with SINGLE_TOP returns to an existing ManagementRoomActivity and closes the
        // screens above it, and that activity's onResume redraws the list. The broadcast asks
        // other receivers to refresh their room lists.
        forward(ManagementRoomActivity.class, null, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        sendDataChangeBroadcast(BroadTag.REFRESH_ROOMLIST,null);
    }

    protected void requestRoomIconSuccess() {
        Intent intent = new Intent();
        intent.setClass(this, ChangeRoomIconActivity.class);
        // Passes the current icon short name so the picker can preselect it; the value is null
        // when no icon has been chosen yet.
        intent.putExtra("room_need_change_icon_url", roomImgItem.getShort_name());
        startActivityForResult(intent,REQ_CODE_CHANGE_ROOM_ICON);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are applied before drawView so that the header shows the new name and icon.
        activityResult(requestCode,resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        drawView();
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);
    }

    protected void activityResult(int requestCode, int resultCode, Intent data){
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_CHANGE_ROOM_ICON:
                    // An empty or missing img_url leaves the current icon in place.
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

    protected void drawView() {
        roomNameTxt.setText(roomImgItem.getRoom_name());
        roomIconImg.setVisibility(View.VISIBLE);
        HttpImageView.displayByShortName(roomImgItem.getShort_name(),roomIconImg);
        // The adapter is still null on the first call, which comes from initData before the
        // adapter is built.
        if (mSetRoomAdapter != null) {
            mSetRoomAdapter.notifyDataSetChanged();
        }
    }

    protected void load() {
        if(deviceItemList != null){
             deviceItemList.clear();
        }
        deviceItemList = createDevice(DeviceManger.getDeviceList());
    }

    protected List<AddDeviceItem> createDevice(List<BaseDevice> deviceList) {
        List<AddDeviceItem> deviceItemList = new ArrayList<AddDeviceItem>();
        // Each device's room is compared first with the default room and then with the edited
        // room. E.g. with defaultRoomId 1 and an edited room id of 5, a device in room 5 starts
        // checked as CURRENT_ROOM, one in room 1 is DEFAULT_ROOM, and one in room 7 is OTHER_ROOM
        // with a different unchecked drawable.
        for (BaseDevice bd : deviceList) {
           AddDeviceItem item = new AddDeviceItem(bd);
           int roomId = bd.getmRoom().getRoomid();

            if (roomId == defaultRoomId) {
                item.setRoomFlag(DEFAULT_ROOM);
                item.setResid(R.drawable.sel_device_default);
                item.setResidChecked(R.drawable.sel_device_check);
            }else
            if(roomId == roomImgItem.getRoom_id()){
                item.setRoomFlag(CURRENT_ROOM);
                item.setChecked(true);
                item.setResid(R.drawable.sel_device_default);
                item.setResidChecked(R.drawable.sel_device_check);
            }else {
                item.setRoomFlag(OTHER_ROOM);
                item.setResid(R.drawable.sel_device_nomal);
                item.setResidChecked(R.drawable.sel_device_check);
            }
            deviceItemList.add(item);
        }
        return deviceItemList;
    }

}
