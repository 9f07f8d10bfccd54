package com.eltavik;

import android.app.Activity;
import android.widget.Toast;

/**
 * Base of the camera module's own screens (settings, defence plan).
 */
public class RootActivity extends Activity {

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
