/*
 * Shows a grid of twelve built-in scene icons, pre-checks the one named by the "img" extra, and
 * lets the user move a single check by tapping. The save button returns the checked icon name as
 * the "img" result with RESULT_OK. initData fills the item list that the adapter and both
 * listeners in initEvent share, and each item's checked flag is the only selection state.
 */
package com.renvinix.ixvizo.activity.scene;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.adapter.SceneImgChooseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActivitySceneImgChoose extends BaseActivityIxvizo {

	/**
	 * Callers pass this request code to startActivityForResult and match it in onActivityResult;
	 * EditScene and SceneConfig both use it.
	 */
	public static final int REQ_CODE=136;
	
	private GridView mGridView;
	
	private Button mSaveBtn;
	
	private SceneImgChooseAdapter mAdapter;
	
	/**
	 * Same list instance the adapter draws from, so changing a checked flag and calling
	 * notifyDataSetChanged is enough to update the grid.
	 */
	private List<SceneImgChooseAdapter.ItemSceneImg> datas;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_scene_img_choose);
		mGridView = (GridView)findViewById(R.id.grid_img);
		
		mSaveBtn = (Button)findViewById(R.id.save);
	}

	@Override
	public void initTitleBar() {
		setLeftButtonClick(R.drawable.back, new View.OnClickListener(){
			

			@Override
			public void onClick(View v) {
				finish();
				
			}
			
		});
	}

	@Override
	public void initData() {
		// May be null or match no generated name, in which case no item starts checked.
		String img= getIntent().getStringExtra("img");
		
		datas = new ArrayList<SceneImgChooseAdapter.ItemSceneImg>();
		mAdapter = new SceneImgChooseAdapter(this, R.layout.item_img_sel, datas);
		boolean isCheck=false;
		SceneImgChooseAdapter.ItemSceneImg item = null;
		for(int i =0;i<12;i++){
			// Zero-padded index, e.g. i=0 gives "sys_scene01" and i=11 gives "sys_scene12", the
			// same names SceneConfig lists.
			String shortName=String.format("%s%02d", "sys_scene",(i+1));
			isCheck=false;
			if(TextUtils.equals(shortName, img)){
				isCheck=true;
			}
			// ItemSceneImg is an inner class of the adapter, so it needs an adapter instance to be
			// created.
			item =mAdapter.new ItemSceneImg(i, shortName, isCheck);
			datas.add(item);
		}
		
		mGridView.setAdapter(mAdapter);
		
	}

	@Override
	public void initEvent() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears every other item so at most one is checked after a tap.
				for(int i =0;i<datas.size();i++){
					SceneImgChooseAdapter.ItemSceneImg item=datas.get(i);
					if(i==position){
						item.setChecked(true);
					}else{
						item.setChecked(false);
					}
				}
				
				mAdapter.notifyDataSetChanged();
				
			}
			
		});
		
		
		mSaveBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// If nothing is checked, the button does nothing and the screen stays open.
				for(SceneImgChooseAdapter.ItemSceneImg item:datas){
					if(item.isChecked()){
						Intent intent=new Intent();
						intent.putExtra("img", item.getImg());
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
				
			}
			
		});
	}
	

}
