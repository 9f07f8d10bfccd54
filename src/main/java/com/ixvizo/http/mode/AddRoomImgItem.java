/*
 * Serializable room entry pairing a room id, a full name and a short name with two icon
 * references, one plain and one checked, plus a selection flag.
 */
package com.ixvizo.http.mode;

import java.io.Serializable;

public class AddRoomImgItem implements Serializable {

    private int room_id;
    private String room_name;
    /**
     * A short name is the key HttpImageView.displayByShortName substitutes into the room icon
     * address.
     */
    private String short_name;
    /**
     * The icon shown when the room is not selected; room_icon_checked is shown when it is.
     */
    private String room_icon;
    private String room_icon_checked;
    /**
     * Selection flag; its accessors are isChecked and setCheck, whose names differ from the
     * field's. It starts false.
     */
    private boolean isCheck;

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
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
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }
}
