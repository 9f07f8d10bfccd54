/*
 * Shows the row light as a grid of blocks, one for each light point, placed at the point's drawing
 * position and coloured with its current state. Tapping a block opens the point editor with that
 * block's index. The whole button opens the same editor with no index. The point editor broadcasts
 * BLE_REFRESH_BLOCK_COLOR, and that rebuilds every block from the device. Save stores the current
 * state as the scene chosen on the detail page. It refuses while the device is switched off, and
 * after confirmation it tells the detail page to reload.
 */
package com.renvinix.ixvizo.activity.ble;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talritra.ixvizo.R;
import com.ui.callback.RunActionSynch;
import com.ui.crons.BroadTag;
import com.ui.dialog.helper.SingleButtonRed;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.view.BlockView;

import java.util.ArrayList;
import java.util.List;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BLE.BLEGroupLight_71;

/**
 * 蓝牙灯-排灯模式编辑
 */
public class ActivitySetBLEGroupLight_71ModeEdit extends BaseActivityIxvizo {
    private BlockView blockView;
    private Button save, whole;
    private BLEGroupLight_71 bleGroupLight_71;
    /**
     * The scene slot that Save writes to, from the "sceneNum" extra sent by the detail page's edit
     * buttons (4, 5 or 6).
     */
    private byte sceneNum;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_set_ble_grouplight_71_mode_edit);
        save = findButtonById(R.id.save);
        whole = findButtonById(R.id.whole);
        blockView = (BlockView) findViewById(R.id.block_view);
    }

    @Override
    public void initData() {
        super.initData();
        // With no extra this defaults to 4, the same value as the first edit button.
        sceneNum = getIntent().getByteExtra("sceneNum", (byte) 4);

        if (bleGroupLight_71 == null && baseDevice instanceof BLEGroupLight_71) {
            bleGroupLight_71 = (BLEGroupLight_71) baseDevice;
        }

        if (bleGroupLight_71 != null) {
            List<BlockView.Block> blocks = new ArrayList<BlockView.Block>();
            // The blocks are built in list order, so a block's position equals its light point's
            // index in getListpoint(). The point editor depends on that when it looks up
            // "lp_index".
            for (BLEGroupLight_71.LightPoint lightPoint : bleGroupLight_71.getListpoint()) {
                BlockView.Block block = blockView.new Block(lightPoint.getDraw_x(), lightPoint.getDraw_y(), bleGroupLight_71.getSquare_len());
                block.setOpen(lightPoint.getOpenclose());
                // The & 0xFF reads each component as unsigned 0–255, so a stored -56 becomes 200
                // before Color.argb uses it.
                block.setColor(Color.argb(0xff, lightPoint.getR() & 0xFF, lightPoint.getG() & 0xFF, lightPoint.getB() & 0xFF));
                blocks.add(block);
            }
            blockView.setBlocks(blocks);
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        save.setOnClickListener(this);
        whole.setOnClickListener(this);
        blockView.setOnBlockViewTouchListener(new BlockView.OnBlockViewTouchListener() {
            @Override
            public void onClick(int xy) {
                Bundle b = getMacBundle();
                b.putInt("lp_index", xy);
                forward(ActivitySetBLEGroupLight_71BlockEdit.class, b);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save) {
            if (bleGroupLight_71 != null) {
                // A switch value of 0 shows the no_close_scene dialog and sends no save command.
                if (bleGroupLight_71.getState().getSwitch() == 0) {
                    new SingleButtonRed(this, R.string.no_close_scene).show();
                } else {
                    sendSynchCmd(new RunActionSynch() {
                        @Override
                        public void run(IWifiMsgCallback wifiMsgCallback) throws Exception {
                            bleGroupLight_71.SAVE_SCENE(sceneNum, wifiMsgCallback);
                        }
                    }, 1, true);
                }
            }
        } else if (v.getId() == R.id.whole) {
            // The bundle has no "lp_index", so the editor's index stays -1 and no single point is
            // loaded.
            forward(ActivitySetBLEGroupLight_71BlockEdit.class, getMacBundle());
        }
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);
        if (tag == 1) {
            // Broadcast BroadTag.REFRESH_BLEGROUPLIGHT_71 tells the detail page to reload after the save.
            sendDataChangeBroadcast(BroadTag.REFRESH_BLEGROUPLIGHT_71, null);
            finish();
        }
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        // BlockEdit sends BroadTag.BLE_REFRESH_BLOCK_COLOR after a point is edited. Rebuild the blocks from the device.
        if (tag == BroadTag.BLE_REFRESH_BLOCK_COLOR) {
            initData();
        }
    }
}
