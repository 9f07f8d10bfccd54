/*
 * Single-channel group light whose getInterface_mode gives interface_only_dim for every SKU byte,
 * the three listed values included, so all its state goes through the dim-only parser.
 */
package sdk.device.BLEMesh;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class BLEMeshGroupLightSingleZhiHe extends BLEMeshGroupLight {
    // 单路灯：所有 SkuH 均使用仅调光界面
    @Override
    public int getInterface_mode() {
    byte[] sku = ByteUtil.intToByte(getClassSKU());
    int mSkuH = sku[2];

    int mType = interface_only_dim;
    switch (mSkuH) {
        case 0x42:
        case 0x46:
        case 0x48:
            mType = BLEMeshGroupLight.interface_only_dim;
            break;

        default:
            mType = BLEMeshGroupLight.interface_only_dim;
            break;
    }
    return mType;
}
}
