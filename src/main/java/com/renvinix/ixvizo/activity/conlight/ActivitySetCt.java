/*
 * Adds a colour temperature bar on top of the brightness screen. Bar positions are offsets from
 * 2700 kelvin in both directions: initData subtracts 2700 from the device's CCT, and the listener
 * adds it back before sending and broadcasting. When the layout has no ct_container or hideCT
 * runs, hasCT is false and the bar is skipped.
 */
package com.renvinix.ixvizo.activity.conlight;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.talritra.ixvizo.R;
import com.ui.commonui.BaseActivityIxvizo;
import com.ui.crons.BroadTag;
import com.renvinix.ixvizo.listener.LgtSeekBarListener;

import sdk.methodfactory.imethod.ILight;
import sdk.model.DeviceState;

/**
 * 此类的作用:色温设置类
 */
public class ActivitySetCt extends ActivitySetBright {
    protected SeekBar mCtBar;
    protected LinearLayout mCtContainer;
    boolean hasCT = true;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_set_ct);
    }

    @Override
    public void initView() {
        super.initView();
        // Only a layout with ct_container keeps hasCT true.
        hasCT = findViewById(R.id.ct_container) == null ? false : hasCT;
        if (hasCT) {
            mCtBar = (SeekBar) findViewById(R.id.ct_bar);
            mCtContainer = (LinearLayout) findViewById(R.id.ct_container);
            mCtBar.setPadding(15, 0, 15, 0);
        }
    }

    @Override
    public void initData() {
        super.initData();
        if (hasCT) {
            DeviceState sds = baseDevice.getState();
            if (sds != null) {
                // E.g. a stored 4000 K sets the bar to 1300.
                int ct = sds.getCct() - 2700;
                mCtBar.setProgress(ct);
            }
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        if (hasCT) {
            mCtBar.setOnSeekBarChangeListener(new LgtSeekBarListener() {
                @Override
                public void triggerCmd(int progress) {
                    // Bar position 1300 sends 4000 K, cast to short.
                    sendAsyncCmd(new BaseActivityIxvizo.RunAction() {
                        @Override
                        public void run() throws Exception {
                            ((ILight) baseDevice)
                                    .SEND_DEVICEADJUSTCOLORTEMPERATURE((short) (progress + 2700));
                        }
                    });
                    // 发送色温变化广播
                    Bundle b = new Bundle();
                    // The broadcast under BroadTag.VALUE_CHANGE_CT carries the kelvin value, not the bar position.
                    b.putShort("ct", (short) (progress + 2700));
                    sendDataChangeBroadcast(BroadTag.VALUE_CHANGE_CT, b);
                }
            });
        }
    }

    protected void hideCT() {
        // mCtContainer is only assigned when hasCT was true in initView, so the guard keeps an
        // unassigned view from being touched.
        if (hasCT) {
            mCtContainer.setVisibility(View.GONE);
        }
        hasCT = false;
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        if (hasCT) {
            postPageLayout(tag, b, mCtContainer);
        }
    }
}
