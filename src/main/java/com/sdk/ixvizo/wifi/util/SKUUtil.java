/*
 * Turns a device's 32-bit class SKU into a new, pre-configured device object.
 * getDeviceTypeBySearcgData pulls the SKU out of a raw search reply and hands it to
 * getDeiveTypeBySku. That method first tests whether the SKU falls in the group-light range and,
 * if so, derives two mode settings from its lower bytes. Otherwise it matches the exact SKU
 * against the constants below, which picks both the device class and a device-type byte.
 * Everything is static and holds no state, so calls need no ordering.
 */
package com.sdk.ixvizo.wifi.util;

import com.sdk.ixvizo.wifi.device.BLE.BLEGroupLight_71;
import com.sdk.ixvizo.wifi.device.BLE.BLEXiaoO;
import com.sdk.ixvizo.wifi.device.BLEMesh.BLEMeshSensor_DayLight;
import com.sdk.ixvizo.wifi.device.BLEMesh.BLEMsehLight;
import com.sdk.ixvizo.wifi.device.BLEMesh.BLEMsehSensor_Gate;
import com.sdk.ixvizo.wifi.device.BLEMesh.BLEPanel_0302;
import com.sdk.ixvizo.wifi.device.BaseDevice;
import com.sdk.ixvizo.wifi.device.CommonWifiLight;
import com.sdk.ixvizo.wifi.device.Desklamp_0560;
import com.sdk.ixvizo.wifi.device.EGateWay;
import com.sdk.ixvizo.wifi.device.ModeWifiLight;
import com.sdk.ixvizo.wifi.device.MusicSWLight;
import com.sdk.ixvizo.wifi.device.NewCommonWifiLight;
import com.sdk.ixvizo.wifi.device.RF_IRLight;
import com.sdk.ixvizo.wifi.device.ShowerDevice;
import com.sdk.ixvizo.wifi.device.ShuiLianLight;
import com.sdk.ixvizo.wifi.device.TwoSwitchDevice;
import com.sdk.ixvizo.wifi.device.WifiBLEGateway;
import com.sdk.ixvizo.wifi.device.WifiCamera_C6T;
import com.sdk.ixvizo.wifi.device.WifiCurtain_112D;
import com.sdk.ixvizo.wifi.device.WifiDesklamp_0061;
import com.sdk.ixvizo.wifi.device.WifiGroupLight;
import com.sdk.ixvizo.wifi.device.WifiModeCommonLight;
import com.sdk.ixvizo.wifi.device.WifiModeFanLight;
import com.sdk.ixvizo.wifi.device.WifiModeSOCLight;
import com.sdk.ixvizo.wifi.device.WifiSpeakerLight_1003;
import com.sdk.ixvizo.wifi.device.WifiSwitch;

public class SKUUtil {
    /**
     * No case in getDeiveTypeBySku matches this SKU, so it resolves to the default
     * CommonWifiLight.
     */
    public static final int SKU_BLE_LIGHTMASTER = 0x02000207;
    /**
     * This switch SKU, SKU_WifiRFSwitch and SKU_WifiSwitch_Converter share one case label group
     * and all build a WifiSwitch.
     */
    public static final int SKU_WifiSwitch = 0x0010000A;
    public static final int SKU_BLEGATEWAY = 0x00010001;
    public static final int SKU_EGateWay = 0x01000101;
    public static final int SKU_WifiRFSwitch = 0x0011003D;
    public static final int SKU_WifiSwitch_Converter = 0x00100033;
    public static final int SKU_WifiCuntain_112D = 0x0011002D;
    public static final int SKU_WifiSOCLight = 0x00030063;
    /**
     * The SecondOpenLight families that follow (plain, new, gubei, small and harmony) give 21
     * codes, and every one is routed to TwoSwitchDevice; a new variant needs its own case label as
     * well, or it falls to the default light.
     */
    public static final int SKU_SecondOpenLight = 0x00110015;
    public static final int SKU_SecondOpenLight_1 = 0x00110016;
    public static final int SKU_SecondOpenLight_2 = 0x00110017;
    public static final int SKU_SecondOpenLight_3 = 0x00110018;

    public static final int SKU_SecondOpenLightnew = 0x0011001F;
    public static final int SKU_SecondOpenLightnew_1 = 0x00110020;
    public static final int SKU_SecondOpenLightnew_2 = 0x00110021;
    public static final int SKU_SecondOpenLightnew_3 = 0x00110022;

    public static final int SKU_SecondOpenLightgubei = 0x00110024;
    public static final int SKU_SecondOpenLightgubei_1 = 0x00110025;
    public static final int SKU_SecondOpenLightgubei_2 = 0x00110026;
    public static final int SKU_SecondOpenLightgubei_3 = 0x00110027;
    public static final int SKU_SecondOpenLightgubei_5v = 0x00110028;

    public static final int SKU_SecondOpenLight_small = 0x00110039;
    public static final int SKU_SecondOpenLight_small_1 = 0x0011003A;
    public static final int SKU_SecondOpenLight_small_2 = 0x0011003B;
    public static final int SKU_SecondOpenLight_small_3 = 0x0011003C;

    public static final int SKU_SecondOpenLight_harmony = 0x00110035;
    public static final int SKU_SecondOpenLight_harmony_1 = 0x00110036;
    public static final int SKU_SecondOpenLight_harmony_2 = 0x00110037;
    public static final int SKU_SecondOpenLight_harmony_3 = 0x00110038;

    public static final int SKU_ShuiLianLight = 0x0011001B;
    public static final int SKU_MusicSleepLight = 0x00050009;
    /**
     * These four SKUs all build NewCommonWifiLight and differ only in the capability flags the
     * switch sets on it.
     */
    public static final int SKU_Wificommon_ThinPower = 0x00110082;
    public static final int SKU_WifiCommon_Adapter = 0x00110081;
    public static final int SKU_WifiCommon_WasonDesklamp = 0x00110083;
    public static final int SKU_WifiCommon_ColorStrip = 0x00110084;

    public static final int SKU_WifiModeCommonLight = 0x0100010E;
    /**
     * Both shower SKUs build the same ShowerDevice.
     */
    public static final int SKU_New_ShowwerDevice = 0x00120053;
    public static final int SKU_ShowerDevice = 0x00120031;
    public static final int SKU_WIFICAMERA_C6T = 0x10001002;
    public static final int SKU_WifiSpeaker_Light = 0x10001003;
    public static final int SKU_LightStrip_E = 0x000F0032;
    public static final int SKU_Desklamp_0560 = 0x00050060;
    public static final int SKU_WifiDesklamp_0061 = 0x00050061;

    public static final int SKU_WifiFanModeLight = 0x00050062;

    /**
     * The eleven Ehome codes run consecutively from 0x01000103 to 0x0100010d, and every one builds
     * an RF_IRLight with device type 2; no other SKU gets type 2.
     */
    public static final int Ehome_Light = 0x01000103;
    public static final int Ehome_AC = 0x01000104;
    public static final int Ehome_TV = 0x01000105;
    public static final int Ehome_Fans = 0x01000106;
    public static final int Ehome_Projecter = 0x01000107;
    public static final int Ehome_TVBox = 0x01000108;
    public static final int Ehome_DVD = 0x01000109;
    public static final int Ehome_Hifi = 0x0100010a;
    public static final int Ehome_Camera = 0x0100010b;
    public static final int Ehome_IntnetBox = 0x0100010c;
    public static final int Ehome_UDDevice = 0x0100010d;

    /**
     * These four, together with SKU_BLE_Bulb, build a BLEXiaoO with device type 1, the only SKUs
     * given that type.
     */
    public static final int SKU_BLE_XiaoO = 0x00050011;
    public static final int SKU_BLE_Mushroom = 0x0005002A;
    public static final int SKU_BLE_Aroma = 0x0005002B;
    public static final int SKU_BLE_LittleBird = 0x00050070;

    public static final int SKU_BLE_Bulb = 0x000C0014;
    /**
     * The only SKU given device type 4.
     */
    public static final int SKU_BLE_GroupLight_71 = 0x000F0071;
    /**
     * These five mesh SKUs (two sensors, a panel and two lights) are all given device type 3.
     */
    public static final int SKU_BLEMESH_SENSOR_IR = 0x02000202;
    public static final int SKU_BLEMESH_SENSOR_GATE = 0x02000203;
    public static final int SKU_BLEMESH_PANEL_0302 = 0x02000302;
    public static final int SKU_BLEMESH_LIGHT_DOWNLIGHT = 0x00090601;
    public static final int SKU_BLEMESH_LIGHT_PROJECTLIGHT = 0x000A0602;

    /**
     * Reads the class SKU as an int from offset 3 of a raw search reply and resolves it through
     * getDeiveTypeBySku. searchdata must not be null, since its length is read first. A reply
     * shorter than 50 bytes gives null, while any longer one always gives a device, because the
     * lookup never returns null.
     */
    public static BaseDevice getDeviceTypeBySearcgData(byte[] searchdata) {
        BaseDevice dst = null;
        if (searchdata.length >= 50) {
            int classsku = ByteUtil.byteToInt(searchdata, 3);
            dst = getDeiveTypeBySku(classsku);
        } else {
            dst = null;
        }
        return dst;
    }

    /**
     * Builds a new device for the given class SKU and never returns null: the group-light branch
     * always creates a WifiGroupLight and the exact-match switch has a default. The SKU is split
     * into a 4-byte array with ByteUtil.intToByte, and the branch and the settings are chosen from
     * byte positions in that array.
     */
    public static BaseDevice getDeiveTypeBySku(int pclasssku) {
        BaseDevice mDev = null;
        int classsku = pclasssku;
        byte[] classby = ByteUtil.intToByte(classsku);
        // classh is array byte 0 read as a number; devclass is the 16-bit value of bytes 0 and 1
        // together, both read with ByteUtil.
        int classh = ByteUtil.byteToInt(classby[0]);
        int devclass = ByteUtil.byteToShort(classby, 0);
        // Group-light test: byte 0 between 0x20 and 0x2f, or bytes 0-1 reading as 32. For example,
        // any SKU whose byte 0 is 0x25 becomes a group light whatever its other bytes hold. A SKU
        // that passes this test never reaches the exact-match switch below.
        if ((classh >= 0x20 && classh <= 0x2f) || devclass == 32) {
            mDev = new WifiGroupLight();
            mDev.setDeviceType((byte) 0);
            // Array bytes 2 and 3 select the interface and external modes. They are widened from
            // signed bytes, so values 0x80 to 0xFF arrive negative and land in the default cases.
            int skuh = classby[2];
            int skul = classby[3];
            // Interface mode: 3 or 7 gives 1, 8 gives 2, and every other value (including 1, 2, 4,
            // 5 and 6) gives 0; for example, byte 2 = 0x07 sets mode 1.
            switch (skuh) {
                case 1:
                case 2:
                case 5:
                    ((WifiGroupLight) mDev).setInterface_mode(0);
                    break;
                case 3:
                case 7:
                    ((WifiGroupLight) mDev).setInterface_mode(1);
                    break;
                case 4:
                case 6:
                    ((WifiGroupLight) mDev).setInterface_mode(0);
                    break;
                case 8:
                    ((WifiGroupLight) mDev).setInterface_mode(2);
                    break;
                default:
                    ((WifiGroupLight) mDev).setInterface_mode(0);
                    break;
            }

            // External mode copies byte 3 when it is 0 to 4 and uses 0 for anything else, so byte
            // 3 = 0x09 gives 0.
            switch (skul) {
                case 0:
                    ((WifiGroupLight) mDev).setExternal_mode(0);
                    break;
                case 1:
                    ((WifiGroupLight) mDev).setExternal_mode(1);
                    break;
                case 2:
                    ((WifiGroupLight) mDev).setExternal_mode(2);
                    break;
                case 3:
                    ((WifiGroupLight) mDev).setExternal_mode(3);
                    break;
                case 4:
                    ((WifiGroupLight) mDev).setExternal_mode(4);
                    break;
                default:
                    ((WifiGroupLight) mDev).setExternal_mode(0);
                    break;
            }
        } else {
            // Exact-match lookup on the whole SKU. Case labels stacked together share one device
            // class, and each case also fixes the device-type byte.
            switch (pclasssku) {
                case SKU_WifiSwitch:
                case SKU_WifiRFSwitch:
                case SKU_WifiSwitch_Converter:
                    mDev = new WifiSwitch();
                    mDev.setDeviceType((byte) 0);
                    break;
                case SKU_LightStrip_E:
                    mDev = new ModeWifiLight();
                    mDev.setDeviceType((byte) 0);
                    break;
                case SKU_BLE_Mushroom:
                case SKU_BLE_Aroma:
                case SKU_BLE_Bulb:
                case SKU_BLE_LittleBird:
                case SKU_BLE_XiaoO:
                    mDev = new BLEXiaoO();
                    mDev.setDeviceType((byte) 1);
                    break;
                case SKU_MusicSleepLight:
                    mDev = new MusicSWLight();
                    mDev.setDeviceType((byte) 0);
                    break;

                // All 21 SecondOpenLight variants, from every family, build the same
                // TwoSwitchDevice; the order of these labels has no effect.
                case SKU_SecondOpenLight:
                case SKU_SecondOpenLightgubei:
                case SKU_SecondOpenLightnew:
                case SKU_SecondOpenLight_1:
                case SKU_SecondOpenLightgubei_1:
                case SKU_SecondOpenLightgubei_3:
                case SKU_SecondOpenLight_2:
                case SKU_SecondOpenLightgubei_2:
                case SKU_SecondOpenLightnew_2:
                case SKU_SecondOpenLight_3:
                case SKU_SecondOpenLightgubei_5v:
                case SKU_SecondOpenLightnew_1:
                case SKU_SecondOpenLightnew_3:
                case SKU_SecondOpenLight_small:
                case SKU_SecondOpenLight_small_1:
                case SKU_SecondOpenLight_small_2:
                case SKU_SecondOpenLight_small_3:
                case SKU_SecondOpenLight_harmony:
                case SKU_SecondOpenLight_harmony_1:
                case SKU_SecondOpenLight_harmony_2:
                case SKU_SecondOpenLight_harmony_3:
                    mDev = new TwoSwitchDevice();
                    mDev.setDeviceType((byte) 0);
                    break;
                // The camera is the only case that also presets a description, a fixed text passed
                // to setAucDesc.
                case SKU_WIFICAMERA_C6T:
                    mDev = new WifiCamera_C6T();
                    mDev.setAucDesc("智能摄像头");
                    mDev.setDeviceType((byte) 0);
                    break;
                case SKU_WifiSpeaker_Light:
                    mDev = new WifiSpeakerLight_1003();
                    mDev.setDeviceType((byte) 0);
                    break;
                case SKU_WifiSOCLight:
                    mDev = new WifiModeSOCLight();
                    mDev.setDeviceType((byte) 0);
                    break;
                case SKU_BLE_GroupLight_71:
                    mDev = new BLEGroupLight_71();
                    mDev.setDeviceType((byte) 4);
                    break;
                case SKU_WifiCuntain_112D:
                    mDev = new WifiCurtain_112D();
                    mDev.setDeviceType((byte) 0);
                    break;
                case SKU_ShuiLianLight:
                    mDev = new ShuiLianLight();
                    mDev.setDeviceType((byte) 0);
                    break;
                case SKU_Desklamp_0560:
                    mDev = new Desklamp_0560();
                    mDev.setDeviceType((byte) 0);
                    break;
                case SKU_WifiDesklamp_0061:
                    mDev = new WifiDesklamp_0061();
                    mDev.setDeviceType((byte) 0);
                    break;
                // ThinPower keeps NewCommonWifiLight's own flag defaults, while the next cases
                // adjust them: WasonDesklamp and Adapter turn the CCT interface off, and
                // ColorStrip turns the RGB and auto-color interfaces on.
                case SKU_Wificommon_ThinPower:
                    mDev = new NewCommonWifiLight();
                    mDev.setDeviceType((byte) 0);
                    break;
                case SKU_WifiCommon_WasonDesklamp:
                    mDev = new NewCommonWifiLight();
                    ((NewCommonWifiLight) mDev).setInterface_cct(false);
                    mDev.setDeviceType((byte) 0);
                    break;
                case SKU_WifiCommon_Adapter:
                    mDev = new NewCommonWifiLight();
                    ((NewCommonWifiLight) mDev).setInterface_cct(false);
                    mDev.setDeviceType((byte) 0);
                    break;
                case SKU_WifiCommon_ColorStrip:
                    mDev = new NewCommonWifiLight();
                    ((NewCommonWifiLight) mDev).setInterface_rgb(true);
                    ((NewCommonWifiLight) mDev).setInterface_autocolor(true);
                    mDev.setDeviceType((byte) 0);
                    break;
                case SKU_ShowerDevice:
                case SKU_New_ShowwerDevice:
                    mDev = new ShowerDevice();
                    mDev.setDeviceType((byte) 0);
                    break;

                case SKU_WifiModeCommonLight:
                    mDev = new WifiModeCommonLight();
                    mDev.setDeviceType((byte) 0);
                    break;
                case SKU_WifiFanModeLight:
                    mDev = new WifiModeFanLight();
                    mDev.setDeviceType((byte) 0);
                    break;
                case SKU_BLEGATEWAY:
                    mDev = new WifiBLEGateway();
                    mDev.setDeviceType((byte) 0);
                    break;
                case SKU_EGateWay:
                    mDev = new EGateWay();
                    mDev.setDeviceType((byte) 0);
                    break;
                case Ehome_Light:
                case Ehome_AC:
                case Ehome_TV:
                case Ehome_Fans:
                case Ehome_DVD:
                case Ehome_Hifi:
                case Ehome_Projecter:
                case Ehome_Camera:
                case Ehome_TVBox:
                case Ehome_IntnetBox:
                case Ehome_UDDevice:
                    mDev = new RF_IRLight();
                    mDev.setDeviceType((byte) 2);
                    break;
                // Mesh devices, whether panel, light or sensor, all get type 3; the two light SKUs
                // share BLEMsehLight.
                case SKU_BLEMESH_PANEL_0302:
                    mDev = new BLEPanel_0302();
                    mDev.setDeviceType((byte) 3);
                    break;
                case SKU_BLEMESH_LIGHT_PROJECTLIGHT:
                case SKU_BLEMESH_LIGHT_DOWNLIGHT:
                    mDev = new BLEMsehLight();
                    mDev.setDeviceType((byte) 3);
                    break;
                case SKU_BLEMESH_SENSOR_GATE:
                    mDev = new BLEMsehSensor_Gate();
                    mDev.setDeviceType((byte) 3);
                    break;
                case SKU_BLEMESH_SENSOR_IR:
                    mDev = new BLEMeshSensor_DayLight();
                    mDev.setDeviceType((byte) 3);
                    break;
                // Any SKU without a case, including SKU_BLE_LIGHTMASTER, ends here, so an unknown
                // code still produces a device object instead of null.
                default:
                    mDev = new CommonWifiLight();//默认返回普通灯
                    mDev.setDeviceType((byte) 0);
                    break;
            }

            // Only devices from the exact-match switch have their class SKU stored here; the
            // group-light branch above does not call setClassSKU.
            if (mDev != null)
                mDev.setClassSKU(pclasssku);
        }
        return mDev;
    }
}
