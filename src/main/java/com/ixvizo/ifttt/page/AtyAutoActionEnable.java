/*
 * Offers an open or close choice for an automation action. The row matching the current slot-3
 * action's enable_ifttt is preselected, and on Save AtyBaseChoose passes the checked index to
 * sendBroadCast.
 */
package com.ixvizo.ifttt.page;

import android.os.Bundle;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.model.ItemChoose;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.BroadCast;

import sdk.manger.IFTTTManger;
import sdk.model.IFTTT;

public class AtyAutoActionEnable extends AtyBaseChoose {

    IFTTT ifttt;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(getString(R.string.ift_choose_tri));
    }

    IFTTT.IFTAction action;
    @Override
    public void initData() {
        super.initData();
        int postion = getIntent().getIntExtra("position", -1);
        // "position" must be a valid IFTList index; the default of -1 would make get throw.
        ifttt = IFTTTManger.IFTList.get(postion);
        action = UIIftHelper.getCurrentAction(3);
        // This needs initItem to have already added both rows: row 0 is open and row 1 is close.
        // super.initData has already applied any "index" or "indexs" extras, and this check is
        // added on top without clearing the other row.
        if(action.enable_ifttt){
            itemChooses.get(0).setChecked(true);
        }else{
            itemChooses.get(1).setChecked(true);
        }
    }

    @Override
    protected void initItem() {
        itemChooses.add(new ItemChoose(getString(R.string.ift_act_ift_open), false));
        itemChooses.add(new ItemChoose(getString(R.string.ift_act_ift_close), false));
    }


    @Override
    void sendBroadCast(Bundle b) {
        // AtyAutoAction handles tag CHOOSE_LIST_AutoAction and stores the action.
        this.sendDataChangeBroadcast(BroadCast.CHOOSE_LIST_AutoAction,b);
    }
}
