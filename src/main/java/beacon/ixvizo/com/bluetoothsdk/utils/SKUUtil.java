/*
 * Holds product SKU and class codes and builds hex strings that join a class code with a SKU.
 */
package beacon.ixvizo.com.bluetoothsdk.utils;

import java.util.ArrayList;
import java.util.List;

public class SKUUtil {

    public static final short SKU_APP_PANEL = 0x0006;
    public static final short SKU_PIR_DAYLIGHT = 0x0201;
    public static final short SKU_BLE_PANEL_LIGHT = 0x0502;
    public static final short SKU_BLE_DOWN_LIGHT = 0x0501;
    public static final short SKU_BLE_COMMERCIAL_LIGHT = 0x0001;
    public static final short SKU_BLE_LIGHT_MASTER = 0x0207;
    public static final short SKU_VIRTUAL_PANEL = 0x0007;
    public static final short SKU_BLE_PANEL = 0x0301;

    /**
     * Class codes are not unique: 0x0200 is shared by PIR daylight, light master and BLE panel,
     * 0x0016 by panel light and down light, and 0x0006 by app panel and virtual panel. A class
     * alone does not identify a product.
     */
    public static final short CLASS_PIR_DAYLIGHT = 0x0200;
    public static final short CLASS_BLE_PANEL_LIGHT = 0x0016;
    public static final short CLASS_BLE_DOWN_LIGHT = 0x0016;
    public static final short CLASS_BLE_COMMERCIAL_LIGHT = 0x0012;
    public static final short CLASS_BLE_LIGHT_MASTER = 0x0200;
    public static final short CLASS_APP_PANEL = 0x0006;
    public static final short CLASS_VIRTUAL_PANEL = 0x0006;
    public static final short CLASS_BLE_PANEL = 0x0200;

    /**
     * Filled at class load with six of the eight SKU codes; SKU_APP_PANEL and SKU_VIRTUAL_PANEL
     * are left out. The list is public and mutable.
     */
    public static List<Short> skus = new ArrayList<>();

    static {
        skus.add(SKU_PIR_DAYLIGHT);
        skus.add(SKU_BLE_PANEL_LIGHT);
        skus.add(SKU_BLE_DOWN_LIGHT);
        skus.add(SKU_BLE_PANEL);
        skus.add(SKU_BLE_COMMERCIAL_LIGHT);
        skus.add(SKU_BLE_LIGHT_MASTER);
    }

    public static String getStringClassSKu(short oopclass, short sku) {
        // No padding: class 0x0016 with SKU 0x0502 gives "16502", so the length varies and the
        // point where class ends and SKU begins is not marked.
        return Integer.toHexString(oopclass)+Integer.toHexString(sku);
    }

    public static String mergeClassSku(short classNum, short sku){
        String productClass = Integer.toHexString(classNum);
        String productSku = Integer.toHexString(sku);
        // Each half is left-padded with zeros to 4 hex digits, so class 0x0016 and SKU 0x0502 give
        // "00160502". Negative shorts sign-extend to 8 digits, for example "ffff8001", and are not
        // cut back.
        if (productClass.length() < 4){
            int productClassLength = productClass.length();
            for (int i = 0; i < 4 - productClassLength; i++){
                productClass = "0" + productClass;
            }
        }
        if (productSku.length() < 4){
            int productSkutLength = productSku.length();
            for(int i = 0; i < 4-productSkutLength; i++){
                productSku = "0" + productSku;
            }
        }
        return productClass+productSku;
    }
}
