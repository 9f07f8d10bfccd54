/*
 * Holds one row of a choice list, its display text and a checked flag, which ActivityBaseChoose
 * reads to draw rows and changes on taps.
 */
package com.ui.mode;

public class ItemChoose {

    String txt;

    Boolean isChecked;

    public ItemChoose(String txt, Boolean isChecked) {
        this.txt = txt;
        this.isChecked = isChecked;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }
}
