package com.eltavik.remoteplayback.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.eltavik.RootActivity;

import tenncher.com.camera.R;

/**
 * The history screen the live view opens: the camera (its name, else its serial) and the day
 * asked for (the date part of "queryDate", "yyyy-MM-dd HH:mm:ss").
 */
public class PlayBackListActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eltavik_playback_list);
        String name = getIntent().getStringExtra("CameraName");
        String queryDate = getIntent().getStringExtra("queryDate");
        ((TextView) findViewById(R.id.playback_camera_tv)).setText(
                TextUtils.isEmpty(name) ? getIntent().getStringExtra("deviceSerial") : name);
        ((TextView) findViewById(R.id.playback_date_tv)).setText(
                queryDate == null ? "" : queryDate.split(" ")[0]);
        findViewById(R.id.playback_back_btn).setOnClickListener(v -> finish());
    }
}
