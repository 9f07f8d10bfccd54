/*
 * Plain holder for one entry in a list of dynamic modes. It carries a mode name, an image id for
 * the unselected state, a second image id, a checked flag and a mode number. There is no logic
 * beyond getters and setters.
 */
package com.renvinix.ixvizo.model;

public class DynicModeItem {

    /**
     * 动感模式的名称
     */
    private String modeName;
    /**
     * 未选中的图片ID
     */
    private int norImgResiId;
    /**
     * 图片ID
     */
    private int imgResId;
    /**
     * 该模式是否被选中
     */
    private boolean isChecked;

    /**
     * Unset, it stays 0 like the other int fields; nothing here checks its range.
     */
    private int dynicModeNum;


    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public int getNorImgResiId() {
        return norImgResiId;
    }

    public void setNorImgResiId(int norImgResiId) {
        this.norImgResiId = norImgResiId;
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The parameter is named checked, so the field can be assigned without this.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getDynicModeNum() {
        return dynicModeNum;
    }

    public void setDynicModeNum(int dynicModeNum) {
        this.dynicModeNum = dynicModeNum;
    }
}
