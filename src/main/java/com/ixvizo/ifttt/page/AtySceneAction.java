/*
 * Lists the scenes from SceneManger.getScenelist and turns the tapped scene into an action of type
 * 2 on the rule being edited. The chosen scene's list position and name are written into the
 * current action, and the action is stored through UIIftHelper. Then STORE_ACTION is broadcast and
 * the page finishes.
 */
package com.ixvizo.ifttt.page;

import android.widget.ListView;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.adapter.IftSceneAdapter;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.BroadCast;
import com.ixvizo.ifttt.util.TypeHelper;

import sdk.manger.SceneManger;
import sdk.model.IFTTT;
import sdk.model.Scene;

/**
 * @Description:   执行场景
 */

public class AtySceneAction extends AtyBaseIfttt {
    private ListView mSceneLV;
    private IftSceneAdapter sceneAdapter;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(getString(R.string.ift_action_scene));
        setLeftButtonDefaultClick();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.aty_ift_act_scene);
        mSceneLV=(ListView)findViewById(com.talritra.ixvizo.R.id.scene_lv);
    }

    @Override
    public void initData() {
        super.initData();
        sceneAdapter = new IftSceneAdapter(this, SceneManger.getScenelist()) {
            @Override
            public void action(int position, Scene item) {
                // 保存
                IFTTT.IFTAction action = UIIftHelper.getCurrentAction(2);
                // scenenum is the adapter position, which is the index in the scene list passed to
                // the adapter; tapping the third row stores 2.
                action.scenenum=position;
                action.scenename=item.getName();
                // Derived only after the number and name are set, from the action as filled in.
                action.actionname = TypeHelper.setActionName(action, null);
                UIIftHelper.storeCurrentAction();

                // AtyiftAddAction finishes on STORE_ACTION, closing both pages.
                sendDataChangeBroadcast(BroadCast.STORE_ACTION, null);
                finish();
            }
        };
        mSceneLV.setAdapter(sceneAdapter);
    }
}
