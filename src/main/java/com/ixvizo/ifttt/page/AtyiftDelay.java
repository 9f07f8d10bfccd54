/*
 * Sets the delay of the current action at index 1 as minutes and seconds. initData loads the
 * action through UIIftHelper and fills the pickers from delaytime unless it is -1. The complete
 * button turns the pickers back into seconds, rebuilds the action name, stores the action and
 * broadcasts STORE_ACTION before closing.
 */
package com.ixvizo.ifttt.page;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.BroadCast;
import com.ixvizo.ifttt.util.TypeHelper;

import sdk.model.IFTTT;

public class AtyiftDelay extends AtyBaseIfttt {
    IFTTT.IFTAction action;
    private NumberPickerView minuteView;
    private NumberPickerView secView;
    private Button mComBtn;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setLeftButtonDefaultClick();
    }

    @Override
    public void initView() {
        setContentView(R.layout.aty_ift_delay);
        // The layout ids say hour and minute, but here they hold minutes and seconds.
        minuteView = (NumberPickerView) findViewById(R.id.hour_numpicker);
        secView = (NumberPickerView) findViewById(R.id.minute_numpicker);
        mComBtn = findButtonById(R.id.complete_btn);
    }

    @Override
    public void initData() {
        super.initData();
        action = UIIftHelper.getCurrentAction(1);
        setPicker(minuteView, 0, 23);
        setPicker(secView, 0, 59);
        // -1 leaves both pickers at their initial values; otherwise, for example, 125 seconds
        // shows as minute 2 and second 5.
        if (action.delaytime != -1L) {
            minuteView.setValue((int) action.delaytime / 60);
            secView.setValue((int) action.delaytime % 60);
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mComBtn.setOnClickListener(this);
    }

    protected void setPicker(final NumberPickerView pickerView, int min, int max) {
        String[] txt = new String[max - min + 1];
        for (int i = 0; i < txt.length; i++) txt[i] = String.format("%02d", i);
        pickerView.setDisplayedValues(txt);
        pickerView.setMinValue(min);
        pickerView.setMaxValue(max);

        pickerView.setNormalTextColor(ContextCompat.getColor(AtyiftDelay.this, com.talritra.ixvizo.R.color.un_high_light_text));
        pickerView.setSelectedTextColor(ContextCompat.getColor(AtyiftDelay.this, com.talritra.ixvizo.R.color.neutral_text_color));
        pickerView.setDividerColor(ContextCompat.getColor(AtyiftDelay.this, com.talritra.ixvizo.R.color.un_high_light_text));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mComBtn == v) {
            // Example: minute 2 and second 5 give 125; the largest value is 23 * 60 + 59 = 1439
            // seconds.
            action.delaytime = minuteView.getValue() * 60 + secView.getValue();
            // The name is rebuilt only after delaytime is set, so it reflects the new delay.
            action.actionname = TypeHelper.setActionName(action, null);
            UIIftHelper.storeCurrentAction();
            sendDataChangeBroadcast(BroadCast.STORE_ACTION, null);
            finish();
        }
    }
}
