/*
 * Wraps a Room with list state, a checked flag and a virtual-entry flag, and reads icon names
 * through the wrapped room.
 */
package com.renvinix.ixvizo.activity.room.item;

import sdk.model.Room;

public class UIRoom {

    private Room room;
    private boolean isChecked;
    private boolean isVirtualRoom;

    public UIRoom(Room room, boolean isChecked, boolean isVirtualRoom) {
        this.room = room;
        this.isChecked = isChecked;
        this.isVirtualRoom = isVirtualRoom;
    }

    /**
     * Leaves room null, so both icon getters throw until setRoom is called.
     */
    public UIRoom() {
    }


    /**
     * Both flags start false.
     */
    public UIRoom(Room room) {
        this.room = room;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    /**
     * Appends the suffix to the room's icon name: "kitchen" gives "kitchen_checked", and a null
     * icon gives "null_checked".
     */
    public String getCheckedIcon() {
        return room.getIcon()+"_checked";
    }


    public String getIcon() {
        return room.getIcon();
    }


    public boolean isVirtualRoom() {
        return isVirtualRoom;
    }

    public void setVirtualRoom(boolean virtualRoom) {
        isVirtualRoom = virtualRoom;
    }
}
