/*
 * Maps a device's 32-bit SKU code to the Activity class that controls it, to a control-method
 * value, and to a remote icon. searchClass walks a fixed chain of equality tests where the first
 * matching branch wins, then falls back to classifying group lights by the leading bytes that
 * ByteUtil.intToByte yields, and returns null when nothing fits. searchControlMethod instead scans
 * the static SKUS table, filled once at class load, and returns 0x0f for SKUs missing from it.
 * displayImage builds the icon address from the same SKU written as eight lowercase hex digits and
 * hands the loading to Glide.
 */
package com.renvinix.ixvizo.model;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.ble.ActivitySetBLEGroupLight_71;
import com.renvinix.ixvizo.activity.ble.ActivitySetBleXiaoO;
import com.renvinix.ixvizo.activity.conlight.ActivitySetBright;
import com.renvinix.ixvizo.activity.conlight.ActivitySetCt;
import com.renvinix.ixvizo.activity.conlight.ActivitySetSwitch;
import com.renvinix.ixvizo.activity.gateway.ActivityBleGroupLight;
import com.renvinix.ixvizo.activity.gateway.ActivityBlePanel0302;
import com.renvinix.ixvizo.activity.gateway.ActivityBlePanel0306;
import com.renvinix.ixvizo.activity.gateway.ActivityBlePanel0307;
import com.renvinix.ixvizo.activity.gateway.ActivityBlePanel0308;
import com.renvinix.ixvizo.activity.gateway.ActivityBleRepeater;
import com.renvinix.ixvizo.activity.gateway.ActivityBleTempHumidity;
import com.renvinix.ixvizo.activity.gateway.ActivityBleZeroFireSwi0303;
import com.renvinix.ixvizo.activity.gateway.ActivityBleZeroFireSwi0304;
import com.renvinix.ixvizo.activity.gateway.ActivityBleZeroFireSwi0305;
import com.renvinix.ixvizo.activity.gateway.ActivityGatewayLight;
import com.renvinix.ixvizo.activity.gateway.ActivitySenserGate;
import com.renvinix.ixvizo.activity.gateway.ActivitySensorDayLight;
import com.renvinix.ixvizo.activity.gateway.ActivitySensorGas;
import com.renvinix.ixvizo.activity.gateway.ActivitySensorSmoke;
import com.renvinix.ixvizo.activity.gateway.ActivitySensorWaterLeak;
import com.renvinix.ixvizo.activity.gateway.bleDoorLock.ActivityBleDoorLock;
import com.renvinix.ixvizo.activity.spec.ActivityAmbianceLight;
import com.renvinix.ixvizo.activity.spec.ActivityCurtain;
import com.renvinix.ixvizo.activity.spec.ActivityFanModeLight;
import com.renvinix.ixvizo.activity.spec.ActivityHiLinkSetBath;
import com.renvinix.ixvizo.activity.spec.ActivityModeCommonWifiLight;
import com.renvinix.ixvizo.activity.spec.ActivityModeWifiLight;
import com.renvinix.ixvizo.activity.spec.ActivityNewCommonWifiLight;
import com.renvinix.ixvizo.activity.spec.ActivityRhythmLight;
import com.renvinix.ixvizo.activity.spec.ActivitySetBath;
import com.renvinix.ixvizo.activity.spec.ActivitySetDeskLamp;
import com.renvinix.ixvizo.activity.spec.ActivitySetShuiLian;
import com.renvinix.ixvizo.activity.spec.ActivitySetTwoSwitch;
import com.renvinix.ixvizo.activity.spec.ActivitySetWifiSwitch;
import com.renvinix.ixvizo.activity.spec.ActivityTwoModeLight;
import com.renvinix.ixvizo.activity.spec.ActivityWifiSpeakerLight_1003;
import com.renvinix.ixvizo.activity.spec.desklamp_0061.ActivityWifiDesklamp_0061;
import com.renvinix.ixvizo.activity.spec.grouplight.ActivitySetWifiGroupLight;
import com.renvinix.znlib.util.MyApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

/**
 * Each instance pairs one SKU with its control-method value; the static members hold the SKU-keyed
 * lookups that the rest of the app calls.
 */
public class SKUClass {
    public SKUClass(int classSKU, int conMethod) {
        this.classSKU = classSKU;
        this.conMethod = conMethod;
    }

    public int getClassSKU() {
        return classSKU;
    }

    public void setClassSKU(int classSKU) {
        this.classSKU = classSKU;
    }

    public int getConMethod() {
        return conMethod;
    }

    public void setConMethod(int conMethod) {
        this.conMethod = conMethod;
    }

    /**
     * SKU code this entry matches; searchControlMethod compares it with == against the requested
     * SKU, so it must hold the exact full 32-bit value.
     */
    private int classSKU;
    //控制方式
    private int conMethod;

    /**
     * Lookup table for searchControlMethod, filled only by the static block below; it is searched
     * linearly, and if one SKU were added twice only the earlier entry would ever be returned.
     */
    private static final List<SKUClass> SKUS = new ArrayList<>();

    static {
        // Values here are returned as they stand, -1 included; a SKU absent from the list gets the
        // default 0x0f, so an entry with 15 gives the same result as leaving it out, and deleting
        // a line quietly turns that SKU's result into 15.
        SKUS.add(new SKUClass(0x00090006, 1));
        SKUS.add(new SKUClass(0x0010002c, 1));
        SKUS.add(new SKUClass(0x000a0007, 3));
        SKUS.add(new SKUClass(0x000f0008, 15));
        SKUS.add(new SKUClass(0x00030003, 15));
        SKUS.add(new SKUClass(0x0003001d, 15));
        SKUS.add(new SKUClass(0x000f001e, 15));
        SKUS.add(new SKUClass(0x00110023, 7));
        SKUS.add(new SKUClass(0x000c0004, 15));
        SKUS.add(new SKUClass(0x00110029, 15));
        SKUS.add(new SKUClass(0x00050009, 31));
        SKUS.add(new SKUClass(0x00050011, 15));
        SKUS.add(new SKUClass(0x0011000b, 3));
        SKUS.add(new SKUClass(0x0011000c, 7));
        SKUS.add(new SKUClass(0x0011000d, 15));
        SKUS.add(new SKUClass(0x0011000e, 15));
        SKUS.add(new SKUClass(0x0011000f, 33));
        SKUS.add(new SKUClass(0x00110010, 7));
        SKUS.add(new SKUClass(0x00110015, 7));
        SKUS.add(new SKUClass(0x0011001f, 7));
        SKUS.add(new SKUClass(0x00110019, 1));
        SKUS.add(new SKUClass(0x00130051, 7));
        SKUS.add(new SKUClass(0x00010002, -1));
        SKUS.add(new SKUClass(0x01000100, -1));//ebox
        SKUS.add(new SKUClass(0x01000101, -1));//ebox
        SKUS.add(new SKUClass(0x0100010e, 7));
        SKUS.add(new SKUClass(0x0010000a, 15));
        SKUS.add(new SKUClass(0x0011003d, 15));
        SKUS.add(new SKUClass(0x00100033, 15));
        SKUS.add(new SKUClass(0x00120031, 15));
        SKUS.add(new SKUClass(0x00120053, 15));
        SKUS.add(new SKUClass(0x000f0032, 15));
        SKUS.add(new SKUClass(0x00110016, 15));
        SKUS.add(new SKUClass(0x00110017, 15));
        SKUS.add(new SKUClass(0x00110018, 15));
        SKUS.add(new SKUClass(0x00110020, 15));
        SKUS.add(new SKUClass(0x00110021, 15));
        SKUS.add(new SKUClass(0x00110022, 15));
        SKUS.add(new SKUClass(0x00110024, 15));
        SKUS.add(new SKUClass(0x00110025, 15));
        SKUS.add(new SKUClass(0x00110026, 15));
        SKUS.add(new SKUClass(0x00110027, 15));
        SKUS.add(new SKUClass(0x00110028, 15));
        SKUS.add(new SKUClass(0x00110035, 15));
        SKUS.add(new SKUClass(0x00110036, 15));
        SKUS.add(new SKUClass(0x00110037, 15));
        SKUS.add(new SKUClass(0x00110038, 15));
        SKUS.add(new SKUClass(0x00110039, 15));
        SKUS.add(new SKUClass(0x0011003a, 15));
        SKUS.add(new SKUClass(0x0011003b, 15));
        SKUS.add(new SKUClass(0x0011003c, 15));
        SKUS.add(new SKUClass(0x00050060, 15));
        SKUS.add(new SKUClass(0x0005001c, 15));
        SKUS.add(new SKUClass(0x10001002, 15));
        SKUS.add(new SKUClass(0x0011002d, 15));
        SKUS.add(new SKUClass(0x0005002b, 15));
        SKUS.add(new SKUClass(0x0005002a, 15));
        SKUS.add(new SKUClass(0x000f0071, 15));
        SKUS.add(new SKUClass(0x00050070, 15));
        SKUS.add(new SKUClass(0x00010001, 15));
        SKUS.add(new SKUClass(0x02000203, 15));
        SKUS.add(new SKUClass(0x02000201, 15));
        SKUS.add(new SKUClass(0x02000202, 15));
        SKUS.add(new SKUClass(0x02000302, 15));
        SKUS.add(new SKUClass(0x00090601, 7));
        SKUS.add(new SKUClass(0x000a0602, 3));
        SKUS.add(new SKUClass(0x00180703, 5));
        SKUS.add(new SKUClass(0x02000701, 15));
        SKUS.add(new SKUClass(0x10001003, 7));
        SKUS.add(new SKUClass(0x00050062, 1));
        SKUS.add(new SKUClass(0x00050061, 1));
    }

    /**
     * Returns the screen class for a SKU, or null when no branch or fallback matches, so callers
     * must handle null. Branches are tested top to bottom and the first hit wins, so a SKU placed
     * in two branches always goes to the earlier one.
     */
    public static Class<?> searchClass(int sku) {
        // Stays null unless some branch assigns it; that null is the method's result for an
        // unknown SKU.
        Class<?> cls = null;
        if (0x2a020001 == sku
                || 0x2a020002 == sku
                || 0x29020001 == sku
                || 0x29020002 == sku
                || 0x2a02000b == sku) {
            cls = ActivitySetBright.class;
        } else if (0x29000000 == sku
                || 0x2a000000 == sku
                || 0x2a010001 == sku
                || 0x2a010002 == sku
                || 0x29010001 == sku
                || 0x29010002 == sku) {
            cls = ActivitySetCt.class;
        } else if (0x0011001b == sku) {
            cls = ActivitySetShuiLian.class;
        } else if (0x00050060 == sku
                || 0x0005001c == sku) {
            cls = ActivitySetDeskLamp.class;
        } else if (0x00110016 == sku
                || 0x00110017 == sku
                || 0x00110018 == sku
                || 0x00110020 == sku
                || 0x00110021 == sku
                || 0x00110022 == sku
                || 0x00110024 == sku
                || 0x00110025 == sku
                || 0x00110026 == sku
                || 0x00110027 == sku
                || 0x00110028 == sku
                || 0x00110035 == sku
                || 0x00110036 == sku
                || 0x00110037 == sku
                || 0x00110038 == sku
                || 0x00110039 == sku
                || 0x0011003a == sku
                || 0x0011003b == sku
                || 0x0011003c == sku
        ) {
            cls = ActivitySetTwoSwitch.class;
        } else if (0x0010000a == sku
                || 0x0011003d == sku
                || 0x00100033 == sku) {
            cls = ActivitySetWifiSwitch.class;
        } else if (0x00120031 == sku
                || 0x00120053 == sku) {
            cls = ActivitySetBath.class;
        } else if (0x00120055 == sku) {
            cls = ActivityHiLinkSetBath.class;
        } else if (0x0011003e == sku) {
            cls = ActivityRhythmLight.class;
        } else if (0x00050011 == sku
                || 0x0005002a == sku
                || 0x0005002b == sku
                || 0x00050070 == sku
        ) {
            cls = ActivitySetBleXiaoO.class;
        } else if (0x000f0071 == sku) {
            cls = ActivitySetBLEGroupLight_71.class;
        } else if (0x000f0032 == sku) {
            cls = ActivityModeWifiLight.class;
        } else if (0x0100010e == sku) {
            cls = ActivityModeCommonWifiLight.class;
        } else if (0x0011002d == sku
                || 0x0011002e == sku) {
            cls = ActivityCurtain.class;
        } else if (0x00030063 == sku) {
            cls = ActivityTwoModeLight.class;
        } else if (0x00010001 == sku
                || 0x00010003 == sku
                || 0x00010002 == sku
        ) {
            cls = ActivityGatewayLight.class;
        } else if (0x00050062 == sku) {
            cls = ActivityFanModeLight.class;
        } else if (0x02000203 == sku) {
            cls = ActivitySenserGate.class;
        } else if (0x00090601 == sku
                || 0x00090007 == sku
                || 0x00090008 == sku
                || 0x00090009 == sku
                || 0x0009000a == sku
                || 0x0009000b == sku
                || 0x0009000c == sku
                || 0x00160518 == sku
                || 0x00160526 == sku
                || 0x0016052b == sku
                || 0x00110202 == sku) {
            // Second branch leading to ActivitySetCt, after the earlier one for 0x29000000 and
            // related codes, just as ActivitySetBright has two branches; a new SKU works in either
            // list as long as no earlier branch claims it.
            cls = ActivitySetCt.class;
        } else if (0x000a0602 == sku
                || 0x00160501 == sku
                || 0x00160502 == sku
                || 0x00110503 == sku
                || 0x00160506 == sku
                || 0x00160507 == sku
                || 0x00110201 == sku
                || 0x00160510 == sku
                || 0x000a0603 == sku
                || 0x000a0605 == sku) {
            cls = ActivitySetBright.class;
        } else if (0x00100505 == sku
                || 0x2a030011 == sku) {
            cls = ActivitySetSwitch.class;
        } else if (0x02000202 == sku
                || 0x02000201 == sku) {
            cls = ActivitySensorDayLight.class;
        }else if(0x02000302==sku){
            cls = ActivityBlePanel0302.class;
        }else if(0x02000306==sku){
            cls = ActivityBlePanel0306.class;
        }else if(0x02000307==sku){
            cls = ActivityBlePanel0307.class;
        }else if(0x02000308==sku){
            cls = ActivityBlePanel0308.class;
        }else if(0x00100401==sku){
            cls = ActivityBleZeroFireSwi0303.class;
        }else if(0x00100402==sku){
            cls = ActivityBleZeroFireSwi0304.class;
        }else if(0x00100403==sku){
            cls = ActivityBleZeroFireSwi0305.class;
        }else if(0x00180703==sku){
            cls = ActivityBleRepeater.class;
        }else if(0x02000701==sku){
            cls = ActivityBleDoorLock.class;
        }  else if(0x02000303 == sku){
            cls = ActivityBleTempHumidity.class;
        }  else if(0x02000205 == sku){
            cls = ActivitySensorGas.class;
        }  else if(0x02000204 == sku){
            cls = ActivitySensorSmoke.class;
        }  else if(0x02000206 == sku){
            cls = ActivitySensorWaterLeak.class;
        }else if(0x10001003 == sku){
            cls = ActivityWifiSpeakerLight_1003.class;
        }else if(0x00050072 == sku){
            cls = ActivityAmbianceLight.class;
        }else if(0x00050061 == sku
                || 0x00050063 == sku){
            cls = ActivityWifiDesklamp_0061.class;
        }else if(0x00110081 == sku
                || 0x00110082 == sku
                || 0x00110084 == sku
                || 0x00110083 == sku
                || 0x28110002 == sku){
            cls = ActivityNewCommonWifiLight.class;
        }else{
            //按设备类别判断组灯
            byte[] classskutemp = ByteUtil.intToByte(sku);
            // Reads the first two bytes of the array ByteUtil.intToByte returns as one short;
            // which SKU bytes those are depends on that helper's byte order.
            int devclass_srt = ByteUtil.byteToShort(classskutemp,0);
            // An exact match on this two-byte value picks the Wi-Fi group screen before the
            // one-byte ranges below are consulted.
            if( devclass_srt==0x0020){
                cls = ActivitySetWifiGroupLight.class;
            }else{
                // Uses only the first byte: a first byte of 0x25 (37) lies in 32–47 and gives the
                // Wi-Fi group screen, 0x45 (69) lies in 64–79 and gives the BLE group screen, and
                // 0x30 (48) matches neither, leaving cls null.
                int devclass = ByteUtil.byteToInt(classskutemp[0]);
                if (devclass >= 32 && devclass <= 47){  //wifi组灯
                    cls = ActivitySetWifiGroupLight.class;
                }else if(devclass >= 64 && devclass <= 79
                        || devclass_srt == 0x4101 ){    //ble组灯
                    // Reached when the first byte is 64–79 or the leading two-byte value is
                    // 0x4101; && binds tighter than ||, so the 0x4101 test stands on its own and
                    // does not need the range.
                    cls = ActivityBleGroupLight.class;
                }
            }
        }
        // A SKU can have an entry in SKUS yet no branch here, as 0x00090006 does, so getting a
        // control method from searchControlMethod does not imply a non-null class.
        return cls;
    }

    /**
     * Compares full SKU values against SKUS in insertion order and stops at the first match; for
     * example 0x000a0007 returns 3, 0x00010002 returns -1, and an unlisted 0x12345678 returns the
     * default 15.
     */
    public static int searchControlMethod(int sku) {
        int conMethod = 0x0f;
        // The raw Iterator type is why each element is cast back to SKUClass below.
        Iterator iterator = SKUS.iterator();
        while (iterator.hasNext()) {
            SKUClass skuClass = (SKUClass) iterator.next();
            if (sku == skuClass.getClassSKU()) {
                conMethod = skuClass.getConMethod();
                break;
            }
        }
        return conMethod;
    }

    /**
     * Format pattern where %08x writes the SKU as eight zero-padded lowercase hex digits, so
     * 0x000a0007 ends the path as 000a0007.
     */
    private static final String url = "https://appresource.example/api/icon/sku/%08x";

    /**
     * Uses the application context from MyApplication rather than the ImageView's activity, so the
     * request is not tied to that activity's lifecycle; a failed load shows the x_ceilinglamp_200
     * drawable instead. Glide's into() must be called on the main thread.
     */
    public static void displayImage(int classSku, ImageView iv) {
        Glide.with(MyApplication.getInstance())
            .load(String.format(url, classSku))
            .error(R.drawable.x_ceilinglamp_200)
            .into(iv);
    }

    /**
     * True only for 0x01000101; every other SKU, including other entries in SKUS, returns false.
     */
    public static boolean isEBBox(int classSku){
        return (classSku == 0x01000101);
    }
}
