/*
 * Lets the user say whether the device's indicator light is steady or flashing, then passes that
 * choice on to the network-setup screen. Two rows act as a mutually exclusive toggle held in mode,
 * and that value gates the continue button. The continue click forwards the incoming hardWarePos
 * and id extras together with a soft-AP flag. While the screen is resumed, a background thread
 * fades two sample images in opposite directions, posting each alpha step to the UI thread, and
 * onStop ends that loop.
 */
package com.renvinix.ixvizo.activity.link;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;

public class ChooseLightStateActivity extends BaseActivityIxvizo {

    //选择框
    private ImageView mivcheck1;
    private ImageView mivcheck2;

    //闪烁动画图片
    private ImageView miv21;
    private ImageView miv22;

    //继续按钮
    private Button mbtncontinue;

    private ImageView miv1;

    //选择开关指示灯长亮
    private LinearLayout mll1;

    //选择闪灯
    private LinearLayout mll2;

    //当前模式
    private int mode = -1;
    //设备规格的位置
    private int hardWarePos = -1;
    //闪灯动画线程是否存活的标志
    private volatile boolean ismove = true;
    //当前的闪灯动画线程
    private volatile Thread animThread;
    /**
     * Current alpha of the first flashing image, moved by 5 per 60 ms tick between 0 and 255; it
     * is only read and written inside runOnUiThread, so all access happens on the UI thread.
     */
    private int animAlpha = 0;
    /**
     * Direction of the fade: true counts up toward 255, false counts down toward 0.
     */
    private boolean isadd = true;

    /**
     * Value of the "id" extra, or -1 when absent; this screen only forwards it unchanged to the
     * next one.
     */
    private int  deviceId;
    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_choose_light_state);
        mivcheck1 = (ImageView) findViewById(R.id.iv_check1);
        mivcheck2 = (ImageView) findViewById(R.id.iv_check2);
        miv21 = (ImageView) findViewById(R.id.iv21);
        miv22 = (ImageView) findViewById(R.id.iv22);
        mbtncontinue = (Button) findViewById(R.id.btn_continue);
        miv1 = (ImageView) findViewById(R.id.iv_1);
        mll1 = (LinearLayout) findViewById(R.id.ll1);
        mll2 = (LinearLayout) findViewById(R.id.ll2);
    }

    @Override
    public void initData() {
        hardWarePos = getIntent().getIntExtra("hardWarePos", -1);
        deviceId= getIntent().getIntExtra("id", -1);

        Glide.with(this).load(R.drawable.shanshuo).centerCrop().into(miv1);


        // mode is still -1 here, so the continue button starts disabled until a row is picked.
        mbtncontinue.setEnabled(mode != -1);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset the flag and the fade so each resume starts a fresh cycle from fully transparent,
        // counting up.
        ismove = true;
        animAlpha = 0;
        isadd = true;
        animThread = new Thread(() -> {
            // The identity check makes an older thread exit once a later onResume has replaced
            // animThread, so only the newest loop keeps driving the images.
            while (ismove && animThread == Thread.currentThread()) {
                try {
                    Thread.sleep(60);
                    runOnUiThread(() -> {
                        // Because 255 is a multiple of 5, the value lands exactly on 255 and on 0,
                        // so the equality checks fire: 0 to 255 takes 51 ticks, about 3.1 seconds,
                        // then 51 more back down.
                        animAlpha = isadd ? animAlpha + 5 : animAlpha - 5;
                        if (animAlpha == 255) {
                            isadd = false;
                        } else if (animAlpha == 0) {
                            isadd = true;
                        }
                        miv21.getBackground().setAlpha(animAlpha);
                        // The second image gets the complementary alpha, so at 100 on the first it
                        // is 155 and the pair cross-fade.
                        miv22.getBackground().setAlpha(255 - animAlpha);
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        animThread.start();
    }

    @Override
    public void initEvent() {
        //选择指示灯常亮
        mll1.setOnClickListener(v -> {
            // Tapping the steady-light row selects mode 1 from none or flashing; tapping it while
            // already selected clears the choice back to -1.
            if (mode == -1 || mode == 2) {
                mode = 1;
                mivcheck1.setBackgroundResource(R.drawable.checkbox_pressed);
                mivcheck2.setBackgroundResource(R.drawable.checkbox_normal);
            } else {
                mode = -1;
                mivcheck1.setBackgroundResource(R.drawable.checkbox_normal);
                mivcheck2.setBackgroundResource(R.drawable.checkbox_normal);
            }
            mbtncontinue.setEnabled(mode != -1);
        });
        mll2.setOnClickListener(v -> {
            // Mirror of the first row for flashing mode 2, so at most one box is ticked at a time.
            if (mode == -1 || mode == 1) {
                mode = 2;
                mivcheck1.setBackgroundResource(R.drawable.checkbox_normal);
                mivcheck2.setBackgroundResource(R.drawable.checkbox_pressed);
            } else {
                mode = -1;
                mivcheck1.setBackgroundResource(R.drawable.checkbox_normal);
                mivcheck2.setBackgroundResource(R.drawable.checkbox_normal);
            }
            mbtncontinue.setEnabled(mode != -1);
        });

        // With mode -1 nothing happens here, matching the disabled state set by the row handlers.
        mbtncontinue.setOnClickListener(v -> {
            //根据选择跳入下一个连接页面
            if (mode == 1) {
                Bundle bundle = new Bundle();
                // 开关指示灯常亮，跳传统配网
                bundle.putBoolean(ConfigNetworkActivity.IS_SOFTAP, false);
                // Both branches pass on the extras this screen received, so the setup screen reads
                // the same hardWarePos and id.
                bundle.putInt("hardWarePos", hardWarePos);
                bundle.putInt("id", deviceId);
                forward(ConfigNetworkActivity.class, bundle);
            } else if (mode == 2) {
                //开关灯闪灯，跳softAP配网
                Bundle bundle = new Bundle();
                bundle.putBoolean(ConfigNetworkActivity.IS_SOFTAP, true);
                bundle.putInt("hardWarePos", hardWarePos);
                bundle.putInt("id", deviceId);
                forward(ConfigNetworkActivity.class, bundle);
            }

        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag lets the running loop leave its while on the next check after the
        // current sleep; onResume starts a new thread.
        ismove = false;
    }
}
