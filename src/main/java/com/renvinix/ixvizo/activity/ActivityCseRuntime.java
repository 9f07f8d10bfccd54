/*
 * Lets the user pick a run time as minutes and seconds and returns it to the caller as a total
 * number of seconds. The caller passes the current value as a short "time" extra. initData splits
 * it across two wheel pickers, and the save button joins them back into one short "time" result
 * with RESULT_OK.
 */
package com.renvinix.ixvizo.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.talritra.ixvizo.R;

public class ActivityCseRuntime extends BaseActivityIxvizo {
    public static final int RUNTIME_REQ = 80;
    private NumberPickerView mMinsPicker, mSecPicker;
    private Button mSaveBtn;

    @Override
    public void initView() {
        setContentView(R.layout.activity_cse_runtime);
        mSecPicker = (NumberPickerView) findViewById(R.id.second_numberpicker);
        mMinsPicker = (NumberPickerView) findViewById(R.id.minute_numberpicker);
        mSaveBtn = findButtonById(R.id.save);
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        setPicker(mMinsPicker, 1, 59);
        setPicker(mSecPicker, 0, 59);
        short time = getIntent().getShortExtra("time", (short) 0);
        // Values under a minute fall back to 1:00 because the minute picker starts at 1; for
        // example, 125 opens as 2 minutes 5 seconds.
        if (time < 60) {
            mMinsPicker.setValue(1);
            mSecPicker.setValue(0);
        } else {
            mMinsPicker.setValue(time / 60);
            mSecPicker.setValue(time%60);
        }
    }

    @Override
    public void initEvent() {
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the displayed labels rather than the picker values, so zero-padded text
                // such as "05" is parsed back into 5.
                int second = Integer.valueOf(mSecPicker.getContentByCurrValue());
                int minute = Integer.valueOf(mMinsPicker.getContentByCurrValue());
                Intent intent = new Intent();
                intent.putExtra("time", (short) ((minute * 60) + second));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    protected void setPicker(NumberPickerView pickerView, int min, int max) {
        // Builds one zero-padded label per value: range 0..59 gives "00".."59", while any nonzero
        // min labels index i as i+1, so range 1..59 gives the 59 labels "01".."59".
        String[] txt = new String[max - min + 1];
        for (int i = 0; i < txt.length; i++)
            txt[i] = String.format("%02d", min == 0 ? i : i + 1);
        pickerView.setDisplayedValues(txt);
        pickerView.setMinValue(min);
        pickerView.setMaxValue(max);
        pickerView.setNormalTextColor(ContextCompat.getColor(this, R.color
                .un_high_light_text));
        pickerView.setSelectedTextColor(ContextCompat.getColor(this, R.color
                .neutral_text_color));
        pickerView.setDividerColor(ContextCompat.getColor(this, R.color
                .un_high_light_text));
    }
}
