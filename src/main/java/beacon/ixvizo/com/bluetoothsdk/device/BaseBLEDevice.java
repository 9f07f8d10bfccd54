package beacon.ixvizo.com.bluetoothsdk.device;

public abstract class BaseBLEDevice {
    /**
     * 特指是错误的设备类型
     */
    public static final int TYPE_NOT_KNOWN = -1;
    /**
     * ble单灯
     */
    public static final int TYPE_SINGLE_IXVIZO = 1;
    /**
     * ixvizo mesh
     */
    public static final int TYPE_MESH_IXVIZO = 2;
    /**
     * sigmesh
     */
    public static final int TYPE_MESH_SIGMESH = 3;
    private int rssi;
    /**
     * 设备类型
     */
    private int deviceType = TYPE_NOT_KNOWN;

    private String mac;
    private String linkMac;
    /**
     * OTA升级来源类型
     */
    private int otaSourceType;

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        // Stored upper-cased. A null argument throws NullPointerException.
        this.mac = mac.toUpperCase();
    }

    /**
     * Pads the stored mac with 'f' up to 12 characters and writes the padded value back, so getMac
     * changes too. It then joins the two-character pairs with colons, in order, as the scan sets
     * the mac from the system's address. Example: "A1B2" becomes "A1B2ffffffff", giving
     * "A1:B2:FF:FF:FF:FF". Characters past 12 are ignored, and a null mac
     * throws.
     */
    public String getLinkMac() {
        if (mac.length() < 12) {
            for (int i = mac.length(); i < 12; i++) {
                mac = mac + "f";
            }
        }
        String mac1 = mac.substring(10, 12);
        String mac2 = mac.substring(8, 10);
        String mac3 = mac.substring(6, 8);
        String mac4 = mac.substring(4, 6);
        String mac5 = mac.substring(2, 4);
        String mac6 = mac.substring(0, 2);
        linkMac = (mac6.toUpperCase()) + ":" + (mac5.toUpperCase()) + ":" + (mac4.toUpperCase()) + ":" + (mac3.toUpperCase()) + ":" + (mac2.toUpperCase()) + ":" + (mac1.toUpperCase());
        return linkMac;
    }

    public void setOtaSourceType(int otaSourceType) {
        this.otaSourceType = otaSourceType;
    }

    public int getOtaSourceType() {
        return otaSourceType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
