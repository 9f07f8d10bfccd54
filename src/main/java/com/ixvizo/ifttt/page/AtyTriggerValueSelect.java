/*
 * Lets the user pick one or two numbers for a device trigger whose ability offers a value list.
 * Each picker shows evenly spaced values from minnum to maxnum, and every scroll or change maps
 * the picker index back into value1 or value2. Operation 4 shows the second picker and needs
 * value1 below value2; other operations hide it. On completion the values are written into the
 * current type 1 trigger, stored through UIIftHelper and announced with STORE_TRIGGRE.
 */
package com.ixvizo.ifttt.page;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.BroadCast;
import com.ixvizo.ifttt.util.TypeHelper;
import com.ui.dialog.helper.SingleButtonRed;
import com.renvinix.znlib.util.LogUtils;

import sdk.model.IFTTT;
import sdk.model.Trigger_Ability;

/**
 * 触发器能力数值选择
 */
public class AtyTriggerValueSelect extends AtyBaseIfttt {
    private Button mComBtn;
    private NumberPickerView npv1;
    private NumberPickerView npv2;
    private TextView option1;
    private TextView option2;
    /**
     * Raw ability values, not picker indexes; -1 in the stored trigger means no value was set yet.
     */
    private int value1;
    private int value2;
    private LinearLayout npv2Con;

    private Trigger_Ability ability;
    private IFTTT.Trigger trigger;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setLeftButtonDefaultClick();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.aty_ift_trigger_values);
        npv1 = (NumberPickerView) findViewById(R.id.numpicker1);
        npv2 = (NumberPickerView) findViewById(R.id.numpicker2);
        option1 = (TextView) findViewById(R.id.option1);
        option2 = (TextView) findViewById(R.id.option2);
        npv2Con = findLinearLayoutById(R.id.numpicker2_con);
        mComBtn = findButtonById(R.id.complete_btn);
    }

    @Override
    public void initData() {
        super.initData();
        ability = UIIftHelper.getCurrentTriggerAbility();
        trigger = UIIftHelper.getCurrentTrigger(1);

        npv1.setHintText(ability.unit);
        npv2.setHintText(ability.unit);

        value1 = trigger.number1;
        value2 = trigger.number2;

        option1.setText(TypeHelper.getOptionName(ability));

        // Only operation 4 uses two bounds. For any other operation the second picker stays hidden
        // and is never configured.
        if (ability.operation != 4) {
            npv2Con.setVisibility(View.GONE);
        } else {
            setPicket(npv2);
            // 回填
            if (value2 != -1)
                npv2.setValue((value2 - ability.minnum) / ability.step);
        }
        setPicket(npv1);

        // 回填
        if (value1 != -1) {
            // Maps the stored value back to its index: minnum 0, step 10 and a stored 30 give
            // index 3.
            npv1.setValue((value1 - ability.minnum) / ability.step);
        }

        // Runs after the backfill so that value1 and value2 match what the pickers show, which
        // also replaces an unset -1 with the value at the shown index. Without operation 4, value2
        // becomes minnum, from index 0.
        handlerNewVal(npv1, npv1.getValue());
        handlerNewVal(npv2, ability.operation == 4 ? npv2.getValue() : 0);

    }

    @Override
    public void initEvent() {
        super.initEvent();
        mComBtn.setOnClickListener(this);
    }

    private void setPicket(NumberPickerView pickerView) {
        // Entry count is (maxnum - minnum + 1) / step with integer division, so step and ratio
        // must be nonzero. Example: minnum 0, maxnum 99, step 10 gives 10 entries for values 0 to
        // 90.
        String[] txt = new String[(ability.maxnum - ability.minnum + 1) / ability.step];

        for (int i = 0; i < txt.length; i++) {
            // A label is the raw value divided by ratio with integer division, padded to three
            // digits; value 250 with ratio 10 shows as 025.
            txt[i] = String.format("%03d", (ability.minnum + ability.step * i) / ability.ratio);
        }

        pickerView.setDisplayedValues(txt);

        pickerView.setMaxValue(txt.length - 1);

        pickerView.setNormalTextColor(ContextCompat.getColor(this, com.talritra.ixvizo.R.color.un_high_light_text));
        pickerView.setSelectedTextColor(ContextCompat.getColor(this, com.talritra.ixvizo.R.color.neutral_text_color));
        pickerView.setDividerColor(ContextCompat.getColor(this, com.talritra.ixvizo.R.color.un_high_light_text));
        // Both the in-scrolling listener and the settled listener update the value, so the stored
        // number follows the wheel while it moves.
        pickerView.setOnValueChangeListenerInScrolling(new NumberPickerView.OnValueChangeListenerInScrolling() {
            @Override
            public void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal) {
                handlerNewVal(picker, newVal);
            }
        });

        pickerView.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                handlerNewVal(picker, newVal);
            }
        });

    }

    private void handlerNewVal(NumberPickerView pickerView, int newVal) {
        LogUtils.print("onValueChange newVal:" + newVal);

        // The inverse of the display mapping, without ratio: minnum 5, step 5 and index 2 give 15.
        int value = ability.minnum + ability.step * newVal;
        // Pickers are told apart by identity, and only npv1 and npv2 are handled.
        if (pickerView == npv1) {
            value1 = value;
        } else if (pickerView == npv2) {
            value2 = value;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mComBtn) {
            // Equal bounds are refused too, so a range of 20 to 20 shows the error dialog and
            // nothing is saved.
            if (ability.operation == 4 && value1 >= value2) {
                new SingleButtonRed(this, R.string.ift_number_err).show();
            } else {
                // The ability is applied to the trigger before number1 and number2 are set, and
                // the name is built afterwards from the finished trigger.
                trigger.setTriggerByAbility(ability);
                trigger.number1 = value1;
                trigger.number2 = value2;

                trigger.triggername = TypeHelper.getTriggerName(trigger, ability);

                UIIftHelper.storeCurrentTrigger();
                // AtyTriggerAbiList and AtyiftAddTrigger both finish on STORE_TRIGGRE, so this closes them
                // as well.
                sendDataChangeBroadcast(BroadCast.STORE_TRIGGRE, null);
                finish();
            }
        }
    }

}
