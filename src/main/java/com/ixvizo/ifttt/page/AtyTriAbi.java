/*
 * A deprecated two-option chooser offering AND and OR, with AND checked first, under the same
 * title as the trigger-relation chooser.
 */
package com.ixvizo.ifttt.page;

import android.os.Bundle;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.model.ItemChoose;

@Deprecated
public class AtyTriAbi extends AtyBaseChoose {

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(getString(R.string.ift_choose_tri));
    }

    @Override
    protected void initItem() {
        itemChooses.add(new ItemChoose(getString(R.string.rel_and), true));
        itemChooses.add(new ItemChoose(getString(R.string.rel_or), false));
    }

    @Override
    void sendBroadCast(Bundle b) {
    }
}
