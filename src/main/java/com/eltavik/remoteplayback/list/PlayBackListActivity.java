/*
 * Reads the camera name, serial, query date and code password from the intent, creates an EZPlayer
 * for the device and starts a background search of its recordings for that day. Results come back
 * on the UI thread and fill mFiles and the adapter in the same order, so a list position maps to a
 * file. A tap stops any current playback and starts the chosen file on the surface view. The
 * player's handler reports success through handleMessage, which shows the span of the playing
 * file, and onDestroy releases the player.
 */
package com.eltavik.remoteplayback.list;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavik.OblatixApplication;
import com.eltavik.RootActivity;
import com.eltavik.data.Constants;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import tenncher.com.camera.R;

/**
 * The history screen the live view opens: the camera (its name, else its serial), the day asked
 * for (the date part of "queryDate", "yyyy-MM-dd HH:mm:ss") and the recordings its memory card
 * holds for that day; a tap plays one with the code password, as the live view plays.
 */
public class PlayBackListActivity extends RootActivity implements Handler.Callback {

    /** What the player reports once a recording plays. */
    private static final int MSG_PLAYBACK_SUCCESS = 205;

    /**
     * mFiles and the adapter rows are kept parallel: the row at position i shows mFiles.get(i).
     */
    private final List<EZDeviceRecordFile> mFiles = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mStatusTv;
    private EZPlayer mEZPlayer;
    private EZDeviceRecordFile mPlaying;
    private String deviceSerial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eltavik_playback_list);
        String name = getIntent().getStringExtra("CameraName");
        String queryDate = getIntent().getStringExtra("queryDate");
        deviceSerial = getIntent().getStringExtra("deviceSerial");
        ((TextView) findViewById(R.id.playback_camera_tv)).setText(
                TextUtils.isEmpty(name) ? deviceSerial : name);
        // Splitting on the space keeps the date and drops the time; a null queryDate gives an
        // empty day, which the parse in search rejects.
        String day = queryDate == null ? "" : queryDate.split(" ")[0];
        ((TextView) findViewById(R.id.playback_date_tv)).setText(day);
        findViewById(R.id.playback_back_btn).setOnClickListener(v -> finish());

        mStatusTv = (TextView) findViewById(R.id.playback_status_tv);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.playback_list_lv);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> play(mFiles.get(position)));
        mEZPlayer = OblatixApplication.getOpenSDK().createPlayer(deviceSerial, 1);
        mEZPlayer.setPlayVerifyCode(getIntent().getStringExtra("codePassword"));
        // The Handler is created on the main thread, so handleMessage runs there and may touch
        // views.
        mEZPlayer.setHandler(new Handler(this));
        search(day);
    }

    /** Asks the camera for the files it recorded on the day, off the main thread as the SDK wants. */
    private void search(String day) {
        Calendar start = Calendar.getInstance();
        try {
            // When parsing fails, for instance on an empty day, the search falls back to today
            // starting at midnight.
            start.setTime(new SimpleDateFormat(Constants.dateFormat, Locale.US).parse(day));
        } catch (ParseException e) {
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
        }
        // end is one day after start minus one second, so a start of 00:00:00 gives an end of
        // 23:59:59 on the same day.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.add(Calendar.SECOND, -1);
        mStatusTv.setText(R.string.eltavik_loading);
        // The device search blocks, so it runs on a new thread; the result goes back through
        // runOnUiThread because showFiles touches views.
        new Thread(() -> {
            List<EZDeviceRecordFile> files;
            try {
                files = OblatixApplication.getOpenSDK().searchRecordFileFromDevice(deviceSerial, 1, start, end);
            } catch (BaseException e) {
                // null marks a failed search, as distinct from an empty list, which means the day
                // has no recordings.
                files = null;
            }
            // found holds files in an effectively final variable so the lambda can capture it.
            List<EZDeviceRecordFile> found = files;
            runOnUiThread(() -> showFiles(found));
        }).start();
    }

    private void showFiles(List<EZDeviceRecordFile> files) {
        if (files == null) {
            mStatusTv.setText(R.string.eltavik_playback_fail);
            return;
        }
        // On success the status text is cleared, unless the day has no recordings.
        mStatusTv.setText(files.isEmpty() ? getString(R.string.eltavik_playback_none) : "");
        for (EZDeviceRecordFile file : files) {
            mFiles.add(file);
            mAdapter.add(span(file));
        }
    }

    private void play(EZDeviceRecordFile file) {
        // Stopping first ends any playback already running before the new file starts.
        mEZPlayer.stopPlayback();
        // mPlaying is set before the start so that the success message names this file.
        mPlaying = file;
        mStatusTv.setText(R.string.eltavik_loading);
        mEZPlayer.setSurfaceHold(((SurfaceView) findViewById(R.id.playback_sv)).getHolder());
        // A false return means the start was refused at once; success arrives later as a message.
        if (!mEZPlayer.startPlayback(file)) {
            mStatusTv.setText(R.string.eltavik_playback_fail);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_PLAYBACK_SUCCESS && mPlaying != null) {
            mStatusTv.setText(getString(R.string.eltavik_playback_playing, span(mPlaying)));
        }
        // Returning false lets the Handler's own handleMessage see the message too.
        return false;
    }

    private static String span(EZDeviceRecordFile file) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.US);
        // Gives the start and stop times, e.g. 08:00:00 – 08:30:00.
        return time.format(file.getStartTime().getTime()) + " – " + time.format(file.getStopTime().getTime());
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity goes away.
        mEZPlayer.release();
        super.onDestroy();
    }
}
