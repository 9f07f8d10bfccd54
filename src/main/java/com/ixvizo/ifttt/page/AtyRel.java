/*
 * Lets the user pick how the rule's trigger groups combine, AND or OR, and reports the choice with
 * the CHOOSE_LIST_Rel broadcast.
 */
package com.ixvizo.ifttt.page;

import android.os.Bundle;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.model.ItemChoose;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.BroadCast;

import sdk.model.IFTTT;

/**
 * @Description:      选择组间关系
 */

public class AtyRel extends AtyBaseChoose {
    private IFTTT ifttt;


    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(getString(R.string.ift_choose_tri));
    }

    @Override
    public void initData() {
        super.initData();
        ifttt = UIIftHelper.getCurrentIFTTT();
        // AND is checked by default from initItem, and a stored tri_relation of 1 moves the check
        // to OR, so index 0 means AND and index 1 means OR. This relies on initItem having already
        // filled both entries.
        if (ifttt.getTri_relation() == 1) {
            itemChooses.get(0).setChecked(false);
            itemChooses.get(1).setChecked(true);
        }
    }

    @Override
    protected void initItem() {
        itemChooses.add(new ItemChoose(getString(R.string.rel_and), true));
        itemChooses.add(new ItemChoose(getString(R.string.rel_or), false));
    }

    @Override
    void sendBroadCast(Bundle b) {
        sendDataChangeBroadcast(BroadCast.CHOOSE_LIST_Rel, b);
    }

}
