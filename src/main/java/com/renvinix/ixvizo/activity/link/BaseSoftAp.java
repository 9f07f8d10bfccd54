/*
 * Base for the soft-AP screens: sets the configure-network title with a blue back button and
 * handles broadcasts. Each tag is first passed to the device-list and socket-dead notifiers, then
 * LINK_PROGRESS feeds the progress dialog.
 */
package com.renvinix.ixvizo.activity.link;

import android.os.Bundle;

import com.talritra.ixvizo.R;
import com.ui.commonui.AppSocketDeadNotify;
import com.ui.commonui.DeviceListChangeNotify;
import com.ui.crons.BroadTag;
import com.renvinix.znlib.util.LogUtils;

public class BaseSoftAp extends ConfigNetworkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.configure_network);
        getTitleBar().setBlueBack();
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        // dataChangeHander does not call super, so only these notifiers and the switch below see
        // broadcasts.
        DeviceListChangeNotify.notify(tag, this);
        AppSocketDeadNotify.notify(tag, this);

        switch (tag) {
            case BroadTag.LINK_PROGRESS:
                if (ixvizoPreDialog != null) {

                    // Progress reaches the dialog only once ixvizoPreDialog exists; a missing
                    // "link_progress" counts as 0.
                    int progress = b.getInt("link_progress", 0);
                    LogUtils.print("1配网进度读取：" + progress);
                    ixvizoPreDialog.setCurrValue(progress);
                }

                break;
        }

    }
}
