/*
 * Drives the network API's easy-config mode to send Wi-Fi credentials, and cancels that mode when
 * packet sending stops. The API instance is obtained in the constructor. Each start initialises it
 * with a license and a package name and then starts configuration with fixed timeout and version
 * values.
 */
package sdk.link.LinkInstance;

import android.content.Context;

import cn.com.broadlink.smarthome.BLSmartHomeAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class GuibeiLink extends BaseLink {
    BLSmartHomeAPI gubei = null;
    String mypack = "com.ixvizo.smartapplication";
    String Lid = "YOUR_BROADLINK_LID";
    String licene = "YOUR_BROADLINK_LICENSE";
    public GuibeiLink(int linktype, Context ctx) {
        super(linktype, ctx);
        gubei = BLSmartHomeAPI.getInstanceBLNetwork(ctx);
    }
    @Override
    public void StartLinkOnly(String ssid, String pwd, Context ctx) {
        // isSendPacket is not set here. StartLink_Discover and MixQinkeGuibei set it before
        // calling, which lets their stop paths reach StopSendPacket.
        if (gubei != null) {
            JSONObject init = new JSONObject();
            JSONObject gubeistart = new JSONObject();
            try {
                init.put("loglevel", 0);
                init.put("license", licene);
                init.put("packageName", mypack);
                // sdkInit runs again on every start, before the configuration request is built.
                gubei.sdkInit(String.valueOf(init));
                gubeistart.put("ssid", ssid);
                gubeistart.put("password", pwd);
                gubeistart.put("timeout", 60);
                gubeistart.put("cfgversion", 3);
                gubei.deviceEasyConfig("ConfigStart", String.valueOf(gubeistart));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    @Override
    public void StopSendPacket() {
        isSendPacket = false;
        if (gubei != null) {
            JSONObject stop = new JSONObject();
            gubei.deviceEasyConfig("ConfigCancel", String.valueOf(stop));
        }
    }
}
