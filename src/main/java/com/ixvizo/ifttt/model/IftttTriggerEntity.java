/*
 * Wraps one IFTTT trigger with two UI flags, a chosen flag and a long-click state flag. All three
 * values are set in the constructor and can later be replaced through setters.
 */
package com.ixvizo.ifttt.model;

import sdk.model.IFTTT.Trigger;

public class IftttTriggerEntity {
    private boolean ischoose;
    private boolean isOnLongClickState;
    /**
     * The trigger is held by reference, so edits made through getTrigger() change the same Trigger
     * object that other holders see.
     */
    private Trigger trigger;

    public IftttTriggerEntity(boolean ischoose, boolean isOnLongClickState, Trigger trigger) {
        this.ischoose = ischoose;
        this.isOnLongClickState = isOnLongClickState;
        this.trigger = trigger;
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

    public Trigger getTrigger() {
        return trigger;
    }

    public void setTrigger(Trigger trigger) {
        this.trigger = trigger;
    }

    @Override
    public String toString() {
        return "IftttTriggerEntity{" +
                "ischoose=" + ischoose +
                ", isOnLongClickState=" + isOnLongClickState +
                ", trigger=" + trigger +
                '}';
    }
}
