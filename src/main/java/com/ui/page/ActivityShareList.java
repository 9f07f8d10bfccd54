/*
 * Lists the guests a device is shared with and lets each one be removed. initData builds the rows
 * from the guest map already cached in SyncDeviceUtil, turning each name key and id value into a
 * Guest. A delete tap sends CancelShare, and its CANCEL_GUEST_BYID result triggers a new
 * GetGuestList. That fetch's QUERY_GUEST_BYID result rebuilds datas in place and notifies the
 * adapter.
 */
package com.ui.page;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.ui.callback.DialogTxt;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.ui.commonui.BaseControlActivity;
import com.ui.commonui.R;
import com.ui.helper.LogAnaHelper;
import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import sdk.callback.IWifiMsgCallback;
import sdk.util.SyncDeviceUtil;

public class ActivityShareList extends BaseControlActivity {
    private ListView mFriendsLv;
    /**
     * This list backs the adapter directly. It is cleared and refilled in place rather than
     * replaced, so the adapter stays bound to the same list.
     */
    private List<Guest> datas = new ArrayList<ActivityShareList.Guest>();
    private QuickAdapter<Guest> friAdapter;
    private Button deleteBtn;

    @Override
    public void initView() {
        setContentView(R.layout.activity_share_time);
        mFriendsLv = (ListView) findViewById(R.id.friends_lv);
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        super.initData();
        // No fetch happens here. The rows come from the map that the previous page's GetGuestList
        // call filled, and the page opens only when that map is non-empty.
        Map<String, Integer> friends = SyncDeviceUtil.getGuestlist();
        Iterator<Entry<String, Integer>> it = friends.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, Integer> entry = it.next();
            // The map key is the guest name and the value is the guest id, so each name appears at
            // most once in this list.
            Guest guest = new Guest(entry.getValue(), entry.getKey());
            datas.add(guest);
        }

        friAdapter = new QuickAdapter<Guest>(this,
                R.layout.item_friends, datas) {
            @Override
            protected void convert(final BaseAdapterHelper helper, Guest item) {
                helper.setText(R.id.shared_name, item.name);
                // Each row's delete listener captures that row's item, so the id sent belongs to
                // the tapped guest.
                helper.setOnClickListener(R.id.shared_delete, new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LogAnaHelper.print(R.string.log_del_share);
                        DialogTxt dialogTxt = new DialogTxt(R.string.checkshare_dialog_cancleing,
                                R.string.checkshare_dialog_canceltimeout,
                                R.string.checkshare_dialog_canceltimeout, R.string.checkshare_dialog_cancelshare);
                        dialogTxt.setConfirm(true);
                        sendSynchCmd(new RunActionSynch() {
                            @Override
                            public void run(IWifiMsgCallback callback) throws Exception {
                                // The share is cancelled using the device's getIDL() value and the
                                // guest's id.
                                SyncDeviceUtil.CancelShare(baseDevice.getIDL(), item.id, callback);
                            }

                        }, PageCallBack.CANCEL_GUEST_BYID, true, dialogTxt);
                    }
                });
            }
        };
        mFriendsLv.setAdapter(friAdapter);
    }

    @Override
    public void initEvent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        switch (tag) {
            case PageCallBack.CANCEL_GUEST_BYID:
                // 删除后更新界面
                initFriendsList();
                break;
            case PageCallBack.QUERY_GUEST_BYID:
                // 刷新好友列表
                datas.clear();
                Map<String, Integer> friends = SyncDeviceUtil.getGuestlist();
                Iterator<Entry<String, Integer>> it = friends.entrySet().iterator();
                while (it.hasNext()) {
                    Entry<String, Integer> entry = it.next();
                    System.out.println("key = " + entry.getKey() + " and value = " + entry.getValue());
                    Guest guest = new Guest(entry.getValue(), entry.getKey());
                    datas.add(guest);
                }
                friAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Pairs the id that CancelShare needs with the name shown in the row.
     */
    class Guest {
        public int id;
        public String name;

        public Guest(int id, String name) {
            super();
            this.id = id;
            this.name = name;
        }
    }

    /**
     * This reuses the QUERY_GUEST_BYID tag, so the result reaches the rebuild branch in
     * cmdCallBack. Unlike the cancel action, it passes no DialogTxt.
     */
    private void initFriendsList() {
        sendSynchCmd(new RunActionSynch() {
            @Override
            public void run(IWifiMsgCallback callback) throws Exception {
                SyncDeviceUtil.GetGuestList(baseDevice, callback);
            }
        }, PageCallBack.QUERY_GUEST_BYID, true);
    }
}
