/*
 * Wraps one IFTTT rule with two UI flags, a chosen flag and a long-click state flag. All three
 * values are set in the constructor and can later be replaced through setters.
 */
package com.ixvizo.ifttt.model;

import sdk.model.IFTTT;

public class IftttEntity {
    private boolean ischoose ;
    private boolean isOnLongClickState ;
    /**
     * The rule is held by reference, so edits made through getIfttt() change the same IFTTT object
     * that other holders see.
     */
    private IFTTT ifttt;

    public IftttEntity(boolean ischoose,boolean isOnLongClickState, IFTTT ifttt) {
        this.ischoose = ischoose;
        this.isOnLongClickState = isOnLongClickState;
        this.ifttt = ifttt;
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

    public IFTTT getIfttt() {
        return ifttt;
    }

    public void setIfttt(IFTTT ifttt) {
        this.ifttt = ifttt;
    }

    @Override
    public String toString() {
        return "IftttEntity{" +
                "ischoose=" + ischoose +
                ", isOnLongClickState=" + isOnLongClickState +
                ", ifttt=" + ifttt +
                '}';
    }
}
