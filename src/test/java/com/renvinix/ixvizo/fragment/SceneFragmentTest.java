package com.renvinix.ixvizo.fragment;

import static com.renvinix.ixvizo.activity.DeviceScreens.await;
import static com.renvinix.ixvizo.activity.DeviceScreens.device;
import static com.renvinix.ixvizo.activity.DeviceScreens.returnResult;
import static com.renvinix.ixvizo.activity.DeviceScreens.slide;
import static com.renvinix.ixvizo.activity.DeviceScreens.tap;
import static com.renvinix.ixvizo.activity.ScreenFlow.confirm;
import static com.renvinix.ixvizo.activity.ScreenFlow.indexOf;
import static com.renvinix.ixvizo.activity.ScreenFlow.row;
import static com.renvinix.ixvizo.activity.ScreenFlow.started;
import static com.renvinix.ixvizo.activity.ScreenFlow.text;
import static com.renvinix.ixvizo.activity.ScreenFlow.titleRight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvinix.ixvizo.activity.DeviceScreens;
import com.renvinix.ixvizo.activity.scene.ActivitySceneImgChoose;
import com.renvinix.ixvizo.activity.scene.BaseSceneActivity;
import com.renvinix.ixvizo.activity.scene.EditScene;
import com.renvinix.ixvizo.activity.scene.SceneConfig;
import com.renvinix.ixvizo.activity.scene.SceneDevStatus;
import com.renvinix.ixvizo.activity.scene.SceneLightManager;
import com.talritra.ixvizo.R;
import com.ui.Screens;
import com.ui.page.EditName;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import sdk.applicaition.IxvizoApplication;
import sdk.manger.SceneManger;
import sdk.methodfactory.imethod.ILight;
import sdk.model.Scene;
import standin.device.SimDevice;
import testsupport.StandIns;

/** Scenes, from the scene list (hosted as the main screen hosts it) to the stand-in cloud and devices. */
@RunWith(RobolectricTestRunner.class)
public class SceneFragmentTest {
    /**
     * A new bench is made for each test, so devices and scenes from one test never carry into the
     * next.
     */
    private DeviceScreens bench;
    /**
     * host and scenes stay null until showList runs; add and every list assertion need it to have
     * run.
     */
    private FragmentActivity host;
    private SceneFragment scenes;

    @Before
    public void setUp() throws Exception {
        bench = new DeviceScreens();
    }

    @After
    public void tearDown() {
        bench.close();
    }

    private void showList() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        scenes = new SceneFragment();
        // commitNow attaches the fragment synchronously, so its views can be found right after
        // this line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, scenes).commitNow();
    }

    @Test
    public void createCallEditAndDelete() throws Exception {
        // Three lights are created, and the fan is later left out of the scene so that calling the
        // scene can be shown to leave it alone.
        SimDevice lamp = light("Lamp");
        SimDevice strip = light("Strip");
        SimDevice fan = light("Fan");
        showList();

        // create: a quick icon, the user's own name, two of the three devices, the lamp on and the strip dimmed
        SceneConfig config = add();
        // The quick icon fills the name field with "Sleep" and picks the icon; typing a new name
        // afterwards keeps the icon, which is why the saved picture is still sys_scene05.
        config.findViewById(R.id.quick_5).performClick();
        await(() -> "Sleep".equals(text(config, R.id.scene_name)));
        ((EditText) config.findViewById(R.id.scene_name)).setText("Evening");
        SceneDevStatus status = chooseDevices(config, "Fan");
        ListView devices = status.findViewById(R.id.lgt_list);
        // Two rows, because the fan was left out on the device choice.
        assertEquals(2, devices.getCount());
        // The check view switches the real device at once, which is why the test waits for the
        // lamp itself to report on.
        tap(row(devices, indexOf(devices, R.id.item_scene_status_title_txt, "Lamp")).findViewById(R.id.item_scene_status_checkview));
        await(lamp::isOn);
        // Tapping a row opens that device's own control page, flagged with the boolean extra
        // "scene".
        devices.performItemClick(null, indexOf(devices, R.id.item_scene_status_title_txt, "Strip"), 0);
        await(() -> shadowOf(status).peekNextStartedActivity() != null);
        Intent page = shadowOf(status).getNextStartedActivity();
        assertTrue(page.getBooleanExtra("scene", false));
        // The page class comes from the intent because which page opens depends on the device.
        Activity stripPage = Robolectric.buildActivity(pageClass(page), page).setup().get();
        tap(stripPage.findViewById(R.id.lgt_switch));
        await(strip::isOn);
        slide(stripPage.findViewById(R.id.bright_bar), 40);
        // The slider position of 40 is expected to reach the strip as brightness 50, the value
        // that calling the scene must bring back later.
        await(() -> strip.brightness() == 50);
        save(status);
        ListView list = (ListView) scenes.findViewById(R.id.scene_lv);
        await(() -> list.getCount() == 1);
        assertEquals("Evening", ((TextView) row(list, 0).findViewById(R.id.scene_name)).getText().toString());
        assertEquals("sys_scene05", SceneManger.getScenelist().get(0).getPic());

        // call: the devices, changed since, go back to the scene's states
        ((ILight) device(lamp)).SEND_DEVICEOPENCLOSE((byte) 0);
        ((ILight) device(strip)).SEND_DEVICEADJUSTBRIGHT((byte) 100);
        await(() -> !lamp.isOn() && strip.brightness() != 50);
        // Tapping a row calls its scene.
        list.performItemClick(null, 0, 0);
        await(() -> lamp.isOn() && strip.brightness() == 50);
        // The fan is not in the scene, so calling it leaves the fan off.
        assertFalse(fan.isOn());

        // edit: the name, the icon, and the fan added
        row(list, 0).findViewById(R.id.btn_edit).performClick();
        EditScene edit = started(host, EditScene.class);
        edit.findViewById(R.id.update_name).performClick();
        EditName name = started(edit, EditName.class);
        ((EditText) name.findViewById(R.id.share_device_name)).setText("Night");
        // Pressing the title's right button confirms the name; returnResult then delivers the
        // page's result to the edit screen.
        titleRight(name);
        returnResult(edit, name);
        await(() -> "Night".equals(text(edit, R.id.scene_name)));
        edit.findViewById(R.id.update_icon).performClick();
        ActivitySceneImgChoose icons = started(edit, ActivitySceneImgChoose.class);
        GridView grid = icons.findViewById(R.id.grid_img);
        // The icon at grid position 7 is expected to be stored as sys_scene08 once the result
        // reaches the edit screen.
        grid.performItemClick(null, 7, 0);
        icons.findViewById(R.id.save).performClick();
        returnResult(edit, icons);
        await(() -> "sys_scene08".equals(SceneManger.getScenelist().get(0).getPic()));
        edit.findViewById(R.id.content).performClick();
        SceneLightManager manager = started(edit, SceneLightManager.class);
        ListView chosen = manager.findViewById(R.id.device_list);
        // The fan is unchecked because it was left out when the scene was created; clicking its
        // row adds it.
        assertFalse(((Checkable) row(chosen, indexOf(chosen, R.id.item_light_title_txt, "Fan")).findViewById(R.id.item_light_checkbox)).isChecked());
        chosen.performItemClick(null, indexOf(chosen, R.id.item_light_title_txt, "Fan"), 0);
        manager.findViewById(R.id.scene_manager_next).performClick();
        save(started(manager, SceneDevStatus.class));
        await(() -> "Night".equals(((TextView) row(list, 0).findViewById(R.id.scene_name)).getText().toString()));
        // After the edit, the cloud copy holds all three devices.
        assertEquals(3, cloudScenes().get(0).getJasonlist().size());
        assertEquals("sys_scene08", cloudScenes().get(0).getPic());

        // delete, after the user confirms
        row(list, 0).findViewById(R.id.btn_edit).performClick();
        EditScene again = started(host, EditScene.class);
        again.findViewById(R.id.delete).performClick();
        // The delete goes through only after the confirmation dialog, and then both the list and
        // the cloud copy empty.
        confirm();
        await(() -> list.getCount() == 0);
        await(() -> cloudScenes().isEmpty());
    }

    @Test
    public void aNewSceneNeedsAFreeValidNameAndAnIcon() throws Exception {
        light("Lamp");
        showList();
        SceneConfig config = add();
        EditText name = config.findViewById(R.id.scene_name);
        // The name screen checks in this order: an empty name, then a missing icon, then special
        // characters, then length, and it stops at the first failure.
        config.findViewById(R.id.scene_config_next).performClick();
        assertEquals(host.getString(R.string.scene_dialog_noname), Screens.dialogText());
        name.setText("Evening");
        config.findViewById(R.id.scene_config_next).performClick();
        assertEquals(host.getString(R.string.scene_dialog_nopic), Screens.dialogText());
        config.findViewById(R.id.quick_2).performClick();
        // A quick icon overwrites the name field with its own name, so the name is typed again
        // afterwards.
        await(() -> "Movie".equals(name.getText().toString()));
        name.setText("Evening time");
        config.findViewById(R.id.scene_config_next).performClick();
        assertEquals(host.getString(R.string.rename_dialog_specialchar), Screens.dialogText());
        // Fifteen letters are refused as too long while the seven letters of "Evening" are
        // accepted.
        name.setText("Eveningandnight");
        config.findViewById(R.id.scene_config_next).performClick();
        assertEquals(host.getString(R.string.rename_dialog_nametolong), Screens.dialogText());

        // a scene is saved under the name; a second one under the same name is refused
        name.setText("Evening");
        // With nothing left out, every device on the bench goes into the scene.
        save(chooseDevices(config));
        SceneConfig second = add();
        second.findViewById(R.id.quick_2).performClick();
        EditText name2 = second.findViewById(R.id.scene_name);
        await(() -> "Movie".equals(name2.getText().toString()));
        name2.setText("Evening");
        second.findViewById(R.id.scene_config_next).performClick();
        // The duplicate name is refused on the name screen, before any device is chosen.
        assertEquals(host.getString(R.string.scene_dialog_samename), Screens.dialogText());
    }

    @Test
    public void aSceneNeedsADeviceToChoose() throws Exception {
        // No devices are added, so next must report that there is none to choose.
        showList();
        SceneConfig config = add();
        config.findViewById(R.id.quick_1).performClick();
        await(() -> "Reading".equals(text(config, R.id.scene_name)));
        config.findViewById(R.id.scene_config_next).performClick();
        await(() -> host.getString(R.string.scene_dialog_nodevice).equals(Screens.dialogText()));

        // firmware before 5.00 has no scenes
        SimDevice lamp = bench.add(0x00050001, "Lamp");
        config.findViewById(R.id.scene_config_next).performClick();
        await(() -> host.getString(R.string.scene_dialog_olddevice).equals(Screens.dialogText()));
        // Raising the version to 500 lets the same next press go through, so the check reads the
        // device's current version each time.
        lamp.setVersion(500);
        config.findViewById(R.id.scene_config_next).performClick();
        SceneLightManager manager = started(config, SceneLightManager.class);
        // After tv_select, next is refused with tip_less_one_device, so the selection then holds
        // no device.
        manager.findViewById(R.id.tv_select).performClick();
        manager.findViewById(R.id.scene_manager_next).performClick();
        assertEquals(host.getString(R.string.tip_less_one_device), Screens.dialogText());
    }

    @Test
    public void atMostFiftyScenes() throws Exception {
        // Builds a JSON array of 50 objects, each holding one scene's toJString text under "data".
        StringBuilder file = new StringBuilder("[");
        for (int i = 0; i < 50; i++) {
            Scene s = new Scene();
            s.setName("Scene" + i);
            s.setPic("sys_scene01");
            // A comma is placed before every entry except the first.
            file.append(i == 0 ? "" : ",").append(new JSONObject().put("data", s.toJString()));
        }
        IxvizoApplication.getSPU().setScene_data(file.append("]").toString());
        // Loads the stored text into SceneManger before the list is shown, so the fragment starts
        // with 50 scenes.
        SceneManger.ReadSceneFile();
        showList();
        // At 50 scenes the add button is disabled and the tip is shown.
        assertFalse(scenes.findViewById(R.id.add_scene).isEnabled());
        assertEquals(View.VISIBLE, scenes.findViewById(R.id.tv_tip).getVisibility());
    }

    /** A light on the stand-in with firmware that has scenes; the app learns the version from its search. */
    private SimDevice light(String name) throws Exception {
        SimDevice sim = bench.add(0x00050001, name);
        // Version 600 is set after the device is added and is above the 500 that
        // aSceneNeedsADeviceToChoose shows is enough for scenes.
        sim.setVersion(600);
        return sim;
    }

    private SceneConfig add() throws Exception {
        scenes.findViewById(R.id.add_scene).performClick();
        return started(host, SceneConfig.class);
    }

    /** Next on the name screen, then on the device choice with these devices left out. */
    private static SceneDevStatus chooseDevices(SceneConfig config, String... leftOut) throws Exception {
        config.findViewById(R.id.scene_config_next).performClick();
        SceneLightManager manager = started(config, SceneLightManager.class);
        ListView list = manager.findViewById(R.id.device_list);
        // Rows start chosen, so each click takes that device out; with Fan left out, two rows
        // remain on the status screen.
        for (String name : leftOut) {
            list.performItemClick(null, indexOf(list, R.id.item_light_title_txt, name), 0);
        }
        manager.findViewById(R.id.scene_manager_next).performClick();
        return started(manager, SceneDevStatus.class);
    }

    private static void save(SceneDevStatus status) throws Exception {
        // scene_config_fis is the save button on the device status screen.
        status.findViewById(R.id.scene_config_fis).performClick();
        // once saved, the screen lets go of the scene it edited
        await(() -> BaseSceneActivity.sceneItem == null);
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> pageClass(Intent page) throws ClassNotFoundException {
        // Unchecked cast: if the named class is not an Activity, building it fails later.
        return (Class<Activity>) Class.forName(page.getComponent().getClassName());
    }

    /** The scene file as the cloud keeps it. */
    private static List<Scene> cloudScenes() throws Exception {
        // The fetch must report "success"; SceneManger's list is read afterwards, so what it
        // returns reflects the cloud's copy.
        assertEquals("success", StandIns.call(SceneManger::SEND_GETSCENECLOUD));
        return SceneManger.getScenelist();
    }
}
