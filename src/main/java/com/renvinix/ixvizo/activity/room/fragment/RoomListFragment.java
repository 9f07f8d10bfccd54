/*
 * Shows rooms in a four-column grid: initView inflates the layout, initData builds a RoomAdapter
 * from the int argument and a virtual room, and initEvent gives the adapter the listener stored by
 * setFragmentListener. initEvent needs initData to have run first, and a listener set after
 * initEvent is not passed on.
 */
package com.renvinix.ixvizo.activity.room.fragment;

import android.support.v7.widget.RecyclerView;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.room.adapter.RoomAdapter;
import com.renvinix.ixvizo.activity.room.item.UIRoom;
import com.renvinix.ixvizo.fragment.BaseFragmentIxvizo;
import com.renvinix.ixvizo.util.RecyclerViewAndRefresh;

import sdk.model.Room;

public class RoomListFragment extends BaseFragmentIxvizo {

    private RecyclerView mRecyclerView;
    private RoomAdapter mRoomAdapter;
    private RoomAdapter.OnItemClickListener onItemClickListener;
    /**
     * Virtual room with id -1 and no icon, created checked and virtual; initData hands it to the
     * adapter.
     */
    protected UIRoom allDeviceUIRoom = new UIRoom(new Room(-1, "\u5168\u90e8\u8bbe\u5907", null), true, true);


    @Override
    public void initView() {
        setContentView(R.layout.fragment_room_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }

    @Override
    public void initTitleBar() {

    }

    @Override
    public void initData() {
        // The arguments Bundle must exist and should hold an int under "arg"; a missing key reads
        // as 0.
        int type = getArguments().getInt("arg");
        mRoomAdapter = new RoomAdapter(getActivity(), allDeviceUIRoom, type);
        RecyclerViewAndRefresh.setGridRecyclerViewAndRefresh(getActivity(), mRecyclerView, 4, null, false, false);
        mRecyclerView.setAdapter(mRoomAdapter);
    }

    @Override
    public void initEvent() {
        // Passes null if setFragmentListener was never called.
        mRoomAdapter.setAdapterListener(onItemClickListener);
    }

    @Override
    protected void cmdCallBack(int tag) {

    }

    public void setFragmentListener(RoomAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
