/*
 * Edits a single numeric threshold for the current trigger with one number picker and saves it
 * into the rule. The type extra picks the scale: type 3 shows temperatures from -19 to 60 and
 * stores them times 10, and type 4 shows 1 to 100 percent. initData sets up the picker, writes the
 * default through handlerNewVal, and then shows any stored value. Saving copies the ability and
 * value1 into the trigger, builds its display name, stores it and broadcasts STORE_TRIGGRE.
 */
package com.ixvizo.ifttt.page;

import android.view.View;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.BroadCast;
import com.ixvizo.ifttt.util.TypeHelper;

import sdk.model.IFTTT;
import sdk.model.Trigger_Ability;

public class TriggerOnePickerActivity extends AtyBaseIfttt {


    /**
     * Picker labels, built by setPicket only for types 3 and 4; for other types it stays null.
     */
    String[] data;
    public final static String TYPE = "type";
    private int type = 0;

    private NumberPickerView npv1;
    private Trigger_Ability ability;
    private IFTTT.Trigger trigger;
    /**
     * Value that will be saved as trigger.number1, kept in stored units; for example, 25 ℃ is held
     * as 250.
     */
    private int value1;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setLeftButtonDefaultClick();
        setRightButtonClick(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trigger.setTriggerByAbility(ability);
                trigger.number1 = value1;
                trigger.triggername = TypeHelper.getTriggerName(trigger, ability);
                UIIftHelper.storeCurrentTrigger();
                sendDataChangeBroadcast(BroadCast.STORE_TRIGGRE, null);
                finish();
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.aty_trigger_onepicker);
        npv1 = findViewById(R.id.numpicker1);
    }

    @Override
    public void initData() {
        super.initData();
        type = getIntent().getIntExtra(TYPE, 0);
        ability = UIIftHelper.getCurrentTriggerAbility();
        trigger = UIIftHelper.getCurrentTrigger(1);

        npv1.setHintText(ability.unit);

        // handlerNewVal sets the default first; a stored value (-1 marks none) then replaces it
        // and is shown on the picker.
        value1 = trigger.number1;

        setPicket(npv1);
        handlerNewVal(npv1, 0, 0);
        if (trigger.number1 != -1)
            showStoredValue(npv1, trigger.number1);
    }

    /**
     * Turns a stored value back into a picker index. For type 3, 250 gives 250/10 + 19 = 44, which
     * is label "25". For type 4, 60 gives index 59, label "60". For other types the value is only
     * kept. An index outside data leaves both the picker and value1 at the defaults.
     */
    private void showStoredValue(NumberPickerView picker, int stored) {
        int index;
        if (type == 3)
            index = stored / 10 + 19;
        else if (type == 4)
            index = stored - 1;
        else {
            value1 = stored;
            return;
        }
        if (index < 0 || index >= data.length)
            return;
        picker.setValue(index);
        value1 = stored;
    }


    @Override
    public void initEvent() {
        super.initEvent();
    }


    /**
     * Type 3 fills 80 labels for -19 to 60 and defaults to index 39, which is "20". Type 4 fills
     * 100 labels for 1 to 100 and defaults to index 49, which is "50". For any other type only the
     * change listener is attached.
     */
    private void setPicket(NumberPickerView picker1) {
        if (type == 3) {
            data = new String[80];
            for (int i = -19; i <= 60; ++i) {
                data[i + 19] = String.valueOf(i);
            }
            picker1.setHintText("  ℃".toString());
            picker1.setDisplayedValues(data);
            picker1.setMaxValue(data.length - 1);
            picker1.setValue(39);
        } else if (type == 4) {
            data = new String[100];
            for (int i = 1; i <= 100; ++i) {
                data[i - 1] = String.valueOf(i);
            }
            picker1.setHintText(" %".toString());
            picker1.setDisplayedValues(data);
            picker1.setMaxValue(data.length - 1);
            picker1.setValue(49);
        }
        picker1.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                handlerNewVal(picker, newVal, oldVal);
            }
        });
    }

    /**
     * The (0, 0) call from initData stands for "no selection yet" and uses the same defaults that
     * setPicket selects, 20 for temperature and 50 otherwise. Any other call parses the label the
     * picker is showing.
     */
    private void handlerNewVal(NumberPickerView picker, int newVal, int oldVal) {
        if (picker == npv1) {
            int value;
            if (newVal == 0 && oldVal == 0) {
                if (type == 3)
                    value = 20;
                else
                    value = 50;
            } else
                value = Integer.valueOf(picker.getContentByCurrValue());
            if (type == 3)
                value *= 10;   // temperature is stored scaled by 10
            value1 = value;
        }
    }
}
