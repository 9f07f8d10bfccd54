/*
 * Lists the manual linkage entries returned by IFTTTManger.getManualIFTTT. The one the user picks
 * becomes an action of type 4 on the rule being edited. The pick fills the current action with
 * that entry's id and name, stores it through UIIftHelper, broadcasts STORE_ACTION and closes the
 * page.
 */
package com.ixvizo.ifttt.page;

import android.widget.ListView;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.adapter.IftManualAdapter;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.BroadCast;
import com.ixvizo.ifttt.util.TypeHelper;

import sdk.manger.IFTTTManger;
import sdk.model.IFTTT;

/**
 * @Description:         手动执行场景
 */

public class AtyManualAction extends AtyBaseIfttt {
    private ListView mManualLV;
    private IftManualAdapter manualAdapter;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(getString(R.string.ift_action_manual));
        setLeftButtonDefaultClick();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.aty_ift_act_manual);
        mManualLV=(ListView) findViewById(R.id.manual_lv);
    }

    @Override
    public void initData() {
        super.initData();
            manualAdapter = new IftManualAdapter(this, IFTTTManger.getManualIFTTT()) {
                @Override
                public void action(int position, IFTTT item) {
                    // 保存
                    IFTTT.IFTAction action = UIIftHelper.getCurrentAction(4);
                    // manuift_id links this action to the chosen entry by its id. A type 4 action
                    // is what AtyiftAddTrigger looks for before it allows a manual trigger.
                    action.manuift_id = item.getIft_id();
                    action.scenename = item.getIft_name();
                    // The name is derived last, from the action once its id and scene name are
                    // set.
                    action.actionname = TypeHelper.setActionName(action, null);
                    UIIftHelper.storeCurrentAction();

                    // AtyiftAddAction finishes on STORE_ACTION, so this closes both pages.
                    sendDataChangeBroadcast(BroadCast.STORE_ACTION, null);
                    finish();
                }
            };
            mManualLV.setAdapter(manualAdapter);
    }

}
