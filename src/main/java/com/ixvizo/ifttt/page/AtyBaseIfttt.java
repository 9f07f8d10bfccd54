/*
 * Gives each lifecycle hook of BaseActivityIxvizo an empty body, so subclasses override only the
 * hooks they need.
 */
package com.ixvizo.ifttt.page;

import com.ui.commonui.BaseActivityIxvizo;

public class AtyBaseIfttt extends BaseActivityIxvizo {

    @Override
    public void initView() {

    }

    @Override
    public void initTitleBar() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    protected void cmdCallBack(int tag) {

    }
}
