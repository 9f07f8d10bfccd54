/*
 * Base fragment with the same synchronous command setup as the activity base. Each sendSynchCmd
 * overload fills in defaults and ends in one method that schedules a CmdMsgCallback on the
 * application executor. Data-change broadcasts only update the network hint in the title bar. The
 * loading dialog is created lazily on the fragment's context.
 */
package com.ui.commonui;

import android.os.Bundle;
import android.view.View;

import com.ui.callback.AppCmdCallback;
import com.ui.callback.CmdMsgCallback;
import com.ui.callback.DialogTxt;
import com.ui.callback.RunActionSynch;
import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.IxvizoLoadingDialog;
import com.renvinix.znlib.base.BaseFragment;
import com.renvinix.znlib.util.ActivityStackControlUtil;
import com.renvinix.znlib.util.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.manger.PublicMessageManger;

/**
 * Fragment counterpart of BaseActivityIxvizo; token checks go through the host activity and there
 * is no asynchronous command path.
 */
public abstract class BaseFragmentIxvizo extends BaseFragment implements
        AppCmdCallback {
    private String tipMessage;
    /**
     * Null until the first showLoading, so the setMessage helpers need showLoading to have run
     * first.
     */
    private IxvizoLoadingDialog cpd;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The network hint is applied once the host activity has been created, using this
        // fragment's own title bar.
        super.onActivityCreated(savedInstanceState);
        // 处理断网业务
        NetChangeNotify.notify(this);
    }

    /**
     * 没有网络的处理情况
     */
    protected void onNoNet() {

    }

    @Override
    public void sendSynchCmd(RunActionSynch action, int tag) {
        // Defaults are no loading dialog, no DialogTxt, no error callback and no params.
        sendSynchCmd(action, tag, false);
    }

    @Override
    public void sendSynchCmd(RunActionSynch action, int tag,
                             boolean isShowLoading) {
        sendSynchCmd(action, tag, isShowLoading, null, false, null);
    }

    @Override
    public void sendSynchCmd(RunActionSynch action, int tag,
                             boolean isShowLoading, boolean isErrorBack) {
        sendSynchCmd(action, tag, isShowLoading, null, isErrorBack, null);
    }

    public void sendSynchCmd(RunActionSynch action, int tag,
                             boolean isShowLoading, Bundle params) {
        sendSynchCmd(action, tag, isShowLoading, null, false, params);
    }

    public void sendSynchCmd(RunActionSynch action, int tag,
                             boolean isShowLoading, DialogTxt txt) {
        sendSynchCmd(action, tag, isShowLoading, txt, false, null);
    }

    public void sendSynchCmd(RunActionSynch action, int tag,
                             boolean isShowLoading, DialogTxt txt, Bundle params) {
        sendSynchCmd(action, tag, isShowLoading, txt, false, params);
    }

    @Override
    public void sendSynchCmd(RunActionSynch action, int tag,
                             boolean isShowLoading, DialogTxt txt, boolean isErrorBack, Bundle params) {
        // Passes the host activity because verifyToken needs an Activity to show its dialog on.
        if (!VerifyUser.verifyToken(getActivity())) return;
        // Unlike the activity base, the callback is not kept in a field, so once scheduled it
        // cannot be reached from here.
        CmdMsgCallback ccb = new CmdMsgCallback(this, this);
        ccb.setAction(action);
        ccb.setTag(tag);
        ccb.setIsShowLoading(isShowLoading);
        ccb.setIsErrorBack(isErrorBack);
        ccb.setParams(params);
        ccb.setTxt(txt);
        MyApplication.getInstance().exec(ccb);
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        // Only the network notifier runs here; device-list and socket-dead tags are handled in
        // BaseActivityIxvizo, not in fragments.
        super.dataChangeHander(tag, b);
        // 添加断网的时候UI提示
        NetChangeNotify.notify(tag, b, this);
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {

    }

    protected abstract void cmdCallBack(int tag);

    @Override
    public void onTimeout(int tag) {

    }

    @Override
    public void onFail(int tag, Bundle b) {

    }

    @Override
    public void onDataBinding(JSONObject response, int tag) throws JSONException {

    }

    @Override
    public void onDataBinding(JSONArray response, int tag) throws JSONException {

    }

    @Override
    public void onError(JSONObject response) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public abstract void initTitleBar();

    @Override
    public abstract void initData();

    @Override
    public abstract void initEvent();

    public void showLoading() {
        if (cpd == null)
            cpd = new IxvizoLoadingDialog(getContext());
        // translateMode runs after every show, so the reused dialog is set to loading mode
        // whatever mode it was left in.
        cpd.setMessage(tipMessage).show();
        // 切换为加载模式
        cpd.translateMode(IxvizoDialog.Mode.LOADING);
    }

    public void hideLoading() {
        if (cpd != null)
            cpd.dismiss();
    }

    /**
     * Both setMessage overloads change only the current dialog text and leave tipMessage alone, so
     * the next showLoading puts tipMessage back.
     */
    protected void setMessage(String message) {
        cpd.setMessage(message);
    }

    protected void setMessage(int message) {
        cpd.setMessage(message);
    }

    /**
     * Updates the stored text used by every later showLoading, and the open dialog if there is
     * one.
     */
    protected void setLoadingText(int msg) {
        tipMessage = getString(msg);
        if (cpd != null) cpd.setMessage(tipMessage);
    }

    /**
     * 退出命令
     */
    protected void forwardLogin() {
        // Closes the activities and logs out but, unlike the activity version, opens no screen
        // afterwards.
        ActivityStackControlUtil.finishProgram();
        PublicMessageManger.Logout();
    }

}
