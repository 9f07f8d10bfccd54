/*
 * Shows the guests a device is shared with and cancels a share after a long press and a
 * confirmation. initData sets up the adapter only when ScanQRCodeUtil.ShareDevice returns a
 * string; otherwise it shows a toast and finishes the page. The QUERY_GUEST_BYID result clears
 * datas and refills it from SyncDeviceUtil's map, then notifies the adapter. A confirmed cancel
 * sends CancelShare under CANCEL_GUEST_BYID, and that result fetches the list again so the removed
 * guest disappears.
 */
package com.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.ui.commonui.BaseControlActivity;
import com.ui.commonui.R;
import com.ui.dialog.IxvizoCheckDialog;
import com.ui.dialog.IxvizoDialog;
import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;
import com.renvinix.znlib.util.MyToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import sdk.callback.IWifiMsgCallback;
import sdk.util.ScanQRCodeUtil;
import sdk.util.SyncDeviceUtil;

/**
 * 设备分享列表 弃用
 */
@Deprecated
public class ActivityShareTime extends BaseControlActivity {
    private ListView mFriendsLv;
    /**
     * This list is shared with the adapter. Callbacks change it in place and then call
     * notifyDataSetChanged.
     */
    private List<Guest> datas = new ArrayList<ActivityShareTime.Guest>();
    private QuickAdapter<Guest> friAdapter;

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
        // The share string only decides whether the page stays open. Its contents are not used
        // here.
        String data = ScanQRCodeUtil.ShareDevice(baseDevice);
        if (data == null) {
            MyToast.showShort(R.string.sd_tip_cannot_be_shared);
            finish();
        } else {
            friAdapter = new QuickAdapter<Guest>(
                    this, R.layout.item_friends, datas) {
                @Override
                protected void convert(BaseAdapterHelper helper, Guest item) {
                    helper.setText(R.id.text, item.name);
                }
            };
            mFriendsLv.setAdapter(friAdapter);
        }
    }

    @Override
    public void initEvent() {
        mFriendsLv.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // position indexes datas directly, which works because the adapter is built over
                // this same list.
                final Guest guest = datas.get(position);
                IxvizoCheckDialog checkDialog = new IxvizoCheckDialog(ActivityShareTime.this);
                // The first button only dismisses the dialog. The second button sends the cancel
                // command and then dismisses.
                checkDialog.setMessage(R.string.sd_tip_cancel_share).setBtnText(R.string.cancle).setBtnText2(R.string.confirm)
                        .setOnClickListener(new IxvizoDialog.DialogClick() {

                            @Override
                            public void onClick(IxvizoDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setOnClickListener2(new IxvizoDialog.DialogClick() {

                            @Override
                            public void onClick(IxvizoDialog dialog) {
                                sendSynchCmd(new RunActionSynch() {
                                    @Override
                                    public void run(IWifiMsgCallback callback) throws Exception {
                                        // guest is a final reference taken when the row was
                                        // pressed, so the id sent belongs to that row even if
                                        // datas is refreshed before confirmation.
                                        SyncDeviceUtil.CancelShare(baseDevice.getIDL(), guest.id, callback);
                                    }
                                }, PageCallBack.CANCEL_GUEST_BYID, true);
                                dialog.dismiss();
                            }
                        }).show();
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume triggers a fetch; rows are filled in the QUERY_GUEST_BYID callback.
        initFriendsList();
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
                    // The map key is the guest name and the value is its id.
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
     * Holds the id that CancelShare needs alongside the name shown in the row.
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
     * Called from both onResume and the cancel callback. It uses the sendSynchCmd form without a
     * DialogTxt.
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
