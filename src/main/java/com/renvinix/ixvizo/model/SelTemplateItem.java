/*
 * Plain holder for one selectable template entry: its number, a checked flag, an up and a btm
 * colour, and grey versions of each, all as ints. Every field starts at zero or false and is
 * filled only through the setters after the empty constructor.
 */
package com.renvinix.ixvizo.model;

public class SelTemplateItem {
    private int templateNum;
    private boolean isChecked;
    private int btmColor;
    private int upColor;

    private int greyBtmColor;

    private int greyUpColor;


    public SelTemplateItem() {
    }

    public int getGreyUpColor() {
        return greyUpColor;
    }

    public void setGreyUpColor(int greyUpColor) {
        this.greyUpColor = greyUpColor;
    }

    public int getGreyBtmColor() {
        return greyBtmColor;
    }

    public void setGreyBtmColor(int greyBtmColor) {
        this.greyBtmColor = greyBtmColor;
    }

    public int getUpColor() {
        return upColor;
    }

    public void setUpColor(int upColor) {
        this.upColor = upColor;
    }

    public int getBtmColor() {
        return btmColor;
    }

    public void setBtmColor(int btmColor) {
        this.btmColor = btmColor;
    }

    public int getTemplateNum() {
        return templateNum;
    }

    public void setTemplateNum(int templateNum) {
        this.templateNum = templateNum;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Only delegates to Object.toString, so it gives the class name and hash code, not the field
     * values.
     */
    @Override
    public String toString() {
        return super.toString();
    }


}
