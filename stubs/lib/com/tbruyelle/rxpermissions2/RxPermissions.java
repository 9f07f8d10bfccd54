/*
 * Stand-in for the RxPermissions library (not served by any registry), written from this app's
 * callers: checks runtime permissions and asks the user for missing ones through a headless
 * fragment of the given Activity, emitting whether all of them are granted.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import io.reactivex.Observable;

public class RxPermissions {

    private static final String FRAGMENT_TAG = "com.tbruyelle.rxpermissions2.Requester";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * On subscription, emits true at once when every permission is already granted; otherwise asks
     * the user (must be subscribed on the main thread) and emits whether all were granted.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            boolean all = true;
            for (String permission : permissions) all &= isGranted(permission);
            if (all) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            requester().request(permissions, granted -> {
                emitter.onNext(granted);
                emitter.onComplete();
            });
        });
    }

    private Requester requester() {
        FragmentManager fm = activity.getFragmentManager();
        Requester requester = (Requester) fm.findFragmentByTag(FRAGMENT_TAG);
        if (requester == null) {
            requester = new Requester();
            fm.beginTransaction().add(requester, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        return requester;
    }

    /** Headless fragment that sends the permission requests and receives their results. */
    public static class Requester extends Fragment {

        interface Callback {
            void onResult(boolean allGranted);
        }

        private final SparseArray<Callback> pending = new SparseArray<>();
        private int nextRequestCode = 1;

        void request(String[] permissions, Callback callback) {
            int requestCode = nextRequestCode++;
            pending.put(requestCode, callback);
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Callback callback = pending.get(requestCode);
            if (callback == null) return;
            pending.remove(requestCode);
            // An interrupted request comes back with no results and counts as refused.
            boolean all = grantResults.length > 0;
            for (int result : grantResults) all &= result == PackageManager.PERMISSION_GRANTED;
            callback.onResult(all);
        }
    }
}
