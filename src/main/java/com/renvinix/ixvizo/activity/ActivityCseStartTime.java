/*
 * Lets the user pick a time of day on three wheels (12-hour hour, minute, AM/PM) and returns it as
 * minutes since midnight. initData splits the incoming int "time" extra into wheel positions, or
 * the value of Util.nowHourAndMin() when the extra is 0. The save button recombines the wheels
 * into an int "time" result with RESULT_OK.
 */
package com.renvinix.ixvizo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.util.Util;
import com.renvinix.znlib.view.wheel.WheelView;
import com.renvinix.znlib.view.wheel.adapters.ArrayWheelAdapter;
import com.renvinix.znlib.view.wheel.adapters.NumericWheelAdapter;

public class ActivityCseStartTime extends BaseActivityIxvizo {
    public static final int START_REQ = 81;
    protected WheelView mHoursView;
    protected WheelView mMinsView;
    protected WheelView mAmpmView;
    private Button mSaveBtn;

    @Override
    protected void cmdCallBack(int tag) {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_cse_start_time);
        mAmpmView = findViewById(R.id.ampm);
        mHoursView = findViewById(R.id.hour);
        mMinsView = findViewById(R.id.mins);
        mSaveBtn = findButtonById(R.id.save);
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        // The hour wheel shows 00 to 11, so afternoon hours are held as an offset from 12 together
        // with the second AM/PM item.
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 11, "%02d");
        hourAdapter.setItemResource(R.layout.wheel_text_item);
        hourAdapter.setItemTextResource(R.id.text);
        mHoursView.setViewAdapter(hourAdapter);

        NumericWheelAdapter minAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
        minAdapter.setItemResource(R.layout.wheel_text_item);
        minAdapter.setItemTextResource(R.id.text);
        mMinsView.setViewAdapter(minAdapter);
        ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<>(this, new String[]{
                getResources().getString(R.string.morning), getResources().getString
                (R.string.afternoon)
        });
        ampmAdapter.setItemResource(R.layout.wheel_text_item);
        ampmAdapter.setItemTextResource(R.id.text);
        mAmpmView.setViewAdapter(ampmAdapter);
        int defaultTime = Util.nowHourAndMin();
        int time = getIntent().getIntExtra("time", 0);
        // A 0 extra is treated as absent, so 00:00 also opens at the current time.
        if(time == 0){
            time = defaultTime;
        }
        int hour = time / 60;
        // Example: 870 gives hour 14, so the AM/PM wheel goes to item 1, the hour wheel to 2 and
        // the minute wheel to 30.
        if (hour > 11) {
            mAmpmView.setCurrentItem(1);
            mHoursView.setCurrentItem(hour - 12);
        } else {
            mAmpmView.setCurrentItem(0);
            mHoursView.setCurrentItem(hour);
        }
        mMinsView.setCurrentItem(time % 60);
    }

    @Override
    public void initEvent() {
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour = mHoursView.getCurrentItem();
                // Item 1 is the afternoon entry; hour item 2 with it at minute 30 gives 14*60+30 =
                // 870, the inverse of initData.
                if (mAmpmView.getCurrentItem() == 1) {
                    hour += 12;
                }
                int min = mMinsView.getCurrentItem();
                Intent intent = new Intent();
                intent.putExtra("time", hour * 60 + min);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
