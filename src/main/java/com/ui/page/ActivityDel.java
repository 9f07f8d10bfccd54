/*
 * Confirms and sends a remove-device command for the current device, then clears its cached data
 * and ends the app. Tapping the delete button builds a red check dialog. Confirming sends the
 * removal through sendSynchCmd with the DELETE tag, and the result for that tag comes back through
 * cmdCallBack.
 */
package com.ui.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ui.callback.RunActionSynch;
import com.ui.commonui.BaseControlActivity;
import com.ui.commonui.R;
import com.ui.crons.BroadTag;
import com.ui.dialog.IxvizoCheckDialog;
import com.ui.dialog.IxvizoDialog;
import com.ui.helper.Util;
import com.renvinix.znlib.util.ActivityStackControlUtil;
import com.renvinix.znlib.util.MyApplication;

import sdk.callback.IWifiMsgCallback;

public class ActivityDel extends BaseControlActivity {

    private Button mNotifyBtn;
    /**
     * Created in onClick and reused by cmdCallBack to show progress and success, so the callback
     * relies on the dialog already existing.
     */
    private IxvizoCheckDialog deleteDialog;
    /**
     * Tag sent with the removal command and matched in cmdCallBack to recognise its result.
     */
    private static final int DELETE = 260;


    @Override
    public void initView() {
        setContentView(R.layout.activity_del);
        mNotifyBtn = findButtonById(R.id.notify_del);
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initEvent() {
        mNotifyBtn.setOnClickListener(this);
    }

    @Override
    protected void cmdCallBack(int tag) {

    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);
        switch (tag) {
            case DELETE:
                deleteDialog.setMessage(R.string.tip_del_success);
                // The cache is keyed by the device MAC in hex, so an empty string skips the
                // removal.
                String macStr = Util.toHexString(baseDevice.getMac());
                if (!TextUtils.isEmpty(macStr)) {
                    MyApplication.mCache.remove(macStr);
                }
                // Tells other screens to redraw before the dialog closes and the whole program is
                // finished.
                sendDataChangeBroadcast(BroadTag.RE_DRAW, null);
                deleteDialog.dismiss();
                ActivityStackControlUtil.finishProgram(0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.notify_del) {
            deleteDialog = new IxvizoCheckDialog(ActivityDel.this, IxvizoDialog.Mode.RED);
            deleteDialog.setMessage(R.string.tip_check_delete)
                    .setBtnText(R.string.cancle).setBtnText2(R.string.confirm)
                    .setOnClickListener(new IxvizoDialog.DialogClick() {
                        @Override
                        public void onClick(IxvizoDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .setOnClickListener2(new IxvizoDialog.DialogClick() {
                        @Override
                        public void onClick(IxvizoDialog dialog) {
                            // The dialog stays open while the command runs and shows the
                            // in-progress message until cmdCallBack replaces it.
                            deleteDialog.setMessage(R.string.tip_del_ing);
                            sendSynchCmd(new RunActionSynch() {
                                @Override
                                public void run(IWifiMsgCallback iWifiMsgCallback) throws Exception {
                                    baseDevice.SEND_REMOVEDEVICE(iWifiMsgCallback);
                                }
                            }, DELETE, true);
                        }
                    }).show();
        }
    }
}
