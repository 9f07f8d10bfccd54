/*
 * Process-wide in-memory room state: the UIRoom list used by room pickers and the current room.
 * getInstance lazily creates one instance with double-checked locking, and reMakePublicManager
 * drops it so the next call starts fresh on the virtual entry. setUIRoomList rebuilds the list
 * with that virtual entry first, then one unchecked UIRoom per Room.
 */
package com.renvinix.ixvizo.activity.room.manager;

import com.renvinix.ixvizo.activity.room.item.UIRoom;

import java.util.ArrayList;
import java.util.List;

import sdk.model.Room;

public class PublicRoomManager { //内存数据就从这里拿


    private static PublicRoomManager publicRoomManager;
    private UIRoom currentRoom;
    /**
     * Virtual entry with room id -1 and no icon, created checked; it heads each rebuilt list and
     * is the default current room.
     */
    private UIRoom allDeviceUIRoom = new UIRoom(new Room(-1, "\u5168\u90e8\u8bbe\u5907", null), true, true);
    private List<UIRoom> UIRoomList = new ArrayList<>();

    public static PublicRoomManager getInstance() {
        if (publicRoomManager == null) {
            synchronized (PublicRoomManager.class) {
                if (publicRoomManager == null) {
                    publicRoomManager = new PublicRoomManager();
                }
            }
        }
        return publicRoomManager;
    }

    /**
     * Only clears the static reference; code still holding the old instance keeps its state.
     */
    public static void reMakePublicManager() {
        if (publicRoomManager != null) {
            publicRoomManager = null;
        }
    }

    {
        // Instance initializers run after the field initializers above, so allDeviceUIRoom already
        // exists here.
        currentRoom = allDeviceUIRoom;
    }

    public UIRoom getCurrentRoom() {
        return currentRoom;
    }

    public void setCurrentRoom(UIRoom currentRoom) {
        this.currentRoom = currentRoom;
    }

    public UIRoom getAllDeviceUIRoom() {
        return allDeviceUIRoom;
    }

    public void setAllDeviceUIRoom(UIRoom allDeviceUIRoom) {
        this.allDeviceUIRoom = allDeviceUIRoom;
    }


    /*********************
     * 将当前房间重置为全部设备
     */
    public void reSetCurrentRoom() {
        currentRoom = allDeviceUIRoom;
    }

    public void setUIRoomList(List<Room> roomList) {//给UIRoomList进行初始化
        // Clearing first stops repeat calls from piling up entries; the same virtual object is
        // reused and keeps its checked flag.
        UIRoomList.clear();
        UIRoomList.add(allDeviceUIRoom);
        for (Room room : roomList) {
            UIRoomList.add(new UIRoom(room));
        }
    }

    /**
     * Returns the live list, so later rebuilds and caller changes are shared.
     */
    public List<UIRoom> getUIRoomList() {
        return UIRoomList;
    }


}
