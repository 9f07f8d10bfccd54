/*
 * Turns a device's search data into a device object of the class matching its SKU, and maps some
 * SKUs to a fixed default name. getDeviceTypeBySearcgData checks that the buffer holds at least 50
 * bytes, reads the SKU at offset 3 and passes the buffer and SKU to getDeiveTypeBySku. That method
 * builds the subclass for the SKU, sets its device-type byte and stores the raw buffer on it. SKUs
 * with no explicit case are sorted by byte-range tests and then by a protocol type from
 * DeviceManger. getDefaultNameBySku works on its own: it replaces a caller-given name for a fixed
 * set of SKUs and returns the caller's name otherwise.
 */
package sdk.util;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

import com.renvinix.znlib.util.LogUtils;

import sdk.device.BLE.BLEGroupLight_71;
import sdk.device.BLE.BLEXiaoO;
import sdk.device.BLE.BaseBLELight;
import sdk.device.BLEMesh.BLEMeshBlueSkyLight;
import sdk.device.BLEMesh.BLEMeshControlBoxLight_2A00;
import sdk.device.BLEMesh.BLEMeshControlBoxLight_2A01;
import sdk.device.BLEMesh.BLEMeshControlBoxLight_2A02;
import sdk.device.BLEMesh.BLEMeshDoorLock;
import sdk.device.BLEMesh.BLEMeshGroupLight;
import sdk.device.BLEMesh.BLEMeshGroupLightSingleZhiHe;
import sdk.device.BLEMesh.BLEMeshGroupLightYan2Kitchen;
import sdk.device.BLEMesh.BLEMeshGroupLightYan2MeetingRoom;
import sdk.device.BLEMesh.BLEMeshLampBelt;
import sdk.device.BLEMesh.BLEMeshLightTrackLight;
import sdk.device.BLEMesh.BLEMeshSensor_DayLight;
import sdk.device.BLEMesh.BLEMeshSensor_Gas;
import sdk.device.BLEMesh.BLEMeshSensor_Smoke;
import sdk.device.BLEMesh.BLEMeshSensor_WaterLeak;
import sdk.device.BLEMesh.BLEMesh_CTBoxLight;
import sdk.device.BLEMesh.BLEMesh_PLATINUMDRILL_DOWNLIGHT;
import sdk.device.BLEMesh.BLEMesh_PLATINUMDRILL_SPOT;
import sdk.device.BLEMesh.BLEMesh_Repeater;
import sdk.device.BLEMesh.BLEMesh_SingleFire;
import sdk.device.BLEMesh.BLEMesh_TempHumidity;
import sdk.device.BLEMesh.BLEMsehLight;
import sdk.device.BLEMesh.BLEMsehSensor_Gate;
import sdk.device.BLEMesh.BLEPanel_03;
import sdk.device.BLEMesh.BaseBLEMeshDevice;
import sdk.device.BaseDevice;
import sdk.device.WIFI.CommonWifiLight;
import sdk.device.WIFI.Desklamp_0560;
import sdk.device.WIFI.EGateWay;
import sdk.device.WIFI.ModeWifiLight;
import sdk.device.WIFI.MusicSWLight;
import sdk.device.WIFI.NewCommonWifiLight;
import sdk.device.WIFI.RF_IRLight;
import sdk.device.WIFI.ShowerDevice;
import sdk.device.WIFI.ShuiLianLight;
import sdk.device.WIFI.TwoSwitchDevice;
import sdk.device.WIFI.WifiAmbianceLight;
import sdk.device.WIFI.WifiBLEGateway;
import sdk.device.WIFI.WifiCamera_C6T;
import sdk.device.WIFI.WifiControlBoxLight_2900;
import sdk.device.WIFI.WifiControlBoxLight_2901;
import sdk.device.WIFI.WifiControlBoxLight_2902;
import sdk.device.WIFI.WifiCurtain_112D;
import sdk.device.WIFI.WifiDesklamp_0061;
import sdk.device.WIFI.WifiGroupLight;
import sdk.device.WIFI.WifiModeCommonLight;
import sdk.device.WIFI.WifiModeFanLight;
import sdk.device.WIFI.WifiModeSOCLight;
import sdk.device.WIFI.WifiRhythm;
import sdk.device.WIFI.WifiShower;
import sdk.device.WIFI.WifiSpeakerLight_1003;
import sdk.device.WIFI.WifiSwitch;
import sdk.manger.DeviceManger;

/**
 * Holds only static members. The int constants serve as case labels in both switches, so two
 * constants with the same value cannot both appear in one switch.
 */
public class SKUUtil {
    /**
     * Built as a NewCommonWifiLight with the CCT interface on and RGB and auto-color off.
     * getDefaultNameBySku has no entry for it, so the caller's name is kept.
     */
    public final static int SKU_WIFI_CONTROL_BOX = 0X28110002;//射灯控制盒
    /**
     * Values 0302 and 0306 to 0308 all build BLEPanel_03 with device type 3. Only
     * getDefaultNameBySku tells them apart, naming the switches by key count.
     */
    public final static int SKU_BLEMESH_PANEL_0302 = 0X02000302;//场景面板 0302
    public final static int SKU_BLEMESH_PANEL_0306 = 0X02000306;//无线开关 0306
    public final static int SKU_BLEMESH_PANEL_0307 = 0X02000307;//无线开关 0307
    public final static int SKU_BLEMESH_PANEL_0308 = 0X02000308;//无线开关 0308
    /**
     * Built as ModeWifiLight with device type 0, and it has no default name.
     */
    public final static int SKU_LightStrip_E = 0x000F0032;//其他平台的灯带
    /**
     * Each of the 21 SecondOpenLight constants (plain, gubei, new, harmony and small, lines
     * through SKU_SecondOpenLight_small_3) builds a TwoSwitchDevice with device type 0. None of
     * them gets a default name.
     */
    public final static int SKU_SecondOpenLight = 0X00110015;
    public final static int SKU_SecondOpenLight_1 = 0X00110016;
    public final static int SKU_SecondOpenLight_2 = 0X00110017;
    public final static int SKU_SecondOpenLight_3 = 0X00110018;
    public final static int SKU_SecondOpenLightgubei = 0X00110024;
    public final static int SKU_SecondOpenLightgubei_1 = 0X00110025;
    public final static int SKU_SecondOpenLightgubei_2 = 0X00110026;
    public final static int SKU_SecondOpenLightgubei_3 = 0X00110027;
    public final static int SKU_SecondOpenLightgubei_5v = 0X00110028;
    public final static int SKU_SecondOpenLightnew = 0X0011001F;
    public final static int SKU_SecondOpenLightnew_1 = 0X00110020;
    public final static int SKU_SecondOpenLightnew_2 = 0X00110021;
    public final static int SKU_SecondOpenLightnew_3 = 0X00110022;
    public final static int SKU_SecondOpenLight_harmony = 0X00110035;
    public final static int SKU_SecondOpenLight_harmony_1 = 0X00110036;
    public final static int SKU_SecondOpenLight_harmony_2 = 0X00110037;
    public final static int SKU_SecondOpenLight_harmony_3 = 0X00110038;
    public final static int SKU_SecondOpenLight_small = 0X00110039;
    public final static int SKU_SecondOpenLight_small_1 = 0X0011003A;
    public final static int SKU_SecondOpenLight_small_2 = 0X0011003B;
    public final static int SKU_SecondOpenLight_small_3 = 0X0011003C;
    /**
     * Its value 0x3E is one above SKU_WifiRFSwitch at 0x3D, which builds a WifiSwitch instead of a
     * WifiRhythm, so the two must not be swapped.
     */
    public final static int SKU_WIFI_RHYTHM = 0X0011003E;//wifi-rhythm
    public final static int SKU_WifiRFSwitch = 0X0011003D;
    /**
     * The music light, socket and ShuiLian light constants each build their own class
     * (MusicSWLight, WifiModeSOCLight and ShuiLianLight), all with device type 0.
     */
    public final static int SKU_MusicSleepLight = 0X00050009;//音乐灯
    public final static int SKU_WifiSOCLight = 0X00030063;//wifi-插座
    public final static int SKU_ShuiLianLight = 0X0011001B;//水莲灯
    /**
     * Builds WifiBLEGateway, which it shares with SKU_BLEGATEWAY and SKU_SCENE_GATEWAY. Of those
     * three, only this one and SKU_SCENE_GATEWAY get a fixed name.
     */
    public final static int SKU_HILINK_GATEWAY = 0x10002;//HILINK 网关
    /**
     * Builds WifiCamera_C6T with device type 0. Its value shares the 0x1000 high half with
     * SKU_WifiSpeaker_Light, but each has its own case.
     */
    public final static int SKU_WIFICAMERA_C6T = 0x10001002; //摄像头
    public final static int SKU_WifiModeCommonLight = 0x0100010E;
    /**
     * Builds WifiShower. That is a different class from the ShowerDevice built for
     * SKU_ShowerDevice and SKU_New_ShowwerDevice.
     */
    public final static int SKU_WIFI_SHOWER = 0x00120055;
    /**
     * The five 0x29 constants split three ways. 29000000 builds WifiControlBoxLight_2900, the 2901
     * pair builds WifiControlBoxLight_2901 and the 2902 pair builds WifiControlBoxLight_2902. All
     * five have names, and 29010001 and 29020001 share one name, as do 29010002 and 29020002.
     */
    public final static int SKU_WIFI_29000000 = 0x29000000;
    public final static int SKU_WIFI_29010001 = 0x29010001;
    public final static int SKU_WIFI_29010002 = 0x29010002;
    public final static int SKU_WIFI_29020001 = 0x29020001;
    public final static int SKU_WIFI_29020002 = 0x29020002;
    /**
     * ThinPower builds a NewCommonWifiLight without touching any interface flag, so it keeps the
     * class defaults. Adapter and WasonDesklamp only clear CCT, and ColorStrip only sets RGB and
     * auto-color.
     */
    public final static int SKU_Wificommon_ThinPower = 0x00110082;//常用的wifi
    public final static int SKU_WifiCommon_Adapter = 0x00110081;
    public final static int SKU_WifiCommon_WasonDesklamp = 0x00110083;//台灯
    public final static int SKU_WifiCommon_ColorStrip = 0x00110084;//主要是颜色
    /**
     * Builds WifiBLEGateway with device type 0, like the HILINK and Bluetooth gateways.
     */
    public final static int SKU_SCENE_GATEWAY = 0x10003;//展示网关
    /**
     * Shares WifiCurtain_112D with SKU_WifiCuntain_112D, but only this value gets a default name.
     */
    public final static int SKU_SCENE_CURTAIN = 0x0011002E;//展示窗帘
    /**
     * All six scene lights build BLEMsehLight with device type 3, even though they sit in the WiFi
     * block of constants. Each one gets its own default name.
     */
    public final static int SKU_SCENE_LIGHT_1 = 0X00090007;//展示灯 窗帘灯带
    public final static int SKU_SCENE_LIGHT_2 = 0X00090008;//展示灯 卧室灯
    public final static int SKU_SCENE_LIGHT_3 = 0X00090009;//展示灯 床头灯
    public final static int SKU_SCENE_LIGHT_4 = 0X0009000A;//展示灯 客厅灯
    public final static int SKU_SCENE_LIGHT_5 = 0X0009000B;//展示灯 沙发灯
    public final static int SKU_SCENE_LIGHT_6 = 0X0009000C;//展示灯 卫生间灯
    /**
     * Builds WifiAmbianceLight with device type 0.
     */
    public final static int SKU_WifiAmbianceLight = 0x50072;
    /**
     * 0061 and 0063 both build WifiDesklamp_0061. The 0x50060 value two lines down builds
     * Desklamp_0560 instead.
     */
    public final static int SKU_WifiDesklamp_0061 = 0x50061;
    public final static int SKU_WifiDesklamp_0063 = 0x50063;
    /**
     * Builds Desklamp_0560, which it shares with SKU_0005001c. Both get device type 0.
     */
    public final static int SKU_Desklamp_0560 = 0x50060;
    public final static int SKU_WifiFanModeLight = 0x50062;//风扇模式灯
    /**
     * This constant and SKU_New_ShowwerDevice both build ShowerDevice with device type 0.
     */
    public final static int SKU_ShowerDevice = 0X00120031;//WIFI花洒
    public final static int SKU_New_ShowwerDevice = 0x00120053;//WIFI花洒
    /**
     * Together with SKU_WifiRFSwitch, both switch constants build WifiSwitch with device type 0.
     */
    public final static int SKU_WifiSwitch = 0x0010000A;//WIFI开关
    public final static int SKU_WifiSwitch_Converter = 0x00100033;//WIFI开关
    /**
     * Builds WifiSpeakerLight_1003 with device type 0.
     */
    public final static int SKU_WifiSpeaker_Light = 0x10001003;//wifi音响灯
    public final static int SKU_WifiCuntain_112D = 0x0011002D;//wifi 窗帘
    public final static int SKU_0005001c = 0x0005001C;

    /**
     * The mesh down light and spot light constants both fall into the shared BLEMsehLight case.
     * Each has its own fixed name.
     */
    public final static int SKU_BLEMESH_LIGHT_DOWNLIGHT = 0x00090601;//筒灯MESH
    public final static int SKU_BLEMESH_LIGHT_PROJECTLIGHT = 0x000a0602;//射灯MESH
    /**
     * Each of the water-leak, smoke, gas and gate sensors builds its own class with device type 3.
     * Of these four, only the gate sensor gets a default name.
     */
    public final static int SKU_BLEMESH_SENSOR_WATERLEAK = 0x02000206;//水浸传感器
    public final static int SKU_BLEMESH_SENSOR_SMOKE = 0x02000204;//烟雾传感器
    public final static int SKU_BLEMESH_SENSOR_GAS = 0x02000205;//燃气传感器
    public final static int SKU_BLEMESH_SENSOR_GATE = 0x02000203;//门窗传感器
    /**
     * Both body-sensor SKUs build BLEMeshSensor_DayLight and share one default name.
     */
    public final static int SKU_BLEMESH_SENSOR_IR1 = 0x02000201;//人体传感器
    public final static int SKU_BLEMESH_SENSOR_IR = 0x02000202;//人体传感器
    /**
     * Builds BLEMesh_TempHumidity with device type 3, and it has no default name.
     */
    public final static int SKU_BLEMESH_SENSOR_TEMP_HUMIDITY = 0x02000303;//温湿度传感器
    /**
     * Builds BLEMesh_Repeater with device type 3, and it has a fixed name.
     */
    public final static int SKU_BLEMESH_RELAY_0703 = 0x00180703;//mesh中继器0703
    /**
     * CLIGHT, DOWNLIGHT, ZENITH, LIMA, PANELLIGHT, PLATFORM_SPOT and SWITCH all fall into the
     * shared BLEMsehLight case with device type 3. None of them gets a default name.
     */
    public final static int SKU_BLE_CLIGHT = 0x00110503;
    public final static int SKU_BLE_DOWNLIGHT = 0x00160501;//筒灯
    /**
     * Builds BLEMeshLightTrackLight and has no name here. By contrast, SKU_BLE_2A02000B does get a
     * fixed track-light name.
     */
    public final static int SKU_BLE_TRACK_LIGHT = 0x00110201;//导轨灯
    /**
     * XiaoO, Mushroom, Aroma, LittleBird and Bulb build BLEXiaoO with device type 1 and the
     * connected flag cleared.
     */
    public final static int SKU_BLE_XiaoO = 0x00050011;
    public final static int SKU_BLE_00050011 = 0x00050011;
    public final static int SKU_BLE_Mushroom = 0x0005002A;//蘑菇
    public final static int SKU_BLE_LittleBird = 0x00050070;//小鸟
    public final static int SKU_BLE_ZENITH = 0x00160506;
    public final static int SKU_BLE_LIMA = 0x00160507;
    public final static int SKU_BLE_Bulb = 0x000c0014;//灯泡
    public final static int SKU_BLE_Aroma = 0x0005002b;
    /**
     * The two PLATINUMDRILL down light values build BLEMesh_PLATINUMDRILL_DOWNLIGHT, and the two
     * spot values below build BLEMesh_PLATINUMDRILL_SPOT. Each pair shares one name.
     */
    public final static int SKU_BLE_DOWNLIGHT_PLATINUMDRILL = 0X00160526;//筒灯
    /**
     * Builds BLEMesh_CTBoxLight with device type 3.
     */
    public final static int SKU_BLE_CTBOX_518= 0x00160518;// 色温灯
    public final static int SKU_BLE_DOWNLIGHT_PLATINUMDRILL2 = 0X0016052B;//筒灯
    public final static int SKU_BLE_SPOT_PLATINUMDRILL = 0X000A0603;//射灯
    public final static int SKU_BLE_SPOT_PLATINUMDRILL2 = 0X000A0605;//射灯
    /**
     * The only SKU given device type 4. Like the BLEXiaoO group, it also starts with the connected
     * flag false.
     */
    public final static int SKU_BLE_GroupLight_71 = 0X000F0071;//71
    public final static int SKU_BLE_000F0072 = 0X000F0072;
    public final static int SKU_BLE_PANELLIGHT = 0x00160502;//面板灯
    public final static int SKU_BLE_PLATFORM_SPOT = 0x00160510;
    public final static int SKU_BLE_SWITCH = 0x00100505;

    /**
     * Builds BLEMeshDoorLock with device type 3, and it has a fixed name.
     */
    public final static int SKU_BLEMESH_DOOR = 0x02000701;//mesh门锁
    /**
     * All three single-fire switch SKUs build one class, BLEMesh_SingleFire. getDefaultNameBySku
     * tells them apart by channel count: one, two or three.
     */
    public final static int SKU_BLEMESH_SINGLEFIRE_0303 = 0x00100401;//单火线一路开关
    public final static int SKU_BLEMESH_SINGLEFIRE_0304 = 0x00100402;//单火线双路开关
    public final static int SKU_BLEMESH_SINGLEFIRE_0305 = 0x00100403;//单火线三路开关

    public final static int SKU_BLE_LIGHTMASTER = 0x02000207;//光控器
    /**
     * Builds BLEMeshLampBelt, and its default name is a light-strip name.
     */
    public final static int SKU_BLE_LIGHT_CORD = 0x00110202;//灯线

    /**
     * Builds BLEMeshBlueSkyLight with device type 3.
     */
    public final static int SKU_2A030011 = 0x2A030011;//蓝天灯

    //小家电2.0
    public final static int SKU_BLE_2A000000 = 0x2A000000;//蓝牙智能灯具
    /**
     * 2A010001 and 2A010002 build BLEMeshControlBoxLight_2A01. 2A020001, 2A020002 and 2A02000B
     * build BLEMeshControlBoxLight_2A02. 2A000000 above builds the 2A00 class. All use device type
     * 3.
     */
    public final static int SKU_BLE_2A010001 = 0x2A010001;//智能装饰灯
    public final static int SKU_BLE_2A010002 = 0x2A010002;//智能吸顶灯
    public final static int SKU_BLE_2A020001 = 0x2A020001;//智能装饰灯
    public final static int SKU_BLE_2A020002 = 0x2A020002;//智能吸顶灯
    public final static int SKU_BLE_2A02000B = 0x2A02000B;//导轨灯
    //小家电2.0

    //E家联盟 SKU 段
    public final static int Ehome_Light = 0x01000103;//灯
    /**
     * All eleven Ehome constants, including Ehome_Light above, build RF_IRLight with device type
     * 2.
     */
    public final static int Ehome_AC = 0x01000104;//空调
    public final static int Ehome_TV = 0x01000105;//电视
    public final static int Ehome_Fans = 0x01000106;//风扇
    public final static int Ehome_Projecter = 0x01000107;//投影仪
    public final static int Ehome_TVBox = 0x01000108;//机顶盒
    public final static int Ehome_DVD = 0x01000109;//dvd
    public final static int Ehome_Hifi = 0x0100010a;//hifi
    public final static int Ehome_Camera = 0x0100010b;//摄像头
    public final static int Ehome_IntnetBox = 0x0100010c;//盒子
    public final static int Ehome_UDDevice = 0x0100010d;//红外设备
    /**
     * Although it sits next to the Ehome block, it builds EGateWay with device type 0 rather than
     * RF_IRLight.
     */
    public final static int SKU_EGateWay = 0x01000101;//红外网关

    //网关
    public final static int SKU_BLEGATEWAY = 0x10001;//蓝牙网关


    /**
     * Returns null when the buffer has fewer than 50 bytes, so callers must check. A null buffer
     * throws NullPointerException on the length read. Otherwise the SKU is the int ByteUtil reads
     * at offset 3, and the result is not null, because every path in getDeiveTypeBySku assigns a
     * device.
     */
    public static BaseDevice getDeviceTypeBySearcgData(byte[] searchdata){
        BaseDevice mDevice = null;
        if (searchdata.length >= 50) {
            int classsku = ByteUtil.byteToInt(searchdata,3);
            mDevice = getDeiveTypeBySku(searchdata,classsku);
        }
        return mDevice;
    }


    /**
     * Every case and every default path assigns mDevice, so setSearchData after the switch always
     * has an object. The device-type byte is 1 for BLEXiaoO and BaseBLELight, 2 for RF_IRLight, 3
     * for the BLEMesh-package classes, 4 for BLEGroupLight_71, and 0 for the other WIFI-package
     * classes.
     */
    private static BaseDevice getDeiveTypeBySku(byte[] searchdata, int classSku){
        BaseDevice mDevice = null;
        switch (classSku) {
            case SKU_BLE_XiaoO:
            case SKU_BLE_Mushroom:
            case SKU_BLE_Aroma:
            case SKU_BLE_LittleBird:
            case SKU_BLE_Bulb:
                mDevice = new BLEXiaoO();
                // Only this case and the BLEGroupLight_71 case set the connected flag. Every other
                // device keeps whatever its constructor gives.
                mDevice.setIsConnect(false);
                mDevice.setDeviceType((byte) 1);
                break;
            case SKU_BLE_SPOT_PLATINUMDRILL://射灯
            case SKU_BLE_SPOT_PLATINUMDRILL2://射灯
                mDevice = new BLEMesh_PLATINUMDRILL_SPOT();
                mDevice.setDeviceType((byte) 3);
                break;
            case SKU_BLE_DOWNLIGHT_PLATINUMDRILL2://筒灯
            case SKU_BLE_DOWNLIGHT_PLATINUMDRILL://筒灯
                mDevice = new BLEMesh_PLATINUMDRILL_DOWNLIGHT();
                mDevice.setDeviceType((byte) 3);
                break;
            case SKU_BLE_CTBOX_518:
                mDevice = new BLEMesh_CTBoxLight();
                mDevice.setDeviceType((byte) 3);
                break;
            case SKU_BLE_GroupLight_71:
                mDevice = new BLEGroupLight_71();
                mDevice.setIsConnect(false);
                mDevice.setDeviceType((byte) 4);
                break;
            case SKU_WIFICAMERA_C6T:
                mDevice = new WifiCamera_C6T();
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_MusicSleepLight:
                mDevice = new MusicSWLight();
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_EGateWay:
                mDevice = new EGateWay();
                mDevice.setDeviceType((byte) 0);
                break;
            case Ehome_AC:
            case Ehome_Light:
            case Ehome_TV:
            case Ehome_Fans:
            case Ehome_Projecter:
            case Ehome_TVBox:
            case Ehome_DVD:
            case Ehome_Hifi:
            case Ehome_Camera:
            case Ehome_IntnetBox:
            case Ehome_UDDevice:
                mDevice = new RF_IRLight();
                mDevice.setDeviceType((byte) 2);
                break;
            case SKU_BLEGATEWAY:
            case SKU_HILINK_GATEWAY:
            case SKU_SCENE_GATEWAY:
                mDevice = new WifiBLEGateway();
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_WifiAmbianceLight:
                mDevice = new WifiAmbianceLight();
                mDevice.setDeviceType((byte) 0);
                break;

            case SKU_BLE_TRACK_LIGHT:
                mDevice = new BLEMeshLightTrackLight();
                mDevice.setDeviceType((byte) 3);
                break;

            case SKU_BLE_LIGHT_CORD:
                mDevice = new BLEMeshLampBelt();
                mDevice.setDeviceType((byte) 3);
                break;
            case SKU_BLE_DOWNLIGHT:
            case SKU_BLE_LIMA:
            case SKU_BLE_ZENITH:
            case SKU_BLE_PANELLIGHT:
            case SKU_BLE_PLATFORM_SPOT:
            case SKU_BLE_SWITCH:
            case SKU_BLEMESH_LIGHT_DOWNLIGHT://筒灯
            case SKU_BLEMESH_LIGHT_PROJECTLIGHT://射灯
            case SKU_SCENE_LIGHT_1:
            case SKU_SCENE_LIGHT_2:
            case SKU_SCENE_LIGHT_3:
            case SKU_SCENE_LIGHT_4:
            case SKU_SCENE_LIGHT_5:
            case SKU_SCENE_LIGHT_6:
            case SKU_BLE_CLIGHT:
                mDevice = new BLEMsehLight();
                mDevice.setDeviceType((byte) 3);
                break;
            case SKU_BLEMESH_SINGLEFIRE_0303://开关
            case SKU_BLEMESH_SINGLEFIRE_0304://开关
            case SKU_BLEMESH_SINGLEFIRE_0305://开关
                mDevice = new BLEMesh_SingleFire();
                mDevice.setDeviceType((byte) 3);
                break;
            case SKU_BLEMESH_SENSOR_GATE://门窗传感器
                mDevice = new BLEMsehSensor_Gate();
                mDevice.setDeviceType((byte) 3);
                break;
            case SKU_BLEMESH_DOOR://mesh门锁
                mDevice = new BLEMeshDoorLock();
                mDevice.setDeviceType((byte) 3);
                break;
            case SKU_BLEMESH_SENSOR_GAS:
                mDevice = new BLEMeshSensor_Gas();
                mDevice.setDeviceType((byte) 3);
                break;
            case SKU_BLEMESH_SENSOR_SMOKE:
                mDevice = new BLEMeshSensor_Smoke();
                mDevice.setDeviceType((byte) 3);
                break;
            case SKU_BLEMESH_SENSOR_WATERLEAK:
                mDevice = new BLEMeshSensor_WaterLeak();
                mDevice.setDeviceType((byte) 3);
                break;

            case SKU_BLEMESH_PANEL_0302:
            case SKU_BLEMESH_PANEL_0306:
            case SKU_BLEMESH_PANEL_0307:
            case SKU_BLEMESH_PANEL_0308:
                mDevice = new BLEPanel_03();
                mDevice.setDeviceType((byte) 3);
                break;
            case SKU_BLEMESH_RELAY_0703:
                mDevice = new BLEMesh_Repeater();
                mDevice.setDeviceType((byte) 3);
                break;
            case SKU_BLEMESH_SENSOR_TEMP_HUMIDITY:
                mDevice = new BLEMesh_TempHumidity();
                mDevice.setDeviceType((byte) 3);
                break;
            case SKU_ShowerDevice:
            case SKU_New_ShowwerDevice:
                mDevice = new ShowerDevice();
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_WIFI_SHOWER:
                mDevice = new WifiShower();
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_WifiSOCLight:
                mDevice = new WifiModeSOCLight();
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_LightStrip_E:
                mDevice = new ModeWifiLight();
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_SecondOpenLight:
            case SKU_SecondOpenLight_1:
            case SKU_SecondOpenLight_2:
            case SKU_SecondOpenLight_3:
            case SKU_SecondOpenLightnew:
            case SKU_SecondOpenLightnew_1:
            case SKU_SecondOpenLightnew_2:
            case SKU_SecondOpenLightnew_3:
            case SKU_SecondOpenLightgubei:
            case SKU_SecondOpenLightgubei_1:
            case SKU_SecondOpenLightgubei_2:
            case SKU_SecondOpenLightgubei_3:
            case SKU_SecondOpenLightgubei_5v:
            case SKU_SecondOpenLight_harmony:
            case SKU_SecondOpenLight_harmony_1:
            case SKU_SecondOpenLight_harmony_2:
            case SKU_SecondOpenLight_harmony_3:
            case SKU_SecondOpenLight_small:
            case SKU_SecondOpenLight_small_1:
            case SKU_SecondOpenLight_small_2:
            case SKU_SecondOpenLight_small_3:
                mDevice = new TwoSwitchDevice();
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_ShuiLianLight:
                mDevice = new ShuiLianLight();
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_SCENE_CURTAIN:
            case SKU_WifiCuntain_112D:
                mDevice = new WifiCurtain_112D();
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_Desklamp_0560:
            case SKU_0005001c:
                mDevice = new Desklamp_0560();
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_WifiDesklamp_0061:
            case SKU_WifiDesklamp_0063:
                mDevice = new WifiDesklamp_0061();
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_WifiFanModeLight:
                mDevice = new WifiModeFanLight();
                mDevice.setDeviceType((byte) 0);
                break;

            case SKU_WIFI_RHYTHM:
                mDevice = new WifiRhythm();
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_WifiSwitch:
            case SKU_WifiRFSwitch:
            case SKU_WifiSwitch_Converter:
                mDevice = new WifiSwitch();
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_WifiModeCommonLight:
                mDevice = new WifiModeCommonLight();
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_BLEMESH_SENSOR_IR1:
            case SKU_BLEMESH_SENSOR_IR:
                mDevice = new BLEMeshSensor_DayLight();
                mDevice.setDeviceType((byte) 3);
                break;
            case SKU_WIFI_CONTROL_BOX:
                // The interface flags are set through casts because mDevice is declared as
                // BaseDevice. This is the only case that sets all three flags explicitly.
                mDevice = new NewCommonWifiLight();
                ((NewCommonWifiLight) mDevice).setInterface_cct(true);
                ((NewCommonWifiLight) mDevice).setInterface_rgb(false);
                ((NewCommonWifiLight) mDevice).setInterface_autocolor(false);
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_WifiSpeaker_Light:
                mDevice = new WifiSpeakerLight_1003();
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_BLE_2A000000:
                mDevice = new BLEMeshControlBoxLight_2A00();
                mDevice.setDeviceType((byte) 3);
                break;
            case SKU_BLE_2A010001:
            case SKU_BLE_2A010002:
                mDevice = new BLEMeshControlBoxLight_2A01();
                mDevice.setDeviceType((byte) 3);
                break;
            case SKU_BLE_2A020001:
            case SKU_BLE_2A020002:
            case SKU_BLE_2A02000B:
                mDevice = new BLEMeshControlBoxLight_2A02();
                mDevice.setDeviceType((byte) 3);
                break;
            case SKU_2A030011:
                mDevice = new BLEMeshBlueSkyLight();
                mDevice.setDeviceType((byte) 3);
                break;

            //wifi公版灯
            case SKU_Wificommon_ThinPower:
                mDevice = new NewCommonWifiLight();
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_WIFI_29000000:
                mDevice = new WifiControlBoxLight_2900();
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_WifiCommon_Adapter:
            case SKU_WifiCommon_WasonDesklamp:
                // Only CCT is cleared here; RGB and auto-color keep the class defaults.
                mDevice = new NewCommonWifiLight();
                ((NewCommonWifiLight) mDevice).setInterface_cct(false);
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_WifiCommon_ColorStrip:
                // Only RGB and auto-color are set here; CCT keeps the class default.
                mDevice = new NewCommonWifiLight();
                ((NewCommonWifiLight) mDevice).setInterface_rgb(true);
                ((NewCommonWifiLight) mDevice).setInterface_autocolor(true);
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_WIFI_29010001:
            case SKU_WIFI_29010002:
                mDevice = new WifiControlBoxLight_2901();
                mDevice.setDeviceType((byte) 0);
                break;
            case SKU_WIFI_29020001:
            case SKU_WIFI_29020002:
                mDevice = new WifiControlBoxLight_2902();
                mDevice.setDeviceType((byte) 0);
                break;
            // Only SKUs without a case above reach this point. So a listed value such as
            // SKU_WIFI_29000000 never goes through these range tests, and a new constant left out
            // of the switch does.
            default://未知SKU：按品牌字节、设备类别和协议类型判断
                // classh is the first byte of the array that ByteUtil builds from the SKU.
                // devclass is the short from bytes 0 and 1, and devSku is the short from bytes 2
                // and 3.
                byte[] skubigen = ByteUtil.intToByte(classSku);
                int classh = ByteUtil.byteToInt(skubigen[0]);
                int devclass = ByteUtil.byteToShort(skubigen,0);
                int devSku = ByteUtil.byteToShort(skubigen,2);
                // The WiFi test runs first. So an SKU whose first byte is 0x20 to 0x2F, for
                // example 0x25, becomes WifiGroupLight even if its low short would match a mesh
                // range.
                if ((classh >= 0x20 && classh <= 0x2F) || devclass == 0x20) {//WIFI 灯
                    mDevice = new WifiGroupLight();
                    mDevice.setDeviceType((byte) 0);
                    break ;
                }
                // The bounds are inclusive and the three ranges do not overlap, so their order
                // does not matter. devSku 0x4500 gives the ZhiHe class, 0x2100 the meeting-room
                // class and 0x3800 the kitchen class, while 0x2900 or 0x4801 falls to
                // BLEMeshGroupLight.
                if ((classh >= 0x40 && classh <= 0x4f) || devclass == 0x4101) {//MESH 灯
                    if (0x4100 <= devSku && devSku <= 0x4800){
                        mDevice = new BLEMeshGroupLightSingleZhiHe();
                        mDevice.setDeviceType((byte) 3);
                    }else if(0x2100 <= devSku && devSku <= 0x2800){
                        mDevice = new BLEMeshGroupLightYan2MeetingRoom();
                        mDevice.setDeviceType((byte) 3);
                    }else if(0x3100 <= devSku && devSku <= 0x3800){
                        mDevice = new BLEMeshGroupLightYan2Kitchen();
                        mDevice.setDeviceType((byte) 3);
                    }else {
                        mDevice = new BLEMeshGroupLight();
                        mDevice.setDeviceType((byte) 3);
                    }
                    break ;
                }
                // Only SKUs that passed neither range test ask DeviceManger for a protocol type,
                // built from the same two shorts.
                int protoclType = DeviceManger.getDeviceTypeBySku(devclass,devSku);
                LogUtils.print("不识别的sku protoclType:"+protoclType);
                // 128 is tested first and gives BaseBLELight with type 1. 2 or 4 give
                // BaseBLEMeshDevice with type 3. Any other value, for example 0 or 5, gives
                // CommonWifiLight with type 0.
                if(protoclType==128) {
                    LogUtils.print("不识别的sku 设备");
                    mDevice = new BaseBLELight();
                    mDevice.setDeviceType((byte) 1);
                }else if(protoclType!=2&&protoclType!=4){
                    LogUtils.print("不识别的sku wifi设备");
                    mDevice = new CommonWifiLight();
                    mDevice.setDeviceType((byte) 0);
                }else {
                    LogUtils.print("不识别的sku ble 设备");
                    mDevice = new BaseBLEMeshDevice();
                    mDevice.setDeviceType((byte) 3);
                }
                break ;
        }
        // The raw search buffer is stored on every device built here, whichever branch ran.
        mDevice.setSearchData(searchdata);
        return mDevice;
    }

    /*
    * 通讯 端SKU 和对应默认名 字符串*/
    public static String  getDefaultNameBySku(int classSKU ,String aucDesc_jni){
        // The switch has no default, so aucDesc_jni is returned unchanged, null included, for any
        // SKU without a case. A match can only replace it.
        String aucDesc = aucDesc_jni;
        switch (classSKU){
            case SKU_HILINK_GATEWAY:
                aucDesc = "HILINK网关";
                break;

            //中继器
            case SKU_BLEMESH_RELAY_0703:
                aucDesc = "中继器";
                break;

            //单火线
            case SKU_BLEMESH_SINGLEFIRE_0303://开关
                aucDesc = "智能开关(一路)";
                break;
            case SKU_BLEMESH_SINGLEFIRE_0304://开关
                aucDesc = "智能开关(二路)";
                break;
            case SKU_BLEMESH_SINGLEFIRE_0305://开关
                aucDesc = "智能开关(三路)";
                break;
            case SKU_BLEMESH_LIGHT_DOWNLIGHT://筒灯
                aucDesc = "蓝牙筒灯";
                break;
            case SKU_BLEMESH_LIGHT_PROJECTLIGHT://射灯
                aucDesc = "蓝牙射灯";
                break;
            case   SKU_BLE_DOWNLIGHT_PLATINUMDRILL://筒灯
            case   SKU_BLE_DOWNLIGHT_PLATINUMDRILL2://筒灯
                aucDesc = "铂钻蓝牙筒灯";
                break;
            case SKU_BLE_SPOT_PLATINUMDRILL://射灯
            case   SKU_BLE_SPOT_PLATINUMDRILL2://射灯
                aucDesc = "铂钻蓝牙射灯";
                break;
            case   SKU_BLE_LIGHT_CORD://灯线
                aucDesc = "智能灯带";
                break;
            // Both body-sensor values share one name. Likewise, the 2901/2902 and 2A01/2A02 pairs
            // below map their decorative and ceiling lights to the same two names.
            case SKU_BLEMESH_SENSOR_IR://人体传感器
            case  SKU_BLEMESH_SENSOR_IR1://人体传感器
                aucDesc = "人体传感器";
                break;
            case SKU_BLEMESH_SENSOR_GATE://门窗传感器
                aucDesc = "门窗传感器";
                break;
            // Gets a name, but SKU_BLEGATEWAY, which builds the same WifiBLEGateway class, has no
            // case here and keeps the caller's name.
            case  SKU_SCENE_GATEWAY:
                aucDesc = "展示网关";
                break;
            case  SKU_BLEMESH_PANEL_0302://场景面板
                aucDesc = "场景面板";
                break;
            case SKU_BLEMESH_PANEL_0306://无线开关
                aucDesc = "无线开关(双键)";
                break;
            case SKU_BLEMESH_PANEL_0307://无线开关
                aucDesc = "无线开关(四键)";
                break;
            case SKU_BLEMESH_PANEL_0308://无线开关
                aucDesc = "无线开关(六键)";
                break;
            case SKU_SCENE_LIGHT_1:
                aucDesc = "展示智能窗帘灯带";
                break;
            case SKU_SCENE_LIGHT_2:
                aucDesc = "展示卧室灯";
                break;
            case SKU_SCENE_LIGHT_3:
                aucDesc = "展示床头灯";
                break;
            case SKU_SCENE_LIGHT_4:
                aucDesc = "展示客厅灯";
                break;
            case SKU_SCENE_LIGHT_5:
                aucDesc = "展示沙发灯";
                break;
            case SKU_SCENE_LIGHT_6:
                aucDesc = "展示卫生间灯";
                break;
            case SKU_SCENE_CURTAIN:
                aucDesc = "智能窗帘(展示)";
                break;
            //WIFI灯
            case SKU_WIFI_29000000:
                aucDesc = "WIFI智能灯具";
                break;
            case SKU_WIFI_29010001:
                aucDesc = "智能装饰灯";
                break;
            case SKU_WIFI_29010002:
                aucDesc = "智能吸顶灯";
                break;
            case SKU_WIFI_29020001:
                aucDesc = "智能装饰灯";
                break;
            case SKU_WIFI_29020002:
                aucDesc = "智能吸顶灯";
                break;
            case SKU_BLEMESH_DOOR://mesh门锁
                aucDesc = "智能门锁";
                break;
            case SKU_BLE_2A000000:
                aucDesc = "蓝牙智能灯具";
                break;
            case SKU_BLE_2A010001:
            case SKU_BLE_2A020001:
                aucDesc = "智能装饰灯";
                break;
            case SKU_BLE_2A010002:
            case SKU_BLE_2A020002:
                aucDesc = "智能吸顶灯";
                break;
            // 2A02000B gets a track-light name of its own, even though it builds the same
            // BLEMeshControlBoxLight_2A02 class as 2A020001 and 2A020002.
            case   SKU_BLE_2A02000B:
                aucDesc = "导轨灯";
                break;
            case SKU_2A030011:
                aucDesc = "蓝天灯";
                break;
        }
        // Either the fixed name from a matching case or the caller's string as passed in.
        return aucDesc;
    }
}
