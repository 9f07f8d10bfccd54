/*
 * Renames the current IFTTT rule and saves it. After validate rejects a blank name, the new name
 * is set and the rule's devices are collected. When devices exist, their action abilities are
 * fetched first and the save follows in cmdCallBack; otherwise the rule is saved at once. ift_id
 * decides between add and modify, and each successful save broadcasts STORE_IFTTT and closes the
 * page.
 */
package com.ixvizo.ifttt.page;

import android.os.Bundle;

import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.BroadCast;
import com.ixvizo.ifttt.util.PageTag;
import com.ixvizo.ifttt.util.iftttUtils;
import com.ui.callback.PageCallBack;
import com.ui.commonui.R;
import com.ui.dialog.helper.SingleButtonRed;
import com.ui.page.BaseSingleEdit;
import com.renvinix.ixvizo.util.ListUtil;
import com.renvinix.znlib.util.LogUtils;
import com.renvinix.znlib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdk.device.BaseDevice;
import sdk.manger.IFTTTManger;
import sdk.model.IFTTT;
import sdk.util.DeviceUtils;

public class AtyIftEditName extends BaseSingleEdit {
    IFTTT ifttt;
    /**
     * Filled in handler and read again in cmdCallBack by isAllBleScene, so it must keep its value
     * between the request and the reply.
     */
    List<BaseDevice> sceneDevices = new ArrayList<>();
    @Override
    protected String getRightBtnTxt() {
        return getString(R.string.complete);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(com.ixvizo.ifttt.R.string.revise_name);
    }

    @Override
    public void initData() {
        super.initData();
        ifttt = UIIftHelper.getCurrentIFTTT();
    }

    @Override
    protected void handler() {
        if (validate()) {
            // The name is trimmed here just as in validate, so a name of only spaces never reaches
            // this point.
            String name = shareNameEdt.getText().toString().trim();
            ifttt.setIft_name(name);
            //判断只有蓝牙的场景
            sceneDevices = DeviceUtils.getAllDevices(ifttt);
            if (ListUtil.isNotEmpty(sceneDevices)) {
                // Both cmdCallBack and onFail answer this fetch with tag GET_DEVICE_ACT_ABIS, and only
                // cmdCallBack goes on to save.
                sendSynchCmd(callback -> IFTTTManger.getActAbilities(sceneDevices, callback),
                        PageCallBack.GET_DEVICE_ACT_ABIS, false);
            }else{
                UIIftHelper.clearCurrentSceneAction();
                LogUtils.print("11action场景里面存在非蓝牙设备");
                // An ift_id above 0 means the rule already exists and is modified (UPDATE_IFTTT).
                // Otherwise it is added (ADD_IFTTT).
                if (ifttt.getIft_id() > 0) {
                    sendSynchCmd(callback -> {
                        LogUtils.print("是否需要修改调换 修改false");
                        // The flag is false on this path, which has no devices. The fetch path
                        // passes the computed ischange instead.
                        IFTTTManger.ModifyIFTTT1(ifttt, false, callback);
                    }, PageTag.UPDATE_IFTTT, true);
                } else {
                    sendSynchCmd(callback -> {
                        LogUtils.print("是否需要修改调换 新增false");
                        IFTTTManger.AddIFTTT1(ifttt,false, callback);
                    }, PageTag.ADD_IFTTT, true);
                }
            }
        }
    }
    @Override
    protected boolean validate() {
        boolean result = true;
        String name = shareNameEdt.getText().toString().trim();
        if (StringUtil.isNullString(name)) {
            new SingleButtonRed(this, R.string.rename_dialog_nameempty).show();
            result = false;
        }
        return result;
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);
        switch (tag) {
            case PageTag.ADD_IFTTT:
                sendDataChangeBroadcast(BroadCast.STORE_IFTTT, null);
                finish();
                break;
            case PageTag.UPDATE_IFTTT:
                // Only the modify path sends UPDATE_NAME in addition to STORE_IFTTT.
                sendDataChangeBroadcast(BroadCast.UPDATE_NAME, null);
                sendDataChangeBroadcast(BroadCast.STORE_IFTTT, null);
                finish();
                break;
            case PageCallBack.GET_DEVICE_ACT_ABIS:
                UIIftHelper.clearCurrentSceneAction();
                sendDataChangeBroadcast(BroadCast.STORE_ACTION, null);
                boolean isSupportLocalBle = IFTTTManger.isAllBleScene(ifttt, sceneDevices);
                boolean islocaltype = IFTTTManger.isIftttLocalExceptScene(ifttt);
                LogUtils.print("11是否需要修改调换 蓝牙场景:"+isSupportLocalBle+ "    本地条件:"+islocaltype);
                // ischange is true only when the scene is all BLE and the rule is local. Only then
                // is the scene action list rebuilt from ActSkuAbilityList before saving. For
                // example, a scene that is all BLE but not local gives false and leaves the list
                // untouched.
                boolean ischange = isSupportLocalBle && islocaltype;
                if (ischange){
                    iftttUtils.initSceneActionList(ifttt, IFTTTManger.ActSkuAbilityList);
                }
                // Uses the same add-or-modify split as handler, with the computed flag.
                if (ifttt.getIft_id() > 0) {
                    sendSynchCmd(callback -> IFTTTManger.ModifyIFTTT1(ifttt, ischange, callback), PageTag.UPDATE_IFTTT, true);
                } else {
                    sendSynchCmd(callback -> IFTTTManger.AddIFTTT1(ifttt, ischange, callback), PageTag.ADD_IFTTT, true);
                }
                break;
        }
    }
    @Override
    public void onFail(int tag, Bundle b) {
        super.onFail(tag, b);
        switch (tag) {
            case PageCallBack.GET_DEVICE_ACT_ABIS:
                // When the ability fetch fails, the rule is not saved. Only the current action is
                // stored, STORE_ACTION is broadcast and the page closes.
                UIIftHelper.storeCurrentAction();
                sendDataChangeBroadcast(BroadCast.STORE_ACTION, null);
                finish();
                break;
        }
    }

    @Override
    protected boolean otherVal(String name){
        // Allowed characters are ASCII letters, digits, the CJK range given, underscore, colon and
        // whitespace. For example, "Room 1_a" matches, while "a-b" does not because of the '-'.
        String regex = "^[a-zA-Z0-9\u4E00-\u9FA5_:\\s]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher match = pattern.matcher(name);
        // Returns true when the name does not match, that is, when it contains a character outside
        // the allowed set.
        return !match.matches();
    }
}
