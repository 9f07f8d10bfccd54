/*
 * Group light that overrides getInterface_mode: SKU byte index 2 of 0x32 or 0x34 selects the
 * common layout with colour temperature, and every other value, 0x36 and 0x38 included, selects
 * the dim-only layout.
 */
package sdk.device.BLEMesh;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class BLEMeshGroupLightYan2Kitchen extends BLEMeshGroupLight {

    @Override
    public int getInterface_mode() {
        byte[] sku = ByteUtil.intToByte(getClassSKU());
        int mSkuH = sku[2];

        int mType = BLEMeshGroupLight.interface_only_dim;
        switch (mSkuH) {
            case 0x32:
            case 0x34:
                mType = BLEMeshGroupLight.interface_common;
                break;

            case 0x36:
            case 0x38:
                mType = BLEMeshGroupLight.interface_only_dim;
                break;

            default:
                mType = BLEMeshGroupLight.interface_only_dim;
                break;
        }
        return mType;
    }
}
