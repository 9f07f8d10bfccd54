/*
 * Edits the sleep settings of a MusicSWLight: run duration, music file and volume. On a
 * WifiAmbianceLight it also offers a button that starts sleep immediately. initData fills the
 * screen from the device's SleepPara. The duration row opens ActivityCseRuntime, and the music row
 * refreshes the device music list and opens MusicList from cmdCallBack. onActivityResult stores
 * the returned values in mRunTime, voice and the music label. Save copies these into sleepPara,
 * sends the settings, and finishes when the SET_TIMERS tag comes back.
 */
package com.renvinix.ixvizo.activity.timer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.callback.DialogTxt;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.renvinix.ixvizo.activity.ActivityCseRuntime;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.model.MusicItem;
import com.renvinix.ixvizo.view.CircleButton;

import java.util.List;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.MusicSWLight;
import sdk.device.WIFI.WifiAmbianceLight;
import sdk.model.SleepPara;

public class SleepMode extends BaseActivityIxvizo {
	private MusicSWLight musicSWLight;
    private LinearLayout duration_layout;
    private TextView duration_txt; //睡眠时长        
    private LinearLayout music_layout;
    private TextView music_txt, mtvstartsleep; //播放音乐
    /**
     * Read from the device in initData and written in place by the save button.
     */
    private SleepPara sleepPara;
    private List<MusicItem> datas; //音乐列表
    /**
     * Duration shown as mRunTime / 60 and mRunTime % 60 for the min/sec format; for example 125
     * shows as 2 and 5.
     */
    private short mRunTime = 0;
    private String mp3Name = "";
    private Button saveBtn; //保存按钮
    private CircleButton mStartSleepBtn;//开始休眠按钮
    /**
     * Volume passed to MusicList as "voice" and saved as the volume start value.
     */
    private int voice = 0; //音响音量
    private LinearLayout llmusic,msleeptip;

    public void initView() {
        setContentView(R.layout.timer_music_sleep_mode);
        duration_layout = (LinearLayout) findViewById(R.id.duration_layout);
        duration_txt = (TextView) findViewById(R.id.duration_txt);
        music_layout = (LinearLayout) findViewById(R.id.music_layout);
        music_txt = (TextView) findViewById(R.id.music_txt);
        mtvstartsleep = (TextView) findViewById(R.id.tv_startsleep);
        llmusic = (LinearLayout) findViewById(R.id.ll_music);
        msleeptip = (LinearLayout) findViewById(R.id.sleep_tip);
        saveBtn = findButtonById(R.id.save_btn);
        mStartSleepBtn = (CircleButton) findViewById(R.id.start_sleep_btn);
    }

    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    public void initData() {
        super.initData();
        // Without a device, none of the fields below are filled.
        if(deviceNotNull()){
            musicSWLight = (MusicSWLight) baseDevice;
            sleepPara = musicSWLight.getSleepPara();
            mRunTime = sleepPara.getUcLumiRunTime();
            String runText = String.format(getString(R.string.timer_format_min_sec), mRunTime / 60, mRunTime % 60);
            //显示一进来运行的时间
            duration_txt.setText(runText);
            //显示控制睡眠模式的音乐文件
            music_txt.setText(sleepPara.getUcMusicFile());
            // Non-ambiance devices get the other start text and have the tip and the start-sleep
            // button's parent hidden.
            mtvstartsleep.setText(baseDevice instanceof WifiAmbianceLight ? R.string.txt_sleep_start_text_help : R.string.txt_sleep_start_text);
            boolean isWifiAmbianceLight = musicSWLight instanceof WifiAmbianceLight;
            msleeptip.setVisibility(isWifiAmbianceLight ? View.VISIBLE : View.GONE);
            ((LinearLayout)(mStartSleepBtn.getParent())).setVisibility(isWifiAmbianceLight ? View.VISIBLE : View.GONE);
            if(isWifiAmbianceLight){
                WifiAmbianceLight wifiAmbianceLight = (WifiAmbianceLight)musicSWLight;
                // The music row is shown or hidden only for an ambiance light, according to
                // getHaveMusicFun() == 1; otherwise the layout's own visibility stands.
                llmusic.setVisibility(wifiAmbianceLight.getHaveMusicFun() == 1 ? View.VISIBLE : View.GONE);
            }
            voice = sleepPara.getUcVolumeFrom();
        }
    }

    public void initEvent() {
        duration_layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                //去延时关灯界面，调用ActivityCseRuntime
                intent.setClass(SleepMode.this, ActivityCseRuntime.class);
                // Sent as a short extra "time"; the result is read back with getShortExtra under
                // RUNTIME_REQ.
                intent.putExtra("time", mRunTime);
                startActivityForResult(intent, ActivityCseRuntime.RUNTIME_REQ);
            }
        });
        music_layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The chooser is not opened here: the refresh command runs first, and cmdCallBack
                // opens MusicList when the QUERY_MUSIC tag is reported.
                if(musicSWLight != null){
                    //进入音乐时的进度条
                    DialogTxt dialog = new DialogTxt();
                    sendSynchCmd(new RunActionSynch() {
                        @Override
                        public void run(IWifiMsgCallback callback) throws Exception {
                            musicSWLight.SEND_REFRESHMUSICLIST(callback);
                        }
                    }, PageCallBack.QUERY_MUSIC, true, dialog);
                    
                }
                   
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // One duration drives both the light and volume ramps: volume runs from the chosen
                // level to 5, and light from 125 to 0. The music name is taken from the label, the
                // only place the choice is kept.
                sleepPara.setUcLumiRunTime(mRunTime);
                sleepPara.setUcVolumeRunTime(mRunTime);
                sleepPara.setUcVolumeFrom((byte)voice);
                sleepPara.setUcVolumeTo((byte)5);
                sleepPara.setUcMusicFile(music_txt.getText().toString());
                sleepPara.setUcLumiFlag((byte)1);
                sleepPara.setUcLumiFrom((short)125);
                sleepPara.setUcLumiTo((short)0);
                sendSleepSet();
            }
        });
        mStartSleepBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Sends the sleep button command and waits 2 s before reporting success; tag -1
                // matches no case in cmdCallBack.
                sendSynchCmd(new RunActionSynch(){
                    @Override
                    public void run(IWifiMsgCallback callback) throws InterruptedException {
                        musicSWLight.SEND_SLEEPBUTTON();
                        Thread.sleep(2000);
                        callback.onSucess();
                    }
                }, -1, true);
            }
        });
    }

    public void cmdCallBack(int tag, final Bundle b) {
        switch (tag) {
        case PageCallBack.SET_TIMERS:
            finish();
            break;
        case PageCallBack.PLAY_MUSIC:
            musicSWLight.SEND_PLAYMP3FILE((byte)3, (byte)0, mp3Name);
            break;
        case PageCallBack.QUERY_MUSIC:
            // The current label becomes "playMusicName", so MusicList starts with that file
            // checked. The extras are added to the device bundle from getMacBundle.
            String selectedMusic = music_txt.getText().toString();
            Intent it = new Intent();
            it.setClass(this, MusicList.class);
            Bundle bundle = this.getMacBundle();
            bundle.putString("playMusicName", selectedMusic);
            bundle.putInt("voice", voice);
            it.putExtras(bundle);
            this.startActivityForResult(it, AddTimerMusic.CHOSE_MUSIC_RESULT);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
        case ActivityCseRuntime.RUNTIME_REQ:
            if (resultCode == RESULT_OK) {
                // Falls back to 0 if the extra is absent.
                mRunTime = intent.getShortExtra("time", (short) 0); //延时时长
                String runText = String.format(getString(R.string.timer_format_min_sec), mRunTime / 60, mRunTime % 60);
                duration_txt.setText(runText); //延时时长显示
            }
            break;
        case AddTimerMusic.CHOSE_MUSIC_RESULT:
            if (resultCode == RESULT_OK) {
            	datas = (List<MusicItem>) intent
            			.getSerializableExtra("musicList");
            	// The chosen name goes only into music_txt, which save later reads.
            	String choseMusic = intent.getStringExtra("music");
            	voice = intent.getIntExtra("voice", 0);
            	music_txt.setText(choseMusic);
            }
        }
    	// Called for every request code, after the local handling.
    	super.onActivityResult(requestCode, resultCode, intent);
    };
    
    private void sendSleepSet(){
        sendSynchCmd(new RunActionSynch() {
            @Override
            public void run(IWifiMsgCallback callback) throws Exception {
                // Sends the sleep and wake parameters twice, 100 ms apart, within one synchronous
                // command whose SET_TIMERS tag closes the screen.
                for (int i = 0; i < 2; i++)
                {
                    musicSWLight.SEND_SETFUNCOPT(musicSWLight.getSleepPara(), musicSWLight.getWakePara(), callback);
                    Thread.sleep(100);
                }
            }}, PageCallBack.SET_TIMERS, true);
    }

}
