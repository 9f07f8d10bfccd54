/*
 * Eight-key panel screen that loads its layout, finds the panel view and maps positions 0 to 7
 * onto key codes 0x01 to 0x08, so position 3 sends 0x04.
 */
package com.renvinix.ixvizo.activity.gateway;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.view.BlePanel;

/**
 * class:ActivityBlePanel0302<br>
 * description:8键面板
 **/
public class ActivityBlePanel0302 extends ActivityBlePanel {

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_ble_panel_0302);
        mBlePanel = (BlePanel) findViewById(R.id.panel);
    }

    @Override
    public void initData() {
        super.initData();
        // append suits the ascending keys, and a repeated call replaces existing entries rather
        // than adding duplicates.
        cmd.append(0, 0x01);
        cmd.append(1, 0x02);
        cmd.append(2, 0x03);
        cmd.append(3, 0x04);
        cmd.append(4, 0x05);
        cmd.append(5, 0x06);
        cmd.append(6, 0x07);
        cmd.append(7, 0x08);
    }
}
