/*
 * Scene list screen with a normal mode and a long-press multi-select mode. loadData rebuilds
 * mItems from SceneManger's list and gives each entry its list index as its id. It also stops
 * adding at SceneMaxNum scenes. In normal mode a row tap runs the scene, and the adapter's item
 * callback opens EditScene. A long press enters select mode, where taps toggle selection and the
 * title bar offers select-all and done. isonLongclickState is the shared mode flag, and
 * initActivityToNoLongClickState resets it, the entries and the title bar together.
 */
package com.renvinix.ixvizo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.callback.DialogTxt;
import com.ui.callback.RunActionSynch;
import com.ui.crons.BroadTag;
import com.renvinix.ixvizo.activity.scene.BaseSceneActivity;
import com.renvinix.ixvizo.activity.scene.EditScene;
import com.renvinix.ixvizo.activity.scene.SceneConfig;
import com.renvinix.ixvizo.adapter.SceneAdapter;
import com.renvinix.ixvizo.entity.SceneEntity;

import java.util.ArrayList;
import java.util.List;

import sdk.manger.BroadcastManger;
import sdk.manger.SceneManger;
import sdk.model.Scene;

public class SceneFragment extends BaseFragmentIxvizo {

    private Button mSceneAdd;
    private TextView mtvtip;
    private ListView mSceneLV;

    private SceneAdapter sceneAdapter;

    private List<SceneEntity> mItems = new ArrayList<>();
    /**
     * True while multi-select mode is on; loadData copies it into new entries, and the click
     * handlers read it to choose between running a scene and selecting it.
     */
    private boolean isonLongclickState = false;
    //最大场景
    private int SceneMaxNum = 50;

    @Override
    public void initView() {
        setContentView(R.layout.fragment_scene);
        mSceneAdd = (Button) findViewById(R.id.add_scene);
        mSceneLV = (ListView) findViewById(R.id.scene_lv);
        mtvtip = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    public void initTitleBar() {
        if (isonLongclickState) {
            // Select mode: the right button finishes the mode, the left one toggles select-all,
            // and the title shows the selected count.
            BroadcastManger.BroadCast_DeleteState(true);
            rightOnClickListener rightOnClickListener = new rightOnClickListener();
            setRightButtonClick(getString(R.string.complete), rightOnClickListener);
            // The left label offers the opposite of the current state; an empty list counts as all
            // chosen, so it then shows select_notall.
            String text = getString(isAllChoose() ? R.string.select_notall : R.string.select_all);
            leftOnClickListener onClickListener = new leftOnClickListener();
            setLeftButtonClick(text, onClickListener);
            String title = getString(R.string.ift_hasselect_size, getHasChoosedScenes().size());
            setTitle(title);
            // Tells listeners whether anything is selected; with 0 chosen it sends false.
            BroadcastManger.BroadCast_DeleteImageState(getHasChoosedScenes().size() > 0);
        } else {
            BroadcastManger.BroadCast_DeleteState(false);
            setTitle(getString(R.string.scene));
        }

    }

    @Override
    public void initData() {
        // initEvent dereferences sceneAdapter, so initData must run before it; loadData clears and
        // refills this same mItems instance rather than replacing it.
        loadData();
        sceneAdapter = new SceneAdapter(getActivity(), mItems);
        mSceneLV.setAdapter(sceneAdapter);

    }

    @Override
    public void initEvent() {
        mSceneAdd.setOnClickListener(v -> forward(SceneConfig.class));

        // Adapter-level callback that opens EditScene with the entry's id and position; it does
        // nothing in select mode.
        sceneAdapter.setOnItemClickListener((sceneEntity, position) -> {
            if (!isonLongclickState) {
                Bundle b = new Bundle();
                // sid is the list index set by loadData, so it matches SceneManger.getScenelist
                // order only until that list changes.
                b.putInt("sid", sceneEntity.getId());
                b.putInt("position", position);
                forward(EditScene.class, b);
            }
        });

        mSceneLV.setOnItemClickListener((parent, arg1, position, id) -> {
            if (isonLongclickState) {
                // Toggles the tapped entry, then redraws the rows and title so the count and
                // select-all label follow.
                mItems.get(position).setIschoose(!mItems.get(position).isIschoose());
                sceneAdapter.notifyDataSetChanged();
                initTitleBar();
            } else {
                // Normal mode: a row tap runs the scene directly.
                mItems.get(position).getScene().CallScene();
            }
        });

        mSceneLV.setOnItemLongClickListener((parent, view, position, id) -> {
            if (!isonLongclickState) {
                // The flag is set before loadData so the rebuilt entries carry the long-press
                // flag; the rebuild also clears any earlier selection, and then the pressed row is
                // preselected. Long-pressing row 2 of 5 leaves a count of 1.
                isonLongclickState = true;
                mSceneAdd.setVisibility(isonLongclickState ? View.GONE : View.VISIBLE);
                loadData();
                mItems.get(position).setIschoose(true);
                sceneAdapter.notifyDataSetChanged();
                initTitleBar();
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void cmdCallBack(int tag) {

    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        switch (tag) {
            case BroadTag.DELETE_SCENES:
                loadData();
                // A finished delete reloads the list and leaves select mode.
                initActivityToNoLongClickState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears BaseSceneActivity's static sceneItem each time this screen returns to the front.
        BaseSceneActivity.sceneItem = null;
        sceneAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen always drops select mode, so it never survives a return.
        initActivityToNoLongClickState();
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        switch (tag) {
            case BroadTag.FLUSH_SCENE:
                // Tag BroadTag.FLUSH_SCENE reloads the list from SceneManger and redraws it.
                loadData();
                sceneAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private void loadData() {
        mItems.clear();
        List<Scene> scenes = SceneManger.getScenelist();
        for (int index = 0; index < scenes.size(); index++) {
            Scene scene = scenes.get(index);
            SceneEntity sceneEntity = new SceneEntity(index, scene.getName(), scene.getPic(), scene, false, isonLongclickState);
            mItems.add(sceneEntity);
        }

        // Adding is allowed only below SceneMaxNum; at 50 scenes the add button is disabled and
        // drawn at alpha 127 of 255, and the tip appears.
        boolean canAdd = mItems.size() < SceneMaxNum;

        mSceneAdd.getBackground().setAlpha(canAdd ? 255 : 127);
        mSceneAdd.setEnabled(canAdd);

        String tip = getString(R.string.scene_max_num, SceneMaxNum);
        mtvtip.setText(tip);
        mtvtip.setVisibility(canAdd ? View.GONE : View.VISIBLE);

    }

    /**
     * 删除所选择的场景
     */
    public void onDeleteScenes(List<Scene> scenes) {
        DialogTxt txt = new DialogTxt();
        // Failure status 152 is mapped to the tip_lengtherror message.
        txt.addFailStatus(152, R.string.tip_lengtherror);
        txt.setConfirm(true);
        txt.setDeteles(true);
        txt.setConfirm(R.string.scene_dialog_delscenes);
        RunActionSynch run = callback -> SceneManger.deleteScenes(scenes, callback);

        // The result returns to cmdCallBack under BroadTag.DELETE_SCENES.
        sendSynchCmd(run, BroadTag.DELETE_SCENES, true, txt);
    }

    /**
     * 判断是否都已经选择
     */
    private boolean isAllChoose() {

        // Starts true, so an empty list counts as all chosen; the loop stops at the first unchosen
        // entry.
        boolean isAllSelect = true;
        for (SceneEntity sceneEntity : mItems) {
            if (!sceneEntity.isIschoose()) {
                isAllSelect = false;
                break;
            }
        }

        return isAllSelect;
    }

    public List<SceneEntity> getHasChoosedScenes() {
        // Builds a new list on each call, with a full pass over mItems each time.
        List<SceneEntity> scenes = new ArrayList<>();
        for (SceneEntity sceneEntity : mItems) {
            if (sceneEntity.isIschoose()) {
                scenes.add(sceneEntity);
            }
        }
        return scenes;
    }

    private void initActivityToNoLongClickState() {
        isonLongclickState = false;
        mSceneAdd.setVisibility(isonLongclickState ? View.GONE : View.VISIBLE);
        for (SceneEntity sceneEntity : mItems) {
            sceneEntity.setIschoose(false);
            sceneEntity.setOnLongClickState(false);
        }
        sceneAdapter.notifyDataSetChanged();
        // Detaches both title-button listeners and restores the plain title.
        setRightButtonClick((View.OnClickListener) null);
        setLeftButtonClick((View.OnClickListener) null);
        setTitle(getString(R.string.scene));
        BroadcastManger.BroadCast_DeleteState(false);
    }


    private final class rightOnClickListener implements View.OnClickListener {
        //点击完成之后处理的业务逻辑
        @Override
        public void onClick(View v) {
            initActivityToNoLongClickState();
        }
    }

    private final class leftOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The state is read before toggling: if all were chosen they all become unchosen,
            // otherwise they all become chosen, so 2 of 5 chosen becomes 5 of 5.
            boolean isallchoose = isAllChoose();
            for (SceneEntity scene : mItems) {
                scene.setIschoose(!isallchoose);
            }
            sceneAdapter.notifyDataSetChanged();
            String title = getString(R.string.ift_hasselect_size, getHasChoosedScenes().size());
            setTitle(title);
            BroadcastManger.BroadCast_DeleteImageState(getHasChoosedScenes().size() > 0);
            // The label comes from the old state, so it now offers the reverse of what was just
            // done.
            String text = getString(isallchoose ? R.string.select_all : R.string.select_notall);
            // Registers this same listener again under the new label.
            setLeftButtonClick(text, this);
        }
    }

}
