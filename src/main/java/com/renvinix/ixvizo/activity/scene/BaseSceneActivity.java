/*
 * Shared base for the scene screens: initData loads the scene named by the "sid" extra into the
 * static sceneItem, falling back to a default entity, and isEdit reports whether that scene has a
 * real id.
 */
package com.renvinix.ixvizo.activity.scene;

import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.adapter.SceneAdapter;
import com.renvinix.ixvizo.entity.SceneEntity;

/**
 * 
 * scene子类继承的父类....
 *
 */
public class BaseSceneActivity extends BaseActivityIxvizo {

	/**
	 * Static, so every subclass screen sees the same scene; without a "sid" extra the scene left
	 * by an earlier screen is kept.
	 */
	public static SceneEntity sceneItem;
	
	

	@Override
	public void initView() {

	}

	@Override
	public void initTitleBar() {

	}

	
	@Override
	public void initData() {
		int sid=getIntent().getIntExtra("sid", -1);
		if(sid!=-1){
			sceneItem=SceneAdapter.getSceneEntityById(sid);
		}
		
		if(sceneItem==null){
			sceneItem=SceneEntity.defaultSceneItem();
		}
		
	}

	@Override
	public void initEvent() {

	}

	@Override
	protected void cmdCallBack(int tag) {

	}
	
	
	protected boolean isEdit(){
		// Ids above -1 count as an existing scene.
		return sceneItem.getId()>-1;
	}

}
