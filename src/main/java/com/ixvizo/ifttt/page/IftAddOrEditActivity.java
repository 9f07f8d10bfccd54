/*
 * Edits an IFTTT rule, or creates one, and the same page serves both cases: an id above zero means
 * editing. The rule comes from UIIftHelper's current rule, and one row entity is built per trigger
 * and per action, in list order, so a row position is also an index into the rule's lists. On
 * entry the rule's Gson JSON is stored in shared preferences, so that a later save can tell
 * whether anything changed. Commands go out through sendSynchCmd, and their results come back by
 * tag in cmdCallBack. Data-change broadcasts handled in dataChangeHander rebuild the rows, drive
 * the save progress, and close the page or move on to naming.
 */
package com.ixvizo.ifttt.page;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.adapter.ActionAdapter;
import com.ixvizo.ifttt.adapter.TriggerAdapter;
import com.ixvizo.ifttt.model.DeviceChooseEntity;
import com.ixvizo.ifttt.model.IftttActionEntity;
import com.ixvizo.ifttt.model.IftttTriggerEntity;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.BroadCast;
import com.ixvizo.ifttt.util.PageTag;
import com.ixvizo.ifttt.util.TypeHelper;
import com.ixvizo.ifttt.util.iftttUtils;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.ui.dialog.IxvizoCheckDialog;
import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.helper.SingleButtonRed;
import com.renvinix.ixvizo.other.utils.SharedPreferencesUtils;
import com.renvinix.ixvizo.util.ListUtil;
import com.renvinix.znlib.util.LogUtils;
import com.renvinix.znlib.view.pull_refresh_layout.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BLE.BaseBLEDevice;
import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;
import sdk.manger.IFTTTManger;
import sdk.model.IFTTT;
import sdk.util.DeviceUtils;

/**
 * ifftt 编辑页,兼用添加
 */
public class IftAddOrEditActivity extends AtyBaseIfttt implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullRefreshLayout.OnRefreshListener {

    /**
     * Bundle keys for the IFTTT_PROCESS progress event: the current step, and the flow type that decides
     * finish or rename.
     */
    private static final String NUM = "num";
    private static final String TYPE = "type";
    /**
     * Shared-preferences key for the JSON snapshot of the rule. initData writes it and isNeedSave
     * reads it back.
     */
    private static String IFTTTDATA = "iftttdata";
    /**
     * Rule shown on this page, taken from UIIftHelper unless already set. Deleting rows and
     * choosing the relation change this object in place.
     */
    private IFTTT ifttt; // 联动数据
    private ImageButton addTrigger; // 添加触发器
    private ImageButton addAction; // 添加执行
    private Button validTimer; // 有效时间段
    private ListView mListTriggers; // 触发器列表
    private ListView mListAtions; // 执行列表
    private FrameLayout mEmptyTrigger, mEmptyAction; // 空界面布局
    private TextView mtvtriggerselect, mtvactionselect; // 选择
    private Button mRelBtn, mSaveBtn;
    private TriggerAdapter triggerAdapter;
    private ActionAdapter actionAdapter;
    private PullRefreshLayout mSwipeLayout;
    private TextView currentTxt;
    /**
     * Kept in step with the rule's trigger and action lists, one entity per element in the same
     * order. Rebuilt whenever those lists change, so a position in here is a position in the rule.
     */
    private List<IftttTriggerEntity> iftttTriggerEntities = new ArrayList<>();
    private List<IftttActionEntity> iftttActionEntities = new ArrayList<>();

    /**
     * Progress counter shared with the worker thread in showProcessDialog. A save resets it to 0,
     * so the first posted step is 1.
     */
    int currentNum = 0;
    /**
     * Number of distinct BLE devices among the actions, set by showProcessDialog. Zero makes an
     * IFTTT_PROCESS event skip the step display.
     */
    int bleNum = 0;
    private RelativeLayout mrlremove;
    private ImageView mivremove;
    /**
     * Written inside the GET_DEVICE_ACT_ABI command in onActionItemClick and read back when that
     * tag's callback arrives.
     */
    private BaseDevice actionDev;
    private ScrollView mscrowview;

    /**
     * 长按状态
     */
    private boolean isonLongclickState = false;

    /**
     * Position of the last clicked action row, handed to AtyActionAbiList in the
     * GET_DEVICE_ACT_ABI callback.
     */
    private int positionaction = 0;
    /**
     * Devices used by the rule's actions, collected just before the ability query on save.
     * GET_DEVICE_ACT_ABIS reuses them for the all-BLE check.
     */
    List<BaseDevice> sceneDevices = new ArrayList<>();
    /**
     * Used only to delay the first set-state query after entry.
     */
    private Handler handler = new Handler();

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setLeftButtonDefaultClick();
        initRightTitleState();
    }

    @Override
    public void initView() {
        setContentView(R.layout.aty_ift_edit_refresh);
        mRelBtn = findButtonById(R.id.ift_rel);
        addTrigger = (ImageButton) findViewById(R.id.add_trigger);
        addAction = (ImageButton) findViewById(R.id.add_action);
        validTimer = findButtonById(R.id.time);
        mListTriggers = (ListView) findViewById(R.id.trigger_list);
        mListAtions = (ListView) findViewById(R.id.action_list);
        mEmptyTrigger = findFrameLayoutById(R.id.empty_trigger);
        mEmptyAction = findFrameLayoutById(R.id.empty_action);
        mListTriggers.setEmptyView(mEmptyTrigger);
        mListAtions.setEmptyView(mEmptyAction);
        currentTxt = (TextView) findViewById(R.id.current_txt);
        mtvtriggerselect = (TextView) findViewById(R.id.tv_trigger_select);
        mtvactionselect = (TextView) findViewById(R.id.tv_action_select);
        mSaveBtn = findButtonById(R.id.save);
        mSwipeLayout = (PullRefreshLayout) findViewById(R.id.id_swipe);
        mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));
        mrlremove = (RelativeLayout) findViewById(R.id.rl_remove);
        mivremove = (ImageView) findViewById(R.id.iv_remove);
        mscrowview = (ScrollView) findViewById(R.id.my_scroller);
    }

    @Override
    public void initData() {
        super.initData();
        // The rule is read from UIIftHelper only on the first call. A rule already held by this
        // page is kept, together with any edits made to it.
        if (ifttt == null) {
            ifttt = UIIftHelper.getCurrentIFTTT();
        }
        // Pull-to-refresh is only available for a stored rule, because the set-state query needs a
        // rule that already exists.
        mSwipeLayout.setEnabled(isEdit());
        Gson gson = new Gson();
        // Snapshot taken before any change on this page. Saving an edited rule compares the
        // current JSON with this string to decide whether to send anything.
        String str = gson.toJson(ifttt);
        SharedPreferencesUtils.setParam(this, IFTTTDATA, str);
        initTimeAndIfText();
        if (isEdit()) {
            // Shows the spinner at once and starts the set-state query 1000 ms later. The tag
            // 1048630 callbacks stop the spinner.
            mSwipeLayout.setRefreshing(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            }, 1000);
        }
        // Rows start unchosen and take the current selection-mode flag, which is false on a first
        // load.
        for (IFTTT.Trigger trigger : ifttt.getTrigger_list()) {
            IftttTriggerEntity iftttTriggerEntity = new IftttTriggerEntity(false, isonLongclickState, trigger);
            iftttTriggerEntities.add(iftttTriggerEntity);
        }

        for (IFTTT.IFTAction iftAction : ifttt.getAction_list()) {
            IftttActionEntity iftttActionEntity = new IftttActionEntity(false, isonLongclickState, iftAction);
            iftttActionEntities.add(iftttActionEntity);
        }

        triggerAdapter = new TriggerAdapter(this, iftttTriggerEntities);
        actionAdapter = new ActionAdapter(this, iftttActionEntities);
        mListTriggers.setAdapter(triggerAdapter);
        mListAtions.setAdapter(actionAdapter);

        initOnLongclickState();
        initRightTitleState();
        if (mscrowview != null) {
            // Pulling is allowed only when the scroll view is at the top. At scrollY 40, for
            // example, a downward drag scrolls the content instead of refreshing; back at 0 the
            // pull works again, in edit mode only.
            mscrowview.getViewTreeObserver().addOnScrollChangedListener(() -> {
                  if (mSwipeLayout != null) {
                      mSwipeLayout.setEnabled(isEdit() && mscrowview.getScrollY() == 0);
                    }
                });
        }
    }

    @Override
    public void initEvent() {
        this.addTrigger.setOnClickListener(this);
        this.addAction.setOnClickListener(this);
        this.validTimer.setOnClickListener(this);
        this.mRelBtn.setOnClickListener(this);
        this.mSaveBtn.setOnClickListener(this);
        this.mListTriggers.setOnItemClickListener(this);
        this.mListAtions.setOnItemClickListener(this);
        this.mListTriggers.setOnItemLongClickListener(this);
        this.mListAtions.setOnItemLongClickListener(this);
        this.mSwipeLayout.setOnRefreshListener(this);
        this.mtvtriggerselect.setOnClickListener(this);
        this.mtvactionselect.setOnClickListener(this);
        mivremove.setOnClickListener(this);
    }

    /**
     * Dispatches on the view instance that was clicked; each add, save, select-all and remove
     * control is handled here.
     */
    @Override
    public void onClick(View v) {
        if (v == addTrigger) {
            // A rule whose first trigger has type 2 only shows a message here. isManual reads
            // UIIftHelper's current rule rather than the field.
            if (isManual()) {
                new SingleButtonRed(this, R.string.ift_manual_one).show();
            } else {
                // The trigger list is fetched first, and the GET_DEVICE_TRI_LIST callback opens
                // the add-trigger page. The same pattern holds for actions with
                // GET_DEVICE_ACT_LIST.
                sendSynchCmd(new RunActionSynch() {
                    public void run(IWifiMsgCallback callback) throws Exception {
                        IFTTTManger.getTriList(callback);
                    }
                }, PageTag.GET_DEVICE_TRI_LIST, true);
            }
        } else if (v == addAction) {
            sendSynchCmd(new RunActionSynch() {
                public void run(IWifiMsgCallback callback) throws Exception {
                    IFTTTManger.getActList(callback);
                }
            }, PageTag.GET_DEVICE_ACT_LIST, true);
        } else if (v == validTimer) {
            if (isManual()) {
                new SingleButtonRed(this, R.string.ift_manual_valid_date).show();
            } else {
                forward(AtyiftChooseTimeLine.class);
            }
        } else if (v == mRelBtn) {
            forward(AtyRel.class);
        } else if (v == mSaveBtn) {
            // A rule needs at least one trigger and one action before anything is sent; the
            // trigger check comes first.
            if (ifttt.getTrigger_list().isEmpty()) {// 触发为空
                new SingleButtonRed(this, R.string.ift_error_trigger).show();
            } else if (ifttt.getAction_list().isEmpty()) { // 执行为空
                new SingleButtonRed(this, R.string.ift_error_action).show();
            } else { // 保存到云端处理
                // Resets the shared counter so the progress thread of this save starts again from
                // step 1.
                currentNum = 0;
                if (isEdit()) {
                    // isNeedSave returns true when the data serializes the same as the snapshot
                    // taken on entry. In that case nothing is sent and event STORE_IFTTT only closes the
                    // page.
                    if (isNeedSave()) {
                        sendDataChangeBroadcast(BroadCast.STORE_IFTTT, null);
                    } else {
                        // 保存之前查询action里设备的能力
                        sceneDevices = DeviceUtils.getAllDevices(ifttt);
                        // When the actions reference devices, their abilities are queried first
                        // and the save continues in the GET_DEVICE_ACT_ABIS callback. Otherwise the save goes
                        // straight to the progress flow.
                        if (ListUtil.isNotEmpty(sceneDevices)) {
                            sendSynchCmd(new RunActionSynch() {
                                public void run(IWifiMsgCallback callback) throws Exception {
                                    IFTTTManger.getActAbilities(sceneDevices, callback);
                                }
                            }, PageCallBack.GET_DEVICE_ACT_ABIS, false);
                        } else {
                            // On this branch the command body only clears the scene action and
                            // starts the progress display with type 0; ModifyIFTTT1 is not called
                            // here.
                            UIIftHelper.clearCurrentSceneAction();
                            LogUtils.print("22action场景里面存在非蓝牙设备");
                            sendSynchCmd(new RunActionSynch() {
                                public void run(IWifiMsgCallback callback) throws Exception {
                                    showProcessDialog(0);
                                }
                            }, PageCallBack.IFTTT_PROGRESS, true);
                        }
                    }
                } else {
                    // A new rule skips both the change check and the ability query. The command
                    // body runs the progress display with type 0, and its last IFTTT_PROCESS event
                    // leads to the naming page.
                    sendSynchCmd(new RunActionSynch() {
                        public void run(IWifiMsgCallback callback) throws Exception {
                            showProcessDialog(0);
                        }
                    }, PageCallBack.IFTTT_PROGRESS, true);
                }
            }
        } else if (v == mtvtriggerselect) { // 触发全选
            // Toggles the whole list: if every row is chosen, all are cleared, otherwise all are
            // chosen. With 2 of 3 rows chosen, one click chooses all 3 and a second click clears
            // all 3.
            boolean isallchoose = isTriggerAllChoose();
            for (IftttTriggerEntity iftttTriggerEntity : iftttTriggerEntities) {
                iftttTriggerEntity.setIschoose(!isallchoose);
            }
            triggerAdapter.notifyDataSetChanged();
            initOnLongclickState();
        } else if (v == mtvactionselect) { // 执行全选
            boolean isallchoose = isActionAllChoose();
            for (IftttActionEntity iftttActionEntity : iftttActionEntities) {
                iftttActionEntity.setIschoose(!isallchoose);
            }
            actionAdapter.notifyDataSetChanged();
            initOnLongclickState();
        } else if (v == mivremove) { // 删除
            // Passes the chosen row positions of both lists. The deletion itself waits for
            // confirmation in the dialog.
            onDeleteiftttTriggersAndActions(getChoosedTriggers(), getChoosedActions());
        }
    }

    /**
     * Clears the trigger and action held by UIIftHelper each time the page comes back, so a
     * selection made for a sub-page does not stay set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UIIftHelper.clearCurrentTrigger();
        UIIftHelper.clearCurrentAction();

    }

    /**
     * Leaving the page ends selection mode and clears every choice, so the page always comes back
     * in normal mode.
     */
    @Override
    protected void onPause() {
        super.onPause();
        initActivityToNoLongClickState();
    }

    /**
     * Handles command results by the tag passed to sendSynchCmd. Most tags only open the page that
     * shows the loaded data.
     */
    @Override
    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);
        switch (tag) {
            case PageTag.GET_DEVICE_TRI_LIST:
                forward(AtyiftAddTrigger.class);
                break;
            case PageTag.GET_DEVICE_ACT_LIST:
                forward(AtyiftAddAction.class);
                break;
            case PageTag.GET_DEVICE_TRI_ABI:
                forward(AtyTriggerAbiList.class);
                break;
            // Tag used by onRefresh for the set-state query. On success the spinner stops and the
            // action rows are redrawn so they show the state returned by getSetState; scene
            // actions (type 2) are logged.
            case 1048630:
                for (IFTTT.IFTAction iftAction : ifttt.getAction_list()) {
                    if (iftAction.actiontype == 2) {
                        LogUtils.print("2配置状态查询：" + iftAction.actionname + " " + iftAction.getSetState());
                    }
                }
                mSwipeLayout.setRefreshing(false);
                actionAdapter.notifyDataSetChanged();
                break;
            case PageTag.GET_DEVICE_ACT_ABI:
                // The ability page gets the one device of the clicked action, already chosen, plus
                // the action's position, so it knows which action it edits.
                List<DeviceChooseEntity> deviceChooseEntities = new ArrayList<>();
                deviceChooseEntities.add(new DeviceChooseEntity(true, actionDev));
                UIIftHelper.setCurrentDevices(deviceChooseEntities);
                Bundle bundle = new Bundle();
                bundle.putInt(AtyActionAbiList.POSITION, positionaction);
                forward(AtyActionAbiList.class, bundle);
                break;
            case PageCallBack.IFTTT_PROGRESS:
                // Starts the progress display with type 1, whose final step sends STORE_IFTTT and
                // so closes the page.
                showProcessDialog(1);
                break;
            // Once the action devices' abilities are back, the action rows are rebuilt. The
            // actions are rewritten only when every scene device is BLE and the rule's conditions
            // are local. The modified rule is then sent under tag IFTTT_PROGRESS, so the progress flow
            // follows.
            case PageCallBack.GET_DEVICE_ACT_ABIS:// 验证actions 是否都含有局域网设备，可以修该为蓝牙类型
                // The action rows are rebuilt first, through the STORE_ACTION broadcast, so they
                // match the rule before it is sent.
                UIIftHelper.clearCurrentSceneAction();
                sendDataChangeBroadcast(BroadCast.STORE_ACTION, null);

                boolean isSupportLocalBle = IFTTTManger.isAllBleScene(ifttt,sceneDevices);
                boolean islocaltype = IFTTTManger.isIftttLocalExceptScene(ifttt);
                boolean ischange = false;
                LogUtils.print("22是否需要修改调换 蓝牙场景:"+isSupportLocalBle+"    本地条件:"+islocaltype);
                if(isSupportLocalBle&&islocaltype){
                    ischange = true;
                }

                if(ischange){
                    // Only when the rule is all-BLE with local conditions are its actions
                    // rewritten from the fetched ability list, and ModifyIFTTT1 is told so through
                    // the flag.
                    iftttUtils.initSceneActionList(ifttt,IFTTTManger.ActSkuAbilityList);
                }

                // Copied to a final local because the anonymous command class can only capture
                // effectively final values.
                final boolean finalIschange = ischange;
                sendSynchCmd(new RunActionSynch() {
                public void run(IWifiMsgCallback callback) throws Exception {

                    IFTTTManger.ModifyIFTTT1(ifttt, finalIschange,callback);

                }
            }, PageCallBack.IFTTT_PROGRESS, true);
                break;
        }
    }

    /**
     * Only the set-state query is handled here: its spinner must stop on failure, and other tags
     * are left to the base class. onTimeout does the same for timeouts.
     */
    @Override
    public void onFail(int tag, Bundle b) {
        super.onFail(tag, b);
        switch (tag) {
            case 1048630:
                mSwipeLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public void onTimeout(int tag) {
        super.onTimeout(tag);
        switch (tag) {
            case 1048630:
                mSwipeLayout.setRefreshing(false);
                break;
        }
    }

    /**
     * Reacts to data-change broadcasts, both those sent from this page and those received by the
     * base class.
     */
    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        switch (tag) {
            case BroadCast.STORE_IFTTT:
                // Shared end point: an edited rule with no changes and a finished progress with
                // type 1 both close the page through this event.
                finish();
                break;
            case BroadCast.STORE_TRIGGRE:
                // Rebuilds every trigger row from the rule. Rows keep the current selection-mode
                // flag, but all choices are lost.
                iftttTriggerEntities.clear();
                for (IFTTT.Trigger trigger : ifttt.getTrigger_list()) {
                    IftttTriggerEntity iftttTriggerEntity = new IftttTriggerEntity(false, isonLongclickState, trigger);
                    iftttTriggerEntities.add(iftttTriggerEntity);
                }
                triggerAdapter.notifyDataSetChanged();
                break;
            case BroadCast.STORE_ACTION:
                iftttActionEntities.clear();
                for (IFTTT.IFTAction iftAction : ifttt.getAction_list()) {
                    IftttActionEntity iftttActionEntity = new IftttActionEntity(false, isonLongclickState, iftAction);
                    iftttActionEntities.add(iftttActionEntity);
                }
                for (IFTTT.IFTAction iftAction : ifttt.getAction_list()) {
                    if (iftAction.actiontype == 2) {
                        LogUtils.print("3配置状态查询：" + iftAction.actionname + " " + iftAction.getSetState());
                    }
                }
                actionAdapter.notifyDataSetChanged();
                break;
            case BroadCast.STORE_TIMER:
                initTimeAndIfText();
                break;
            case BroadCast.CHOOSE_LIST_Rel:
                // Relation index picked on the relation page. initTimeAndIfText shows 0 as "and"
                // and any other value as "or".
                int status = b.getInt("index");
                LogUtils.print("用户选择关系:" + status);
                ifttt.setTri_relation(status);
                initTimeAndIfText();
                break;
            case BroadCast.IFTTT_PROCESS:
                int process = b.getInt(NUM, 0);
                int type = b.getInt(TYPE, 0);
                // With no progress dialog or no BLE device there are no steps to show, so the page
                // moves on at once. Type 1 closes it through STORE_IFTTT, and any other type opens
                // the naming page.
                if (cmdMsgCallback.getcpd() == null || bleNum == 0) {
                    if (cmdMsgCallback.getcpd() != null) {
                        cmdMsgCallback.getcpd().dismiss();
                    }
                    if (type == 1) {
                        sendDataChangeBroadcast(BroadCast.STORE_IFTTT, null);
                    } else {
                        // A rule without a name gets one from TypeHelper before the naming page
                        // opens; the page receives it under the key "data".
                        if (TextUtils.isEmpty(ifttt.getIft_name())) {
                            String name = TypeHelper.getIftttName(ifttt);
                            ifttt.setIft_name(name);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("data", ifttt.getIft_name());
                        forward(AtyIftEditName.class, bundle);
                    }
                } else {
                    // Shows the current step out of bleNum. With bleNum 2, event 1 shows step 1 of
                    // 2, and event 2 shows 2 of 2 and then moves on.
                    cmdMsgCallback.getcpd().setMessage(String.format(getString(R.string.setting_devices), process, bleNum));
                    // Only the event for the last step moves on: it waits 320 ms, dismisses the
                    // dialog, then takes the same type 1 or rename branch.
                    if (process == bleNum) {
                        try {
                            Thread.sleep(320);
                            cmdMsgCallback.getcpd().dismiss();
                            if (type == 1) {
                                sendDataChangeBroadcast(BroadCast.STORE_IFTTT, null);
                            } else {
                                if (TextUtils.isEmpty(ifttt.getIft_name())) {
                                    String name = TypeHelper.getIftttName(ifttt);
                                    ifttt.setIft_name(name);
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("data", ifttt.getIft_name());
                                forward(AtyIftEditName.class, bundle);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    /**
     * In selection mode a tap flips the row's choice; otherwise it opens that row's editor. In
     * both cases the buttons and labels are refreshed afterwards.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mListTriggers) {
            if (isonLongclickState) {
                iftttTriggerEntities.get(position).setIschoose(iftttTriggerEntities.get(position).isIschoose() ? false : true);
                triggerAdapter.notifyDataSetChanged();
            } else {
                onTriggerItemClick(position);
            }
        } else if (parent == mListAtions) {
            if (isonLongclickState) {
                iftttActionEntities.get(position).setIschoose(iftttActionEntities.get(position).isIschoose() ? false : true);
                actionAdapter.notifyDataSetChanged();
            } else {
                onActionItemClick(position);
            }
        }
        initOnLongclickState();
        initRightTitleState();
    }

    /**
     * Enters selection mode and chooses the pressed row. If the mode is already on, it returns
     * false and changes nothing.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mListTriggers) {
            if (isonLongclickState) {
                return false;
            }
            isonLongclickState = true;
        } else if (parent == mListAtions) {
            if (isonLongclickState) {
                return false;
            }
            isonLongclickState = true;
        }
        // Save is hidden while rows are being chosen. Every entity is flagged so both adapters can
        // draw their selection state.
        mSaveBtn.setVisibility(isonLongclickState ? View.GONE : View.VISIBLE);
        for (IftttTriggerEntity iftttTriggerEntity : iftttTriggerEntities) {
            iftttTriggerEntity.setOnLongClickState(isonLongclickState);
        }

        for (IftttActionEntity iftttActionEntity : iftttActionEntities) {
            iftttActionEntity.setOnLongClickState(isonLongclickState);
        }
        if (parent == mListTriggers) {
            iftttTriggerEntities.get(position).setIschoose(true);
        } else if (parent == mListAtions) {
            iftttActionEntities.get(position).setIschoose(true);
        }
        triggerAdapter.notifyDataSetChanged();
        actionAdapter.notifyDataSetChanged();
        // 控制按钮和状态
        initOnLongclickState();
        initRightTitleState();
        return true;
    }

    /**
     * Queries the set state of the rule's actions under tag 1048630. The success, failure and
     * timeout handlers for that tag all stop the spinner.
     */
    @Override
    public void onRefresh() {
        // 查询执行的配置状态
        sendSynchCmd(new RunActionSynch() {
            public void run(IWifiMsgCallback callback) throws Exception {
                IFTTTManger.getIFTTTSetState(ifttt, callback);
            }
        }, 1048630, false);
    }

    /**
     * 是否编辑
     */
    private boolean isEdit() {
        // A rule that has not been stored yet has an id of 0 or less, which counts as adding.
        return ifttt.getIft_id() > 0;
    }

    /**
     * 初始化触发关系和有效时间段
     */
    private void initTimeAndIfText() {
        // Relation 0 is shown as "and" and every other value as "or". The time text comes from the
        // rule's time period.
        mRelBtn.setText(ifttt.getTri_relation() == 0 ? R.string.rel_and
                : R.string.rel_or);

        currentTxt.setText(TypeHelper.getTimeLineDesc(ifttt.getTimeperiod()));
    }

    /**
     * Syncs the controls with selection mode: the add buttons are swapped for select-all labels
     * and the remove bar. The remove icon is enabled only when at least one trigger or action is
     * chosen.
     */
    private void initOnLongclickState() {
        addTrigger.setVisibility(isonLongclickState ? View.GONE : View.VISIBLE);
        addAction.setVisibility(isonLongclickState ? View.GONE : View.VISIBLE);
        mtvtriggerselect.setVisibility(isonLongclickState ? View.VISIBLE : View.GONE);
        mtvactionselect.setVisibility(isonLongclickState ? View.VISIBLE : View.GONE);
        mrlremove.setVisibility(isonLongclickState ? View.VISIBLE : View.GONE);
        // The label offers "select not all" when the list is already fully chosen. An empty list
        // counts as fully chosen.
        mtvtriggerselect.setText(isTriggerAllChoose() ? getResources().getText(R.string.select_notall) : getResources().getText(R.string.select_all));
        mtvactionselect.setText(isActionAllChoose() ? getResources().getText(R.string.select_notall) : getResources().getText(R.string.select_all));
        List<Integer> choosed = new ArrayList<>();
        choosed.addAll(getChoosedTriggers());
        choosed.addAll(getChoosedActions());
        mivremove.setEnabled(choosed.size() > 0);
    }

    /**
     * A rule counts as manual when its first trigger has type 2. An empty trigger list returns
     * false.
     */
    private boolean isManual() {
        if (UIIftHelper.getCurrentIFTTT().getTrigger_list().size() > 0
                && UIIftHelper.getCurrentIFTTT().getTrigger_list().get(0).triggertype == 2) {
            return true;
        }
        return false;
    }

    /**
     * Counts distinct BLE devices among the actions, using List.contains. Actions on BLE device A,
     * A again and a non-BLE device B give 1. Actions whose ids resolve to no BLE device are
     * skipped.
     */
    private int getBleDeviceNum() {
        List<IFTTT.IFTAction> action_list = ifttt.getAction_list();
        List<BaseBLEDevice> bleDevices = new ArrayList<>();
        for (int i = 0; i < action_list.size(); i++) {
            int did_l = action_list.get(i).did_l;
            int did_h = action_list.get(i).did_h;
            BaseDevice dev = DeviceManger.getDeviceByIDLIDH(did_l, did_h);
            if (dev instanceof BaseBLEDevice) {
                BaseBLEDevice baseBLEDevice = (BaseBLEDevice) dev;
                if (bleDevices.contains(baseBLEDevice)) continue;
                bleDevices.add(baseBLEDevice);
            }
        }
        return bleDevices.size();
    }

    /**
     * Sets bleNum and shows step 1 of bleNum on the command dialog. Stepping then happens through
     * IFTTT_PROCESS events, which carry the type through to dataChangeHander.
     */
    private void showProcessDialog(final int type) {
        bleNum = getBleDeviceNum();
        if (bleNum != 0) {
            cmdMsgCallback.getcpd().setMessage(String.format(getString(R.string.setting_devices), 1, bleNum));
            // Progress runs on a worker thread that posts event IFTTT_PROCESS once per device. With bleNum
            // = 3 the posts carry 1, 2 and 3 at about 320 ms, 2140 ms (the extra 1500 ms wait
            // after the second step) and 2460 ms.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop stops once the shared counter reaches bleNum. Because onClick
                    // resets the counter before each save, a later save counts from 1 again.
                    while (currentNum < bleNum) {
                        try {
                            Thread.sleep(320);
                            currentNum++;
                            if (currentNum == 2) {
                                Thread.sleep(1500);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putInt(NUM, currentNum);
                            bundle.putInt(TYPE, type);
                            sendDataChangeBroadcast(BroadCast.IFTTT_PROCESS, bundle);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            // With no BLE device in the actions, one IFTTT_PROCESS event is posted at once with the current
            // count, so the page still moves on.
            Bundle bundle = new Bundle();
            bundle.putInt(NUM, currentNum);
            bundle.putInt(TYPE, type);
            sendDataChangeBroadcast(BroadCast.IFTTT_PROCESS, bundle);
        }
    }

    /**
     * Compares the current JSON with the entry snapshot; an empty default is used when nothing was
     * stored. The result is true only when both strings are equal, meaning the rule is unchanged.
     */
    private boolean isNeedSave() {
        String strOld = (String) SharedPreferencesUtils.getParam(this, IFTTTDATA, "");
        String strNew = new Gson().toJson(ifttt);
        return strOld.equals(strNew) ? true : false;
    }

    /**
     * Sets the clicked trigger as UIIftHelper's current trigger before any editor opens, so the
     * editor works on that trigger.
     */
    private void onTriggerItemClick(int position) {
        final IFTTT.Trigger trigger = ifttt.getTrigger_list().get(position);
        UIIftHelper.setCurrentTrigger(trigger);
        // Type 0 opens the time-point editor. Type 1 first fetches the device's trigger abilities;
        // the GET_DEVICE_TRI_ABI callback opens the ability list. Other types do nothing.
        if (trigger.triggertype == 0) { // 时间点
            forward(AtyiftChooseTimePoint.class);
        }
        if (trigger.triggertype == 1) { // 设备状态
            sendSynchCmd(new RunActionSynch() {
                public void run(IWifiMsgCallback callback) throws Exception {
                    BaseDevice dev = DeviceManger.getDeviceByIDLIDH(trigger.did_l, trigger.did_h);
                    IFTTTManger.getTriAbility(dev, callback);
                }
            }, PageTag.GET_DEVICE_TRI_ABI, true);
        }
    }

    /**
     * The position is kept so the GET_DEVICE_ACT_ABI callback can tell the ability page which action is being
     * edited.
     */
    private void onActionItemClick(int position) {
        // Like triggers, the clicked action becomes UIIftHelper's current action before
        // forwarding. Types 1 to 4 each open their own page directly.
        positionaction = position;
        final IFTTT.IFTAction action = ifttt.getAction_list().get(position);
        UIIftHelper.setCurrentAction(action);
        if (action.actiontype == 2) {
            forward(AtySceneAction.class);
        }
        if (action.actiontype == 1) {
            forward(AtyiftDelay.class);
        }
        if (action.actiontype == 4) {
            forward(AtyManualAction.class);
        }
        if (action.actiontype == 3) {
            forward(AtyAutoAction.class);
        }
        // Type 0 fetches the device's action abilities first. actionDev is set here and read in
        // the GET_DEVICE_ACT_ABI callback.
        if (action.actiontype == 0) {
            sendSynchCmd(new RunActionSynch() {
                public void run(IWifiMsgCallback callback) throws Exception {
                    actionDev = DeviceManger.getDeviceByIDLIDH(action.did_l, action.did_h);
                    IFTTTManger.getActAbility(actionDev, callback);
                }
            }, PageTag.GET_DEVICE_ACT_ABI, true);
        }
    }

    /**
     * Deletion runs only if at least one list has chosen positions. The confirm message shows both
     * counts; cancel only closes the dialog.
     */
    private void onDeleteiftttTriggersAndActions(final List<Integer> triggerpositions, final List<Integer> actionpositions) {
        if(!ListUtil.isEmpty(triggerpositions)||!ListUtil.isEmpty(actionpositions)) {
            String message = getString(R.string.ift_delete_trigger_action_note, triggerpositions.size(), actionpositions.size());
            new IxvizoCheckDialog(this, IxvizoDialog.Mode.DELETE)
                    .setMessage(message)
                    .setBtnText(R.string.cancle)
                    .setBtnText2(R.string.confirm)
                    .setOnClickListener(new IxvizoDialog.DialogClick() {
                        @Override
                        public void onClick(IxvizoDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .setOnClickListener2(new IxvizoDialog.DialogClick() {
                        @Override
                        public void onClick(IxvizoDialog dialog) {
                            // Leaves selection mode before the rows are rebuilt, so the new rows
                            // come back unflagged.
                            isonLongclickState = false;
                            mSaveBtn.setVisibility(isonLongclickState ? View.GONE : View.VISIBLE);
                            // 删除触发
                            if (ListUtil.isNotEmpty(triggerpositions)) {
                                // Chosen slots are nulled first, then the survivors are copied
                                // back, so earlier removals do not shift later positions. Triggers
                                // [A, B, C] with positions [0, 2] become [null, B, null] and then
                                // [B].
                                for (int i = 0; i < iftttTriggerEntities.size(); i++) {
                                    if (triggerpositions.contains(i)) {
                                        ifttt.getTrigger_list().set(i, null);
                                    }
                                }
                                List<IFTTT.Trigger> temptriggers = new ArrayList<>();
                                for(IFTTT.Trigger trigger:ifttt.getTrigger_list()){
                                    if(trigger!=null) temptriggers.add(trigger);
                                }
                                ifttt.getTrigger_list().clear();
                                ifttt.getTrigger_list().addAll(temptriggers);
                            }
                            // 删除执行
                            if (ListUtil.isNotEmpty(actionpositions)) {
                                for (int i = 0; i < iftttActionEntities.size(); i++) {
                                    if (actionpositions.contains(i)) {
                                        ifttt.getAction_list().set(i, null);
                                    }
                                }
                                List<IFTTT.IFTAction> tempactions = new ArrayList<>();
                                for(IFTTT.IFTAction action:ifttt.getAction_list()){
                                    if(action!=null) tempactions.add(action);
                                }
                                ifttt.getAction_list().clear();
                                ifttt.getAction_list().addAll(tempactions);
                            }
                            // Rows are rebuilt from the changed lists with choice and mode both
                            // false, keeping positions aligned with the rule.
                            iftttTriggerEntities.clear();
                            for (IFTTT.Trigger trigger : ifttt.getTrigger_list()) {
                                IftttTriggerEntity iftttTriggerEntity = new IftttTriggerEntity(false, false, trigger);
                                iftttTriggerEntities.add(iftttTriggerEntity);
                            }

                            iftttActionEntities.clear();
                            for (IFTTT.IFTAction iftAction : ifttt.getAction_list()) {
                                IftttActionEntity iftttActionEntity = new IftttActionEntity(false, false, iftAction);
                                iftttActionEntities.add(iftttActionEntity);
                            }
                            triggerAdapter.notifyDataSetChanged();
                            actionAdapter.notifyDataSetChanged();
                            initOnLongclickState();
                            initRightTitleState();
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * In selection mode the right button reads "complete" and exits the mode. Otherwise an edited
     * rule gets the "more" button to open the settings page; for a new rule the button is left
     * untouched here.
     */
    private void initRightTitleState() {
        if (isonLongclickState) {
            setRightButtonClick(getString(R.string.complete),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initActivityToNoLongClickState();
                        }
                    });
        } else {
            if (isEdit()) {
                setRightButtonClick(R.drawable.more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forward(AtyiftSet.class);
                    }
                });
            }
        }
    }

    /**
     * Returns true when no row is unchosen, which includes the empty list.
     */
    private boolean isTriggerAllChoose() {
        boolean isAllSelect = true;
        for (IftttTriggerEntity iftttTriggerEntity : iftttTriggerEntities) {
            if (!iftttTriggerEntity.isIschoose()) {
                isAllSelect = false;
                break;
            }
        }
        return isAllSelect;
    }

    /**
     * Same rule as isTriggerAllChoose, applied to the action rows.
     */
    private boolean isActionAllChoose() {
        boolean isAllSelect = true;
        for (IftttActionEntity iftttActionEntity : iftttActionEntities) {
            if (!iftttActionEntity.isIschoose()) {
                isAllSelect = false;
                break;
            }
        }
        return isAllSelect;
    }

    /**
     * Returns the page to normal mode: all choices and mode flags are cleared and Save is shown
     * again. Unlike initRightTitleState, it removes the right button for a new rule instead of
     * leaving it as it was.
     */
    private void initActivityToNoLongClickState(){
        isonLongclickState = false;
        mSaveBtn.setVisibility(isonLongclickState ? View.GONE : View.VISIBLE);
        for (IftttTriggerEntity iftttTriggerEntity : iftttTriggerEntities) {
            iftttTriggerEntity.setIschoose(false);
            iftttTriggerEntity.setOnLongClickState(false);
        }
        for (IftttActionEntity iftttActionEntity : iftttActionEntities) {
            iftttActionEntity.setIschoose(false);
            iftttActionEntity.setOnLongClickState(false);
        }
        triggerAdapter.notifyDataSetChanged();
        actionAdapter.notifyDataSetChanged();

        initOnLongclickState();
        if (isEdit()) {
            setRightButtonClick(R.drawable.more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forward(AtyiftSet.class);
                }
            });
        } else {
            setRightButtonClick(null);
        }
    }

    /**
     * Positions are collected in ascending order. They double as indices into the rule's trigger
     * list, because the rows mirror it.
     */
    private List<Integer> getChoosedTriggers() {
        List<Integer> triggerpositions = new ArrayList<>();
        for (int i = 0; i < iftttTriggerEntities.size(); i++) {
            if (iftttTriggerEntities.get(i).isIschoose()) {
                triggerpositions.add(i);
            }
        }
        return triggerpositions;
    }

    /**
     * Same as getChoosedTriggers, for the action rows and the rule's action list.
     */
    private List<Integer> getChoosedActions() {
        List<Integer> actionpositions = new ArrayList<>();
        for (int i = 0; i < iftttActionEntities.size(); i++) {
            if (iftttActionEntities.get(i).isIschoose()) {
                actionpositions.add(i);
            }
        }
        return actionpositions;
    }
}
