/*
 * Values are only set through the three-argument constructor. The no-argument one leaves roomid at
 * 0 and both strings null.
 */
package sdk.model;

/**
 * 房间：云端房间号、名称和图标短名。未分配房间的设备用默认构造的房间（房间号 0）。
 */
public class Room {
    private int roomid;
    private String roomname;
    private String icon;

    public Room() {
    }

    public Room(int roomid, String roomname, String icon) {
        this.roomid = roomid;
        this.roomname = roomname;
        this.icon = icon;
    }

    public int getRoomid() {
        return roomid;
    }

    public String getRoomname() {
        return roomname;
    }

    public String getIcon() {
        return icon;
    }
}
