/*
 * Static yes/no checks on devices, each decided by SKU lists, marker interfaces or firmware
 * version, plus helpers for linkage (IFTTT) templates. getDeviceAbilityEntity picks the ability
 * table that fits a device's version. hasLocalSceneDefinetype and isAllSupportLocalDevice build on
 * it to decide local-scene support. getAllDevices gathers the devices a template uses, through
 * getIftttScenes and isInDeviceList.
 */
package sdk.util;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

import com.ixvizo.questionfeedback.utils.ListUtils;
import com.renvinix.znlib.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import sdk.device.BLEMesh.BLEMeshControlBoxLight;
import sdk.device.BLEMesh.BLEMeshSensor_Gas;
import sdk.device.BaseDevice;
import sdk.device.WIFI.WifiControlBoxLight;
import sdk.link.IxvizoLinkManger;
import sdk.manger.DeviceManger;
import sdk.manger.IFTTTManger;
import sdk.manger.SceneManger;
import sdk.methodfactory.imethod.ILowPower;
import sdk.methodfactory.imethod.INotSceneApp;
import sdk.methodfactory.imethod.ISceneApp;
import sdk.model.Action_Ability;
import sdk.model.IFTTT;
import sdk.model.SKU_Action_Ability;
import sdk.model.Scene;

public class DeviceUtils {

    /**该SKU的设备是否有时间设置
     * @param classSku
     * @return
     */
    public static boolean hasTimeSet(int classSku){
        // Only the SKUs listed below report no time setting; every other SKU, including unknown
        // ones, returns true.
        boolean hasTime = true;
        switch (classSku){
            case SKUUtil.SKU_SCENE_LIGHT_1:
            case SKUUtil.SKU_SCENE_LIGHT_2:
            case SKUUtil.SKU_SCENE_LIGHT_3:
            case SKUUtil.SKU_SCENE_LIGHT_4:
            case SKUUtil.SKU_SCENE_LIGHT_5:
            case SKUUtil.SKU_SCENE_LIGHT_6:
            case SKUUtil.SKU_BLEMESH_LIGHT_DOWNLIGHT:
            case SKUUtil.SKU_BLEMESH_LIGHT_PROJECTLIGHT:
            case SKUUtil.SKU_BLE_SPOT_PLATINUMDRILL:
            case SKUUtil.SKU_BLE_SPOT_PLATINUMDRILL2:
            case SKUUtil.SKU_BLE_SWITCH:
            case SKUUtil.SKU_BLE_TRACK_LIGHT:
            case SKUUtil.SKU_BLE_LIGHT_CORD:
            case SKUUtil.SKU_BLE_CLIGHT:
            case SKUUtil.SKU_BLE_PLATFORM_SPOT:
            case SKUUtil.SKU_BLE_DOWNLIGHT_PLATINUMDRILL:
            case SKUUtil.SKU_BLE_DOWNLIGHT_PLATINUMDRILL2:
            case SKUUtil.SKU_BLE_2A000000:
            case SKUUtil.SKU_BLE_2A010001:
            case SKUUtil.SKU_BLE_2A010002:
            case SKUUtil.SKU_BLE_2A020001:
            case SKUUtil.SKU_BLE_2A020002:
            case SKUUtil.SKU_BLE_2A02000B:
            case SKUUtil.SKU_2A030011:
                hasTime = false;
                break;
            default:
                hasTime = true;
                break;
        }
        return hasTime;
    }

    /**是否控制盒子灯
     * @param baseDevice
     * @return
     */
    public static boolean isControoBox(BaseDevice baseDevice){
        // A null device returns false; both WifiControlBoxLight and BLEMeshControlBoxLight count
        // as control boxes.
        boolean IsControlBoxLight = false;
        if(baseDevice !=null&&(baseDevice instanceof WifiControlBoxLight
                ||baseDevice instanceof BLEMeshControlBoxLight)){
            IsControlBoxLight = true;
        }
        return IsControlBoxLight;
    }

    /**是否需要除去没有景色模块的灯具
     * @param baseDevice
     * @return
     */
    public static boolean isSupportScene(BaseDevice baseDevice){

        // Requires a non-null device. INotSceneApp overrides ISceneApp, so a device implementing
        // both is reported as unsupported.
        boolean issupport = false;

        //1.版本大于等于500,2.支持场景模块,3.不是非场景设备
        if(baseDevice.getVersion()>=500
                &&baseDevice instanceof ISceneApp){
            issupport = true;
            if(baseDevice instanceof INotSceneApp){
                issupport = false;
            }
        }
        return issupport;
    }

    /**列表中是否显示更新列表
     * @param baseDevice
     */
    public static boolean hasUpdata(BaseDevice baseDevice){

        boolean hasupdata = false;
        // The listed SKUs get no update entry; every other SKU gets one.
        switch (baseDevice.getClassSKU()){
            case SKUUtil.SKU_BLE_XiaoO:
            case SKUUtil.SKU_BLE_Mushroom:
            case SKUUtil.SKU_BLE_Aroma:
            case SKUUtil.SKU_BLE_LittleBird:
            case SKUUtil.SKU_BLE_Bulb:
            case SKUUtil.SKU_BLE_GroupLight_71:
            case SKUUtil.SKU_BLE_000F0072:
            case SKUUtil.SKU_BLE_LIGHTMASTER:
            case SKUUtil.SKU_BLEMESH_PANEL_0302:
            case SKUUtil.SKU_WIFICAMERA_C6T:
                hasupdata = false;
                break;
            default:
                hasupdata = true;
                break;
        }
        return hasupdata;
    }


    public static boolean hasOtaTipPage(BaseDevice baseDevice){
        // True for every ILowPower device except BLEMeshSensor_Gas.
        return !(baseDevice instanceof BLEMeshSensor_Gas)&&baseDevice instanceof ILowPower;
    }

    /**是否是AP配网设备
     * @return
     */
    public static boolean isApSearchDevice(){
        return IxvizoLinkManger.LinkType==9&&IxvizoLinkManger.isContinue();
    }

    /**获取列表中 设备最接近的能力表
     * @param baseDevice
     * @param ActSkuAbilityLists
     * @return
     */
    public  static SKU_Action_Ability getDeviceAbilityEntity(BaseDevice baseDevice, List<SKU_Action_Ability> ActSkuAbilityLists){

        SKU_Action_Ability ability = null;
        int deviceversion =baseDevice.getVersion();
        int min = -1;
        // Keeps the same-SKU entry with the highest version not above the device's. For device
        // version 520 and entries 500, 510 and 530: 530 is skipped, 500 sets min to 20, and 510
        // lowers it to 10, so 510 is returned. An exact match stops the search, and no match
        // returns null.
        for(SKU_Action_Ability actSkuAbilityList: ActSkuAbilityLists){
            int abilityversion = actSkuAbilityList.getVersion();
            LogUtils.print("获取最相近的能力表："+baseDevice.getAucDesc()+" "+ByteUtil.byteToHexStringNoBlank(baseDevice.getMac())+" deviceversion："+deviceversion+"     abilityversion："+abilityversion);
            // SKUs match when the hex string of getClassSKU equals getClasssku, ignoring case.
            boolean issamesku = ByteUtil.inttoHexString(baseDevice.getClassSKU()).equalsIgnoreCase(actSkuAbilityList.getClasssku());

            if(issamesku) {//是相同sku的能力表

                // A negative difference means the table's version is above the device's, so that
                // entry is skipped.
                if(deviceversion-abilityversion<0){//设备版本不满足，跳过
                    continue;

                }else if(deviceversion-abilityversion == 0){//已找到相同版本的
                    ability = actSkuAbilityList;
                    break;

                }else if(min==-1){//列表中第一条的
                    // The first usable entry sets min; the check that follows cannot replace it,
                    // because the difference equals min.
                    min = deviceversion-abilityversion;
                    ability = actSkuAbilityList;

                }
                if(deviceversion-abilityversion<min){
                    min = deviceversion-abilityversion;
                    ability = actSkuAbilityList;
                }
            }
        }
        LogUtils.print("ability value："+ability);
        return ability;
    }

    /** 判断设备在设备列表中存不存在
     * @param temp
     * @param devices
     * @return
     */
    public static boolean isInDeviceList(BaseDevice temp, List<BaseDevice> devices) {
        boolean exit = false;
        // Only getIDL values are compared, and the loop runs over the whole list even after a
        // match.
        for (BaseDevice device:devices){
            if(device!=null&&device.getIDL()==temp.getIDL()){
                exit = true;
            }
        }
        return exit;
    }

    public static boolean isListChange  = false;
    /** 单个设备本地场景是否支持
     * @param sku_action_ability
     * @return
     */
    public static boolean hasLocalSceneDefinetype(SKU_Action_Ability sku_action_ability){

        boolean isSupportLocalScene = false;
        // Any action with definetype 6 marks support; a null ability or an empty action list gives
        // false.
        if(sku_action_ability!=null){
            List<Action_Ability> actionAbilities =  sku_action_ability.getActionSet();
            if(ListUtils.isNotEmpty(actionAbilities)){
                for(Action_Ability actionAbility:actionAbilities){
                    if(actionAbility.definetype ==6){
                        isSupportLocalScene = true;
                    }
                }
            }
        }
        return isSupportLocalScene;
    }

    /** 全部设备是否支持
     * @param baseBleDevices
     * @return
     */
    public static boolean isAllSupportLocalDevice(List<BaseDevice> baseBleDevices){

        // Starts true, so an empty device list counts as all supported; each device's table is
        // looked up in IFTTTManger.ActSkuAbilityList.
        boolean isAllSupportLocalBleDevice = true;
        List<SKU_Action_Ability> ActSkuAbilityLists = IFTTTManger.ActSkuAbilityList;
        for(BaseDevice baseDevice:baseBleDevices){
            // Every device is checked even after one fails, so getDeviceAbilityEntity logs for
            // each of them.
            SKU_Action_Ability sku_action_ability =  DeviceUtils.getDeviceAbilityEntity(baseDevice,ActSkuAbilityLists);
            boolean isSupportLocalScene = hasLocalSceneDefinetype(sku_action_ability);
            if(!isSupportLocalScene){
                isAllSupportLocalBleDevice = false;
            }
        }
        return isAllSupportLocalBleDevice;
    }

    /**获取条件联动绑定的场景
     * @param ifthentemplate
     * @return
     */
    public static List<Scene> getIftttScenes(IFTTT ifthentemplate){
        List<Scene> scenes = new ArrayList<>();
        for(IFTTT.IFTAction iftAction:ifthentemplate.getAction_list()){
            // Only actions of type 2 name a scene. Scenes are looked up by name and kept in action
            // order, so a scene named twice appears twice.
            if(iftAction.actiontype==2){
                Scene scene =  SceneManger.getSceneByName(iftAction.scenename);
                scenes.add(scene);
            }
        }
        return scenes;
    }

    /**获取全部设备（条件和动作中的设备）
     * @param ifthentemplate
     * @return
     */
    public static List<BaseDevice> getAllDevices(IFTTT ifthentemplate){
        List<BaseDevice> devices = new ArrayList<>();

        // Devices from linked scenes come first, then devices named directly by type 0 actions.
        // Both passes skip any device whose IDL is already in the result.
        List<Scene> scenes  = getIftttScenes(ifthentemplate);
        for(Scene scene:scenes){
            List<BaseDevice> tempdevices = scene.getDeviceList();
            //过滤相同设备  begin
            for(BaseDevice tempdevice:tempdevices){
                boolean exit = isInDeviceList(tempdevice,devices);
                if(!exit){
                    devices.add(tempdevice);
                }
            }
            //过滤相同设备  end

        }

        for(IFTTT.IFTAction iftAction:ifthentemplate.getAction_list()){
            if(iftAction.actiontype==0){
                // The device is found by both its low and high id, but duplicates are judged by
                // the low id alone.
                BaseDevice tempdevice = DeviceManger. getDeviceByIDLIDH(iftAction.did_l,iftAction.did_h);
                boolean exit = isInDeviceList(tempdevice,devices);
                if(!exit){
                    devices.add(tempdevice);
                }
            }
        }
        return devices;
    }


}
