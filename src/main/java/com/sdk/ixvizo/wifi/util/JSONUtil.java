/*
 * Converts device records between three forms: BaseDevice objects, JSONObjects keyed by names such
 * as Mac, IP and ClassSKU, and a fixed-layout binary record carried as a hex string.
 * DevListtoJArray and DeviceToJSON turn objects into JSON, and JSONtoDevice turns JSON back into
 * an object, using the SKU to pick the device type. Json2HexData and HexData2Json translate
 * between the JSON form and the byte layout. That layout is a 53-byte base, followed by a 20-byte
 * tail for the listed BLE-mesh SKUs or a 32-byte tail for the camera SKU, and both hex methods
 * branch on the same SKU tests. All methods are static and share no state beyond the media type
 * constant.
 */
package com.sdk.ixvizo.wifi.util;

import com.sdk.ixvizo.wifi.device.BaseDevice;

import java.util.List;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    /**
     * Media type for JSON request bodies sent through OkHttp; it is parsed once and shared by
     * every caller.
     */
    public static final MediaType JSONTYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Builds an array with one DeviceToJSON object per device, in list order; a null or empty list
     * gives an empty array rather than null.
     */
    public static JSONArray DevListtoJArray(List<BaseDevice> devlist){

        JSONArray jArr = new JSONArray();

        if (devlist != null && devlist.size() > 0){
            for (int i = 0; i< devlist.size(); i++){
                JSONObject jobj = JSONUtil.DeviceToJSON(devlist.get(i));
                jArr.put(jobj);
            }
        }

        return  jArr;
    }

    /**
     * Byte-array fields (Mac, PWD and Extra1 to Extra5) are stored as hex strings without
     * separators, so JSONtoDevice can decode them again with hexStrToByte. ExpTime is written as
     * -1 for every device. A JSONException is only printed, so the object returned may hold just
     * the keys put before the failure.
     */
    public static JSONObject DeviceToJSON(BaseDevice dev){
        JSONObject deviceitem = new JSONObject();
        try{
            deviceitem.put("Mac", ByteUtil.byteToHexStringNoBlank(dev.getMac()));
            deviceitem.put("IP", dev.getLocalIP());
            deviceitem.put("Name", dev.getAucDesc());
            deviceitem.put("IDL", dev.getIDL());
            deviceitem.put("IDH", dev.getIDH());
            deviceitem.put("ClassSKU", dev.getClassSKU());
            deviceitem.put("PWD", ByteUtil.byteToHexStringNoBlank(dev.getLocalPWD()));
            deviceitem.put("Version", dev.getVersion());
            deviceitem.put("Port", (dev.getLocalPort() & 0xFFFFFFFF));
            deviceitem.put("SourceType", dev.getSourceType());
            deviceitem.put("AgentFlag", dev.getAgentFlag());
            deviceitem.put("ExpTime", -1);
            deviceitem.put("Extra1", ByteUtil.byteToHexStringNoBlank(dev.getExtra1()));
            deviceitem.put("Extra2", ByteUtil.byteToHexStringNoBlank(dev.getExtra2()));
            deviceitem.put("Extra3", ByteUtil.byteToHexStringNoBlank(dev.getExtra3()));
            deviceitem.put("Extra4", ByteUtil.byteToHexStringNoBlank(dev.getExtra4()));
            deviceitem.put("Extra5", ByteUtil.byteToHexStringNoBlank(dev.getExtra5()));
        }catch(JSONException exc){
            exc.printStackTrace();
        }

        return  deviceitem;
    }

    /**
     * ClassSKU is read first because SKUUtil picks the concrete BaseDevice instance from it; every
     * other key is then copied onto that instance. If a key is missing or mistyped, the exception
     * is printed and the method returns what it has: null when reading ClassSKU failed, otherwise
     * a partly filled device.
     */
    public static BaseDevice JSONtoDevice(JSONObject jbj){
        BaseDevice temp_dev = null;
        try {

            int temp_sku = jbj.getInt("ClassSKU");
            temp_dev = SKUUtil.getDeiveTypeBySku(temp_sku);
            temp_dev.setMac(ByteUtil.hexStrToByte(jbj.getString("Mac")));
            temp_dev.setLocalIP(jbj.getString("IP"));
            temp_dev.setAucDesc(jbj.getString("Name"));
            temp_dev.setIDL(jbj.getInt("IDL"));
            temp_dev.setIDH(jbj.getInt("IDH"));
            temp_dev.setClassSKU(temp_sku);
            temp_dev.setLocalPWD(ByteUtil.hexStrToByte(jbj.getString("PWD")));
            temp_dev.setVersion(jbj.getInt("Version"));
            temp_dev.setLocalPort(jbj.getInt("Port"));
            // SourceType and AgentFlag are read as int and narrowed to short, so values outside
            // -32768 to 32767 keep only their low 16 bits; for example, 65537 becomes 1.
            temp_dev.setSourceType((short)jbj.getInt("SourceType"));
            temp_dev.setAgentFlag((short) jbj.getInt("AgentFlag"));
            temp_dev.setExtra1(ByteUtil.hexStrToByte(jbj.getString("Extra1")));
            temp_dev.setExtra2(ByteUtil.hexStrToByte(jbj.getString("Extra2")));
            temp_dev.setExtra3(ByteUtil.hexStrToByte(jbj.getString("Extra3")));
            temp_dev.setExtra4(ByteUtil.hexStrToByte(jbj.getString("Extra4")));
            temp_dev.setExtra5(ByteUtil.hexStrToByte(jbj.getString("Extra5")));

        }catch (JSONException exc){
            exc.printStackTrace();
        }
        return  temp_dev;
    }

    /**
     * Packs the JSON form into the binary record and returns it as hexsearchdata plus fathermac,
     * where fathermac stays an empty string except for BLE-mesh SKUs. A missing or mistyped key
     * makes the whole result null instead of a partial object.
     */
    public static JSONObject Json2HexData(JSONObject jobj){

        JSONObject hexObj = new JSONObject();

        try {
            final int SKU_BLEMESH_SENSOR_GATE = 0x02000203;
            final int SKU_BLEMESH_SENSOR_IR = 0x02000202;
            final int SKU_BLEMESH_PANEL_0302 = 0x02000302;
            final int SKU_BLEMESH_LIGHT_DOWNLIGHT = 0x00090601;
            final int SKU_BLEMESH_LIGHT_PROJECTLIGHT = 0x000a0602;
            final int SKU_WIFICAMERA_C6T = 0x10001002;

            boolean isBLEMesh = false;
            String hexSearchData = "";
            byte[] msg;
            byte[] bagentflg;
            byte[] bclass;
            byte[] bsourcetype;
            byte[] bmac;
            byte[] bogjecttype;
            byte[] bidl;
            byte[] bidh;
            byte[] bversion;
            byte[] bip;
            byte[] bport;
            byte[] bname;

            String fathermac = "";
            int skuclass = jobj.getInt("ClassSKU");

            // The five BLE-mesh SKUs get one tail and the camera SKU another; HexData2Json repeats
            // these tests so both sides agree on the record length.
            isBLEMesh = (skuclass == SKU_BLEMESH_SENSOR_GATE) || (skuclass == SKU_BLEMESH_SENSOR_IR)
                    || (skuclass == SKU_BLEMESH_PANEL_0302) || (skuclass == SKU_BLEMESH_LIGHT_DOWNLIGHT)
                    || (skuclass == SKU_BLEMESH_LIGHT_PROJECTLIGHT);

            // Sizes are 53 for the base, 53+20=73 for BLE mesh (three 4-byte words plus an 8-byte
            // father MAC) and 53+32=85 for the camera (two 16-byte text fields). Byte 0 is never
            // written and stays zero.
            if (isBLEMesh){
                msg = new byte[73];
            }else if (skuclass == SKU_WIFICAMERA_C6T){
                msg = new byte[85];
            }else{
                msg = new byte[53];
            }

            bagentflg = ByteUtil.shortToByte((short) jobj.getInt("AgentFlag"));
            System.arraycopy(bagentflg, 0, msg, 1, 2);

            bclass = ByteUtil.intToByte(skuclass);
            System.arraycopy(bclass, 0, msg, 3, 4);

            bsourcetype = ByteUtil.shortToByte((short)jobj.getInt("SourceType"));
            System.arraycopy(bsourcetype, 0, msg, 7, 2);

            bmac = ByteUtil.hexStrToByte(jobj.getString("Mac"));
            // Exactly 8 bytes are copied, so Mac must decode to at least 8 bytes (16 hex digits),
            // or arraycopy throws IndexOutOfBoundsException, which the JSONException handler does
            // not catch.
            System.arraycopy(bmac, 0, msg, 9, 8);

            // Object type is fixed at 1 in every record built here.
            bogjecttype = ByteUtil.shortToByte((short)1);
            System.arraycopy(bogjecttype, 0, msg, 17, 2);

            bidl = ByteUtil.intToByte(jobj.getInt("IDL"));
            System.arraycopy(bidl, 0, msg, 19, 4);

            bidh = ByteUtil.intToByte(jobj.getInt("IDH"));
            System.arraycopy(bidh, 0, msg, 23, 4);

            bversion = ByteUtil.intToByte(jobj.getInt("Version"));
            System.arraycopy(bversion, 0, msg, 27, 4);

            bip = ByteUtil.StringIp2Byte(jobj.getString("IP"));
            System.arraycopy(bip, 0, msg, 31, 4);

            bport = ByteUtil.intToByte(jobj.getInt("Port"));
            // Only bytes 2 and 3 of the four from intToByte fill the 2-byte port field at offset
            // 35.
            System.arraycopy(bport, 2, msg, 35, 2);

            // Name is decoded as hex, not taken as plain text, and its bytes start at 37; the base
            // leaves 16 bytes (37 to 52) before any tail begins.
            bname = ByteUtil.hexStrToByte(jobj.getString("Name"));
            System.arraycopy(bname, 0, msg, 37, bname.length);

            // The BLE-mesh tail holds two constant words with a zero word between them at 53 to
            // 64, then the father MAC at 65 to 72.
            if (isBLEMesh) {
                byte[] bmagic = ByteUtil.intToByte(0x4F504C45);
                System.arraycopy(bmagic, 0, msg, 53, 4);
                byte[] bdirty = ByteUtil.intToByte(0);
                System.arraycopy(bdirty, 0, msg, 57, 4);
                byte[] bmagic2 = ByteUtil.intToByte(0x4F604C46);
                System.arraycopy(bmagic2, 0, msg, 61, 4);

                // Extra3 holds hex of a JSON text, so it is decoded to bytes, turned into a string
                // and parsed to reach Father_MAC, whose 16 hex digits give the 8 bytes copied at
                // 65.
                String sextra3 = jobj.getString("Extra3");
                byte[] bextra3 = ByteUtil.hexStrToByte(sextra3);
                JSONObject devinfo = new JSONObject(ByteUtil.byteToString(bextra3));
                fathermac = devinfo.getString("Father_MAC");
                byte[] bfathermac = ByteUtil.hexStrToByte(fathermac);

                System.arraycopy(bfathermac, 0, msg, 65, 8);
            } else if (skuclass == SKU_WIFICAMERA_C6T){
                byte[] bextra3 = ByteUtil.hexStrToByte(jobj.getString("Extra3"));
                JSONObject devinfo = new JSONObject(ByteUtil.byteToString(bextra3));
                String serial = devinfo.getString("deviceSerial");
                String vali = devinfo.getString("validateCode");

                byte[] bserial = serial.getBytes();
                byte[] bvali = vali.getBytes();
                System.arraycopy(bserial, 0, msg, 53, bserial.length);
                System.arraycopy(bvali, 0, msg, 69, bvali.length);
            }

            // The whole buffer, zero padding included, becomes one hex string twice its length;
            // for example, a 73-byte BLE-mesh record gives 146 digits.
            hexSearchData = ByteUtil.byteToHexStringNoBlank(msg);
            hexObj.put("hexsearchdata", hexSearchData);
            hexObj.put("fathermac", fathermac);
        } catch (JSONException exc){
            exc.printStackTrace();

            hexObj = null;
        }

        return hexObj;
    }

    /**
     * Reverses Json2HexData. It reads the fixed fields at the same offsets, rebuilds the JSON
     * keys, and for BLE-mesh and camera SKUs recreates Extra3 as hex of a small JSON object.
     * Extras that are not set remain a single zero byte each.
     */
    public static JSONObject HexData2Json(String hex){

        final int SKU_BLEMESH_SENSOR_GATE = 0x02000203;
        final int SKU_BLEMESH_SENSOR_IR = 0x02000202;
        final int SKU_BLEMESH_PANEL_0302 = 0x02000302;
        final int SKU_BLEMESH_LIGHT_DOWNLIGHT = 0x00090601;
        final int SKU_BLEMESH_LIGHT_PROJECTLIGHT = 0x000a0602;
        final int SKU_WIFICAMERA_C6T = 0x10001002;

        JSONObject jsonobj = new JSONObject();
        // No length check comes before these reads; they rely on the decoded hex holding at least
        // the 53-byte base, and the tail reads need the longer sizes.
        byte[] acceptData = ByteUtil.hexStrToByte(hex);
        short agentFlag = ByteUtil.byteToShort(acceptData, 1);
        int skuclass = ByteUtil.byteToInt(acceptData, 3);
        short sourceType = ByteUtil.byteToShort(acceptData, 7);
        byte[] macbyte = ByteUtil.byteToMacAddr(acceptData, 9);
        short objecttype = ByteUtil.byteToShort(acceptData, 17);
        int IDL = ByteUtil.byteToInt(acceptData, 19);
        int IDH = ByteUtil.byteToInt(acceptData, 23);
        int version = ByteUtil.byteToInt(acceptData, 27);
        String ip = ByteUtil.byteToStringIP(acceptData, 31);
        int port = ByteUtil.byteToIntPort(acceptData, 35);
        // The name is taken from the 14 bytes starting at 37 by byteToLightName.
        String lightname = ByteUtil.byteToLightName(acceptData, 37, 14);
        byte[] Extra1 = new byte[1];
        Extra1[0] = 0;
        byte[] Extra2 = new byte[1];
        Extra2[0] = 0;
        byte[] Extra3 = new byte[1];
        Extra3[0] = 0;
        byte[] Extra4 = new byte[1];
        Extra4[0] = 0;
        byte[] Extra5 = new byte[1];
        Extra5[0] = 0;

        try {
            jsonobj.put("Mac", ByteUtil.byteToHexStringNoBlank(macbyte));
            jsonobj.put("IP", ip);
            jsonobj.put("Name", lightname);
            jsonobj.put("IDL", IDL);
            jsonobj.put("IDH", IDH);
            jsonobj.put("ClassSKU", skuclass);
            jsonobj.put("PWD", ByteUtil.byteToHexStringNoBlank(macbyte));
            jsonobj.put("Version", version);
            jsonobj.put("Port", (port & 0xFFFFFFFF));
            jsonobj.put("SourceType", sourceType);
            jsonobj.put("AgentFlag", agentFlag);
            jsonobj.put("ExpTime", -1);
            // Objecttype is passed through as read; Json2HexData writes 1 to this field.
            jsonobj.put("Objecttype", objecttype);

            boolean isBLEMesh = (skuclass == SKU_BLEMESH_SENSOR_GATE) || (skuclass == SKU_BLEMESH_SENSOR_IR)
                    || (skuclass == SKU_BLEMESH_PANEL_0302) || (skuclass == SKU_BLEMESH_LIGHT_DOWNLIGHT)
                    || (skuclass == SKU_BLEMESH_LIGHT_PROJECTLIGHT);
            if (isBLEMesh){
                // BLE-mesh records set Extra2 to 0x03. The father MAC at 65 to 72 is wrapped as a
                // JSON object under Father_MAC and hex-encoded into Extra3, the same shape
                // Json2HexData parses.
                Extra2[0] = 0x03;

                byte[] fathermac = new byte[8];
                System.arraycopy(acceptData, 65, fathermac, 0, 8);
                JSONObject devinfo = new JSONObject();
                devinfo.put("Father_MAC", ByteUtil.byteToHexStringNoBlank(fathermac));
                Extra3 = ByteUtil.StringTobyte(devinfo.toString());
                jsonobj.put("Extra3", ByteUtil.byteToHexStringNoBlank(Extra3));
            }else if (skuclass == SKU_WIFICAMERA_C6T){
                // Camera records read 16 bytes each at 53 and 69, the two fields Json2HexData
                // writes, and keep them in Extra3 as deviceSerial and validateCode.
                String serial = ByteUtil.byteToString(acceptData, 53, 16);
                String vali = ByteUtil.byteToString(acceptData, 69, 16);
                JSONObject devinfo = new JSONObject();
                devinfo.put("deviceSerial", serial);
                devinfo.put("validateCode", vali);
                Extra3 = ByteUtil.StringTobyte(devinfo.toString());
            }

            // The extras are written after the SKU branch so that the values set there are the
            // ones emitted.
            jsonobj.put("Extra1", ByteUtil.byteToHexStringNoBlank(Extra1));
            jsonobj.put("Extra2", ByteUtil.byteToHexStringNoBlank(Extra2));
            jsonobj.put("Extra3", ByteUtil.byteToHexStringNoBlank(Extra3));
            jsonobj.put("Extra4", ByteUtil.byteToHexStringNoBlank(Extra4));
            jsonobj.put("Extra5", ByteUtil.byteToHexStringNoBlank(Extra5));

        }catch (JSONException exc){
            exc.printStackTrace();

            jsonobj = null;
        }

        return jsonobj;
    }
}
