package com.renvinix.ixvizo.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renvinix.znlib.receiver.DataChangeBroadcastReceiver;
import com.ui.crons.BroadTag;

import java.util.HashMap;
import java.util.Map;

import sdk.applicaition.IxvizoApplication;
import sdk.macro.BroadcastMacro;

/**
 * The Application of the app's products. The box version (the set-top edition) has no camera
 * functions; this app is the phone edition.
 */
public class IxvizoBoxApplication extends IxvizoApplication {
    /**
     * SDK broadcasts that the screens take as data changes (BroadTag codes), extras kept; the
     * upgrade's progress also under the names the version page reads.
     */
    private static final Map<String, Integer> DATA_CHANGES = new HashMap<>();

    static {
        DATA_CHANGES.put(BroadcastMacro.DELETE_STATE, BroadTag.DELETE_STATE);
        DATA_CHANGES.put(BroadcastMacro.DELETEIMAGE_STATE, BroadTag.DELETEIMAGE_STATE);
        DATA_CHANGES.put(BroadcastMacro.OTA_Progress, BroadTag.OTA_PROGRESS);
    }

    public static IxvizoBoxApplication getInstance() {
        return (IxvizoBoxApplication) IxvizoApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        for (String action : DATA_CHANGES.keySet()) {
            filter.addAction(action);
        }
        getLocalBroadManger().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent change = new Intent(DataChangeBroadcastReceiver.DATA_CHANGE_ACTION);
                if (intent.getExtras() != null) {
                    change.putExtras(intent.getExtras());
                }
                if (BroadcastMacro.OTA_Progress.equals(intent.getAction())) {
                    change.putExtra("ota_progress", intent.getIntExtra("progress", 0))
                            .putExtra("mac_adress", intent.getByteArrayExtra("Mac"));
                }
                change.putExtra("tag", DATA_CHANGES.get(intent.getAction()));
                getLocalBroadManger().sendBroadcast(change);
            }
        }, filter);
    }

    /**
     * The product the cloud serves lists for: 1 for the light app's package, 2 (home) for any
     * other, as the push registration tells the cloud.
     */
    @Override
    public int getAppType() {
        return getPackageName().equalsIgnoreCase("com.quaravex.ixvizo") ? 1 : 2;
    }

    public boolean isBoxVer() {
        return false;
    }

    /**
     * Starts the crash-report service under the product's id; that service is not part of this
     * build, so nothing is started.
     */
    protected void initBugly(String appId) {
    }
}
