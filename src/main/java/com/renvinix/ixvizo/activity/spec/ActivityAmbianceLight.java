/*
 * Drives an ambiance light device from one screen. Four run modes each have a row with a checkbox
 * and an expandable panel: sun light 0, pure color 1, music rhythm 2 and happy color 3. A color
 * wheel, a brightness bar, a grid of six templates and a grid of five dynamic modes send commands
 * to the device. initView builds the lists and adapters that initEvent then attaches listeners to,
 * and initData reads the device state into the views. Most handlers and dealSwitch use
 * wifiAmbianceLight, which initData sets only when baseDevice is a WifiAmbianceLight.
 */
package com.renvinix.ixvizo.activity.spec;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talritra.ixvizo.R;
import com.ixvizo.http.cons.HttpCallBackTag;
import com.ui.callback.DialogTxt;
import com.ui.callback.PageCallBack;
import com.ui.crons.BroadTag;
import com.ui.view.CircleView;
import com.ui.view.MusicDialog;
import com.renvinix.ixvizo.activity.conlight.ActivitySetMusic;
import com.renvinix.ixvizo.adapter.DynicModeAdapter;
import com.renvinix.ixvizo.adapter.SelTemplateAdapter;
import com.renvinix.ixvizo.listener.LgtSeekBarListener;
import com.renvinix.ixvizo.model.DynicModeItem;
import com.renvinix.ixvizo.model.SelTemplateItem;
import com.renvinix.ixvizo.view.ColorTouchView;
import com.renvinix.znlib.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import sdk.device.WIFI.WifiAmbianceLight;
import sdk.methodfactory.imethod.ILight;
import sdk.model.DeviceState;

/**
 * 氛围灯
 */
public class ActivityAmbianceLight extends ActivitySetMusic{
    /**
     * Key under which getBundle stores the chosen template index when opening ActivityCustomColor.
     */
    public static final String FORWARD_KEY = "curr_selTemplate";
    private ColorTouchView mColorTouchView;
    private CheckBox mSunLightCb, mPureColorCb, mHappyColorCb, mMusicRhythmCb;
    private LinearLayout mSunLightModeLayout, mPureColorModeLayout, mHappyColorModeLayout, mMergeSunLight, mMergePureColor, mMergeHappyColor, mMergeMusicRgythm;
    private RelativeLayout mMusicRhythmModeLayout;
    private LinearLayout mPureColorModeContainer, mSunLightModeContainer, mHappyColorModeContainer, mMusicRhythmModeContainer,mllsmalllight;
    private RecyclerView mSelTemplateRv, mDyniciModeRv;
    private SelTemplateAdapter mTemplateAdapter;
    private DynicModeAdapter mDynicModeAdapter;
    private CircleView mSunLightColorView;
    private ImageView mMusicRhythmImg,mivtip;
    private TextView mtvsleepset;
    /**
     * Filled by createTemplateList with six items whose template numbers equal their list
     * positions, so a grid position can be sent directly as a template number.
     */
    private List<SelTemplateItem> mTemplates = new ArrayList<>();
    /**
     * Holds five items in the order default (4), solo (1), order (2), random (3), static (0); list
     * position differs from mode number, so code must read getDynicModeNum rather than use the
     * position.
     */
    private List<DynicModeItem> mDynicModeItems = new ArrayList<>();
    /**
     * Stays null unless initData finds that baseDevice is a WifiAmbianceLight.
     */
    private WifiAmbianceLight wifiAmbianceLight;

    /**
     * Starts at -1, outside the modes 0 to 3, so the first dealModeLayout call always lays out
     * every panel.
     */
    private int mCurRunMode = -1;

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_colorful_music);
    }

    @Override
    public void initView() {
        super.initView();
        mSunLightCb = (CheckBox) findViewById(R.id.sun_light_mode_checkbox);
        // The clickable row is the checkbox's parent, and onClick compares against these parents;
        // the cast requires the checkbox to sit directly inside a LinearLayout.
        mSunLightModeLayout = (LinearLayout) mSunLightCb.getParent();
        mPureColorCb = (CheckBox) findViewById(R.id.pure_color_mode_checkbox);
        mPureColorModeLayout = (LinearLayout) mPureColorCb.getParent();
        mHappyColorCb = (CheckBox) findViewById(R.id.happy_color_mode_checkbox);
        mHappyColorModeLayout = (LinearLayout) mHappyColorCb.getParent();
        mMusicRhythmCb = (CheckBox) findViewById(R.id.music_rhythm_mode_checkbox);
        // Unlike the other three rows, the music rhythm row is a RelativeLayout.
        mMusicRhythmModeLayout = (RelativeLayout) mMusicRhythmCb.getParent();
        mSunLightModeContainer = (LinearLayout) findViewById(R.id.sun_light_container);
        mPureColorModeContainer = (LinearLayout) findViewById(R.id.pure_color_container);
        mHappyColorModeContainer = (LinearLayout) findViewById(R.id.happy_mode_container);
        mMusicRhythmModeContainer = (LinearLayout) findViewById(R.id.music_rhythm_container);
        mMergeSunLight = (LinearLayout) findViewById(R.id.sunlight_mode_ll);
        mMergePureColor = (LinearLayout) findViewById(R.id.pure_color_merge);
        mMergeHappyColor = (LinearLayout) findViewById(R.id.happy_color_merge);
        mMergeMusicRgythm = (LinearLayout) findViewById(R.id.music_rhythm_merge);

        mllsmalllight = (LinearLayout) findViewById(R.id.ll_smalllight);
        mivtip = (ImageView) findViewById(R.id.iv_tip);
        mtvsleepset = (TextView) findViewById(R.id.tv_sleepset);

        mColorTouchView = (ColorTouchView) findViewById(R.id.color_touch_view);
        mColorShowView = (CircleView) findViewById(R.id.color_show_view);

        mSunLightColorView = (CircleView) findViewById(R.id.sun_light_mode_color_show_view);
        mSunLightColorView.setElevation(true);
        mMusicRhythmImg = (ImageView) findViewById(R.id.music_rhythm_img);
        Glide.with(this).load(R.drawable.music_rhythm_gif).asGif().into(mMusicRhythmImg);


        mSelTemplateRv = (RecyclerView) findViewById(R.id.set_template_rv);
        // Five columns for six templates gives one full row and a second row holding one item.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,5,LinearLayoutManager.VERTICAL,false);
        mSelTemplateRv.setLayoutManager(gridLayoutManager);
        // Fills mTemplates before the adapter is built on that same list.
        createTemplateList();
        mTemplateAdapter = new SelTemplateAdapter(this,mTemplates);
        mSelTemplateRv.setAdapter(mTemplateAdapter);

        mDyniciModeRv = (RecyclerView) findViewById(R.id.set_dynicmode_rv);
        // Four columns for five dynamic modes gives a row of four and a row of one.
        GridLayoutManager grid = new GridLayoutManager(this,4,LinearLayoutManager.VERTICAL, false);
        mDyniciModeRv.setLayoutManager(grid);
        createDynicList();
        mDynicModeAdapter = new DynicModeAdapter(this,mDynicModeItems);
        mDyniciModeRv.setAdapter(mDynicModeAdapter);
    }

    @Override
    public void onClick(View v) {
        // Tapping the row of the mode already checked sends nothing; otherwise the checkboxes
        // change only after the device reports success.
        if (v == mSunLightModeLayout) {
            if (!mSunLightCb.isChecked()) {
                sendSelRunModeByRunMode(0);
            }
        } else if (v == mPureColorModeLayout) {
            if (!mPureColorCb.isChecked()) {
                sendSelRunModeByRunMode(1);
            }
        } else if (v == mHappyColorModeLayout) {
            if (!mHappyColorCb.isChecked()) {
                sendSelRunModeByRunMode(3);
            }
        } else if (v == mMusicRhythmModeLayout) {
            if (!mMusicRhythmCb.isChecked()) {
                sendSelRunModeByRunMode(2);
            }
        }
    }

    /**
     * Changes only the run mode, resending the device's current dynamic mode and template
     * unchanged, and on success checks the new mode's box and lays out its panel with isInit
     * false.
     */
    private void sendSelRunModeByRunMode(int runMode) {
        DialogTxt txt = new DialogTxt();
        txt.setSuccessEvent(() -> setRunModeLayoutStateByMode(runMode,false,true));
        sendSynchCmd(callback -> wifiAmbianceLight.SEND_SELRUNMODE(runMode, wifiAmbianceLight.getDynamicMode(), wifiAmbianceLight.getSelTemplate(), callback), HttpCallBackTag.Common_Callback,true,txt);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mSunLightModeLayout.setOnClickListener(this);
        mPureColorModeLayout.setOnClickListener(this);
        mHappyColorModeLayout.setOnClickListener(this);
        mMusicRhythmModeLayout.setOnClickListener(this);

        mColorTouchView.setOnColorViewTouchListener(new ColorTouchView.OnColorViewTouchListener(){

            @Override
            public void onUpEvent(int color) {
                // Finger lifted: the scroller may intercept again and the final color is sent.
                // Each channel in 0 to 255 is cast to a byte, keeping its bits, so 200 travels as
                // -56 (0xC8).
                mMyScroller.requestDisallowInterceptTouchEvent(false);
                mColorShowView.setColor(color);
                sendAsyncCmd(() -> ((ILight) baseDevice).SEND_ADJUSTDEVICECOLOR((byte) Color.red(color), (byte) Color.green(color), (byte) Color.blue(color)));
            }

            @Override
            public void onMoveEvent(int color) {
                // While dragging, the parent scroller is kept from stealing the gesture; only the
                // preview changes and no command is sent until up or cancel.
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
                // A cancelled touch still sends its last color but leaves the preview unchanged.
                mMyScroller.requestDisallowInterceptTouchEvent(false);
                sendAsyncCmd(() -> ((ILight) baseDevice).SEND_ADJUSTDEVICECOLOR((byte) Color.red(color), (byte) Color.green(color), (byte) Color.blue(color)));
            }
        });
        mTemplateAdapter.setOnItemClickListener(new SelTemplateAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Single selection: only the tapped template ends up checked.
                for (int i = 0; i < mTemplates.size(); i++) {
                    mTemplates.get(i).setChecked(i == position);
                }
                // Sent with a null callback, so the check mark moves at once without waiting for a
                // reply; run mode and dynamic mode are kept from the device.
                wifiAmbianceLight.SEND_SELRUNMODE(wifiAmbianceLight.getRunMode(), wifiAmbianceLight.getDynamicMode(), position, null);
                mTemplateAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCircleGradientViewMove() {
                // Hands touch interception back to the scroller.
                mMyScroller.requestDisallowInterceptTouchEvent(false);
            }

            @Override
            public void onBtnClick(int position) {
                for (int i = 0; i < mTemplates.size(); i++) {
                    mTemplates.get(i).setChecked(i == position);
                }
                wifiAmbianceLight.SEND_SELRUNMODE(wifiAmbianceLight.getRunMode(), wifiAmbianceLight.getDynamicMode(), position, null);
                mTemplateAdapter.notifyDataSetChanged();
                // After selecting, opens the custom color screen with the device mac and this
                // template index.
                forward(ActivityCustomColor.class,getBundle(position));
            }
        });

        // Mode 0 enables both the template edit button and the circle, mode 1 only the circle, and
        // modes 2, 3 and 4 neither. Tapping position 1 (solo, mode 1) gives edit off and circle
        // on, the same rule drawSelTemplateAndDymicMode applies.
        mDynicModeAdapter.setOnItemClickListener(position -> {
            for (int i = 0; i < mDynicModeItems.size(); i++) {
                DynicModeItem item = mDynicModeItems.get(i);
                mDynicModeItems.get(i).setChecked(i == position);
                if (i == position) {
                    item.setChecked(true);
                    if (item.getDynicModeNum() == 0) {
                        mTemplateAdapter.setEditBtnEnable(true);
                        mTemplateAdapter.setCicleEnable(true);
                    } else {
                        mTemplateAdapter.setEditBtnEnable(false);
                        mTemplateAdapter.setCicleEnable(item.getDynicModeNum() == 1);
                    }
                    // Sends the item's mode number, not its position: tapping position 0 sends
                    // mode 4.
                    wifiAmbianceLight.SEND_SELRUNMODE(wifiAmbianceLight.getRunMode(), mDynicModeItems.get(i).getDynicModeNum(), wifiAmbianceLight.getSelTemplate(), null);
                    mTemplateAdapter.notifyDataSetChanged();
                }
            }
            // Redraws the mode grid once, after all checked flags are settled.
            mDynicModeAdapter.notifyDataSetChanged();
        });

        mBrightBar.setOnSeekBarChangeListener(new LgtSeekBarListener() {
            @Override
            public void triggerCmd(int progress) {
                int tPro;
                // Through a bridge, progress is scaled by aDouble and rounded; otherwise 10 is
                // added and capped at 255, so 100 becomes 110 and 250 becomes 255.
                if (isControlBox){
                    // 如果是网桥
                    double scaled = progress * aDouble;
                    tPro = (int)Math.round(scaled);
                    LogUtils.print("炫彩音乐灯调光1% 调光：progress:" + tPro + "  dou:" + scaled + "   finalProgress："+tPro);
                }else{
                    tPro = Math.min(progress + 10, 255);
                    LogUtils.print("炫彩音乐灯不是调光1% 调光：progress:" + tPro + "   finalProgress："+tPro);
                }

                // The sun light swatch follows the brightness sent, through brightToRgb.
                mSunLightColorView.setColor(brightToRgb(tPro));
                // Brightness goes out as one byte, so 255 is sent with bits 0xFF.
                sendAsyncCmd(() -> ((ILight) baseDevice).SEND_DEVICEADJUSTBRIGHT((byte) tPro));
                Bundle b = new Bundle();
                b.putByte("bright",(byte)tPro);
                // Other screens get the new brightness under tag BroadTag.VALUE_CHANGE_BRIGHT, keyed "bright".
                sendDataChangeBroadcast(BroadTag.VALUE_CHANGE_BRIGHT, b);
            }
        });

        // The tip icon opens a dialog inflated from pop_music whose confirm button closes it.
        mivtip.setOnClickListener(v->{
            View view = getLayoutInflater().inflate(R.layout.pop_music,null);
            MusicDialog musicDialog = new MusicDialog(this,view,R.style.DialogTheme);
            musicDialog.show();

            Button mbtnconfim = (Button) view.findViewById(R.id.btn_confim);
            mbtnconfim.setOnClickListener(v1 -> musicDialog.cancel());

        });

        // The small light row queries the device's night light mode; the result arrives under the
        // tag PageCallBack.QUERY_SMALLLIGHT.
        mllsmalllight.setOnClickListener(v->{
               DialogTxt dialogTxt = new DialogTxt();
            sendSynchCmd(callback -> wifiAmbianceLight.SEND_QUERYNIGHTLIGHTMODE(callback),PageCallBack.QUERY_SMALLLIGHT,true,dialogTxt);
        });

    }

    @Override
    public void initData() {
        super.initData();
        // Any other device type leaves wifiAmbianceLight null, and the whole state setup below is
        // skipped.
        if (baseDevice instanceof WifiAmbianceLight) {
            wifiAmbianceLight = (WifiAmbianceLight) baseDevice;
        }
        if (wifiAmbianceLight != null) {
            // Checks the device's current run-mode box and lays out its panel, passing the isInit
            // field.
            setRunModeLayoutStateByMode(wifiAmbianceLight.getRunMode(),isInit,false);
            mtvsleepset.setText(baseDevice instanceof WifiAmbianceLight ? R.string.sleep_set_txt_help : R.string.sleep_set_txt);
            DeviceState sds = wifiAmbianceLight.getState();
            if (sds != null) {
                // The device brightness, 0 to 255, sets the sun light swatch.
                mSunLightColorView.setColor(brightToRgb(sds.getBright()));
                int color1 = Color.argb(255, sds.getRedColor(), sds.getGreenColor(), sds.getBlueColor());
                // An all-zero color is not copied to the wheel or preview, so a black state leaves
                // both as they were.
                if (sds.getRedColor() != 0 || sds.getGreenColor() != 0 || sds.getBlueColor() != 0) {
                    if (mColorTouchView != null) {
                        mColorTouchView.setCurrColor(color1);
                    }
                    if (mColorShowView != null) {
                        mColorShowView.setColor(color1);
                    }
                }
            }else {
                // Without any device state the preview shows white.
                if (mColorShowView != null) {
                    mColorShowView.setColor(getResources().getColor(R.color.white));
                }
            }

            drawSelTemplateAndDymicMode();
            // Missing state counts as switched off; only a switch value of 1 counts as on.
            byte b = sds != null ? sds.getSwitch() : 0;
            dealSwitch(b == 1);
        }
    }

    /**
     * Starts true and is passed into the first mode layout from initData.
     */
    private boolean isInit = true;

    /**
     * Syncs both grids from device state: template colors and selection, the checked dynamic mode,
     * and the edit and circle flags.
     */
    private void drawSelTemplateAndDymicMode() {
        setTempColor();
        for (DynicModeItem item : mDynicModeItems) {
            item.setChecked(item.getDynicModeNum() == wifiAmbianceLight.getDynamicMode());
        }
        boolean isEditEnable = wifiAmbianceLight.getDynamicMode() == 0;
        // The circle stays usable for modes 0 and 1, while editing needs mode 0.
        boolean isCicleEnable = wifiAmbianceLight.getDynamicMode() == 0 || wifiAmbianceLight.getDynamicMode() == 1;

        mTemplateAdapter.setEditBtnEnable(isEditEnable);
        mTemplateAdapter.setCicleEnable(isCicleEnable);

        mTemplateAdapter.notifyDataSetChanged();
        mDynicModeAdapter.notifyDataSetChanged();
    }

    /**
     *   设置模板颜色
     */
    private void setTempColor(){
        // Each template's top and bottom colors come from the device tables at the same index, and
        // it is checked when its number equals the selected template.
        for (int i = 0; i < mTemplates.size(); i++){
            SelTemplateItem item = mTemplates.get(i);
            item.setUpColor(getUpOrBtmColorByIndex(i,true));
            item.setBtmColor(getUpOrBtmColorByIndex(i,false));
            item.setChecked(item.getTemplateNum() == wifiAmbianceLight.getSelTemplate());
        }
    }

    /**
     * Top colors come from the TplUp getters and bottom colors from the TplBtm getters, all at the
     * given index.
     */
    private int getUpOrBtmColorByIndex(int index,boolean isUp){
        return  isUp ? Color.rgb(wifiAmbianceLight.getTplUpRed(index), wifiAmbianceLight.getTplUpGreen(index), wifiAmbianceLight.getTplUpBlue(index)):
                Color.rgb(wifiAmbianceLight.getTplBtmRed(index), wifiAmbianceLight.getTplBtmGreen(index), wifiAmbianceLight.getTplBtmBlue(index));
    }

    /**
     * Posting defers work until the view has been measured, so getMeasuredHeight is valid; only
     * the first height for each view is stored in heights, and later calls reuse it before
     * dyLayout shows or hides the view.
     */
    protected void postLayout(final boolean show, final View view,boolean isInit){
        view.post(() -> {
            if (heights.get(view) == null) {
                heights.put(view, view.getMeasuredHeight());
            }
            dyLayout(view,show,isInit);
        });
    }

    @Override
    public void dataChangeHander(final int tag, final Bundle b) {
        super.dataChangeHander(tag, b);
        switch (tag) {
            case BroadTag.OPEN_LIGHT:
            case BroadTag.CLOSE_LIGHT:
                // BroadTag.OPEN_LIGHT means switched on and BroadTag.CLOSE_LIGHT switched off.
                dealSwitch(tag == BroadTag.OPEN_LIGHT);
                break;
            // Other tags need nothing further here.
            default:
        }
    }

    /**
     * Switched off hides every mode panel. The music panel needs both the light on and
     * getHaveMusicFun() equal to 1, while musicAwakenLayout depends only on the music function.
     */
    private void dealSwitch(boolean isopen){
        boolean hasmusic = wifiAmbianceLight.getHaveMusicFun()==1;

        mMergeSunLight.setVisibility(isopen?View.VISIBLE:View.GONE);
        mMergePureColor.setVisibility(isopen?View.VISIBLE:View.GONE);
        mMergeHappyColor.setVisibility(isopen?View.VISIBLE:View.GONE);
        mMergeMusicRgythm.setVisibility(isopen?hasmusic?View.VISIBLE:View.GONE:View.GONE);
        musicAwakenLayout.setVisibility(hasmusic?View.VISIBLE:View.GONE);
    }

    /**
     * Acts like a radio group: the box matching runMode is checked and the rest cleared, and any
     * value outside 0 to 3 clears all four.
     */
    private void setRunModeLayoutStateByMode(int runMode,boolean isInit,boolean fromUser) {
        mSunLightCb.setChecked(runMode == 0);
        mPureColorCb.setChecked(runMode == 1);
        mMusicRhythmCb.setChecked(runMode == 2);
        mHappyColorCb.setChecked(runMode == 3);
        dealModeLayout(runMode,isInit);
    }

    private void dealModeLayout(int runMode,boolean isInit){
        // Repeating the current mode does nothing, so a second success for the same mode does not
        // post the layouts again.
        if (runMode != mCurRunMode){
            mCurRunMode = runMode;
            // Each panel is posted shown or hidden, so for modes 0 to 3 exactly one panel opens.
            postLayout(runMode == 0, mSunLightModeContainer, isInit);
            postLayout(runMode == 1, mPureColorModeContainer, isInit);
            postLayout(runMode == 3, mHappyColorModeContainer, isInit);
            postLayout(runMode == 2, mMusicRhythmModeContainer, isInit);
        }
    }

    /**
     * Without a WifiAmbianceLight the bundle is returned empty, with neither mac nor template.
     */
    private Bundle getBundle(int selTemplate) {
        Bundle params = new Bundle();
        if (wifiAmbianceLight != null){
            params.putByteArray("mac",wifiAmbianceLight.getMac());
            params.putInt(FORWARD_KEY,selTemplate);
        }
        return params;
    }

    /**
     * Blends linearly from (255,205,2) at bright 0 to (255,251,236) at 255. For 128, ratio is
     * about 0.502, green 205+23.09 truncates to 228 and blue 2+117.46 to 119, giving
     * (255,228,119).
     */
    private int brightToRgb(int bright){
        double ratio = bright*1.0/255.0;
        int red = 255;
        int green = (int) (46.0*ratio+205.0);
        int blue = (int) (234.0*ratio+2.0);
        return Color.rgb(red, green, blue);
    }

    /**
     * 构建Mode栏
     */
    private void createDynicList() {
        // Each item pairs a mode number with a selected image, a normal image and a name.
        DynicModeItem itemDefault = new DynicModeItem();
        itemDefault.setDynicModeNum(4);
        itemDefault.setImgResId(R.drawable.happy_mode_default);
        itemDefault.setNorImgResiId(R.drawable.happy_mode_default_nor);
        itemDefault.setModeName(getResources().getString(R.string.happy_effect_default));

        DynicModeItem itemSolo = new DynicModeItem();
        itemSolo.setDynicModeNum(1);
        itemSolo.setImgResId(R.drawable.happy_mode_solo);
        itemSolo.setNorImgResiId(R.drawable.happy_mode_solo_nor);
        itemSolo.setModeName(getResources().getString(R.string.happy_effect_solo));

        DynicModeItem itemOrder = new DynicModeItem();
        itemOrder.setDynicModeNum(2);
        itemOrder.setImgResId(R.drawable.happy_mode_order);
        itemOrder.setNorImgResiId(R.drawable.happy_mode_order_nor);
        itemOrder.setModeName(getResources().getString(R.string.happy_effect_order));

        DynicModeItem itemRandom = new DynicModeItem();
        itemRandom.setDynicModeNum(3);
        itemRandom.setImgResId(R.drawable.happy_mode_random);
        itemRandom.setNorImgResiId(R.drawable.happy_mode_random_nor);
        itemRandom.setModeName(getResources().getString(R.string.happy_effect_random));

        DynicModeItem itemStatic = new DynicModeItem();
        itemStatic.setDynicModeNum(0);
        itemStatic.setImgResId(R.drawable.happy_mode_stop);
        itemStatic.setNorImgResiId(R.drawable.happy_mode_stop_nor);
        itemStatic.setModeName(getResources().getString(R.string.happy_effect_stop));

        // Insertion order sets the grid order, with static (mode 0) last even though its number is
        // lowest.
        mDynicModeItems.add(itemDefault);
        mDynicModeItems.add(itemSolo);
        mDynicModeItems.add(itemOrder);
        mDynicModeItems.add(itemRandom);
        mDynicModeItems.add(itemStatic);

    }

    /**
     * 构建Template栏
     */
    private void createTemplateList() {
        // Template numbers 0 to 5 match the indexes used for the device color tables in
        // setTempColor.
        for (int i = 0; i < 6; i++) {
            SelTemplateItem item = new SelTemplateItem();
            item.setTemplateNum(i);
            mTemplates.add(item);
        }
    }
}
