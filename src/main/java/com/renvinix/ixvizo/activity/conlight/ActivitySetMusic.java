/*
 * Adds music-light entries (music awakening, sleep mode) to the colour screen. They are wired only
 * when the device is a MusicSWLight and the music row has not been hidden. Each entry sends the
 * same SEND_QUERYFUNCOPT query, and the tag passed with it decides in cmdCallBack which screen
 * opens next. Scene mode hides the row in initTitleBar.
 */
package com.renvinix.ixvizo.activity.conlight;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.talritra.ixvizo.R;
import com.ui.callback.DialogTxt;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.renvinix.ixvizo.activity.timer.AwakenList;
import com.renvinix.ixvizo.activity.timer.SleepMode;
import com.renvinix.ixvizo.activity.timer.SmalllightActivity;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.MusicSWLight;

public class ActivitySetMusic extends ActivitySetColor {
    private LinearLayout mMusicContainer;
    public LinearLayout musicAwakenLayout;
    /**
     * Set in initTitleBar only when baseDevice is a MusicSWLight; it stays null otherwise, and
     * initEvent then wires no click handlers.
     */
    private MusicSWLight musicSWLight;
    private LinearLayout sleepModeLayout;
    private boolean isHiddenMusic = false;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_set_music);
        // Turned off together with setting this layout; ActivityPWM overrides initLayout without
        // calling this one.
        isShowNormalTimer = false;
    }

    @Override
    public void initView() {
        super.initView();
        sleepModeLayout = (LinearLayout) findViewById(R.id.sleep_mode_container);
        musicAwakenLayout = (LinearLayout) findViewById(R.id.music_awakening_container);
        mMusicContainer = (LinearLayout) findViewById(R.id.music_container);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        if (baseDevice instanceof MusicSWLight) {
            musicSWLight = (MusicSWLight) this.baseDevice;
        }
        if (isScene) {
            hideMusic();
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();

        // Both conditions must hold; a hideMusic call before this point leaves the entries without
        // listeners.
        if (musicSWLight != null && !isHiddenMusic) {
            musicAwakenLayout.setOnClickListener(v -> queryMusicTimer());

            if (sleepModeLayout != null) {
                sleepModeLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (musicSWLight != null) {
                            DialogTxt dialogTxt = new DialogTxt();
                            // DialogTxt is passed with the request, and the result comes back
                            // through cmdCallBack under QUERY_SLEEP_MODE_TIMER.
                            sendSynchCmd(new RunActionSynch() {

                                @Override
                                public void run(IWifiMsgCallback callback)
                                        throws Exception {
                                    musicSWLight.SEND_QUERYFUNCOPT(callback);
                                }
                            }, PageCallBack.QUERY_SLEEP_MODE_TIMER, true, dialogTxt);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        // super runs first so any tags the parent screens handle are still processed.
        super.cmdCallBack(tag, b);
        switch (tag) {
            // Tag PageCallBack.QUERY_SLEEP_MODE_TIMER opens SleepMode, PageCallBack.QUERY_MUSIC_TIMERS opens AwakenList and PageCallBack.QUERY_SMALLLIGHT opens
            // SmalllightActivity, each with the device MAC bundle.
            case PageCallBack.QUERY_SLEEP_MODE_TIMER:
                forward(SleepMode.class, getMacBundle());
                break;
            case PageCallBack.QUERY_MUSIC_TIMERS:
                forward(AwakenList.class, getMacBundle());
                break;
            case PageCallBack.QUERY_SMALLLIGHT:
                forward(SmalllightActivity.class, getMacBundle());
                break;
            default:
                break;
        }
    }

    protected void queryMusicTimer() {
        // Same query as sleep mode; only the tag differs, which routes the result to AwakenList.
        sendSynchCmd(callback -> musicSWLight.SEND_QUERYFUNCOPT(callback), PageCallBack.QUERY_MUSIC_TIMERS, true);
    }

    protected void hideMusic() {
        // The flag is set even if the container is missing, so initEvent still skips the click
        // handlers.
        isHiddenMusic = true;
        if (mMusicContainer != null) {
            mMusicContainer.setVisibility(View.GONE);
        }
    }


}
