/*
 * Settings page for a BLE device that adds a sleep-time bar and an auto-colour action on top of
 * the shared BLE settings. initData fills the bar and label from the device when it is a BLEXiaoO.
 * It hides the whole extra section for the mushroom, aroma, little bird and row light SKUs. Moving
 * the bar updates the label, and releasing it sends the delay asynchronously. Data changes reach
 * the section only while it is visible.
 */
package com.renvinix.ixvizo.activity.ble;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.commonui.BaseActivityIxvizo;
import com.renvinix.ixvizo.listener.LgtSeekBarListener;

import sdk.device.BLE.BLEXiaoO;
import sdk.util.SKUUtil;

public class ActivitySetBleXiaoO extends BaseBleActivity {
    private TextView proTxt;
    private SeekBar sleepBar;
    protected LinearLayout mXoContainer;
    private BLEXiaoO bleXiaoO;
    /**
     * Cleared by hideBleXiaoO, which then stops dataChangeHander from posting to the hidden
     * container.
     */
    private boolean hasXiaoO = true;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_set_ble_xiaoo);
        isShowNormalTimer = false;
    }

    @Override
    public void initView() {
        super.initView();
        mXoContainer = (LinearLayout) findViewById(R.id.xo_container);
        sleepBar = (SeekBar) findViewById(R.id.sleep_bar);
        proTxt = (TextView) findViewById(R.id.progress);
        hideTimer();
    }

    @Override
    public void initData() {
        super.initData();
        if (baseDevice instanceof BLEXiaoO) {
            bleXiaoO = (BLEXiaoO) baseDevice;

            // The bar works as an offset from 10 minutes. For example, a sleep time of 25 shows
            // progress 15 and the label "25分钟".
            int t = bleXiaoO.getSleeptime() - 10;
            sleepBar.setProgress(Math.max(0, t));
            proTxt.setText(formatMin(bleXiaoO.getSleeptime()));
        }

        if (SKUUtil.SKU_BLE_Mushroom == baseDevice.getClassSKU()
                || SKUUtil.SKU_BLE_Aroma == baseDevice.getClassSKU()
                || SKUUtil.SKU_BLE_LittleBird == baseDevice.getClassSKU()
                || SKUUtil.SKU_BLE_GroupLight_71 == baseDevice.getClassSKU()) {
            hideBleXiaoO();
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        sleepBar.setOnSeekBarChangeListener(new LgtSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates only the label while the bar moves. The command waits for triggerCmd.
                proTxt.setText(formatMin(progress + 10));
            }

            @Override
            public void triggerCmd(int process) {
                // The delay sent is progress plus 10, capped at 60. For example, progress 55 sends
                // 60, and the label shows the capped value.
                final int tPro = Math.min(process + 10, 60);
                if (bleXiaoO != null) {
                    sendAsyncCmd(new BaseActivityIxvizo.RunAction() {
                        @Override
                        public void run() throws Exception {
                            bleXiaoO.SEND_DELAYTIME(tPro);
                        }
                    });
                }
                proTxt.setText(formatMin(Math.max(0, tPro)));
            }
        });
        mAutoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bleXiaoO.SEND_AUTOCOLOR();
            }
        });
    }

    protected void hideBleXiaoO() {
        hasXiaoO = false;
        mXoContainer.setVisibility(View.GONE);
    }


    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        if (hasXiaoO)
            postPageLayout(tag, b, mXoContainer);
    }

    private String formatMin(int v) {
        // Prints the number followed by the minute unit, for example "25分钟".
        return String.format("%d分钟", v);
    }
}
