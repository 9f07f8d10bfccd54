/*
 * Carries one device command from the screen to the device and back. run() can first show a
 * loading or confirm dialog. send() then registers the action in CmdQueue and runs it on the
 * application executor, with this object as its IWifiMsgCallback. Each result callback builds a
 * Bundle and passes it to mainThreadCallBack, which updates the shared dialog cpd on the UI thread
 * and forwards the outcome to the AppCmdCallback. The setters must be called before run(), because
 * run, send and every result callback read those fields.
 */
package com.ui.callback;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ui.commonui.R;
import com.ui.dialog.IxvizoCheckDialog;
import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.IxvizoLoadingDialog;
import com.renvinix.znlib.base.BaseInterface;
import com.renvinix.znlib.util.LogUtils;
import com.renvinix.znlib.util.MyApplication;
import com.renvinix.znlib.util.MyToast;

import sdk.callback.IWifiMsgCallback;

public class CmdMsgCallback implements IWifiMsgCallback,Runnable{

    /**
     * Host screen; getAct turns it into an Activity only when it is a Fragment or an Activity.
     */
    private BaseInterface aty;
    /**
     * Handed back to the AppCmdCallback, and compared in mainThreadCallBack against the
     * PageCallBack tags that get special handling.
     */
    private int tag;
    private AppCmdCallback cmdCallback;
    private boolean isShowLoading;
    /**
     * When set, a timeout is reported as ERROR_BACK, which finishes the activity instead of
     * calling onTimeout.
     */
    private boolean isErrorBack;
    /**
     * Shared by run() and the UI-thread handlers; it is created lazily and reused, and the confirm
     * dialog's cancel button sets it back to null.
     */
    protected IxvizoLoadingDialog cpd;
    private RunActionSynch action;
    /**
     * Copied into every result Bundle except on timeouts, which carry none.
     */
    private Bundle params;
    private DialogTxt txt;


    public CmdMsgCallback(BaseInterface aty,AppCmdCallback cmdCallback){
        super();
        this.aty = aty;
        this.cmdCallback = cmdCallback;
    }


    @Override
    public void onSucess() {
        // A new Bundle is built, so adding result keys never changes the caller's params; with no
        // params the Bundle starts empty.
        Bundle b = new Bundle();
        if(params!=null){
            b.putAll(params);
        }
        mainThreadCallBack(tag,b, STATUS.SUCCESS, isShowLoading);
    }

    @Override
    public void onTimeout() {
        if(isErrorBack){
            mainThreadCallBack(tag, null, STATUS.ERROR_BACK, isShowLoading);
        }else{
            mainThreadCallBack(tag, null, STATUS.TIME_OUT, isShowLoading);
        }
    }

    @Override
    public void onSucess_ByteArray(byte[] Barray) {
        Bundle b = new Bundle();
        if(params!=null){
            b.putAll(params);
        }
        // Written after the params copy, so a params entry with the key data is overwritten.
        b.putByteArray("data", Barray);
        mainThreadCallBack(tag,b, STATUS.SUCCESS, isShowLoading);
    }

    @Override
    public void onSucess_String(String str) {
        Bundle b = new Bundle();
        if(params!=null){
            b.putAll(params);
        }
        b.putString("data", str);
        mainThreadCallBack(tag, b, STATUS.SUCCESS, isShowLoading);
    }

    @Override
    public void onFail_Content(int code) {
        Bundle b = new Bundle();
        if(params!=null){
            b.putAll(params);
        }
        // mainThreadCallBack reads the code back to pick a per-code tip and to pass it to the fail
        // event.
        b.putInt("code", code);
        mainThreadCallBack(tag, b, STATUS.FAIL_CODE, isShowLoading);
    }


    @Override
    public void run() {
        // These defaults equal DialogTxt's own field defaults, so leaving txt unset gives the
        // standard loading, failure and timeout texts.
        if(txt==null){
           txt = new DialogTxt(R.string.tip_loading,R.string.tip_operation_failed,R.string.tip_time_out);
        }
        // Dialogs are built on the UI thread, so with loading the send waits until that step has
        // run; without loading, send() is called straight from the caller's thread.
        if(isShowLoading){
            getAct().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Confirm mode asks first: cancel drops the dialog and nothing is sent, while
                    // confirm turns the same dialog into a loading view and then sends.
                    if(txt.isConfirm()){
                        if(cpd==null){
                            cpd = new IxvizoCheckDialog(getAct(),txt.isDeteles()? IxvizoDialog.Mode.DELETE: IxvizoDialog.Mode.YELLOW);
                        }
                        cpd.setMessage(txt.getConfirm());
                        cpd.setBtnText(R.string.cancle);
                        cpd.setBtnText2(R.string.confirm);
                        cpd.setOnClickListener(new IxvizoDialog.DialogClick() {
                            @Override
                            public void onClick(IxvizoDialog dialog) {
                                cpd.dismiss();
                                cpd = null;
                            }
                        });
                        cpd.setOnClickListener2(new IxvizoDialog.DialogClick() {
                            @Override
                            public void onClick(IxvizoDialog dialog) {
                                cpd.translateMode(IxvizoDialog.Mode.LOADING,true);
                                cpd.setMessage(txt.getLoadingTxt());
                                cpd.startLoading();
                                send();
                            }
                        });
                        cpd.show();
                    }else {
                        if(cpd==null){
                            cpd = new IxvizoLoadingDialog(getAct());
                        }
                        cpd.setMessage(txt.getLoadingTxt());
                        cpd.show();
                        send();
                    }
                }
            });
        }else{
            send();
        }
    }


    private void send(){
        // Runs on the application executor, so the action's work stays off the UI thread.
        MyApplication.getInstance().exec(new Runnable() {
            @Override
            public void run() {
                try {
                    // The action must be queued before it runs, because isCallBack lets a result
                    // through only while its action is queued, and a result reported during run
                    // would otherwise be dropped.
                    CmdQueue.put(action);
                    action.run(CmdMsgCallback.this);
                } catch (Exception e) {
                    // The failure dialog is the only sign of an exception; cmdCallback is not
                    // called.
                    mainThreadCallBack(tag,null, STATUS.EXCEPTION, isShowLoading);
                    LogUtils.print("Exception:"+e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    private void mainThreadCallBack(final int tag,final Bundle b,final STATUS s,final boolean isShowLoading){
        // isCallBack removes the action on its first match, so only the first result for a queued
        // action gets through and later ones are dropped unless txt is persistent.
        if(isCallBack()||txt.isPersis()){
            Activity act = getAct();
            // When a detached Fragment has no Activity, the result is lost even though its action
            // has already left the queue.
            if(act==null)return;
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (s){
                        case SUCCESS:
                            // The two progress tags keep the loading dialog open after success;
                            // the success event runs before cmdCallBack.
                            if (isShowLoading&&tag!=PageCallBack.SAVE_PROGRESS&&tag!=PageCallBack.IFTTT_PROGRESS)cpd.dismiss();
                            if(txt.getSuccessEvent()!=null)txt.getSuccessEvent().onSuccess();
                            cmdCallback.cmdCallBack(tag,b);
                            break;
                        case TIME_OUT:
                            // The dialog turns red with one confirm button whose click dismisses
                            // it and fires the timeout event; onTimeout is called at once either
                            // way.
                            if (isShowLoading){
                               cpd.translateMode(IxvizoDialog.Mode.RED,true);
                                cpd.setMessage(txt.getTimeoutTxt());
                                cpd.setBtnText(R.string.confirm);
                                cpd.dynamicTwoOnClickListener(new IxvizoDialog.DialogClick() {
                                    @Override
                                    public void onClick(IxvizoDialog dialog) {
                                        dialog.dismiss();
                                        if(txt.getTimeoutEvent()!=null)txt.getTimeoutEvent().onTimeout();
                                    }
                                },null);
                            }
                            cmdCallback.onTimeout(tag);
                            break;
                        case ERROR_BACK:
                            // Closes the host activity, and cmdCallback is not called.
                            getAct().finish();
                            if (isShowLoading)cpd.dismiss();
                            break;
                        case FAIL_CODE:
                            if(tag == PageCallBack.GET_DEVICE_ACT_ABIS){
                                if (isShowLoading)cpd.dismiss();
                                cmdCallback.onFail(tag, b);
                            }else{
                                if (isShowLoading){
                                    // Auto-disappear dismisses the dialog and fires the fail event
                                    // at once; otherwise the dialog shows the tip for the code, or
                                    // failTxt, and fires the event on confirm. For example, after
                                    // addFailStatus(3, tip), code 3 shows tip and code 4 shows
                                    // failTxt.
                                    if(txt.isFailAutoDisappear()){
                                        cpd.dismiss();
                                        final int code = b.getInt("code");
                                        if(txt.getFailEvent()!=null){
                                            txt.getFailEvent().onFail(code);
                                        }
                                    }else{
                                        final int code = b.getInt("code");
                                        if(txt.getFailTip(code)!=null){
                                            cpd.setMessage(txt.getFailTip(code));
                                        }else{
                                            cpd.setMessage(txt.getFailTxt());
                                        }
                                        cpd.translateMode(txt.getFailMode(),true);
                                        cpd.setBtnText(R.string.confirm);
                                        cpd.dynamicTwoOnClickListener(new IxvizoDialog.DialogClick() {
                                            @Override
                                            public void onClick(IxvizoDialog dialog) {
                                                dialog.dismiss();
                                                if(txt.getFailEvent()!=null){
                                                    txt.getFailEvent().onFail(code);
                                                }
                                            }
                                        },null);
                                    }
                                }
                                if(b.getInt("code") == 45){
//云端获取列表失败
                                    MyToast.showShort("获取云端列表失败");
                                }
                                cmdCallback.onFail(tag, b);
                            }
                            break;
                        case EXCEPTION:
                            // Always red whatever failMode is set, and the confirm click only
                            // dismisses the dialog.
                            if (isShowLoading){
                                cpd.setMessage(txt.getFailTxt());
                                cpd.translateMode(IxvizoDialog.Mode.RED,true);
                                cpd.setBtnText(R.string.confirm);
                                cpd.dynamicTwoOnClickListener(new IxvizoDialog.DialogClick() {
                                    @Override
                                    public void onClick(IxvizoDialog dialog) {
                                        dialog.dismiss();
                                    }
                                },null);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * The callbacks read these fields again when results arrive, so changing them mid-command
     * changes how that command's result is handled.
     */
    public void setAction(RunActionSynch action){
        this.action = action;
    }

    public void setTag(int tag){
        this.tag = tag;
    }

    public void setIsShowLoading(boolean isShowLoading){
        this.isShowLoading = isShowLoading;
    }

    public void setIsErrorBack(boolean isErrorBack){
        this.isErrorBack = isErrorBack;
    }

    public void setParams(Bundle params){
       this.params = params;
    }

    private boolean isCallBack(){
        boolean result = false;
        // Removal here uses up the queue entry; an action already pushed out of CmdQueue by newer
        // entries never matches.
        if(CmdQueue.containAction(action)){
            CmdQueue.remove(action);
            result = true;
        }
        return result;
    }

    public DialogTxt getTxt() {
        return txt;
    }

    public void setTxt(DialogTxt txt) {
        this.txt = txt;
    }

    /**
     * Null before the first run with loading, and again after the confirm dialog is cancelled.
     */
    public IxvizoLoadingDialog getcpd() {
        return cpd;
    }

    private Activity getAct(){
        Activity tAct = null;
        // Any host that is neither a Fragment nor an Activity yields null.
        if(aty instanceof Fragment){
            tAct = ((Fragment)aty).getActivity();
        }else if(aty instanceof Activity){
            tAct = (Activity)aty;
        }
        return tAct;
    }

}
