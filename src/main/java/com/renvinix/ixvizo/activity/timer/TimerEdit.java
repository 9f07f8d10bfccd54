/*
 * Lets the user pick an hour, a minute, an on/off action and the repeat days for one device timer,
 * then returns that timer to the caller as encoded bytes. The launching intent sets the mode. A
 * "pos" extra other than -1 means editing, and initEditData then loads the "data" bytes over the
 * current-time defaults that getCurrentTime set. With no "model" extra, the device is used as a
 * BaseWifiDevice and sent SEND_ALTERTIME. The day flags in ucTimerFlag are shared state:
 * initEditData seeds them, onActivityResult replaces them with the DateList choice, and save
 * finalizes them before putting the timer and pos into the result intent.
 */
package com.renvinix.ixvizo.activity.timer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.talritra.ixvizo.R;
import com.ui.crons.BroadTag;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.util.Util;
import com.renvinix.ixvizo.view.XRadioGroup;
import com.renvinix.znlib.view.OverScrollView;

import java.util.Arrays;
import java.util.Calendar;

import sdk.device.WIFI.BaseWifiDevice;
import sdk.model.Timer_Info;

public class TimerEdit extends BaseActivityIxvizo {


    NumberPickerView hour_pickerView;
    NumberPickerView minute_pickerView;
    TextView is_repeat_txt;
    TextView is_repeat_right_txt;
    XRadioGroup xRadioGroup;
    LinearLayout timer_repeat_layout;
    LinearLayout switch_layout;
    ListView listView;
    Button save_btn;
    OverScrollView mScroller;

    private BaseWifiDevice wifiLight;

    /**
     * Seven day flags, indexed the same way as Util.getTodayWeek and getTomorrowWeek. save writes
     * 1 for a one-off day, while days picked in DateList are stored as 2.
     */
    public byte[] ucTimerFlag = new byte[7];
    public static final int EO_DEVICE = 1;

    /**
     * Request code TimingList uses to start this screen and to recognise its result.
     */
    public static final int REQ_CODE = 1;
    /**
     * Value of the "model" extra for which the on/off switch row is hidden.
     */
    public static final int TV = 2;
    /**
     * Stays -1 when the intent has no "model" extra. Only then is the device used as a
     * BaseWifiDevice and the on/off radio set from the stored timer.
     */
    private int model = -1;
    /**
     * Data-source index of the timer being edited, or -1 when adding. save hands it back
     * unchanged, so the list knows which slot to update.
     */
    protected int pos;

    private Timer_Info edtDataLightTimerInfo;


    @Override
    public void initView() {
        setContentView(R.layout.timer_edit);
        mScroller = (OverScrollView) findViewById(R.id.my_scroller);
        hour_pickerView = (NumberPickerView) findViewById(R.id.timer_edit_hour_numberpicker);
        minute_pickerView = (NumberPickerView) findViewById(R.id.timer_edit_minute_numberpicker);
        is_repeat_txt = (TextView) findViewById(R.id.timer_edit_isrepeat);
        is_repeat_right_txt = (TextView) findViewById(R.id.timer_edit_isrepeat_right);
        xRadioGroup = (XRadioGroup) findViewById(R.id.timer_edit_radiogroup);
        listView = (ListView) findViewById(R.id.timer_edit_repeat_listview);
        timer_repeat_layout = (LinearLayout) findViewById(R.id.timer_edit_timer_repeat);
        switch_layout = (LinearLayout) findViewById(R.id.timer_edit_switch_layout);
        save_btn = findButtonById(R.id.timer_edit_save_btn);
        // Both pickers start at 0, so the "%02d" label at index i matches value i.
        setPicker(hour_pickerView, 0, 23);
        setPicker(minute_pickerView, 0, 59);


    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
        // pos is read from the intent in initData, and -1 selects the add title.
        if (pos != -1) {
            setTitle(R.string.timer_edit);
        } else {
            setTitle(R.string.timer_add);
        }
    }


    /**
     * Defaults both pickers to the phone's local hour (0-23) and minute. When editing,
     * initEditData overwrites them afterwards.
     */
    private void getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        hour_pickerView.setValue(hour);
        minute_pickerView.setValue(minute);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void initData() {
        super.initData();
        getCurrentTime();
        model = getIntent().getIntExtra("model", -1);
        if (model != -1) {
            // A TV model hides the switch row. Any other model keeps the row and sends nothing to
            // the device.
            if (model == TV) {
                switch_layout.setVisibility(View.GONE);
            }
        } else {
            if (deviceNotNull()) {
                wifiLight = (BaseWifiDevice) baseDevice;
                wifiLight.SEND_ALTERTIME();
            }
        }
        pos = getIntent().getIntExtra("pos", -1);
        if (pos != -1) {
            initEditData();
        }
        if (pos != -1) {

        }
        // TimingList handles this broadcast by leaving edit mode.
        sendDataChangeBroadcast(BroadTag.TIMELISTREFRESH, null);
    }


    protected void initEditData() {


        // The "data" extra holds bytes made by getTimeinfoByte in TimingList. ucTimerFlag then
        // takes that timer's day flags in place of the blank array.
        edtDataLightTimerInfo = Timer_Info.getTimeFromByte(getIntent().getByteArrayExtra("data"));
        ucTimerFlag = edtDataLightTimerInfo.getUcTimerFlag();

        if (model == -1) {
            // A zero getUcLumiTo is shown as off, and any other value as on.
            if (edtDataLightTimerInfo.getUcLumiTo() == 0) {
                xRadioGroup.check(R.id.timer_edit_off_radiobtn);
            } else {
                xRadioGroup.check(R.id.timer_edit_on_radiobtn);
            }
        }
        int firstHour = edtDataLightTimerInfo.getUcHour();
        int firstMinute = edtDataLightTimerInfo.getUcMin();

        hour_pickerView.setValue(firstHour);
        minute_pickerView.setValue(firstMinute);

        is_repeat_right_txt.setText(Util.byteToWeek(this, ucTimerFlag));
        is_repeat_txt.setText(Util.setRepeatText(this, ucTimerFlag));

    }


    @Override
    public void initEvent() {
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        }); //保存和返回

        timer_repeat_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TimerEdit.this, DateList.class);
                Bundle bundle = getMacBundle();
                bundle.putByteArray("ucTimerFlag", ucTimerFlag);
                bundle.putString("type", "wifiDevice");
                intent.putExtras(bundle);
                // AddTimerMusic.CHOSE_DATE_RESULT is the request code matched in onActivityResult.
                startActivityForResult(intent, AddTimerMusic.CHOSE_DATE_RESULT);

            }
        });
    }


    protected void setPicker(NumberPickerView pickerView, int min, int max) {

        // Makes one label per value; for example, min 0 and max 23 give 24 labels "00".."23". The
        // labels count from 0, not from min.
        String[] txt = new String[max - min + 1];
        for (int i = 0; i < txt.length; i++) {
            txt[i] = String.format("%02d", i);
        }
        pickerView.setDisplayedValues(txt);
        pickerView.setMinValue(min);
        pickerView.setMaxValue(max);
        pickerView.setNormalTextColor(ContextCompat.getColor(this, R.color.un_high_light_text));
        pickerView.setSelectedTextColor(ContextCompat.getColor(this, R.color.neutral_text_color));

        pickerView.setDividerColor(ContextCompat.getColor(this, R.color.un_high_light_text));

    }


    private void save() {
        Timer_Info lti;
        lti = new Timer_Info();
        lti.setEnable(true);
        // The selected label is parsed back, so "07" becomes 7.
        int hour = Integer.valueOf((hour_pickerView.getContentByCurrValue()));
        int minute = Integer.valueOf(minute_pickerView.getContentByCurrValue());
        lti.setUcHour(((byte) hour));
        lti.setUcMin(((byte) minute));

        // If neither radio button is checked, setisOpen is not called and the timer keeps
        // Timer_Info's default.
        int cid = xRadioGroup.getCheckedRadioButtonId();
        if (cid == R.id.timer_edit_on_radiobtn) {
            lti.setisOpen(true);

        } else if (cid == R.id.timer_edit_off_radiobtn) {
            lti.setisOpen(false);
        }

        lti.setUcLumiFlag(((byte) (1)));
        // 如果是单一定时，无重复日期则设置到当天或明天
        if (Util.isZeroArray(ucTimerFlag) || !Util.isRepeat(ucTimerFlag)) { // 无重复时
            // Clearing first means no 2s from DateList survive and at most one flag is set below.
            Arrays.fill(ucTimerFlag, (byte) 0);
            int tMin = lti.getUcHour() * 60 + lti.getUcMin();  // 当前的时间点是否小于定时器的时间点
            int p;
            if (tMin <= Util.nowHourAndMin()) {  //超过当前的时间选中明天
                p = Util.getTomorrowWeek();
            } else {  //选中今天
                p = Util.getTodayWeek();
            }

            // If p is not between 0 and 6, no flag is set.
            for (int i = 0; i < ucTimerFlag.length; i++) {
                if (p == i) {
                    ucTimerFlag[i] = ((byte) 1);
                    break;
                }
            }

        }
        lti.setUcTimerFlag(ucTimerFlag);
        Intent intent = new Intent();
        // TimingList.onActivityResult decodes these bytes, then adds a timer for pos -1 and edits
        // that slot for any other pos.
        intent.putExtra("data", lti.getTimeinfoByte());
        intent.putExtra("pos", pos);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case AddTimerMusic.CHOSE_DATE_RESULT:
                if (resultCode == RESULT_OK) {
                    // DateList returns one byte per day, with 1 for a selected day. Each 1 becomes
                    // 2 here, and every other day becomes 0.
                    byte[] flags = data.getByteArrayExtra("flags");
                    for (int i = 0; i < flags.length; i++) {
                        if (flags[i] == 1) {
                            ucTimerFlag[i] = (byte) 2;
                        } else {
                            ucTimerFlag[i] = 0;
                        }
                    }
                    is_repeat_right_txt.setText(Util.byteToWeek(this, ucTimerFlag));

                    is_repeat_txt.setText(Util.setRepeatText(this, ucTimerFlag));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
