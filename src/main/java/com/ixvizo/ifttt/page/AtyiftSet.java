/*
 * Shows the current rule's name and where it runs, and opens the name editor. The IFTTT comes from
 * UIIftHelper.getCurrentIFTTT. On tag UPDATE_NAME the name is reread from that held object rather
 * than from the bundle, so a new name shows only if the change is made on that shared object.
 */
package com.ixvizo.ifttt.page;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.BroadCast;

import sdk.model.IFTTT;

public class AtyiftSet extends AtyBaseIfttt {
    protected LinearLayout reviseNameLayout;
    protected TextView nameTxt;
    protected TextView actionMethod;
    private IFTTT ifttt;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setLeftButtonDefaultClick();
    }

    @Override
    public void initView() {
        setContentView(R.layout.aty_ift_set);
        nameTxt = (TextView) findViewById(R.id.set_device_name);
        actionMethod = (TextView) findViewById(R.id.action_method);
        reviseNameLayout = (LinearLayout) findViewById(R.id.set_device_revise_name);
    }

    @Override
    public void initData() {
        super.initData();
        ifttt = UIIftHelper.getCurrentIFTTT();
        nameTxt.setText(ifttt.getIft_name());
        int place = ifttt.getExcute_place();
        // A place of 1 shows local, and any other value shows remote.
        actionMethod.setText(place == 1 ? R.string.action_local : R.string.action_remote);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        reviseNameLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == reviseNameLayout) {
            Bundle b = new Bundle();
            // The current name is passed to the editor under key "data".
            b.putString("data", ifttt.getIft_name());
            forward(AtyIftEditName.class, b);
        }
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        if (tag == BroadCast.UPDATE_NAME) {
            nameTxt.setText(ifttt.getIft_name());
        }
    }
}
