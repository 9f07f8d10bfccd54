/*
 * Data holder for one product: its model, class and SKU, a protocol-type bit field and a list of
 * firmware entries describing upgrade paths. The protocol and OTA constants are single-bit values,
 * so they can be combined in one int and tested with a bitwise AND. The FirmWare nested class
 * carries the per-firmware upgrade details.
 */
package sdk.model;

import java.util.List;

public class SkuInfo {

    /**
     * Each value is a distinct bit, so protocolType can hold several of them at once.
     */
    public static final int TYPE_PROTOCAL_WIFI = 0x00000001;
    public static final int TYPE_PROTOCAL_BLE = 0x00000080;
    public static final int TYPE_PROTOCAL_BLEMESH = 0x00000002;
    public static final int TYPE_PROTOCAL_BLEMESH_SIG = 0x00000004;

    /**
     * 走GATT升级
     */
    public static final int TYPE_OTA_GATT = 0x00000001;
    /**
     * 走MESH升级
     */
    public static final int TYPE_OTA_MESH = 0x00000002;
    /**
     * WIFI升级
     */
    public static final int TYPE_OTA_AP = 0x00000004;


    String productModel;
    short productClass;
    short productSku;
    int protocolType;
    /**
     * Set separately and not derived from the size of upgradeList.
     */
    int firmwareNum;
    List<FirmWare> upgradeList;
    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public int getFirmwareNum() {
        return firmwareNum;
    }

    public void setFirmwareNum(int firmwareNum) {
        this.firmwareNum = firmwareNum;
    }

    public short getProductClass() {
        return productClass;
    }

    public void setProductClass(short productClass) {
        this.productClass = productClass;
    }

    public short getProductSku() {
        return productSku;
    }

    public void setProductSku(short productSku) {
        this.productSku = productSku;
    }


    public List<FirmWare> getUpgradeList() {
        return upgradeList;
    }

    public void setUpgradeList(List<FirmWare> upgradeList) {
        this.upgradeList = upgradeList;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    /**
     * By default a firmware entry is upgraded by mesh, with sourceType and id set to 0.
     */
    public static class FirmWare {
        boolean hasDeviceCanUpdate;
        int upgradeType = TYPE_OTA_MESH;
        String name;
        /**
         * Stored without a prefix; the getter adds it.
         */
        String latestVersionHex;
        int sourceType = 0;
        int id = 0;
        public int getId() {
            return id;
        }
        public void setId(int id) {
            this.id = id;
        }
        public int getSourceType() {
            return sourceType;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }
        public int getUpgradeType() {
            return upgradeType;
        }

        public void setUpgradeType(int otaWay) {
            this.upgradeType = otaWay;
        }
        public boolean isHasDeviceCanUpdate() {
            return hasDeviceCanUpdate;
        }

        public void setHasDeviceCanUpdate(boolean hasDeviceCanUpdate) {
            this.hasDeviceCanUpdate = hasDeviceCanUpdate;
        }

        public String getLatestVersionHex() {
            // Prefixes the stored value; for example, "1A2B" is returned as "0x1A2B".
            return "0x" + latestVersionHex;
        }

        public void setLatestVersionHex(String latestVersionHex) {
            this.latestVersionHex = latestVersionHex;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
