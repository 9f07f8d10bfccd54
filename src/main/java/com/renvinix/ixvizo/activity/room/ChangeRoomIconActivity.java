/*
 * Shows all room icons in a three-column grid with at most one checked, and returns the checked
 * short name to the caller as img_url. On opening, it preselects the icon whose short name arrives
 * in room_need_change_icon_url. The choice is held in checkedIconUrl, updated on each click and
 * read when the back button closes the screen. initData needs mRecycleView from initView, and
 * initEvent needs the adapter built in initData.
 */
package com.renvinix.ixvizo.activity.room;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.talritra.ixvizo.R;
import com.ixvizo.http.api.AllRoomIconManager;
import com.ixvizo.http.mode.AllRoomIconItem;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.activity.room.adapter.ChangeRoomIconRecyclerAdapter;

import java.util.List;

/**
 * 更换图标画面
 */
public class ChangeRoomIconActivity extends BaseActivityIxvizo {
    private RecyclerView mRecycleView;
    private GridView mGridView;
    private ChangeRoomIconRecyclerAdapter mAdapter;
    private List<AllRoomIconItem> allRoomIconItemList;
    private int lastChoosePosition;

    /**
     * Short name of the checked icon; it stays null when nothing was preselected or clicked, and
     * the back button treats null as no choice.
     */
    private String checkedIconUrl;

    @Override
    public void initTitleBar() {
        setLeftButtonClick(R.drawable.back, v -> {
            // With nothing chosen the screen finishes without setting a result, so the caller
            // receives RESULT_CANCELED and ignores it.
            if(checkedIconUrl == null){
                finish();
            }else {
                Intent intent = new Intent();
                intent.putExtra("img_url",checkedIconUrl);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        allRoomIconItemList = AllRoomIconManager.getRoomIconItems();

        String imgNeedChangeUrl = getIntent().getStringExtra("room_need_change_icon_url");
        if(imgNeedChangeUrl != null) {
           // Stops at the first icon whose short name matches; with no match, lastChoosePosition
           // stays 0 and checkedIconUrl stays null.
           for(int i = 0; i< allRoomIconItemList.size(); i++){
               if(allRoomIconItemList.get(i).getShort_name().equals(imgNeedChangeUrl)){
                   allRoomIconItemList.get(i).setChecked(true);
                   checkedIconUrl = imgNeedChangeUrl;
                   lastChoosePosition = i;
                   break;
               }
           }
        }
       mAdapter = new ChangeRoomIconRecyclerAdapter(this, allRoomIconItemList);
       mRecycleView.setAdapter(mAdapter);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_change_room_icon);
        mRecycleView = (RecyclerView) findViewById(R.id.recycler_img);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void initEvent() {
        mAdapter.setOnItemClickListener(position -> {
           checkedIconUrl = allRoomIconItemList.get(position).getShort_name();
            for(int i = 0; i< allRoomIconItemList.size(); i++){
                allRoomIconItemList.get(i).setChecked(i== position);
            }
            // Refreshes only the new row and the previous one; e.g. with icon 4 preselected, a
            // click on icon 1 redraws rows 1 and 4.
            mAdapter.notifyItemChanged(position);
            mAdapter.notifyItemChanged(lastChoosePosition);
            lastChoosePosition = position;
        });
    }
}
