/*
 * Base activity that runs command work on the application executor and posts results back to the
 * UI thread. Both command paths first check the user token and stop silently on failure, since
 * VerifyUser shows its own dialog. The async path runs a RunAction and calls the subclass's
 * cmdCallBack(tag) only on success. The synchronous path packs its options into a CmdMsgCallback,
 * keeps it in cmdMsgCallback and hands it to the executor. Incoming data-change broadcasts go to
 * the device-list, network and socket notifiers, and a lazily built loading dialog shows the text
 * from setLoadingText.
 */
package com.ui.commonui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ui.callback.AppCmdCallback;
import com.ui.callback.CmdMsgCallback;
import com.ui.callback.DialogTxt;
import com.ui.callback.RunActionSynch;
import com.ui.dialog.IxvizoLoadingDialog;
import com.ui.helper.ActionForward;
import com.renvinix.znlib.base.BaseActivity;
import com.renvinix.znlib.util.ActivityStackControlUtil;
import com.renvinix.znlib.util.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.manger.PublicMessageManger;

public abstract class BaseActivityIxvizo extends BaseActivity implements
        AppCmdCallback {
    /**
     * Built on the first showLoading and reused after that; hideLoading does nothing while it is
     * still null.
     */
    protected IxvizoLoadingDialog cpd;
    /**
     * Holds only the most recent synchronous command, because each sendSynchCmd call replaces it.
     */
    protected CmdMsgCallback cmdMsgCallback;
    private String tipMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the default loading text; without it tipMessage stays null until a subclass sets
        // one.
        this.setLoadingText(R.string.tip_loading);
        super.onCreate(savedInstanceState);
        // 处理断网业务
        NetChangeNotify.notify(this);
    }

    public void sendAsyncCmd(RunAction action) {
        // -1000 is the tag that reaches cmdCallBack when the caller gives none.
        sendAsyncCmd(action, -1000);
    }

    public void sendAsyncCmd(RunAction action, int tag) {
        sendAsyncCmd(action, tag, false);
    }

    /**
     * 执行一个异步命令
     *
     * @param action
     * @param tag
     * @param isShowLoading
     */
    public void sendAsyncCmd(final RunAction action, final int tag, final boolean isShowLoading) {
        // A failed check has already shown the login dialog, so nothing is scheduled and no
        // loading dialog appears.
        if (!VerifyUser.verifyToken(this)) return;

        if (isShowLoading) {
            showLoading();
        }

        MyApplication.getInstance().exec(new Runnable() {
            @Override
            public void run() {
                // An exception from action.run ends the command: the loading dialog is hidden and
                // the method returns, so only successful actions reach cmdCallBack.
                try {
                    action.run();
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isShowLoading) {
                                hideLoading();
                            }
                        }
                    });
                    return;
                }

                // run() executes on the executor's thread, so hiding the dialog and calling
                // cmdCallBack are posted with runOnUiThread, where views may be touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowLoading) {
                            hideLoading();
                        }
                        cmdCallBack(tag);
                    }
                });
            }
        });
    }

    @Override
    public void sendSynchCmd(RunActionSynch action, int tag) {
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
                             boolean isShowLoading, boolean isErrorBack, Bundle params) {
        sendSynchCmd(action, tag, isShowLoading, null, isErrorBack, params);
    }

    public void sendSynchCmd(RunActionSynch action, int tag,
                             boolean isShowLoading, DialogTxt txt) {
        sendSynchCmd(action, tag, isShowLoading, txt, false, null);
    }

    public void sendSynchCmd(RunActionSynch action, int tag,
                             boolean isShowLoading, DialogTxt txt, Bundle params) {
        sendSynchCmd(action, tag, isShowLoading, txt, false, params);
    }

    /**
     * 同步命令设置
     *
     * @param action
     * @param tag
     * @param isShowLoading
     * @param txt
     */
    @Override
    public void sendSynchCmd(RunActionSynch action, int tag,
                             boolean isShowLoading, DialogTxt txt, boolean isErrorBack, Bundle params) {
        if (!VerifyUser.verifyToken(this)) return;

        // Every option is set on the callback before exec, so the runnable sees a complete
        // configuration when it starts.
        CmdMsgCallback ccb = new CmdMsgCallback(this, this);
        cmdMsgCallback = ccb;
        ccb.setAction(action);
        ccb.setTag(tag);
        ccb.setIsShowLoading(isShowLoading);
        ccb.setIsErrorBack(isErrorBack);
        ccb.setParams(params);
        ccb.setTxt(txt);
        MyApplication.getInstance().exec(ccb);
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {

    }

    /**
     * Subclasses receive the tag of each successful async command here, on the UI thread.
     */
    protected abstract void cmdCallBack(int tag);

    public void onTimeout(int tag) {

    }

    public void onFail(int tag, Bundle b) {

    }

    /**
     * Each broadcast goes to all three notifiers. Each one checks the tag itself and ignores tags
     * it does not handle.
     */
    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        // 设备列表变化
        DeviceListChangeNotify.notify(tag, this);

        // 添加断网的时候UI提示
        NetChangeNotify.notify(tag, b, this);

        // socket掉线处理
        AppSocketDeadNotify.notify(tag, this);
    }

    /**
     * 没有网络的处理情况
     */
    protected void onNoNet() {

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
    public abstract void initView();

    @Override
    public abstract void initData();

    @Override
    public abstract void initEvent();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns null when no view has this id; a view of another type makes the cast throw
     * ClassCastException.
     */
    protected Button findButtonById(int id) {
        View view = super.findViewById(id);
        if (view != null) {
            view = (Button) view;
        }
        return (Button) view;
    }

    protected LinearLayout findLinearLayoutById(int id) {
        View view = super.findViewById(id);
        if (view != null) {
            view = (LinearLayout) view;
        }
        return (LinearLayout) view;
    }

    protected FrameLayout findFrameLayoutById(int id) {
        View view = super.findViewById(id);
        if (view != null) {
            view = (FrameLayout) view;
        }
        return (FrameLayout) view;
    }

    @Override
    public void showLoading() {
        // The dialog is built once and reused, and each show refreshes its text from the current
        // tipMessage.
        if (cpd == null)
            cpd = new IxvizoLoadingDialog(this);
        cpd.setMessage(tipMessage).show();
    }

    @Override
    public void hideLoading() {
        if (cpd != null)
            cpd.dismiss();
    }

    /**
     * Stores the text for later shows and also updates the dialog if it already exists.
     */
    protected void setLoadingText(int msg) {
        tipMessage = getString(msg);
        if (cpd != null)
            cpd.setMessage(tipMessage);
    }

    /**
     * 退出命令
     */
    protected void forwardLogin() {
        ActivityStackControlUtil.finishProgram();
        PublicMessageManger.Logout();
        ActionForward.forward(this, "ActivitySplash");
    }

    /**
     * Work for sendAsyncCmd; it may throw any Exception, which sendAsyncCmd catches on the worker
     * thread.
     */
    public interface RunAction {

        abstract void run() throws Exception;

    }
}
