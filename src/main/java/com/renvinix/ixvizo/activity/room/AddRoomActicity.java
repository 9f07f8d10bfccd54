/*
 * Lets the user pick a preset room template from a three-column grid, with a custom-room entry
 * appended last, and then moves on to room setup. initData builds the list and the adapter, and
 * initEvent hooks clicks on that adapter, so initData has to run first. The chosen item is kept in
 * addRoomImgItem and passed to SetRoomActivity under ROOM_KEY. The custom entry opens
 * CustomRoomActivity instead.
 */
package com.renvinix.ixvizo.activity.room;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.talritra.ixvizo.R;
import com.ixvizo.http.api.AddRoomManager;
import com.ixvizo.http.mode.AddRoomImgItem;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.activity.room.adapter.AddRoomImgChooseAdapter;

import java.util.List;

/**
 * 创建房间画面
 */
public class AddRoomActicity extends BaseActivityIxvizo {
    private Button mNextBtn;
    private RecyclerView mRecyclerView;
    private AddRoomImgChooseAdapter mAdapter;
    private AddRoomImgItem addRoomImgItem;
    private List<AddRoomImgItem> datas;
    /**
     * Grid index of the row last shown as checked, so a click can refresh only the old row and the
     * new one.
     */
    private int lastChoosePosition;


    @Override
    public void initView() {
        setContentView(R.layout.activity_add_room);
        mNextBtn = (Button) findViewById(R.id.next);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_img);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
       // The custom entry is appended to the preset list, so the list always holds at least one
       // item and get(0) below succeeds even when there are no presets.
       datas = addCustomeRoomToRoomList( AddRoomManager.getAddRoomItems() );
        datas.get(0).setCheck(true);
        addRoomImgItem = datas.get(0);
        lastChoosePosition = 0;
        mAdapter = new AddRoomImgChooseAdapter(this, datas);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        mAdapter.setOnItemClickListener(position->{
            addRoomImgItem = datas.get(position);
            for(int i = 0; i<datas.size(); i++){
                datas.get(i).setCheck(i==position);
            }
            // Only two rows change state, so only those two are refreshed; e.g. moving the
            // selection from 2 to 5 redraws rows 5 and 2.
            mAdapter.notifyItemChanged(position);
            mAdapter.notifyItemChanged(lastChoosePosition);
            lastChoosePosition = position;

            // The last index is the appended custom entry, which opens its own screen at once.
            if(position == datas.size()-1){
                forward(CustomRoomActivity.class );
            }
        });

        mNextBtn.setOnClickListener(v->{
            if(addRoomImgItem != null) {
                // Matches the label set in addCustomeRoomToRoomList, which is how the custom entry
                // is recognised here.
                if (addRoomImgItem.getRoom_name().equals("自定义房间")) {
                    forward(CustomRoomActivity.class );
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ROOM_KEY", addRoomImgItem);
                    forward(SetRoomActivity.class, bundle);
                }
            }
        });
    }

    /**
     * 增加自定义房间到房间列表
     */
    protected List<AddRoomImgItem> addCustomeRoomToRoomList(List<AddRoomImgItem> roomList ){
        AddRoomImgItem customRoom = new AddRoomImgItem();
        customRoom.setRoom_name("自定义房间");
        roomList.add(customRoom);
        return roomList;
    }
}
