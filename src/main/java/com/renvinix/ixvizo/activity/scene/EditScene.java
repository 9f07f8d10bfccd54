/*
 * Edit screen for an existing scene: shows its name and icon and lets the user rename it through
 * EditName, choose a new icon through ActivitySceneImgChoose, call the scene and open its light
 * setup, or delete it. Rename and icon results both go through SaveChange, which sends one command
 * tagged 0x01. Only when cmdCallBack receives that tag are the label, icon and sceneItem updated
 * and a FLUSH_SCENE broadcast sent. Calling the scene also fetches the device list, and the
 * GET_SCENE_DEVICE_LIST callback forwards to SceneLightManager in edit mode with this scene's id.
 */
package com.renvinix.ixvizo.activity.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.callback.DialogTxt;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.ui.crons.BroadTag;
import com.ui.dialog.IxvizoCheckDialog;
import com.ui.dialog.IxvizoDialog;
import com.ui.helper.Util;
import com.ui.page.EditName;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.SceneManger;

public class EditScene extends BaseSceneActivity {

	private FrameLayout mUpdName;

	private FrameLayout content;
	
	private TextView mSceneName;
	private FrameLayout mUpdIcon;
	private ImageView mImgCho;
	
	private Button mDel;
	
	/**
	 * Pending name, copied into sceneItem only when the save command reports success.
	 */
	private String newName;
	
	
	/**
	 * Pending icon name, applied to sceneItem and the image view only on save success.
	 */
	private String img;

	@Override
	public void initView() {

		setContentView(R.layout.activity_scene_edit);
		mUpdName = this.findFrameLayoutById(R.id.update_name);
		content = this.findFrameLayoutById(R.id.content);
		mSceneName=(TextView)findViewById(R.id.scene_name);
		mUpdIcon = this.findFrameLayoutById(R.id.update_icon);
		mImgCho=(ImageView)findViewById(R.id.img_cho);
		mDel=this.findButtonById(R.id.delete);
	}

	@Override
	public void initTitleBar() {
		this.setLeftButtonDefaultClick();
	}

	@Override
	public void initData() {
		// Must run first so sceneItem is set before its name and icon are read.
		super.initData();
		newName=sceneItem.getText();
		img=sceneItem.getImg();
		mSceneName.setText(newName);
		mImgCho.setImageResource(Util.getDrawableByName(img));
	}

	@Override
	public void initEvent() {

		mUpdName.setOnClickListener(this);
		content.setOnClickListener(this);
		mUpdIcon.setOnClickListener(this);
		mDel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.update_name) {
			Intent intent = new Intent(this, EditName.class);
			intent.putExtra("data", sceneItem.getText());
			intent.putExtra("title", this.getString(R.string.scene_edit));

			// Request code 99 is handled in onActivityResult, which reads the new name from the
			// "data" extra.
			this.startActivityForResult(intent, 99);
		} else if (id == R.id.content) {
			//调用场景
			BaseSceneActivity.sceneItem.getScene().CallScene();
			
			// Status codes 10 and 11 are mapped to the no-device and old-device messages shown if
			// the device list fails.
			DialogTxt dt = new DialogTxt();
			// 设置配置失败后的提示文字资源
			dt.addFailStatus(10, R.string.scene_dialog_nodevice);		
			dt.addFailStatus(11, R.string.scene_dialog_olddevice);		
			// When this succeeds, tag PageCallBack.GET_SCENE_DEVICE_LIST reaches cmdCallBack, which opens SceneLightManager
			// in edit mode for this scene.
			this.sendSynchCmd(new RunActionSynch() {
				@Override
				public void run(IWifiMsgCallback callback) throws Exception {
					SceneManger.GetDeviceList(callback);
				}
			}, PageCallBack.GET_SCENE_DEVICE_LIST, true, dt);
		
		} else if (id == R.id.update_icon) {
			//去图标选择画面
			Intent intent =new Intent();
			intent.setClass(this, ActivitySceneImgChoose.class);
			intent.putExtra("img", sceneItem.getImg());
			startActivityForResult(intent, ActivitySceneImgChoose.REQ_CODE);
			
		} else if (id == R.id.delete) {
			
			// The first button only dismisses the dialog. The second removes the scene, broadcasts
			// FLUSH_SCENE so list screens reload, and closes this screen.
			new IxvizoCheckDialog(this, IxvizoDialog.Mode.YELLOW).setMessage(R.string.delete_scene_check)
			.setBtnText(R.string.cancle).setBtnText2(R.string.confirm)
			.setOnClickListener(dialog -> dialog.dismiss())
			.setOnClickListener2(dialog -> {

						dialog.dismiss();
						sceneItem.getScene().RemoveScene();
						// 刷新数据
						EditScene.this.sendDataChangeBroadcast(BroadTag.FLUSH_SCENE, null);
						EditScene.this.finish();

				}).show();

		}

	}

	@Override
	protected void cmdCallBack(int tag) {
		super.cmdCallBack(tag);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip both cases but still reach super.
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
			case ActivitySceneImgChoose.REQ_CODE:
				if(resultCode==Activity.RESULT_OK){
					
					// Stored in the field before saving so the success callback draws the new
					// icon; the name sent is the scene's current one.
					img = data.getStringExtra("img");
					
					if(!TextUtils.isEmpty(img)){
						this.SaveChange(sceneItem.getText(), img,false);
					}
				}
				
				break;
			case 99:
				if(data!=null){
					
					newName=data.getStringExtra("data");
					// The current icon is sent with ischangename true so only the name is treated
					// as changed.
					this.SaveChange(newName, sceneItem.getImg(),true);
					
				}
				
			default:
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void SaveChange(final String name,final String pic,final boolean ischangename) {
		
		DialogTxt txt =new DialogTxt();
		// Status 36 and 152 get the same-name and length messages; any failure then runs the fail
		// event below.
		txt.addFailStatus(36, R.string.scene_dialog_samename);
		txt.addFailStatus(152, R.string.tip_lengtherror);
		
		//修改失败后刷新列表并关闭画面
		txt.setFailEvent(code -> {
				EditScene.this.sendDataChangeBroadcast(BroadTag.FLUSH_SCENE, null);
				finish();
		});
		
		this.sendSynchCmd(new RunActionSynch(){
			@Override
			public void run(IWifiMsgCallback callback) throws Exception {
				sceneItem.getScene().SaveChange(
						name, 
						pic, 
						ischangename, 
						callback);
				
			}
			
		}, 0x01, true, txt);
		
	}

	@Override
	public void cmdCallBack(int tag, Bundle b) {
		super.cmdCallBack(tag, b);
		if (tag == 0x01) {
			// Runs for icon-only saves too; newName then still holds the name from initData or the
			// last rename.
			mSceneName.setText(newName);
			sceneItem.setText(newName);
			mImgCho.setImageResource(Util.getDrawableByName(img));
			sceneItem.setImg(img);
			EditScene.this.sendDataChangeBroadcast(BroadTag.FLUSH_SCENE,null);
			
		} else if (tag == PageCallBack.GET_SCENE_DEVICE_LIST) {
			Bundle bundle = new Bundle();
			bundle.putInt(SceneLightManager.SceneId, sceneItem.getId());
			bundle.putBoolean(SceneLightManager.ISEDIT, true);
			this.forward(SceneLightManager.class, bundle);

		}
	}

}
