/*
 * Fills up to five scene buttons in scene_container with the device's local scenes, and sends a
 * scene's content to the device when its button is tapped. initData builds a name-to-icon map,
 * then fetches the scene list after super.initData, then sets up the buttons. Layouts without
 * scene_container skip all of this. The container is hidden when disableScene was called or when
 * the device has no scenes.
 */
package com.renvinix.ixvizo.activity.conlight;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.model.LocalScene;

public class BaseDeviceScene extends BaseActivityIxvizo {
    private LinearLayout mSceneCon;

    private List<LocalScene.SingleScene> scenes;
    private List<Button> sceneBtns = new ArrayList<>();

    /**
     * Keys are scene names as the device reports them. A scene whose name is not a key keeps the
     * button's default drawable.
     */
    private Map<String,Integer> icons = new HashMap<>();

    private boolean existsScene;

    public BaseDeviceScene(){
        // Scene buttons are on by default; a subclass calls disableScene before initData to hide
        // the container.
        existsScene = true;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initData() {
        icons.put("明亮", R.drawable.scene_icon1);
        icons.put("电视",R.drawable.scene_icon2);
        icons.put("温馨", R.drawable.scene_icon3);
        icons.put("夜灯", R.drawable.scene_icon4);
        icons.put("浪漫", R.drawable.scene_icon5);
        if(existsScene()) {
            mSceneCon = (LinearLayout) findViewById(R.id.scene_container);
        }

        super.initData();

        if(baseDevice != null){
            LocalScene ls = baseDevice.getLocalScene();
            // With a device present, getLocalScene must not return null.
            scenes = ls.getScenelist();
        }

        if(existsScene()) {
            initSceneView();
        }
    }

    private void initSceneView(){
        if(!existsScene && existsScene()){
            mSceneCon.setVisibility(View.GONE);
        }
        if(!existsSceneData() && existsScene()){mSceneCon.setVisibility(View.GONE);}
        if(!existsScene || !existsSceneData()) return;
        // The container must hold at least five Button children in order. For example, with 3
        // scenes buttons 0 to 2 get labels and buttons 3 and 4 become GONE.
        for(int i=0;i<5;i++){
            Button btn = (Button) mSceneCon.getChildAt(i);
            if(i+1>scenes.size()){
                btn.setVisibility(View.GONE);
            }else {
                // The tag holds the index into scenes, which the click handler reads back.
                btn.setTag(i);
                btn.setText(scenes.get(i).name);
                Integer resId = icons.get(scenes.get(i).name);
                if(resId != null) {
                    Drawable mdrawable = this.getResources().getDrawable(icons.get(scenes.get(i).name));
                    mdrawable.setBounds(0, 0, mdrawable.getMinimumWidth(), mdrawable.getMinimumHeight());
                    btn.setCompoundDrawables(null, mdrawable, null, null);
                }
                sceneBtns.add(btn);
            }
        }

        for(Button btn : sceneBtns){
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read at click time, so a later initData that refetched the
                    // scenes decides which content is sent.
                    if(!existsSceneData() || baseDevice == null) return;
                    int index =(int) v.getTag();
                    LocalScene.SingleScene scene = scenes.get(index);
                    baseDevice.SEND_CALLSTATE(scene.content);
                }
            });
        }
    }

    private boolean existsScene(){
        return findViewById(R.id.scene_container) != null;
    }

    private boolean existsSceneData(){
        return scenes != null && scenes.size() > 0;
    }

    protected void disableScene(){
        existsScene = false;
    }
}
