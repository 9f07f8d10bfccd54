package com.ixvizo.ifttt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvizo.ifttt.model.UIIftHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import sdk.applicaition.IxvizoApplication;
import sdk.device.BaseDevice;
import sdk.manger.IFTTTManger;
import sdk.manger.SceneManger;
import sdk.model.IFTTT;
import sdk.util.SKUUtil;
import sdk.util.SyncDeviceUtil;
import standin.cloud.StandInCloud;
import standin.device.SimDevice;
import testsupport.StandIns;

/** The rule screens' bench: the stand-ins with a logged-in account, and moving between pages. */
public final class RuleScreens {
    public final StandIns standIns;

    public RuleScreens() throws Exception {
        resetAppState();
        standIns = StandIns.start();
        standIns.logIn("13800000066");
    }

    public void close() {
        standIns.close();
        resetAppState();
    }

    /**
     * The rule being edited, the rule list and the pages listening for data changes are static
     * state that outlives a test: cleared, so no page of one test answers another's broadcasts.
     */
    public static void resetAppState() {
        UIIftHelper.clearCurrentIFTTT();
        UIIftHelper.clearCurrentTrigger();
        UIIftHelper.clearCurrentAction();
        IFTTTManger.IFTList.clear();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(IxvizoApplication.class, "localBroadcastManager",
                LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** A BLE-mesh child of that SKU behind a new gateway, added as the gateway's page adds one. */
    public BaseDevice meshChild(int sku, String name) throws Exception {
        SimDevice gateway = standIns.addDevice(0x00010001, "Gateway");
        SimDevice child = gateway.addChild(sku, name);
        BaseDevice found = SKUUtil.getDeviceTypeBySearcgData(child.searchRecord());
        assertEquals("success", StandIns.call(cb -> SyncDeviceUtil.AddNewListDevice(
                Collections.singletonList(found), StandIns.device(gateway), cb)));
        return StandIns.device(child);
    }

    /** A rule saved to the cloud through the app, as the name page saves a new one. */
    public static IFTTT save(IFTTT rule) throws Exception {
        assertEquals("success", StandIns.call(cb -> IFTTTManger.AddIFTTT1(rule, false, cb)));
        return rule;
    }

    /** A new rule with one trigger of that type (0 time, 1 device, 2 by hand) and these actions. */
    public static IFTTT rule(String name, int triggerType, BaseDevice triggerDev, IFTTT.IFTAction... actions) {
        // started as the editor starts a new rule
        UIIftHelper.clearCurrentIFTTT();
        IFTTT ift = UIIftHelper.getCurrentIFTTT();
        UIIftHelper.clearCurrentIFTTT();
        ift.setIft_name(name);
        IFTTT.Trigger t = ift.new Trigger(triggerDev, null, triggerType);
        t.trigger_timepoint = "{\"time\":\"07:00\",\"weeks\":\"Mon \",\"zone\":480}";
        ift.getTrigger_list().add(t);
        for (IFTTT.IFTAction a : actions) {
            ift.getAction_list().add(a);
        }
        return ift;
    }

    /** A device action switching dev on. */
    public static IFTTT.IFTAction switchOn(BaseDevice dev) {
        IFTTT.IFTAction a = new IFTTT().new IFTAction(dev, null, IFTTT.action_device);
        a.actionname = "on";
        a.msgtype = 0x03110000;
        a.content = "01";
        return a;
    }

    /** The account's one scene, "Relax" (id 5), calling scene 5 on the lamp, as the app reads it from the scene file. */
    public static void relaxScene(BaseDevice lamp) throws Exception {
        JSONObject relax = new JSONObject().put("name", "Relax").put("pic", "scene_icon1").put("sceneid", 5)
                .put("data", new JSONArray().put(new JSONObject().put("device", ByteUtil.byteToHexStringNoBlank(lamp.getMac()))
                        .put("status", "030D0005")).toString());
        IxvizoApplication.getSPU().setScene_data(new JSONArray().put(new JSONObject().put("data", relax.toString())).toString());
        SceneManger.ReadSceneFile();
    }

    /** The rules the cloud holds, as the app reads them back. */
    public static List<IFTTT> cloudRules() throws Exception {
        List<IFTTT> keep = new ArrayList<>(IFTTTManger.IFTList);
        assertEquals("success", StandIns.call(IFTTTManger::GetALLIFTTT));
        List<IFTTT> rules = new ArrayList<>(IFTTTManger.IFTList);
        IFTTTManger.IFTList.clear();
        IFTTTManger.IFTList.addAll(keep);
        return rules;
    }

    public static IFTTT cloudRule(String name) throws Exception {
        for (IFTTT r : cloudRules()) {
            if (r.getIft_name().equals(name)) return r;
        }
        return null;
    }

    /** The form of the last request the app sent to a path ending in this name. */
    public JSONObject lastForm(String name) throws Exception {
        List<StandInCloud.Request> all = standIns.cloud.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.endsWith(name)) return new JSONObject(all.get(i).form);
        }
        return null;
    }

    /** The page the last one started (waiting for the cloud answer that opens it), started itself. */
    public static <A extends Activity> A next(Activity from, Class<A> page) throws Exception {
        StandIns.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        StandIns.tick();
    }

    /** Row position of a list as the adapter draws it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        StandIns.tick();
    }

    /** The user turns the wheel to v and lets go. */
    public static void scroll(NumberPickerView picker, int v) {
        int old = picker.getValue();
        picker.setValue(v);
        ReflectionHelpers.<NumberPickerView.OnValueChangeListener>getField(picker, "onValueChangeListener")
                .onValueChange(picker, old, v);
    }

    /** The title bar's right button (its first child), as the user taps it. */
    public static void rightButton(Activity a) {
        ((ViewGroup) a.findViewById(com.talritra.ixvizo.R.id.right_btn)).getChildAt(0).performClick();
        StandIns.tick();
    }
}
