/*
 * Lets the user add or edit one music-and-light timer by picking an hour and minute, repeat days,
 * a run time in seconds, and a music file with its volume. It returns the timer as a
 * MusicLightTimerInfo activity result. initData reads "pos" to choose between fresh defaults and
 * values loaded from the "timer" extra. Three sub-screens report back through onActivityResult by
 * request code and update mRunTime, voice, curMusicName and ucTimerFlag. The complete button turns
 * these fields, plus fixed light and volume ramps, into a new info object. It makes a
 * non-repeating timer one-shot and sends it back with the same "pos".
 */
package com.renvinix.ixvizo.activity.timer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.talritra.ixvizo.R;
import com.ui.commonui.BaseControlActivity;
import com.renvinix.ixvizo.activity.ActivityCseRuntime;
import com.renvinix.ixvizo.model.MusicLightTimerInfo;
import com.renvinix.ixvizo.util.Util;
import com.renvinix.znlib.view.OverScrollView;

import java.util.Arrays;
import java.util.Calendar;

import sdk.device.WIFI.MusicSWLight;

public class AddTimerMusic extends BaseControlActivity {
    private OverScrollView mScroller;
    private NumberPickerView hourView;
    private NumberPickerView minuteView;
    private LinearLayout repeatLayout;
    private TextView isRepeatTxt;
    private TextView isRepeatRightTxt;
    private LinearLayout durationLayout;
    private TextView durationTxt;
    private LinearLayout musicLayout;
    private TextView musicTxt;
    private Button completeBtn;
    /* 持续时间 */
    private short mRunTime = 900;
    /**
     * -1 means a new timer; otherwise it is the index of the timer being edited. It is read from
     * the "pos" extra and handed back unchanged in the result.
     */
    private int postion = -1;
    /**
     * Name last returned by the music screen. It stays empty until then, and it is the name the
     * tag 1 callback plays.
     */
    private String curMusicName = "";

    private MusicLightTimerInfo edtDataLightTimerInfo;
    /**
     * Seven per-day flags. The date screen result stores chosen days as 2. With no repeat day, the
     * complete button marks a single day with 1.
     */
    public byte[] ucTimerFlag = new byte[7];

    /**
     * Target volume. It is sent to the music screen and stored as the timer's volume-to value. It
     * stays 0 until a stored timer or the music screen sets it.
     */
    private int voice = 0;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    public static final int CHOSE_MUSIC_RESULT = 0x60;
    public static final int CHOSE_DATE_RESULT = 0x80;

    protected MusicSWLight sDevice;

    protected void initLayout() {
        setContentView(R.layout.add_timer_music);
    }

    @Override
    public void initView() {
        initLayout();
        mScroller = (OverScrollView) findViewById(R.id.my_scroller);
        hourView = (NumberPickerView) findViewById(R.id.hour_numpicker);
        minuteView = (NumberPickerView) findViewById(R.id.minute_numpicker);
        repeatLayout = (LinearLayout) findViewById(R.id.clock_repeat);
        isRepeatTxt = (TextView) findViewById(R.id.clock_isrepeat);
        isRepeatRightTxt = (TextView) findViewById(R.id.clock_isrepeat_right);
        durationLayout = (LinearLayout) findViewById(R.id.duration_layout);
        durationTxt = (TextView) findViewById(R.id.duration_txt);
        musicLayout = (LinearLayout) findViewById(R.id.music_layout);
        musicTxt = (TextView) findViewById(R.id.music_txt);
        completeBtn = (Button) findViewById(R.id.complete_btn);
    }

    @Override
    public void initData() {
        super.initData();

        if (deviceNotNull()) {
            sDevice = (MusicSWLight) baseDevice;
        }

        postion = getIntent().getIntExtra("pos", -1);

        // The pickers get their ranges and labels before getCurrentTime or initEditData calls
        // setValue, so the preset hour and minute fall inside the configured range.
        setPicker(hourView, 0, 23);
        setPicker(minuteView, 0, 59);

        if (postion == -1) {
            getCurrentTime();
            addData();
        } else {
            initEditData();
        }

        // An empty music list asks the device to resend it. addData runs before this, so its
        // first-track default only appears when the list was already filled.
        if (sDevice != null && sDevice.getMusicList().size() == 0) {
            sDevice.SEND_REFRESHMUSICLIST(null);
        }
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
        // Depends on postion, which initData sets from the "pos" extra; -1 means a new timer.
        if (postion != -1)
            setTitle(R.string.timer_edit);
        else
            setTitle(R.string.timer_add);
    }

    /**
     * 获取当前时间的小时和分钟
     */
    private void getCurrentTime() {
        Calendar calendar = Calendar.getInstance();

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        hourView.setValue(hour);
        minuteView.setValue(minute);
    }

    /**
     * 编辑定时任务
     */
    protected void initEditData() {
        // When "pos" is not -1, the "timer" extra is expected to hold the timer being edited.
        edtDataLightTimerInfo = (MusicLightTimerInfo) getIntent()
                .getSerializableExtra("timer");
        // The stored flag string has the form the complete button writes, such as "2, 0, 2, 0, 0,
        // 0, 0". Splitting on commas leaves leading spaces, which trim removes before
        // Byte.valueOf. More than seven entries, or a non-numeric entry, throws.
        String[] s = edtDataLightTimerInfo.getUcTimerFlagStr().split(",");

        for (int i = 0; i < s.length; i++) {
            ucTimerFlag[i] = Byte.valueOf(s[i].trim());
        }

        edtDataLightTimerInfo.setUcTimerFlag(ucTimerFlag);
        hourView.setValue(edtDataLightTimerInfo.getUcHour());
        minuteView.setValue(edtDataLightTimerInfo.getUcMin());
        mRunTime = edtDataLightTimerInfo.getMusicSleepPara().getUcLumiRunTime();
        // Example: a stored run time of 90 gives 90 / 60 = 1 and 90 % 60 = 30 for the minute and
        // second slots of the format.
        String runText = String.format(getString(R.string.timer_format_min_sec), mRunTime / 60, mRunTime % 60);
        durationTxt.setText(runText);
        musicTxt.setText(edtDataLightTimerInfo.getMusicSleepPara().getUcMusicFile());

        isRepeatRightTxt.setText(Util.byteToWeek(this, ucTimerFlag));
        isRepeatTxt.setText(Util.setRepeatText(this, ucTimerFlag));

        voice = edtDataLightTimerInfo.getMusicSleepPara().getUcVolumeTo();
    }

    protected void addData() {
        // New timers default to 60 seconds, shown as 1 minute 0 seconds. They also take the first
        // track in the device list when one is present.
        mRunTime = 60;
        String runText = String.format(getString(R.string.timer_format_min_sec), mRunTime / 60, mRunTime % 60);
        durationTxt.setText(runText);

        if (sDevice != null && sDevice.getMusicList() != null && sDevice.getMusicList().size() > 0)
            musicTxt.setText((CharSequence) sDevice.getMusicList().get(0));
    }

    @Override
    public void initEvent() {
        super.initEvent();
        repeatLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AddTimerMusic.this, DateList.class);
                Bundle bundle = getMacBundle();
                // The date screen receives the current flags so it can show the days already
                // chosen.
                bundle.putByteArray("ucTimerFlag", ucTimerFlag);
                intent.putExtras(bundle);
                startActivityForResult(intent, CHOSE_DATE_RESULT);
            }
        });

        durationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AddTimerMusic.this, ActivityCseRuntime.class);
                intent.putExtra("time", mRunTime);
                // RUNTIME_REQ is decimal 80 and is matched by the case below. It differs from
                // CHOSE_DATE_RESULT, which is 0x80, or 128.
                startActivityForResult(intent, ActivityCseRuntime.RUNTIME_REQ);
            }
        });

        musicLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AddTimerMusic.this, MusicList.class);
                Bundle bundle = getMacBundle();
                // The music screen gets the shown track name and the current volume.
                bundle.putString("playMusicName", musicTxt.getText().toString().trim());
                bundle.putInt("voice", voice);
                bundle.putInt("from", 1);
                intent.putExtras(bundle);
                startActivityForResult(intent, CHOSE_MUSIC_RESULT);
            }
        });

        completeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A fresh info object is built on every press. Only the time, flags, run times,
                // volume and music name come from this screen; the other values are fixed.
                MusicLightTimerInfo lti = new MusicLightTimerInfo();
                lti.setUcDisable((byte) 1);
                // Picker content is the zero-padded label, so "07" parses to 7.
                int hour = Integer.valueOf(hourView.getContentByCurrValue());
                int minute = Integer.valueOf(minuteView.getContentByCurrValue());

                lti.setUcHour((byte) hour);
                lti.setUcMin((byte) minute);

                lti.getMusicSleepPara().setUcLumiFrom((short) 0);

                lti.getMusicSleepPara().setUcLumiTo((short) 200);

                lti.getMusicSleepPara().setUcVolumeFrom((byte) 0);

                lti.getMusicSleepPara().setUcVolumeTo((byte) voice);
                lti.getMusicSleepPara().setUcLumiFlag((byte) 1);

                // A timer with no repeat day is made one-shot, as TimerEdit.save does: its flags
                // are cleared, so only the one day set below stays marked.
                if (Util.isZeroArray(ucTimerFlag) || !Util.isRepeat(ucTimerFlag)) {
                    for (int i = 0; i < ucTimerFlag.length; i++)
                        ucTimerFlag[i] = 0;

                    // Run once on the next occurrence of the chosen time: today, or tomorrow if already passed
                    int tMin = lti.getUcHour() * 60 + lti.getUcMin();
                    int p = 0;
                    if (tMin <= Util.nowHourAndMin())
                        p = Util.getTomorrowWeek();
                    else
                        p = Util.getTodayWeek();

                    // Marks only the slot whose index equals p. A p outside 0 to 6 leaves every
                    // flag 0.
                    for (int i = 0; i < ucTimerFlag.length; i++) {
                        if (p == i) {
                            ucTimerFlag[i] = 1;
                            break;
                        }
                    }
                }

                // Arrays.toString gives something like "[0, 0, 1, 0, 0, 0, 0]", and the substring
                // strips the brackets. This produces the comma-and-space form that initEditData
                // splits and trims.
                String t = Arrays.toString(ucTimerFlag);

                lti.setUcTimerFlagStr(t.substring(1, t.length() - 1));

                // Light and volume share the same run time.
                lti.getMusicSleepPara().setUcLumiRunTime(mRunTime);
                lti.getMusicSleepPara().setUcVolumeRunTime(mRunTime);
                // The music name is read from the label, so an edited timer keeps its stored file
                // unless the music screen changed it.
                lti.getMusicSleepPara().setUcMusicFile(musicTxt.getText().toString());
                Intent intent = new Intent();
                intent.putExtra("timer", lti);
                intent.putExtra("pos", postion);
                // pos goes back unchanged, -1 for a new timer, together with the built timer.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void cmdCallBack(int tag) {
        // Only tag 1 is handled, which plays the last chosen track; other tags are ignored.
        switch (tag) {
            case 1:
                sDevice.SEND_PLAYMP3FILE((byte) 3, (byte) 0, curMusicName);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CHOSE_MUSIC_RESULT:
                if (resultCode == RESULT_OK) {
                    // The music screen returns the name and the volume; a missing volume extra
                    // becomes 0.
                    curMusicName = data.getStringExtra("music");
                    voice = data.getIntExtra("voice", 0);
                    musicTxt.setText(curMusicName);

                }
                break;
            case ActivityCseRuntime.RUNTIME_REQ:
                if (resultCode == RESULT_OK) {
                    // A missing "time" extra yields 0 seconds.
                    mRunTime = data.getShortExtra("time", (short) 0);

                    String runText = String.format(getString(R.string.timer_format_min_sec), mRunTime / 60, mRunTime % 60);
                    durationTxt.setText(runText);
                }
                break;
            case CHOSE_DATE_RESULT:
                if (resultCode == RESULT_OK) {
                    byte[] flags = data.getByteArrayExtra("flags");

                    // The date screen marks chosen days with 1. They are stored as 2 and every
                    // other day as 0, so a one-shot 1 left from before is cleared. The loop
                    // follows flags.length, so an array longer than seven throws.
                    for (int i = 0; i < flags.length; i++) {
                        if (flags[i] == 1)
                            ucTimerFlag[i] = 2;
                        else
                            ucTimerFlag[i] = 0;
                    }

                    isRepeatRightTxt.setText(Util.byteToWeek(AddTimerMusic.this, ucTimerFlag));
                    isRepeatTxt.setText(Util.setRepeatText(AddTimerMusic.this, ucTimerFlag));
                }
                break;
        }

        // super runs for every request code, after this screen has handled its own.
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void setPicker(NumberPickerView pickerView, int min, int max) {
        // Labels are built from index 0, not from min, so a label matches its value only because
        // both callers pass min 0. For 0..23 this gives "00" to "23".
        String[] txt = new String[max - min + 1];
        int i = 0;
        for (; i < txt.length; i++) {
            txt[i] = String.format("%02d", i);
        }
        pickerView.setDisplayedValues(txt);
        pickerView.setMinValue(min);
        pickerView.setMaxValue(max);
        pickerView.setNormalTextColor(ContextCompat.getColor(this, R.color.un_high_light_text));
        pickerView.setSelectedTextColor(ContextCompat.getColor(this, R.color.neutral_text_color));
        pickerView.setDividerColor(ContextCompat.getColor(this, R.color.un_high_light_text));
    }
}
