/*
 * Main screen activity of the app. initData prompts for Bluetooth when any BLE or BLE mesh device
 * is known, and registers a one-shot receiver for Wi-Fi scan results before starting a scan. It
 * also creates the scene and settings fragments, checks for an app upgrade, fetches shopping data
 * and sends a handshake. The receiver unregisters itself on its first delivery, and
 * isRegWifiReceiver tells onDestroy whether it still has to unregister it. dataChangeHander
 * handles tagged data-change events: it passes every tag to the shared notifiers and then toggles
 * the delete views. The back key opens an exit confirmation whose confirm button ends the whole
 * process.
 */
package com.renvinix.ixvizo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.talritra.ixvizo.R;
import com.ixvizo.http.api.ShoppingManager;
import com.ixvizo.http.api.UpgradeManager;
import com.ixvizo.http.callback.IxvizoHttpCallBack;
import com.ixvizo.http.log.LinkLog;
import com.ixvizo.http.mode.Version;
import com.ui.commonui.AppSocketDeadNotify;
import com.ui.commonui.DeviceListChangeNotify;
import com.ui.commonui.VerifyUser;
import com.ui.crons.BroadTag;
import com.ui.dialog.IxvizoCheckDialog;
import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.IxvizoWarnDialog;
import com.ui.dialog.helper.SingleButtonBlue;
import com.renvinix.ixvizo.activity.link.AutoDiscoveryLink;
import com.renvinix.ixvizo.entity.SceneEntity;
import com.renvinix.ixvizo.fragment.Fragment_set;
import com.renvinix.ixvizo.fragment.SceneFragment;
import com.renvinix.ixvizo.util.ListUtil;
import com.renvinix.znlib.base.BaseFragmentActivity;
import com.renvinix.znlib.entity.ChannelEntity;
import com.renvinix.znlib.util.ActivityStackControlUtil;
import com.renvinix.znlib.util.ActivityUtils;
import com.renvinix.znlib.util.AppMarketUtils;
import com.renvinix.znlib.util.LogUtils;
import com.renvinix.znlib.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import sdk.applicaition.IxvizoApplication;
import sdk.device.BLE.BaseBLEDevice;
import sdk.device.BLEMesh.BaseBLEMeshDevice;
import sdk.device.BaseDevice;
import sdk.link.APLinkHelper.IxvizoWifiManager;
import sdk.manger.DeviceManger;
import sdk.manger.PublicMessageManger;
import sdk.manger.TransManger;
import sdk.manger.UserInfoManger;
import sdk.model.Scene;
import sdk.util.LogAnaUtil;
import sdk.util.PermissionUtil;

public class MainActivity extends BaseFragmentActivity {

  protected RadioGroup mTabRadioGroup;
  protected RelativeLayout mrlremove;
  protected ImageView mivremove;
  protected FrameLayout frameLayout;

  /**
   * Created once in initData and compared by identity against mCurrentFragment in onDeleteClick,
   * so replacing these instances would break that check.
   */
  protected Fragment frgScene, frgSet;
  private WifiManager wifiMg;
  /**
   * Set true in initData and cleared by the receiver when it unregisters itself; onDestroy
   * unregisters only while it is true, because Android throws IllegalArgumentException when a
   * receiver that is not registered is unregistered.
   */
  private boolean isRegWifiReceiver = false;
  private static final String IXVIZO_SSID = "IXVIZO_ESP";
  /**
   * Read from the launching intent in initData and exposed through newDev().
   */
  private boolean hasNewDev=false;
  @Override
  public void initView() {
    setContentView(R.layout.activity_main);
    mTabRadioGroup = (RadioGroup) findViewById(R.id.tab_radio_group);
    frameLayout = (FrameLayout) findViewById(R.id.container);
    mrlremove = (RelativeLayout) findViewById(R.id.rl_remove);
    mivremove = (ImageView) findViewById(R.id.iv_remove);
    LogAnaUtil.Ana_Info(null);
  }

  @Override
  public void initTitleBar() {
  }

  /**
   * The same instance is used to register, to self-unregister and to unregister in onDestroy,
   * because Android matches receivers by instance.
   */
  private WifiReceiver wifiReceiver = new WifiReceiver();

  @Override
  @SuppressLint("CheckResult")
  public void initData() {

    // A missing "new_dev" extra leaves the flag false.
    hasNewDev = getIntent().getBooleanExtra("new_dev", false);

    // Only mesh and plain BLE devices are collected, and the list serves only to decide whether to
    // show the Bluetooth prompt; with no such devices the prompt is skipped.
    List<BaseDevice> bledevices = new ArrayList<>();
    for (BaseDevice data : DeviceManger.getDeviceList()) {
      if (data instanceof BaseBLEMeshDevice || data instanceof BaseBLEDevice) {
        bledevices.add(data);
      }
    }

    if (ListUtil.isNotEmpty(bledevices)) {
      PermissionUtil.isBtOpendAndOpenDialog(this);
    }

    // The receiver is registered before startScan so the results broadcast of this scan is not
    // missed.
    registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    wifiMg = (WifiManager) MyApplication.mApplicationContext.getSystemService(Context.WIFI_SERVICE);
    wifiMg.startScan();

    VerifyUser.enableCompToken();

    frgScene = new SceneFragment();
    frgSet = new Fragment_set();

    isRegWifiReceiver = true;

    // runOnUiThread is used because the dialog must be built on the UI thread; it posts there, or
    // runs at once if already on it.
    new UpgradeManager().checkappIsNeedUpdate(new IxvizoHttpCallBack() {
      @Override public void onSucess() {
        runOnUiThread(() -> {
          updateDialog(UpgradeManager.getVersion());
        });
      }
    });

    // No callback is passed, so the result is not handled here.
    new ShoppingManager().getShoppingData(null);

    PublicMessageManger.SEND_SHAKEHAND();
  }

  private IxvizoDialog discoveryDeviceDlg;
  private IxvizoWifiManager opWifiManager;

  private void getIxvizoAp() {
    opWifiManager = new IxvizoWifiManager();
    opWifiManager.getIxvizoAp(new IxvizoWifiManager.OpApCallback() {
      @Override public void success(String ssid) {
        // The dialog is kept in a field so that tag BroadTag.DISAPPEAR_AP_DEVICE in dataChangeHander can dismiss it later.
        discoveryDeviceDlg = new SingleButtonBlue(MainActivity.this, "发现新设备" + ssid).setBtnText("连接")
            .setBtnText2("取消").setOnClickListener(dialog -> {
              LinkLog.SoftAp_Log(1,"扫描发现新设备");
              dialog.dismiss();
              Bundle bundle = new Bundle();
              // The position value and the found SSID are passed on to AutoDiscoveryLink
              // unchanged.
              bundle.putInt("hardWarePos", 9);
              bundle.putString("ap_name", ssid);
              forward(AutoDiscoveryLink.class, bundle);
            }).setOnClickListener2(dialog -> {
              LinkLog.SoftAp_Log("用户取消自动配网");
              dialog.dismiss();
            });
        discoveryDeviceDlg.show();
      }

      @Override public void needGPS() {

      }

      @Override public void needPermission() {

      }

      @Override public void fail() {

      }
    }, IxvizoWifiManager.AP_SSID_ALL_OP_SUPPORT);
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    VerifyUser.enableCompToken();
  }

  @Override protected void onStop() {
    super.onStop();
    // The trans number is saved only when the whole app has left the foreground, not when another
    // of its own activities covers this one.
    if (!ActivityUtils.isAppOnForeground()) {
      IxvizoApplication.getInstance().getSPU().setTransNum(TransManger.GetTransNum());
    }
  }

  @Override public void initEvent() {

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the first back press shows the exit dialog, and held-key repeats are ignored. The back
    // key is consumed here and not passed on to super.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (event.getRepeatCount() == 0) {
        exitAppDialog();
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override protected void onForeground() {
    super.onForeground();
  }

  /**
   * Order: stop the service, finish every activity in the stack, finish this one, then end the
   * process with System.exit(0).
   */
  private void exitApp() {
    IxvizoApplication.getInstance().stopServ();
    ActivityStackControlUtil.finishProgram();
    finish();
    System.exit(0);
  }

  protected void onDeleteViewShowState(boolean isshow) {

  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
    // opWifiManager is non-null only after getIxvizoAp has run, so this check is needed.
    if (opWifiManager != null) {
      opWifiManager.stopAPSearch();
    }
  }

  /**
   * 删除选中的场景
   */
  protected void onDeleteClick() {
    // Deletion acts only while the scene tab is current; when the settings fragment is current
    // nothing happens.
    if (mCurrentFragment == frgScene) {
      if (frgScene instanceof SceneFragment) {
        SceneFragment sceneFragment = (SceneFragment) frgScene;
        // Each chosen entity is unwrapped to its Scene; an empty selection passes an empty list to
        // onDeleteScenes.
        List<SceneEntity> sceneEntities = sceneFragment.getHasChoosedScenes();
        List<Scene> scenes = new ArrayList<>();
        for (SceneEntity sceneEntity : sceneEntities) {
          scenes.add(sceneEntity.getScene());
        }
        sceneFragment.onDeleteScenes(scenes);
      }
    } else if (mCurrentFragment == frgSet) {

    }
  }

  private final class WifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Unregistering first means only the first scan-results broadcast is handled; clearing the
      // flag stops onDestroy from unregistering again.
      context.unregisterReceiver(wifiReceiver);
      isRegWifiReceiver = false;

      // Any exception from reading the results, such as a SecurityException when scan permissions
      // are missing, is caught and printed so the broadcast ends quietly.
      try {
        List<ScanResult> list = wifiMg.getScanResults();
        if (list != null) {
          LogUtils.print("list size : " + list.size());
          for (ScanResult scanResult : list) {
            // Only an exact SSID match counts. The loop breaks after the first match, so at most
            // one tag BroadTag.NEW_DEVICE broadcast goes out per scan.
            if (scanResult.SSID.equals(IXVIZO_SSID)) {
              sendDataChangeBroadcast(BroadTag.NEW_DEVICE, null);
              break;
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }


  @Override public void dataChangeHander(int tag, Bundle b) {
    super.dataChangeHander(tag, b);

    // Every tag reaches both notifiers before the switch, including tags the switch ignores.
    DeviceListChangeNotify.notify(tag, this);
    AppSocketDeadNotify.notify(tag, this);

    switch (tag) {
      // Tag BroadTag.DISAPPEAR_AP_DEVICE dismisses the discovery dialog and then falls through to the tag BroadTag.DELETE_STATE
      // handling. Both tags therefore need a non-null bundle carrying "isshow", or b.getBoolean
      // throws.
      case BroadTag.DISAPPEAR_AP_DEVICE:
        if (discoveryDeviceDlg != null) discoveryDeviceDlg.dismiss();
        // falls through
      case BroadTag.DELETE_STATE:
        // A bundle without the key yields false, which hides the delete view.
        boolean isshow = b.getBoolean("isshow");
        onDeleteViewShowState(isshow);
        break;
      case BroadTag.DELETEIMAGE_STATE:
        boolean clickable = b.getBoolean("clickable");
        // For tag BroadTag.DELETEIMAGE_STATE the bundle must be non-null too.
        mivremove.setEnabled(clickable);
        break;
    }
  }

  @Override
  protected void onDestroy() {
    // Unregisters only if the scan-results broadcast never arrived, since the receiver otherwise
    // removed itself already.
    if (isRegWifiReceiver) unregisterReceiver(wifiReceiver);
    super.onDestroy();
  }

  private void updateDialog(
      Version version) {   //force 1 取消时退出，3 不弹框
    // When the source read from file is 102, no upgrade dialog is shown at all.
    if (UserInfoManger.getSourcefromFile() == 102) {
      return;
    }
    // Example: force 1 shows the dialog and cancel finishes this activity; force 3 shows nothing;
    // any other value shows the dialog and cancel only dismisses it.
    int force = version.getForce();
    if (force != 3) {
      new IxvizoCheckDialog(this, IxvizoDialog.Mode.YELLOW).setMessage(version.getVersionDesc())
          .setBtnText(R.string.cancle).setBtnText2(R.string.confirm).setOnClickListener(dialog -> {
            if (force == 1) {
              finish();
            } else {
              dialog.dismiss();
            }
          }).setOnClickListener2(dialog -> {
            dialog.dismiss();
            // Confirm opens the app market chosen for the channel that AppMarketUtils resolves for
            // this app.
            ChannelEntity channel = AppMarketUtils.getChannel(this);
            AppMarketUtils.gotoMarket(this, channel);
          }).show();
    }
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    // When memory runs low and the app is in the background, its own process is killed; in the
    // foreground only the superclass handles it.
    if (!ActivityUtils.isAppOnForeground()) {
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(1);
    }
  }

  public boolean newDev(){
    return hasNewDev;
  }

  private void exitAppDialog() {
    // Cancel only closes the dialog; confirm calls exitApp, which ends the process.
    new IxvizoWarnDialog(this).setMessage(R.string.quitapp_dialog_quit).setBtnText(R.string.cancle)
        .setBtnText2(R.string.confirm).setOnClickListener(dialog -> dialog.dismiss())
        .setOnClickListener2(dialog -> {
          exitApp();
        }).show();
  }
}
