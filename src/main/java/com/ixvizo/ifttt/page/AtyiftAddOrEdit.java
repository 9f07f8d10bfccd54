/*
 * Edits one IFTTT rule taken from UIIftHelper in initData; its trigger and action lists are bound
 * directly to the adapters, so removals change the shared rule itself. Adding a trigger or action,
 * or opening a device item, sends a tagged request through sendSynchCmd, and cmdCallBack opens the
 * matching screen when that tag succeeds. Other screens report back through data-change events
 * that refresh a list, redraw the relation and time text, set the relation or close after a save.
 * Saving checks both lists, then sends ModifyIFTTT for a rule with a positive id or opens the name
 * screen for a new one.
 */
package com.ixvizo.ifttt.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.adapter.ActionAdapter;
import com.ixvizo.ifttt.adapter.TriggerAdapter;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.TypeHelper;
import com.ui.callback.RunActionSynch;
import com.ui.dialog.IxvizoCheckDialog;
import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.helper.SingleButtonRed;
import com.renvinix.znlib.common.MyLogger;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;
import sdk.manger.IFTTTManger;
import sdk.model.IFTTT;

public class AtyiftAddOrEdit extends AtyBaseIfttt implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ImageButton addTrigger, addAction;
    private ListView mListTriggers, mListAtions;
    private Button mSaveBtn, mRelBtn;
    private TriggerAdapter triggerAdapter;
    private ActionAdapter actionAdapter;
    private FrameLayout mEmptyTrigger, mEmptyAction;
    private Button timeBtn;
    private Button validTimer;
    private TextView currentTxt;
    /**
     * The rule being edited is null until initData runs, so initTitleBar and the click handlers
     * need initData to have run first.
     */
    private IFTTT ifttt;
    private MyLogger logger = MyLogger.getLogger("AtyiftAddOrEdit");

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setLeftButtonDefaultClick();
        // The more button leading to AtyiftSet is only offered for a rule that already has a
        // positive id.
        if (ifttt.getIft_id() > 0)
            setRightButtonClick(R.drawable.more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forward(AtyiftSet.class);

                }
            });
    }

    @Override
    public void initView() {
        setContentView(R.layout.aty_ift_edit);
        timeBtn = findButtonById(R.id.time);
        mRelBtn = findButtonById(R.id.ift_rel);
        addTrigger = (ImageButton) findViewById(R.id.add_trigger);
        addAction = (ImageButton) findViewById(R.id.add_action);
        // validTimer and timeBtn are looked up by the same id, and only validTimer gets a click
        // listener.
        validTimer = findButtonById(R.id.time);
        mListTriggers = (ListView) findViewById(R.id.trigger_list);
        mListAtions = (ListView) findViewById(R.id.action_list);
        mEmptyTrigger = findFrameLayoutById(R.id.empty_trigger);
        mEmptyAction = findFrameLayoutById(R.id.empty_action);
        // Each list shows its empty frame in its place while it has no items.
        mListTriggers.setEmptyView(mEmptyTrigger);
        mListAtions.setEmptyView(mEmptyAction);
        currentTxt = (TextView) findViewById(R.id.current_txt);
        mSaveBtn = findButtonById(R.id.save);
    }

    @Override
    public void initData() {
        super.initData();
        ifttt = UIIftHelper.getCurrentIFTTT();
        triggerAdapter = new TriggerAdapter(AtyiftAddOrEdit.this, ifttt.getTrigger_list());
        actionAdapter = new ActionAdapter(AtyiftAddOrEdit.this, ifttt.getAction_list());
        mListTriggers.setAdapter(triggerAdapter);
        mListAtions.setAdapter(actionAdapter);
        initCompent();
    }

    private void initCompent() {
        // Relation 0 is labeled with rel_and and any other value with rel_or; for example,
        // relation 1 shows rel_or.
        mRelBtn.setText(ifttt.getTri_relation() == 0 ? R.string.rel_and : R.string.rel_or);
        currentTxt.setText(TypeHelper.getTimeLineDesc(ifttt.getTimeperiod()));
    }

    @Override
    public void initEvent() {
        addTrigger.setOnClickListener(this);
        addAction.setOnClickListener(this);
        validTimer.setOnClickListener(this);
        mRelBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(AtyiftAddOrEdit.this);
        mListTriggers.setOnItemClickListener(this);
        mListAtions.setOnItemClickListener(this);
        mListTriggers.setOnItemLongClickListener(this);
        mListAtions.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == addTrigger) {
            // A manual rule keeps a single trigger, so adding another is refused with a dialog
            // instead of a request.
            if (isManual()) {
                new SingleButtonRed(AtyiftAddOrEdit.this, R.string.ift_manual_one).show();
            } else {
                // The available triggers are fetched first; on a 3074 reply cmdCallBack opens
                // AtyiftAddTrigger.
                sendSynchCmd(new RunActionSynch() {
                    @Override
                    public void run(IWifiMsgCallback wifiMsgCallback) throws Exception {
                        IFTTTManger.getTriList(wifiMsgCallback);
                    }
                }, 3074, true);
            }
        } else if (v == addAction) {
            sendSynchCmd(new RunActionSynch() {
                @Override
                public void run(IWifiMsgCallback wifiMsgCallback) throws Exception {
                    IFTTTManger.getActList(wifiMsgCallback);
                }
            }, 3075, true);
        } else if (v == validTimer) {
            // A manual rule also gets a dialog here instead of the validity period screen.
            if (isManual()) {
                new SingleButtonRed(AtyiftAddOrEdit.this, R.string.ift_manual_valid_date).show();
            } else {
                forward(AtyiftChooseTimeLine.class);
            }
        } else if (v == mRelBtn) {
            forward(AtyRel.class);
        } else if (v == mSaveBtn) {
            // Triggers are checked before actions, so a rule with both lists empty only reports
            // the trigger error.
            if (ifttt.getTrigger_list().isEmpty()) {
                new SingleButtonRed(AtyiftAddOrEdit.this, R.string.ift_error_trigger).show();
                return;
            } else if (ifttt.getAction_list().isEmpty()) {
                new SingleButtonRed(AtyiftAddOrEdit.this, R.string.ift_error_action).show();
                return;
            }
            if (ifttt.getIft_id() > 0) {
                // 已存在 修改
                sendSynchCmd(new RunActionSynch() {
                    @Override
                    public void run(IWifiMsgCallback wifiMsgCallback) throws Exception {
                        IFTTTManger.ModifyIFTTT(ifttt, wifiMsgCallback);
                    }
                }, 3078, true);
            } else {
                if (TextUtils.isEmpty(ifttt.getIft_name())) {
                    // 生成默认名称
                    String name = TypeHelper.getIftttName(ifttt);
                    ifttt.setIft_name(name);
                }
                // A new rule is not sent from here; its name, possibly the generated default, goes
                // to AtyIftEditName under the key "data".
                Bundle b = new Bundle();
                b.putString("data", ifttt.getIft_name());
                forward(AtyIftEditName.class, b);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen clears the trigger and action that onItemClick stored, so a
        // later screen does not pick up a stale item.
        UIIftHelper.clearCurrentTrigger();
        UIIftHelper.clearCurrentAction();
    }

    @Override
    public void cmdCallBack(int cmdTag, Bundle b) {
        super.cmdCallBack(cmdTag, b);
        if (cmdTag == 3074) {
            forward(AtyiftAddTrigger.class);
        }
        if (cmdTag == 3075) {
            forward(AtyiftAddAction.class);
        }
        if (cmdTag == 3078) {
            // A successful modify broadcasts 2561, which this screen answers by finishing and the
            // rule tab answers by querying all rules again.
            sendDataChangeBroadcast(2561, null);
        }
        if (cmdTag == 3073) {
            forward(AtyActionAbiList.class);
        }
        if (cmdTag == 3072) {
            forward(AtyTriggerAbiList.class);
        }
    }

    @Override
    public void dataChangeHander(int event, Bundle b) {
        super.dataChangeHander(event, b);
        switch (event) {
            case 2561:
                finish();
                break;
            case 2562:
                triggerAdapter.notifyDataSetChanged();
                break;
            case 2563:
                actionAdapter.notifyDataSetChanged();
                break;
            case 2564:
                initCompent();
                break;
            case 2567:
                // Event 2567 must carry a bundle with an int under "index"; that value becomes the
                // trigger relation and the label is redrawn.
                int status = b.getInt("index");
                logger.debug("用户选择关系:" + status);
                ifttt.setTri_relation(status);
                initCompent();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mListTriggers) {
            // The tapped trigger is stored in UIIftHelper before any screen opens; trigger types
            // other than 0 and 1 are only stored.
            final IFTTT.Trigger trigger = (IFTTT.Trigger) ifttt.getTrigger_list().get(position);
            UIIftHelper.setCurrentTrigger(trigger);
            if (trigger.triggertype == 0) {//时间
                forward(AtyiftChooseTimePoint.class);
            }
            if (trigger.triggertype == 1) {//状态
                sendSynchCmd(new RunActionSynch() {
                    @Override
                    public void run(IWifiMsgCallback wifiMsgCallback) throws Exception {
                        // The device is looked up from the trigger's did_l and did_h inside the
                        // request, and its trigger abilities arrive under tag 3072, which opens
                        // AtyTriggerAbiList.
                        BaseDevice dev = DeviceManger.getDeviceByIDLIDH(trigger.did_l, trigger.did_h);
                        IFTTTManger.getTriAbility(dev, wifiMsgCallback);
                    }
                }, 3072, true);
            }
        } else if (parent == mListAtions) {
            final IFTTT.IFTAction action = (IFTTT.IFTAction) ifttt.getAction_list().get(position);
            UIIftHelper.setCurrentAction(action);
            // Action types 1 to 4 open their screens directly; only type 0 needs a device request
            // first, answered under tag 3073.
            if (action.actiontype == 2)//场景
                forward(AtySceneAction.class);
            if (action.actiontype == 4)//手动
                forward(AtyManualAction.class);
            if (action.actiontype == 1)//延时
                forward(AtyiftDelay.class);
            if (action.actiontype == 3)
                forward(AtyAutoAction.class);
            if (action.actiontype == 0) {//设备
                sendSynchCmd(new RunActionSynch() {
                    @Override
                    public void run(IWifiMsgCallback wifiMsgCallback) throws Exception {
                        BaseDevice actionDev = DeviceManger.getDeviceByIDLIDH(action.did_l, action.did_h);
                        IFTTTManger.getActAbility(actionDev, wifiMsgCallback);
                    }
                }, 3073, true);
            }
        }

    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
        // message stays null if the long press came from neither list.
        String message = null;
        if (parent == mListTriggers)
            message = getString(R.string.ift_delete_trigger_note);
        else if (parent == mListAtions)
            message = getString(R.string.ift_delete_action_note);
        new IxvizoCheckDialog(AtyiftAddOrEdit.this).setMessage(message).setBtnText(R.string.cancle).setBtnText2(R.string.confirm).setOnClickListener(new IxvizoDialog.DialogClick() {
            @Override
            public void onClick(IxvizoDialog dialog) {
                dialog.dismiss();
            }
        }).setOnClickListener2(new IxvizoDialog.DialogClick() {
            @Override
            public void onClick(IxvizoDialog dialog) {
                if (parent == mListTriggers) {
                    // position is captured at the long press, and the item at that index is
                    // removed only when the second button confirms.
                    ifttt.getTrigger_list().remove(position);
                    triggerAdapter.notifyDataSetChanged();
                } else if (parent == mListAtions) {
                    ifttt.getAction_list().remove(position);
                    actionAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        }).show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    private boolean isManual() {
        // True only when the rule has at least one trigger and the first one has triggertype 2; an
        // empty list counts as not manual. The rule is read from UIIftHelper, not from the ifttt
        // field.
        return (UIIftHelper.getCurrentIFTTT().getTrigger_list().size() > 0 && ((IFTTT.Trigger) UIIftHelper.getCurrentIFTTT().getTrigger_list().get(0)).triggertype == 2);
    }
}
