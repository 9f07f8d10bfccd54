/*
 * Makes the base fragment's login redirect also open the splash activity, after the parent's own
 * handling has run.
 */
package com.renvinix.ixvizo.fragment;

import com.renvinix.ixvizo.activity.ActivitySplash;

public abstract class BaseFragmentIxvizo extends com.ui.commonui.BaseFragmentIxvizo {

    @Override
    protected void forwardLogin() {
        super.forwardLogin();
        forward(ActivitySplash.class);
    }

}
