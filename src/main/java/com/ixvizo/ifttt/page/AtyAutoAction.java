/*
 * Lets the user choose an existing automation and turns the current action in slot 3 into one that
 * enables or disables it. A tap opens AtyAutoActionEnable with the automation's index in
 * IFTTTManger.IFTList. That page replies with a CHOOSE_LIST_AutoAction broadcast, and this page
 * then fills the action, stores it, broadcasts STORE_ACTION and closes.
 */
package com.ixvizo.ifttt.page;

import android.os.Bundle;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.BroadCast;
import com.ixvizo.ifttt.util.TypeHelper;
import com.renvinix.znlib.base.BaseAdapterHelper;

import java.util.List;

import sdk.manger.IFTTTManger;
import sdk.model.IFTTT;

public class AtyAutoAction extends AtyBaseAbility<IFTTT>  {

    /**
     * Action slot 3, read in initData and filled in dataChangeHander.
     */
    IFTTT.IFTAction action;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(getString(R.string.ift_action_auto));
    }

    @Override
    public void initData() {
        super.initData();
        action = UIIftHelper.getCurrentAction(3);
    }

    @Override
    protected void initItem() {
        List<IFTTT> ifts = IFTTTManger.getAutoIFTTT();
        for(IFTTT ifttt:ifts){
            datas.add(ifttt);
        }
    }

    private IFTTT lastSelect;
    @Override
    protected void onItemClick(IFTTT ifttt) {
        Bundle b = new Bundle();
        // The CHOOSE_LIST_AutoAction reply carries only the chosen index, so the clicked automation is kept here to
        // pair with it.
        lastSelect = ifttt;
        // The index is taken from IFTTTManger.IFTList, not from this page's list, because
        // AtyAutoActionEnable looks the rule up in IFTList. indexOf gives -1 when the rule is not
        // found there.
        b.putInt("position", IFTTTManger.IFTList.indexOf(ifttt));
        forward(AtyAutoActionEnable.class , b);
    }


    @Override
    protected void convert(BaseAdapterHelper helper, IFTTT ifttt) {
        helper.setText(R.id.chose_title_txt , ifttt.getIft_name());

        // The icon comes from the first trigger's type. When there are no triggers, no image is
        // set here, but the icon is still made visible.
        if(ifttt.getTrigger_list() != null && !ifttt.getTrigger_list().isEmpty()) {
            int type = ifttt.getTrigger_list().get(0).triggertype;
            helper.setImageResource(R.id.icon , TypeHelper.getImageByTriType(type));
        }
        helper.setVisible(R.id.icon ,true);
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        if(tag == BroadCast.CHOOSE_LIST_AutoAction){
            int index = b.getInt("index");
            // Index 0 selects the open text and sets enable_ifttt to true. Any other index selects
            // the close text and false. For example, index 1 gives "<rule name> <close text>" with
            // enable_ifttt false.
            int sub = index == 0 ? R.string.ift_act_ift_open : R.string.ift_act_ift_close;
            action.actionname = lastSelect.getIft_name() + " " + getString(sub);
            // lastSelect must already be set by a tap on this page before this reply arrives.
            action.ifttt_id = lastSelect.getIft_id();
            action.enable_ifttt = index == 0;
            UIIftHelper.storeCurrentAction();
            this.sendDataChangeBroadcast(BroadCast.STORE_ACTION,null);
            finish();
        }
    }
}
