/*
 * Drives a screen that controls a Wi-Fi rhythm light through a five-page pager of preset and
 * custom lighting modes. initData reads the device's run mode, on/off state, brightness and colour
 * temperature, builds one entity per page and hands them to reused fragments, then restores the
 * pager, auto-run box and light switch. Selecting a page, whether by swipe or by tapping one of
 * the five tabs, highlights that tab and sends a run-mode command. The switch sends on/off and
 * shows or hides an overlay, and the auto-run box sends the rhythm flag. The custom page's seek
 * bars send brightness and colour temperature when a drag ends.
 */
package com.renvinix.ixvizo.activity.spec;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.ui.commonui.BaseActivityIxvizo;
import com.ui.dialog.IxvizoCheckDialog;
import com.ui.dialog.IxvizoDialog;
import com.ui.page.ActivitySelectArea;
import com.ui.view.CheckBoxSelector;
import com.ui.view.CheckedView;
import com.renvinix.ixvizo.activity.conlight.BaseDeviceDetail;
import com.renvinix.ixvizo.listener.PageChangeListener;
import com.renvinix.ixvizo.other.adapter.RhythmAdapter;
import com.renvinix.ixvizo.other.entity.RhythmEntity;
import com.renvinix.ixvizo.other.fragment.RhythmCustomFragment;
import com.renvinix.ixvizo.other.fragment.RhythmFragment;
import com.renvinix.ixvizo.other.utils.Scalltransformer;
import com.renvinix.znlib.util.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.WifiRhythm;
import sdk.manger.DeviceManger;
import sdk.model.DeviceState;

/**
 * The tab views mll1..mll5, miv1..miv5 and mtv1..mtv5 follow pager index 0..4, so every
 * index-based branch below must keep that order.
 */
public class ActivityRhythmLight extends BaseDeviceDetail implements View.OnClickListener {
    // region 局部变量
    private LinearLayout mll1;
    private LinearLayout mll2;
    private LinearLayout mll3;
    private LinearLayout mll4;
    private LinearLayout mll5;
    private ImageView miv1;
    private ImageView miv2;
    private ImageView miv3;
    private ImageView miv4;
    private ImageView miv5;
    /**
     * Starts at the third page; initRthythmData keeps this value when the device reports a run
     * mode it does not map.
     */
    private int vpPosition = 2;
    private RhythmFragment rhythmFragment1, rhythmFragment2, rhythmFragment3, rhythmFragment4;
    private RhythmCustomFragment rhythmCustomFragment;
    RhythmAdapter myAdapter;
    private CheckedView mcheckautorun;
    private CheckBoxSelector mchecklight;
    private ViewPager vp;
    private boolean isauto;
    private boolean isopen;
    private RelativeLayout rl;
    private TextView mtv1;
    private TextView mtv2;
    private TextView mtv3;
    private TextView mtv4;
    private TextView mtv5;
    private List<RhythmEntity> datas = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Static, so the value is shared by every instance of this screen; it is set true on the first
     * page selection and never reset here.
     */
    public static boolean isUseSdk = false;
    private WifiRhythm wifiRhythm = null;
    /**
     * Makes the missing-location dialog in onResume appear at most once per activity instance.
     */
    private boolean isShowPop = true;

    // endregion
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_rhythm_light);
        vp = (ViewPager) findViewById(R.id.vp);
        mcheckautorun = (CheckedView) findViewById(R.id.check_auto_run);
        mchecklight = (CheckBoxSelector) findViewById(R.id.check_light);
        rl = (RelativeLayout) findViewById(R.id.rl);
        mll1 = (LinearLayout) findViewById(R.id.ll1);
        mll2 = (LinearLayout) findViewById(R.id.ll2);
        mll3 = (LinearLayout) findViewById(R.id.ll3);
        mll4 = (LinearLayout) findViewById(R.id.ll4);
        mll5 = (LinearLayout) findViewById(R.id.ll5);
        miv1 = (ImageView) findViewById(R.id.iv1);
        miv2 = (ImageView) findViewById(R.id.iv2);
        miv3 = (ImageView) findViewById(R.id.iv3);
        miv4 = (ImageView) findViewById(R.id.iv4);
        miv5 = (ImageView) findViewById(R.id.iv5);
        mtv1 = (TextView) findViewById(R.id.tv1);
        mtv2 = (TextView) findViewById(R.id.tv2);
        mtv3 = (TextView) findViewById(R.id.tv3);
        mtv4 = (TextView) findViewById(R.id.tv4);
        mtv5 = (TextView) findViewById(R.id.tv5);
        // All five tabs share onClick, which maps the view id to a pager index.
        mll1.setOnClickListener(this);
        mll2.setOnClickListener(this);
        mll3.setOnClickListener(this);
        mll4.setOnClickListener(this);
        mll5.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // baseDevice is re-read from DeviceManger by mac, and the lines below expect it to be a
        // WifiRhythm.
        if (deviceNotNull())
            baseDevice = DeviceManger.getDeviceByMac(mac);

        if (baseDevice instanceof WifiRhythm) {
            wifiRhythm = (WifiRhythm) baseDevice;
        }

        LogUtils.print("===========初始化initdata");
        // Order matters: initRthythmData builds myAdapter and mFragments, which initRthythmView
        // then attaches and reads.
        initRthythmData();

        initRthythmView();
        // While isUseSdk is false, listeners left from an earlier call are detached so the restore
        // calls below change only the UI and send no commands; once a page has been selected this
        // step is skipped.
        if (!isUseSdk) {
            vp.setOnPageChangeListener(null);
            mchecklight.setOnCheckedChangeListener(null);
            mcheckautorun.setOnCheckedChangeListener(null);
        }

        vp.setCurrentItem(vpPosition);
        mcheckautorun.setChecked(isauto);
        mchecklight.setChecked(isopen);

        // Registered after the restore calls, so a swipe or tab tap sends a command but the
        // initial setCurrentItem does not.
        vp.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                isUseSdk = true;
                vpPosition = position;
                lightControl(true, position);

                LogUtils.print("===========isSendMode:" + isUseSdk);
                //发送运行模式指令
                setMode(position);

            }
        });

        /**
         *
         * 发送开关指令 wifirhyrhm
         */
        mchecklight.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // When the light is on, the overlay is hidden and fully transparent; when it is off,
            // it is shown with an alpha of 20 out of 255.
            rl.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            rl.getBackground().setAlpha(isChecked ? 0 : 20);

            // Only the fragment at the current pager index is told the new state.
            setCurrentClose(isChecked);
            lightControl(isChecked, vpPosition);

            sendSynchCmd(new RunActionSynch() {
                @Override
                public void run(IWifiMsgCallback callback) throws Exception {

                    LogUtils.print("===========light开关:" + isChecked);

                    // The device expects on/off as a single byte: 1 for on, 0 for off.
                    wifiRhythm.SEND_DEVICEOPENCLOSE((byte) (isChecked ? 1 : 0));
                }
            }, PageCallBack.RHYTHM_AUTO_RUN, false);

        });
        /**
         *
         * 发送节律指令 wifirhyrhm
         */
        mcheckautorun.setOnCheckedChangeListener((view, checked) -> {
            sendSynchCmd(new RunActionSynch() {
                @Override
                public void run(IWifiMsgCallback callback) throws Exception {
                    LogUtils.print("===========节律开关:" + checked);
                    // Unlike the other commands on this screen, this one passes the callback to
                    // the device call and ends with true.
                    wifiRhythm.sendRhythmFlag((byte) (checked ? 1 : 0), callback);
                }
            }, PageCallBack.RHYTHM_AUTO_RUN, true);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.print("===========初始化onResume");
        // A longitude or latitude of exactly zero counts as "no location set".
        if (wifiRhythm.getPhoneLongitude() == 0F || wifiRhythm.getPhoneLatitude() == 0F) {
            if (isShowPop) {
                IxvizoCheckDialog revertDialog = new IxvizoCheckDialog(this, IxvizoDialog.Mode.YELLOW);
                revertDialog
                        .setMessage(R.string.tip_select_area).setBtnText(R.string.setarea).setBtnTextColor(R.color.dialog_text_color)
                        .setBtnText2(R.string.user_normal).setBtnText2Color(R.color.dialog_text_color)
                        .setOnClickListener(new IxvizoDialog.DialogClick() {
                            @Override
                            public void onClick(IxvizoDialog dialog) {
                                dialog.dismiss();
                                // The first button opens the area picker for this device, passing
                                // its mac bundle.
                                forward(ActivitySelectArea.class, getMacBundle());

                            }
                        }).setOnClickListener2(new IxvizoDialog.DialogClick() {
                    @Override
                    public void onClick(IxvizoDialog dialog) {
                        dialog.dismiss();
                        // The second button stores this fixed longitude and latitude as the device
                        // position instead.
                        wifiRhythm.saveUserSetPosition(116.40529F, 39.904987F);
                    }
                }).show();
                isShowPop = false;
            }
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Tab ids map to indices 0..4 in layout order; any other id leaves vpPosition unchanged.
        if (id == R.id.ll1) {
            vpPosition = 0;
        } else if (id == R.id.ll2) {
            vpPosition = 1;
        } else if (id == R.id.ll3) {
            vpPosition = 2;
        } else if (id == R.id.ll4) {
            vpPosition = 3;
        } else if (id == R.id.ll5) {
            vpPosition = 4;
        }
        // Moving the pager triggers the page listener from initData, which highlights the tab and
        // sends the run mode.
        vp.setCurrentItem(vpPosition);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // Setting even an empty listener makes the overlay clickable, so it consumes taps that
        // land on it.
        rl.setOnClickListener(v -> {
        });
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);
    }

    /**
     * When isopen is true, only the tab at position gets its "on" icon and selected text colour;
     * when it is false, every tab is drawn off regardless of position.
     */
    public void lightControl(boolean isopen, int position) {
        if (isopen) {
            miv1.setBackgroundResource(
                    position == 0 ? (R.drawable.rhythm_rd_rhythm_on) : (R.drawable.rhythm_rd_rhythm_off));
            miv2.setBackgroundResource(
                    position == 1 ? (R.drawable.rhythm_rd_relax_on) : (R.drawable.rhythm_rd_relax_off));
            miv3.setBackgroundResource(
                    position == 2 ? (R.drawable.rhythm_rd_movie_on) : (R.drawable.rhythm_rd_movie_off));
            miv4.setBackgroundResource(
                    position == 3 ? (R.drawable.rhythm_rd_part_on) : (R.drawable.rhythm_rd_part_off));
            miv5.setBackgroundResource(
                    position == 4 ? (R.drawable.rhythm_rd_custom_on) : (R.drawable.rhythm_rd_custom_off));
            mtv1.setTextColor(getResources().getColor(
                    position == 0 ? (R.color.color_tv_black_select) : (R.color.color_tv_black)));
            mtv2.setTextColor(getResources().getColor(
                    position == 1 ? (R.color.color_tv_black_select) : (R.color.color_tv_black)));
            mtv3.setTextColor(getResources().getColor(
                    position == 2 ? (R.color.color_tv_black_select) : (R.color.color_tv_black)));
            mtv4.setTextColor(getResources().getColor(
                    position == 3 ? (R.color.color_tv_black_select) : (R.color.color_tv_black)));
            mtv5.setTextColor(getResources().getColor(
                    position == 4 ? (R.color.color_tv_black_select) : (R.color.color_tv_black)));
        } else {
            miv1.setBackgroundResource((R.drawable.rhythm_rd_rhythm_off));
            miv2.setBackgroundResource((R.drawable.rhythm_rd_relax_off));
            miv3.setBackgroundResource((R.drawable.rhythm_rd_movie_off));
            miv4.setBackgroundResource((R.drawable.rhythm_rd_part_off));
            miv5.setBackgroundResource((R.drawable.rhythm_rd_custom_off));
            mtv1.setTextColor(getResources().getColor(R.color.color_tv_black));
            mtv2.setTextColor(getResources().getColor(R.color.color_tv_black));
            mtv3.setTextColor(getResources().getColor(R.color.color_tv_black));
            mtv4.setTextColor(getResources().getColor(R.color.color_tv_black));
            mtv5.setTextColor(getResources().getColor(R.color.color_tv_black));
        }

    }

    /**
     * wifirhythm
     *
     * @param vpPosition
     */
    public void setMode(int vpPosition) {

        // Sends the run mode for a pager index. It is called from onPageSelected with the new
        // position.
        sendSynchCmd(new RunActionSynch() {
            @Override
            public void run(IWifiMsgCallback callback) throws Exception {
                // page position -> device run mode
                int mode = 0;
                // Page to device mode: 0→4, 1→1, 2→3, 3→2, 4→0. This is the inverse of the mapping
                // in initRthythmData, and any other index sends mode 0.
                switch (vpPosition) {
                    case 0:
                        mode = 4;
                        break;
                    case 1:
                        mode = 1;
                        break;
                    case 2:
                        mode = 3;
                        break;
                    case 3:
                        mode = 2;
                        break;
                    case 4:
                    case 5:
                        mode = 0;
                        break;
                }
                // The parameter vpPosition shadows the field, so the index read is the one passed
                // in.
                wifiRhythm.sendMode(mode, callback);
            }
        }, PageCallBack.RHYTHM_AUTO_RUN, false);

    }

    private void initRthythmData() {

        // device run mode -> page position
        int mode = wifiRhythm.getRunMode();
        // Device mode to page: 4 or 5→0, 1→1, 3→2, 2→3, 0→4. Any other mode keeps the previous
        // vpPosition.
        switch (mode) {
            case 4:
            case 5:
                vpPosition = 0;
                break;
            case 1:
                vpPosition = 1;
                break;
            case 3:
                vpPosition = 2;
                break;
            case 2:
                vpPosition = 3;
                break;
            case 0:
                vpPosition = 4;
                break;
        }
        // This local shadows the isopen field; the field is set separately in initRthythmView.
        boolean isopen = baseDevice.getState().getSwitch() == 1;
        DeviceState sds = baseDevice.getState();

        datas.clear();

        int lux = sds.getBright();
        // Colour temperature is capped at 5700; a reported 6500 becomes 5700.
        int colortemp = sds.getCct() > 5700 ? 5700 : sds.getCct();

        // Brightness 0..255 is scaled to a percent, rounded to one decimal half-up, then rounded
        // with rint, which sends halves to even. For example, 37 gives 14.509…, which becomes 14.5
        // and then 14; 255 gives 100.
        BigDecimal bd = new BigDecimal(lux * 100F / 255F);
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
        int luxPercent = (int) Math.rint(bd.doubleValue());

        // The rhythm page shows the device's current brightness percent and capped colour
        // temperature.
        datas.add(new RhythmEntity(
                0,
                getResources().getString(R.string.label_rhythm_rhythm_mode),
                luxPercent,
                colortemp,
                getResources().getString(R.string.label_rhythm_rhythm_detail1),
                getResources().getString(R.string.label_rhythm_rhythm_detail2),
                R.drawable.rhythm_rhythm_on,
                vpPosition == 0,
                isopen));
        // The preset pages read their own stored parameters, with index 1 as brightness and index
        // 0 as colour temperature. The mode ids 1, 3 and 2 match what setMode sends for pages 1, 2
        // and 3.
        datas.add(new RhythmEntity(
                1,
                getResources().getString(R.string.label_rhythm_relax_mode),
                wifiRhythm.getModeParams(1)[1],
                wifiRhythm.getModeParams(1)[0],
                getResources().getString(R.string.label_rhythm_relax_detail1),
                getResources().getString(R.string.label_rhythm_relax_detail2),
                R.drawable.rhythm_relax_on,
                vpPosition == 1,
                isopen));
        datas.add(new RhythmEntity(
                2,
                getResources().getString(R.string.label_rhythm_movie_mode),
                wifiRhythm.getModeParams(3)[1],
                wifiRhythm.getModeParams(3)[0],
                getResources().getString(R.string.label_rhythm_movie_detail1),
                getResources().getString(R.string.label_rhythm_movie_detail2),
                R.drawable.rhythm_movie_on,
                vpPosition == 2,
                isopen));
        datas.add(new RhythmEntity(
                3,
                getResources().getString(R.string.label_rhythm_party_mode),
                wifiRhythm.getModeParams(2)[1],
                wifiRhythm.getModeParams(2)[0],
                getResources().getString(R.string.label_rhythm_party_detail1),
                getResources().getString(R.string.label_rhythm_party_detail2),
                R.drawable.rhythm_party_on,
                vpPosition == 3,
                isopen));
        // The custom page gets raw brightness on the 0..255 scale, not the percent used by the
        // rhythm page.
        datas.add(new RhythmEntity(
                4,
                "",
                lux,
                colortemp,
                "",
                "",
                R.drawable.rhythm_custom_on,
                vpPosition == 4,
                isopen));

        // Fragments are created only on the first call and reused afterwards.
        if (rhythmFragment1 == null)
            rhythmFragment1 = new RhythmFragment(datas.get(0), mac);
        if (rhythmFragment2 == null)
            rhythmFragment2 = new RhythmFragment(datas.get(1), mac);
        if (rhythmFragment3 == null)
            rhythmFragment3 = new RhythmFragment(datas.get(2), mac);
        if (rhythmFragment4 == null)
            rhythmFragment4 = new RhythmFragment(datas.get(3), mac);
        if (rhythmFragment1 == null)
            rhythmFragment1 = new RhythmFragment(datas.get(0), mac);
        else
            rhythmFragment1.setRhythmEntity(datas.get(0));
        // On later calls the custom page is updated in place with the fresh entity.
        if (rhythmCustomFragment == null)
            rhythmCustomFragment = new RhythmCustomFragment(datas.get(4));
        else
            rhythmCustomFragment.setRhythmEntity(datas.get(4));
        // The list order must match the tab indices, because setCurrentClose and the pager both
        // index into it by vpPosition.
        mFragments = new ArrayList<>();
        mFragments.add(rhythmFragment1);
        mFragments.add(rhythmFragment2);
        mFragments.add(rhythmFragment3);
        mFragments.add(rhythmFragment4);
        mFragments.add(rhythmCustomFragment);
        myAdapter = new RhythmAdapter(getSupportFragmentManager(), mFragments);


        // Brightness and colour temperature are sent only when a drag ends, not on every seek bar
        // step.
        rhythmCustomFragment.setOnseekbarChangeListener(new RhythmCustomFragment.seekbarChangeListener() {

            @Override
            public void setLuxSeekBarTouchEndListener(final int position) {

                sendAsyncCmd(new BaseActivityIxvizo.RunAction() {
                    @Override
                    public void run() throws Exception {
                        // Casting to byte keeps the low 8 bits, so a value of 200 is sent as the
                        // bit pattern 0xC8.
                        wifiRhythm.SEND_DEVICEADJUSTBRIGHT((byte) position);

                    }
                });

            }

            @Override
            public void setColorSeekBarTouchEndListener(final int position) {

                sendAsyncCmd(new BaseActivityIxvizo.RunAction() {
                    @Override
                    public void run() throws Exception {
                        // The colour temperature goes out as a short; values up to 32767, such as
                        // the 5700 cap, fit unchanged.
                        wifiRhythm.SEND_DEVICEADJUSTCOLORTEMPERATURE((short) position);

                    }
                });

            }
        });

    }

    private void initRthythmView() {

        vp.setPageMargin(20);
        vp.setPageTransformer(false, new Scalltransformer());
        // Keeps up to two pages on each side of the current one alive, so, together with page 2 as
        // the default, all five fragments can stay created.
        vp.setOffscreenPageLimit(2);
        // myAdapter must already exist at this point, which initData's call order ensures.
        vp.setAdapter(myAdapter);

        // isauto and isopen come from device state here and are applied to the check boxes in
        // initData.
        isauto = wifiRhythm.getRhythmFlag() == 1;
        isopen = baseDevice.getState().getSwitch() == 1;
        lightControl(isopen, vpPosition);
        rl.setVisibility(isopen ? View.GONE : View.VISIBLE);
        rl.getBackground().setAlpha(!isopen ? 20 : 0);
        setCurrentClose(isopen);
    }

    private void setCurrentClose(boolean isChecked) {

        // vpPosition must be 0..4 to index mFragments. Any fragment that is not a RhythmFragment
        // is treated as the custom page.
        Fragment fragment = mFragments.get(vpPosition);
        if (fragment instanceof RhythmFragment) {
            RhythmFragment rhythmFragment = (RhythmFragment) fragment;
            rhythmFragment.setCloseState(isChecked);
        } else {
            RhythmCustomFragment rhythmCustomFragment = (RhythmCustomFragment) fragment;
            rhythmCustomFragment.setCloseState(isChecked);
        }
    }

}
