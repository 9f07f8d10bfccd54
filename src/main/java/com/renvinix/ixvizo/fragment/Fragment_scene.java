/*
 * Shows the saved scenes in a list. A tap runs a scene, a long press deletes it after
 * confirmation, and the add button or an item's settings entry opens other screens. The base
 * fragment drives the setup: initView finds the views, initData builds the adapter on the list
 * found there, and initEvent wires listeners that act on that adapter. The rows are redrawn on
 * resume and when a data-change event of type 8 arrives, and the list is hidden while the adapter
 * reports no items.
 */
package com.renvinix.ixvizo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.talritra.ixvizo.R;
import com.ui.dialog.IxvizoCheckDialog;
import com.ui.dialog.IxvizoDialog;
import com.renvinix.ixvizo.activity.scene.BaseSceneActivity;
import com.renvinix.ixvizo.activity.scene.EditScene;
import com.renvinix.ixvizo.activity.scene.SceneConfig;
import com.renvinix.ixvizo.adapter.SceneAdapter;
import com.renvinix.znlib.common.MyLogger;

import java.util.ArrayList;
import java.util.List;

import sdk.device.WIFI.CommonWifiLight;

public class Fragment_scene extends BaseFragmentIxvizo {
    private Button mSceneAdd;
    private ListView mSceneLV;
    private SceneAdapter sceneAdapter;
    private MyLogger logger = MyLogger.getLogger("Fragment_scene");

    private List<CommonWifiLight> willChooseDevices = new ArrayList<>();

    @Override
    public void initView() {
        setContentView(com.talritra.ixvizo.R.layout.fragment_scene);
        mSceneAdd = (Button) findViewById(com.talritra.ixvizo.R.id.add_scene);
        mSceneLV = (ListView) findViewById(R.id.scene_lv);
    }

    @Override
    public void initTitleBar() {
    }

    @Override
    public void initData() {
        // The anonymous subclass supplies enterToSceneSet, so the adapter can open EditScene with
        // the scene's id in the bundle under "sid".
        sceneAdapter = new SceneAdapter(getActivity()) {
            @Override
            public void enterToSceneSet(SceneItem sceneItem) {
                Bundle b = new Bundle();
                b.putInt("sid", sceneItem.getId());
                forward(EditScene.class, b);
            }
        };
        mSceneLV.setAdapter(sceneAdapter);
        // Visibility is set once here from the initial count; after that only dataChangeHander
        // updates it.
        isShowList();
    }

    /**
     * GONE rather than INVISIBLE, so an empty list (count zero or less) takes no layout space.
     */
    private void isShowList() {
        if (sceneAdapter.getCount() <= 0) {
            mSceneLV.setVisibility(View.GONE);
        } else {
            mSceneLV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEvent() {
        mSceneAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward(SceneConfig.class);
            }
        });
        mSceneLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 这里只是调用场景，没有点进去编辑
                // A tap maps the row position to its scene and runs it at once; editing goes only
                // through the adapter's enterToSceneSet.
                sceneAdapter.positionToSceneNum(position).getScene().CallScene();
            }
        });

        mSceneLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The first button only closes the dialog; the second removes the scene at the
                // captured position, redraws the rows and then closes.
                new IxvizoCheckDialog(getContext(), IxvizoDialog.Mode.YELLOW)
                        .setMessage(R.string.scene_dialog_delscene)
                        .setBtnText(R.string.cancle)
                        .setBtnText2(R.string.confirm)
                        .setOnClickListener(new IxvizoDialog.DialogClick() {
                            @Override
                            public void onClick(IxvizoDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setOnClickListener2(new IxvizoDialog.DialogClick() {
                            @Override
                            public void onClick(IxvizoDialog dialog) {
                                sceneAdapter.positionToSceneNum(position).getScene().RemoveScene();
                                // Redraws after removal so the deleted row disappears.
                                sceneAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        }).show();
                // Returning true consumes the long press, so the plain item click does not also
                // fire and run the scene.
                return true;
            }
        });

    }

    @Override
    protected void cmdCallBack(int maincmd) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    @Override
    public void cmdCallBack(int maincmd, Bundle b) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the static scene item held on BaseSceneActivity each time this fragment resumes,
        // then redraws rows so changes made in other screens show.
        BaseSceneActivity.sceneItem = null;
        sceneAdapter.notifyDataSetChanged();
    }

    @Override
    public void dataChangeHander(int type, Bundle bundle) {
        super.dataChangeHander(type, bundle);
        switch (type) {
            // Only type 8 is handled; it both redraws rows and rechecks whether the list is shown.
            // Other types reach only the base handler.
            case 8:
                sceneAdapter.notifyDataSetChanged();
                isShowList();
                break;
        }
    }
}
