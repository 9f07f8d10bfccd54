/*
 * Expands the scene actions (type 2) in a rule into per-device scene commands. For each device in
 * the named scene, it finds that device's entry in the scene's JSON list by MAC and works out a
 * scene number from it. It then builds one action through UIIftHelper's shared "current action"
 * state for each of the device's abilities whose definetype is 6. The shared state is reset before
 * each action is built and stored.
 */
package com.ixvizo.ifttt.util;

import com.ixvizo.ifttt.model.UIIftHelper;
import com.renvinix.znlib.util.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.device.BLEMesh.BaseBLEMeshDevice;
import sdk.device.BaseDevice;
import sdk.device.WIFI.BaseWifiDevice;
import sdk.manger.SceneManger;
import sdk.model.Action_Ability;
import sdk.model.IFTTT;
import sdk.model.SKU_Action_Ability;
import sdk.model.Scene;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.DeviceUtils;

public class iftttUtils {

    /**
     * 取到所选场景的所有分路设备操作列表
     * 设置当前所操作动作的指令内容
     */
    public static void initSceneActionList(IFTTT ift, List<SKU_Action_Ability> ActSkuAbilityLists) {
        for (IFTTT.IFTAction iftAction : ift.getAction_list()) {

            // Only scene actions are expanded; all other actions are skipped without change.
            if (iftAction.actiontype == 2) {
                // The scene is looked up by its name.
                Scene scene = SceneManger.getSceneByName(iftAction.scenename);
                //场景id
                int sceneid = scene.getSceneid();
                //场景内设备列表
                List<BaseDevice> deviceList = scene.getDeviceList();

                for (BaseDevice baseDevice : deviceList) {
                    //根据sku取到对应的skuabilitylist，和设备的能力信息
                    SKU_Action_Ability sku_action_ability = DeviceUtils.getDeviceAbilityEntity(baseDevice, ActSkuAbilityLists);
                    // If no JSON entry matches this device the number stays empty; if several
                    // match, the last one wins.
                    String sceneNumber = "";
                    for (JSONObject jsonObject : scene.getJasonlist()) {
                        try {
                            String mac = jsonObject.getString("device");
                            String status = jsonObject.getString("status");
                            // Scene entries name devices by MAC as hex text, matched
                            // case-insensitively against the device's own MAC bytes.
                            boolean issameMac = mac.equalsIgnoreCase(ByteUtil.byteToHexStringNoBlank(baseDevice.getMac()));
                            if (issameMac) {
                                if (baseDevice instanceof BaseBLEMeshDevice) {
                                    //蓝牙设备设置sceneNumber
                                    sceneNumber = status.substring(status.indexOf("030D") + 4);
                                    LogUtils.print("蓝牙设备sceneNumber:" + sceneNumber + "jsonObject:" + jsonObject.toString());
                                } else if (baseDevice instanceof BaseWifiDevice) {
                                    // For Wi-Fi devices the number is the scene id turned into
                                    // bytes and written as uppercase hex.
                                    sceneNumber = ByteUtil.byteToHexStringNoBlank(ByteUtil.intToByte(sceneid)).toUpperCase();
                                    LogUtils.print("wifi设备sceneNumber:" + sceneNumber +
                                            "jsonObject:" + jsonObject.toString() + " 场景sceneid:" + sceneid);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    //取到当前设备的action_ability
                    for (Action_Ability action_ability : sku_action_ability.getActionSet()) {
                        // The ability, the cleared current action and the device reset must happen
                        // in this order before getCurrentAction, so that each built action starts
                        // from this device and ability.
                        UIIftHelper.resetActionAbility(action_ability);
                        UIIftHelper.clearCurrentAction();
                        UIIftHelper.resetCurrentAction(baseDevice, 0);
                        IFTTT.IFTAction action1 = UIIftHelper.getCurrentAction(2);
                        // Only definetype 6 abilities produce a stored action, with the scene
                        // number placed in its content.
                        if (action_ability.definetype == 6) {
                            action1.setActionByAbility(action_ability);
                            action1.actionname = TypeHelper.setActionName(action1, action_ability);
                            action1.content = sceneNumber;
                            UIIftHelper.storeCurrentSceneAction();
                        }
                    }
                }
            }

        }
    }
}
