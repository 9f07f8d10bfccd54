/*
 * Holds one selectable room icon: a short name, plain and checked icon references and a checked
 * flag. Unlike AddRoomImgItem, it has no room id or name and is not Serializable.
 */
package com.ixvizo.http.mode;

public class AllRoomIconItem {
    private String short_name;
    private String room_icon;
    private String room_icon_checked;
    /**
     * A primitive boolean, so a new item starts unchecked.
     */
    private boolean isChecked;

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getRoom_icon() {
        return room_icon;
    }

    public void setRoom_icon(String room_icon) {
        this.room_icon = room_icon;
    }

    public String getRoom_icon_checked() {
        return room_icon_checked;
    }

    public void setRoom_icon_checked(String room_icon_checked) {
        this.room_icon_checked = room_icon_checked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

}
