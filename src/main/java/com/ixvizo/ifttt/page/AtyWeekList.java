/*
 * A multi-select chooser of the seven weekdays that reports the selection with the
 * CHOOSE_LIST_WeekList broadcast. The caller passes the days already chosen and a flag that says
 * whether an empty choice is refused.
 */
package com.ixvizo.ifttt.page;

import android.os.Bundle;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.model.ItemChoose;
import com.ixvizo.ifttt.util.BroadCast;
import com.renvinix.ixvizo.util.Util;

import java.util.ArrayList;

public class AtyWeekList extends AtyBaseChoose {
    //至少要选一项
    private boolean notNull;
    //选择状态
    private ArrayList<Integer> status;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(getString(R.string.ift_title_choose_week));
    }


    @Override
    protected void initItem() {
        isMulti = true;
        // Row i holds Util.getWeek(i) for i from 0 to 6, so weekday indexes from the caller
        // address rows directly.
        for (int i = 0; i < 7; i++) {
            itemChooses.add(new ItemChoose(Util.getWeek(i), false));
        }
    }

    @Override
    public void initData() {
        super.initData();
        notNull = getIntent().getBooleanExtra("not_null", false);
        status = getIntent().getIntegerArrayListExtra("weeks");
        if (status != null) {
            for (Integer i : status) {
                // Each index in weeks must be between 0 and 6; any other value throws.
                itemChooses.get(i).setChecked(true);
            }
        }
    }

    @Override
    protected boolean validate() {
        return notNull;
    }

    @Override
    void sendBroadCast(Bundle b) {
        sendDataChangeBroadcast(BroadCast.CHOOSE_LIST_WeekList, b);
    }

}
