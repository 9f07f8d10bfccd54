/*
 * Wraps one IFTTT action with two UI flags, a chosen flag and a long-click state flag. All three
 * values are set in the constructor and can later be replaced through setters.
 */
package com.ixvizo.ifttt.model;

import sdk.model.IFTTT.IFTAction;

public class IftttActionEntity {
    private boolean ischoose;
    private boolean isOnLongClickState;
    /**
     * The action is held by reference, so edits made through getAction() change the same IFTAction
     * object that other holders see.
     */
    private IFTAction action;
    public IftttActionEntity(boolean ischoose, boolean isOnLongClickState,IFTAction action) {
        this.ischoose = ischoose;
        this.isOnLongClickState = isOnLongClickState;
        this.action = action;
    }

    public boolean isIschoose() {
        return ischoose;
    }

    public void setIschoose(boolean ischoose) {
        this.ischoose = ischoose;
    }

    public boolean isOnLongClickState() {
        return isOnLongClickState;
    }

    public void setOnLongClickState(boolean onLongClickState) {
        isOnLongClickState = onLongClickState;
    }

    public IFTAction getAction() {
        return action;
    }

    public void setAction(IFTAction action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "IftttActionEntity{" +
                "ischoose=" + ischoose +
                ", isOnLongClickState=" + isOnLongClickState +
                ", action=" + action +
                '}';
    }
}
