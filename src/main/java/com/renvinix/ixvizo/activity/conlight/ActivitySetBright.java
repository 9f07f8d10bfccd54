/*
 * Adds a brightness bar on top of the switch screen. The bar's scale depends on the device kind: a
 * control box uses 0–100 scaled by aDouble to a 0–255 value, while other devices use 0–245 offset
 * by 10. initData sets the bar from the device state, and the listener sends the new value to the
 * device and broadcasts it. A missing container or hideBright turns the row off.
 */
package com.renvinix.ixvizo.activity.conlight;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.talritra.ixvizo.R;
import com.ui.crons.BroadTag;
import com.renvinix.ixvizo.listener.LgtSeekBarListener;
import com.renvinix.znlib.util.LogUtils;

import sdk.methodfactory.imethod.ILight;
import sdk.model.DeviceState;
import sdk.util.DeviceUtils;

/**
 * 此类的作用:灯调亮度界面
 */
public class ActivitySetBright extends ActivitySetSwitch {
    protected SeekBar mBrightBar;
    protected LinearLayout mBrightContainer;
    /**
     * Factor between a 0–100 bar position and the device brightness on a control box: 100 × 2.55 =
     * 255.
     */
    public double aDouble = 2.55;
    public boolean isControlBox = false;
    boolean hasBri = true;


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_set_bright);
    }

    @Override
    public void initView() {
        super.initView();
        // A layout without bright_container leaves hasBri false, so every later step skips the
        // bar.
        hasBri = findViewById(R.id.bright_container) == null ? false : hasBri;
        if (hasBri) {
            mBrightBar = (SeekBar) findViewById(R.id.bright_bar);
            mBrightContainer = (LinearLayout) findViewById(R.id.bright_container);
            mBrightBar.setPadding(15, 0, 15, 0);
        }
    }

    @Override
    public void initData() {
        super.initData();
        isControlBox = DeviceUtils.isControoBox(baseDevice);
        if (hasBri) {
            mBrightBar.setMax(isControlBox ? 100 : 245);
            DeviceState sds = baseDevice.getState();
            if (sds != null) {
                int bgt = sds.getBright();
                int progress = 0;
                if (isControlBox) {
                    // Reverse of the send scaling, e.g. a stored 128 gives round(50.2) = 50.
                    long pro = Math.round(bgt / aDouble);
                    progress = (int) pro;
                    LogUtils.print("调光1%init bright：" + bgt + "   pro：" + pro + "    progress：" + progress);
                    mBrightBar.setProgress(progress);
                } else {
                    // The offset of 10 matches the send side; a stored value below 10 gives 0.
                    progress = Math.max(bgt - 10, 0);
                    LogUtils.print("不是调光1%init bright：" + bgt + "    progress：" + progress);
                    mBrightBar.setProgress(progress);
                }
            }
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        if (hasBri) {
            mBrightBar.setOnSeekBarChangeListener(new LgtSeekBarListener() {
                public void triggerCmd(int progress) {
                    final int finalProgress;

                    // Control box: 50 gives round(127.5) = 128. Other devices: bar 0 sends 10 and
                    // bar 245 sends 255.
                    if (isControlBox) {
                        double scaled = progress * aDouble;
                        finalProgress = (int) Math.round(scaled);
                        LogUtils.print("调光1% 调光：progress:" + progress + "  dou:" + scaled + "   finalProgress：" + finalProgress);
                    } else {
                        progress += 10;
                        finalProgress = Math.min(progress, 255);
                        LogUtils.print("不是调光1% 调光：progress:" + progress + "   finalProgress：" + finalProgress);
                    }
                    sendAsyncCmd(() -> ((ILight) baseDevice).SEND_DEVICEADJUSTBRIGHT((byte) finalProgress));
                    Bundle b = new Bundle();
                    // On a control box this carries the bar position 0–100; otherwise progress
                    // already holds the offset value. The (byte) cast keeps the low eight bits.
                    b.putByte("bright", (byte) progress);
                    // BroadTag.VALUE_CHANGE_BRIGHT tells other listeners about the brightness change.
                    sendDataChangeBroadcast(BroadTag.VALUE_CHANGE_BRIGHT, b);
                }
            });
        }
    }

    protected void hideBright() {
        if (mBrightContainer != null) {
            mBrightContainer.setVisibility(View.GONE);
        }
        // Set even if the container was never found, so dataChangeHander stops posting layout for
        // it.
        hasBri = false;
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        if (hasBri) {
            postPageLayout(tag, b, mBrightContainer);
        }
    }
}
