/*
 * Holds the texts, flags and hooks that a CmdMsgCallback uses for its dialogs: string resource ids
 * for the loading, failure, timeout and confirm messages, a per-code map of failure tips, the mode
 * for failure dialogs, and success, timeout and failure events. The constructors treat -1 as
 * keeping the default, so new DialogTxt(-1, R.string.x) changes only the failure text.
 */
package com.ui.callback;

import com.ui.commonui.R;
import com.ui.dialog.IxvizoDialog;

import java.util.HashMap;
import java.util.Map;

public class DialogTxt {

    private int loadingTxt = R.string.tip_loading;
    private int failTxt = R.string.tip_operation_failed;
    private int timeoutTxt = R.string.tip_time_out;
    /**
     * Resource id of the confirm-step message; it stays -1 until set and is shown only when
     * isConfirm is true.
     */
    private int confirm = -1;
    private boolean isFailAutoDisappear = false;
    private boolean isDeteles = false;
    /**
     * Adds a cancel/confirm step before the command is sent.
     */
    private boolean isConfirm;
    /**
     * Lets a result through even after its action has left CmdQueue.
     */
    private boolean isPersis;
    private TimeoutEvent timeoutEvent;
    private FailEvent failEvent;
    private SuccessEvent successEvent;
    /**
     * Maps a failure code to a tip resource shown instead of failTxt; adding the same code again
     * replaces the earlier tip.
     */
    private Map<Integer,Integer> failStatus = new HashMap<>();
    private IxvizoDialog.Mode failMode = IxvizoDialog.Mode.RED;

    public DialogTxt(){}

    public DialogTxt(int loadingTxt){
        if(loadingTxt!=-1)this.loadingTxt = loadingTxt;
    }

    public DialogTxt(int loadingTxt,int failTxt){
        if(loadingTxt!=-1)this.loadingTxt = loadingTxt;
        if(failTxt!=-1)this.failTxt = failTxt;
    }

    public DialogTxt(int loadingTxt,int failTxt,int timeoutTxt){
        if(loadingTxt!=-1)this.loadingTxt = loadingTxt;
        if(failTxt!=-1)this.failTxt = failTxt;
        if(timeoutTxt!=-1)this.timeoutTxt = timeoutTxt;
    }

    public DialogTxt(int loadingTxt,int failTxt,int timeoutTxt,int confirm){
        if(loadingTxt!=-1)this.loadingTxt = loadingTxt;
        if(failTxt!=-1)this.failTxt = failTxt;
        if(timeoutTxt!=-1)this.timeoutTxt = timeoutTxt;
        if(confirm!=-1)this.confirm = confirm;
    }

    public void addFailStatus(Integer code,Integer tip){
       failStatus.put(code,tip);
    }


    /**
     * Null when the code has no tip, and CmdMsgCallback then falls back to failTxt.
     */
    public Integer getFailTip(Integer key){
       return failStatus.get(key);
    }

    public int getLoadingTxt() {
        return loadingTxt;
    }

    public void setLoadingTxt(int loadingTxt) {
        this.loadingTxt = loadingTxt;
    }

    public int getFailTxt() {
        return failTxt;
    }

    public void setFailTxt(int failTxt) {
        this.failTxt = failTxt;
    }

    public int getTimeoutTxt() {
        return timeoutTxt;
    }

    public void setTimeoutTxt(int timeoutTxt) {
        this.timeoutTxt = timeoutTxt;
    }

    public boolean isDeteles() {
        return isDeteles;
    }

    public void setDeteles(boolean deteles) {
        isDeteles = deteles;
    }

    public int getConfirm() {
        return confirm;
    }

    /**
     * This int overload sets the message id, while the boolean overload below turns the confirm
     * step on; a confirm dialog needs both.
     */
    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public boolean isConfirm() {
        return isConfirm;
    }

    public void setConfirm(boolean confirm) {
        isConfirm = confirm;
    }

    public boolean isPersis() {
        return isPersis;
    }

    public void setPersis(boolean persis) {
        isPersis = persis;
    }

    public TimeoutEvent getTimeoutEvent() {
        return timeoutEvent;
    }

    public void setTimeoutEvent(TimeoutEvent timeoutEvent) {
        this.timeoutEvent = timeoutEvent;
    }

    public FailEvent getFailEvent() {
        return failEvent;
    }

    public void setFailEvent(FailEvent failEvent) {
        this.failEvent = failEvent;
    }
    public void setSuccessEvent(SuccessEvent successEvent) {
        this.successEvent = successEvent;
    }

    public SuccessEvent getSuccessEvent() {
        return successEvent;
    }

    public interface TimeoutEvent{
        void onTimeout();
    }

    public interface FailEvent{
        void onFail(int code);
    }

    public interface SuccessEvent{
        void onSuccess();
    }

    /**
     * When true, a coded failure dismisses the dialog and fires the fail event at once instead of
     * waiting for confirm.
     */
    public boolean isFailAutoDisappear() {
        return isFailAutoDisappear;
    }

    /**
     * 因失败自动隐藏；
     * @param failAutoDisappear
     */
    public void setFailAutoDisappear(boolean failAutoDisappear) {
        isFailAutoDisappear = failAutoDisappear;
    }

    /**
     * Used only for coded failures; timeouts and exceptions always turn the dialog red.
     */
    public IxvizoDialog.Mode getFailMode() {
        return failMode;
    }

    public void setFailMode(IxvizoDialog.Mode failMode) {
        this.failMode = failMode;
    }
}
