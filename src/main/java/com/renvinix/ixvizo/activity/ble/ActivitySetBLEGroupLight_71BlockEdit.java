/*
 * Edits a single light point of the row light, or is opened with no point at all. The page reads
 * the point chosen by the "lp_index" extra and shows its switch, colour temperature and colour.
 * The switch, colour temperature bar and colour picker each send their own BLE command for that
 * point as soon as the user acts. OK sends a device state query. When that answers with tag 1, the
 * page broadcasts a block refresh and closes. onStop broadcasts the same refresh, so the mode
 * editor rebuilds even when the user leaves another way.
 */
package com.renvinix.ixvizo.activity.ble;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.talritra.ixvizo.R;
import com.ui.callback.RunActionSynch;
import com.ui.crons.BroadTag;
import com.ui.view.CheckedView;
import com.ui.view.CircleView;
import com.renvinix.ixvizo.activity.conlight.BaseDeviceDetail;
import com.renvinix.ixvizo.listener.LgtSeekBarListener;
import com.renvinix.ixvizo.view.ColorTouchView;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BLE.BLEGroupLight_71;

public class ActivitySetBLEGroupLight_71BlockEdit extends BaseDeviceDetail {
    protected SeekBar mCtBar;
    protected ColorTouchView mColorView;
    protected CircleView mColorShowView;
    private CheckedView lgtSwitch;
    protected ScrollView mMyScroller;
    private Button ok;

    /**
     * This is -1 when the mode editor's whole button opened the page without an "lp_index" extra,
     * and in that case no light point is loaded.
     */
    private int lightPointIndex;
    private BLEGroupLight_71 bleGroupLight_71;
    private BLEGroupLight_71.LightPoint lightPoint;//要显示的那个灯点

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_set_ble_grouplight_71_block_edit);
        ok = findButtonById(R.id.ok);
        lgtSwitch = (CheckedView) findViewById(R.id.lgt_switch);
        mColorView = (ColorTouchView) findViewById(R.id.color_view);
        mColorShowView = (CircleView) findViewById(R.id.color_show_view);
        mMyScroller = (ScrollView) findViewById(R.id.my_scroller);
        mCtBar = (SeekBar) findViewById(R.id.ct_bar);
        mCtBar.setPadding(15, 0, 15, 0);
    }

    @Override
    public void initData() {
        super.initData();
        // The value is the block index sent by the mode editor. It matches the position in
        // getListpoint() because that page builds one block per point, in list order.
        lightPointIndex = getIntent().getIntExtra("lp_index", -1);

        if (bleGroupLight_71 == null && baseDevice instanceof BLEGroupLight_71) {
            bleGroupLight_71 = (BLEGroupLight_71) baseDevice;
        }
        if (bleGroupLight_71 != null && lightPointIndex != -1) {
            lightPoint = bleGroupLight_71.getListpoint().get(lightPointIndex);
            lgtSwitch.setChecked(lightPoint.getOpenclose() == 1);
            // The bar works as an offset from 2700 K. For example, a CCT of 4000 shows as progress
            // 1300, and triggerCmd adds the 2700 back before it sends.
            int ct = lightPoint.getCct() - 2700;
            mCtBar.setProgress(ct);

            int color = Color.argb(0xff, lightPoint.getR(), lightPoint.getG(), lightPoint.getB());
            mColorShowView.setColor(color);
            mColorView.setCurrColor(color);
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        ok.setOnClickListener(this);
        lgtSwitch.setOnCheckedChangeListener(new CheckedView.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CheckedView checkV, boolean isChecked) {
                // Only a pressed switch sends the on/off command. The setChecked call in initData
                // still runs the layout posts below, which keeps the colour areas in step with the
                // switch.
                if (checkV.isPressed()) {
                    bleGroupLight_71.SEND_DEVICEOPENCLOSE(lightPoint, isChecked ? (byte) 1 : (byte) 0);
                }
                Bundle b = new Bundle();
                // This user-driven change posts "init" 0. onStart posts 1 when it shows a point
                // that is already off.
                b.putInt("init", 0);
                // BroadTag.CLOSE_LIGHT is posted for the off state and BroadTag.OPEN_LIGHT for the on state, to both the colour
                // picker and the CT bar.
                if (isChecked) {
                    postPageLayout(BroadTag.OPEN_LIGHT, b, (ViewGroup) mColorView.getParent());
                    postPageLayout(BroadTag.OPEN_LIGHT, b, (ViewGroup) mCtBar.getParent());
                } else {
                    postPageLayout(BroadTag.CLOSE_LIGHT, b, (ViewGroup) mColorView.getParent());
                    postPageLayout(BroadTag.CLOSE_LIGHT, b, (ViewGroup) mCtBar.getParent());
                }
            }
        });
        mCtBar.setOnSeekBarChangeListener(new LgtSeekBarListener() {
            @Override
            public void triggerCmd(int process) {
                // For example, progress 1300 sends 4000. The short cast holds the value because
                // 2700 plus the bar's progress stays small.
                bleGroupLight_71.SEND_DEVICEADJUSTCOLORTEMPERATURE(lightPoint, (short) (process + 2700));
            }
        });
        if (mColorView != null) {
            mColorView.setOnColorViewTouchListener(new ColorTouchView.OnColorViewTouchListener() {

                @Override
                public void onUpEvent(int color) {
                    // Lets the ScrollView intercept touches again once the finger lifts. Down and
                    // move block interception so that a drag on the picker is not taken as a
                    // scroll.
                    mMyScroller.requestDisallowInterceptTouchEvent(false);
                    mColorShowView.setColor(color);
                    // The device gets the colour only on up or cancel, while down and move only
                    // update the preview circle. Each 0–255 component is cast to a byte with its
                    // bits kept, so 200 becomes -56.
                    bleGroupLight_71.SEND_ADJUSTDEVICECOLOR(lightPoint, (byte) Color.red(color), (byte) Color.green(color), (byte) Color.blue(color));
                }

                @Override
                public void onMoveEvent(int color) {
                    mMyScroller.requestDisallowInterceptTouchEvent(true);
                    mColorShowView.setColor(color);
                }


                @Override
                public void onDownEvent(int color) {
                    mColorShowView.setColor(color);
                    mMyScroller.requestDisallowInterceptTouchEvent(true);

                }

                @Override
                public void onCancelEvent(int color) {
                    mMyScroller.requestDisallowInterceptTouchEvent(false);
                    bleGroupLight_71.SEND_ADJUSTDEVICECOLOR(lightPoint, (byte) Color.red(color), (byte) Color.green(color), (byte) Color.blue(color));
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //灯点处于关闭状态时，颜色和色温区域按关闭状态显示
        if (lightPoint != null && lightPoint.getOpenclose() == 0) {
            Bundle b = new Bundle();
            b.putInt("init", 1);
            postPageLayout(BroadTag.CLOSE_LIGHT, b, (ViewGroup) mColorView.getParent());
            postPageLayout(BroadTag.CLOSE_LIGHT, b, (ViewGroup) mCtBar.getParent());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            sendSynchCmd(new RunActionSynch() {
                @Override
                public void run(IWifiMsgCallback wifiMsgCallback) throws Exception {
                    // The query waits for the device's answer. Tag 1 sends the result to the
                    // branch in cmdCallBack that refreshes and finishes.
                    bleGroupLight_71.SEND_QUERYDEVICESTATE(2, wifiMsgCallback);
                }
            }, 1, true);
        }
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);
        if (tag == 1) {
            // Broadcast BroadTag.BLE_REFRESH_BLOCK_COLOR makes the mode editor rebuild its blocks. onStop sends it again as the
            // page closes.
            sendDataChangeBroadcast(BroadTag.BLE_REFRESH_BLOCK_COLOR, null);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also runs after the finish() in cmdCallBack, so a confirmed edit sends the refresh
        // twice.
        sendDataChangeBroadcast(BroadTag.BLE_REFRESH_BLOCK_COLOR, null);
    }


}
