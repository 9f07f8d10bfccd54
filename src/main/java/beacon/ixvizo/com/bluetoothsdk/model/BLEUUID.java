/*
 * Fixed UUIDs for the GATT services, characteristics and descriptor the SDK works with: mesh data
 * exchange, a brief scan service, OTA, a light demo service and the standard device information
 * service.
 */
package beacon.ixvizo.com.bluetoothsdk.model;

import android.annotation.TargetApi;

import java.util.UUID;

/**
 * Marks the class for API level 18, the Android release that brought the BLE GATT APIs, so lint
 * accepts their use.
 */
@TargetApi(18)
public class BLEUUID {

    public static final UUID MESH_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID BRIEF_SERVICE_UUID = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1910");
    public static final UUID NOTIFY_DATA_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Send and receive use the same UUID string, so both constants name one characteristic.
     */
    public static final UUID SEND_DATA_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID REC_DATA_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID BRIEF_SCAN_UUID = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1911");
    //CCCD
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID OTA_SERVICE_UUID = UUID.fromString("00001530-1212-EFDE-1523-785FEABCD123");
    public static final UUID OTA_DATA_UUID = UUID.fromString("00001532-1212-EFDE-1523-785FEABCD123");
    //light-demo
    public static final UUID LIGHT_DEMO_SERVICE_UUID=UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID LIGHT_DEMO_CHARA_UUID=UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    //获得tell版本号时用到的device服务
    public static final UUID DEVICE_INFO_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Firmware Revision String characteristic (0x2A26), which sits under the 0x180A
     * service above.
     */
    public static final UUID FIRMWARE_REVISION_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
}
