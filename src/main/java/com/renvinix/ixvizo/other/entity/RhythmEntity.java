/*
 * A mutable, serializable bean for one rhythm-light mode, which both rhythm fragments read to fill
 * their views. Being Serializable lets those fragments store it in their argument Bundle under
 * "entity" and read it back after recreation; setters store values unchecked.
 */
package com.renvinix.ixvizo.other.entity;

import java.io.Serializable;

public class RhythmEntity implements Serializable {

    /**
     * Value 0 is the only one treated specially: RhythmFragment then shows its next button.
     */
    private int mode;
    private String modeName;
    /**
     * RhythmCustomFragment scales this by 255 to a percent (255 shows 100%); RhythmFragment prints
     * it unchanged with a "%".
     */
    private int lux;
    /**
     * Shown with a "k" suffix; RhythmCustomFragment puts its seekbar at 5700 minus this value.
     */
    private int color;
    private String modeDetail1;
    private String modeDetail2;
    private int drawable;
    /**
     * Read only when isopen is false: a selected card gets 100 padding at top and bottom, an
     * unselected one none.
     */
    private boolean isselect;
    private boolean isopen;

    public RhythmEntity(int mode, String modeName, int lux, int color, String modeDetail1, String modeDetail2, int drawable, boolean isselect, boolean isopen) {
        this.mode = mode;
        this.modeName = modeName;
        this.lux = lux;
        this.color = color;
        this.modeDetail1 = modeDetail1;
        this.modeDetail2 = modeDetail2;
        this.drawable = drawable;
        this.isselect = isselect;
        this.isopen = isopen;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public int getLux() {
        return lux;
    }

    public void setLux(int lux) {
        this.lux = lux;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getModeDetail1() {
        return modeDetail1;
    }

    public void setModeDetail1(String modeDetail1) {
        this.modeDetail1 = modeDetail1;
    }

    public String getModeDetail2() {
        return modeDetail2;
    }

    public void setModeDetail2(String modeDetail2) {
        this.modeDetail2 = modeDetail2;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    public boolean isIsopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }


    /**
     * Delegates to Object.equals, so two entities are equal only when they are the same instance,
     * whatever their fields hold.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public String toString() {
        return "RhythmEntity{" +
                "mode=" + mode +
                ", modeName='" + modeName + '\'' +
                ", lux=" + lux +
                ", color=" + color +
                ", modeDetail1='" + modeDetail1 + '\'' +
                ", modeDetail2='" + modeDetail2 + '\'' +
                ", drawable=" + drawable +
                ", isselect=" + isselect +
                ", isopen=" + isopen +
                '}';
    }
}
