/*
 * Holds a display text and a checked state for one choosable item.
 */
package com.ixvizo.ifttt.model;

public class ItemChoose {
    // 文字
    String txt;
    // 是否被选中
    Boolean isChecked;


    public ItemChoose(String txt ,Boolean isChecked){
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
