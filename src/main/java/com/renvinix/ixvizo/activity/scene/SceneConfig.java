/*
 * Create or edit form for a scene: one of twelve quick buttons fades the icon out, swaps it and
 * fills the name with the button's text, or the user types a name. Next checks, in order, that the
 * name is non-empty, the icon is not the default, no other scene has the name, it fits in 14
 * bytes, and it holds only letters, digits and Chinese characters. When all pass it fetches the
 * device list, and the GET_SCENE_DEVICE_LIST callback forwards to SceneLightManager with ISEDIT
 * false. Choices are written into the shared static sceneItem, and in edit mode the title and
 * button text change.
 */
package com.renvinix.ixvizo.activity.scene;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.talritra.ixvizo.R;
import com.ui.callback.DialogTxt;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.ui.dialog.helper.SingleButtonRed;
import com.ui.helper.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.SceneManger;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class SceneConfig extends BaseSceneActivity{
	
	private Button mNextBtn;
	
	private ImageButton imgCho;
	private EditText sceneName;
	/**
	 * Icon names indexed by quick-button position, so entry i belongs to the button with id
	 * quick_1 + i.
	 */
	private List<String> res=new ArrayList<String>();
	/**
	 * -1 means no button tapped yet, so the first tap always animates; tapping the same button
	 * again is ignored.
	 */
	private int preClick;
	AnimatorSet animSet ;
	
	public SceneConfig(){
		preClick=-1;
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_scene_config);
		mNextBtn=(Button)findViewById(R.id.scene_config_next);
		imgCho=(ImageButton)findViewById(R.id.img_cho);
		sceneName=(EditText)findViewById(R.id.scene_name);
	}

	@Override
	public void initTitleBar() {
		this.setLeftButtonDefaultClick();
		
		if(this.isEdit()){
			setTitle(R.string.scene_edit);
		}
	}

	@Override
	public void initData() {
		super.initData();
		
		if(this.isEdit()){
			imgCho.setImageResource(Util.getDrawableByName(sceneItem.getImg()));
			sceneName.setText(sceneItem.getText());
			// Puts the cursor after the loaded name.
			sceneName.setSelection(sceneName.getText().length());
			
			mNextBtn.setText(R.string.save);
		}
		
		res.add("sys_scene01");
		res.add("sys_scene02");
		res.add("sys_scene03");
		res.add("sys_scene04");
		res.add("sys_scene05");
		res.add("sys_scene06");
		res.add("sys_scene07");
		res.add("sys_scene08");
		res.add("sys_scene09");
		res.add("sys_scene10");
		res.add("sys_scene11");
		res.add("sys_scene12");
	}

	@Override
	public void initEvent() {
		
		for(int i=0;i<12;i++){	
			final int index=i;
			// Ids are computed as quick_1 plus the index, so the twelve button ids must be
			// consecutive in R.
			final Button b=this.findButtonById(R.id.quick_1+i);
			b.setOnClickListener(new View.OnClickListener(){
		
				@Override
				public void onClick(View v) {
					
					if(preClick==index){
						return;
					}else{
						preClick=index;
					}
					
					
					// Cancels a running fade and restores full alpha so the new fade starts from a
					// visible icon.
					if(animSet!=null&&animSet.isRunning()){
						animSet.cancel();
						ViewCompat.setAlpha(imgCho, 1);
					
					}
					
					ObjectAnimator anim1= ObjectAnimator.ofFloat(imgCho, "alpha", 1.0F, 0.0F);
					ObjectAnimator anim2= ObjectAnimator.ofFloat(imgCho, "alpha", 0.0F, 1.0F);
					
					animSet = new AnimatorSet();
					// An AnimatorSet duration applies to each child, so fade-out and fade-in each
					// take 300 ms, about 600 ms in all.
					animSet.setDuration(300);
					animSet.playSequentially(anim1,anim2);
					
					// The icon, sceneItem image and name are swapped when the fade-out ends, while
					// the icon is invisible.
					anim1.addListener(new AnimatorListenerAdapter(){
						@Override
						public void onAnimationEnd(Animator animation) {
							imgCho.setImageResource(Util.getDrawableByName(res.get(index)));
							sceneItem.setImg(res.get(index));
							sceneName.setText(b.getText().toString());
							sceneName.setSelection(sceneName.getText().length());
						}
						
					});
					
					animSet.start();
					
					
				}
				
			});
			
			
		}
		
		mNextBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				String name=sceneName.getText().toString();
				if(TextUtils.isEmpty(name)){
					new SingleButtonRed(SceneConfig.this, R.string.scene_dialog_noname).show();
				}else{
					//场景必须选择一个图标
					if(TextUtils.equals(BaseSceneActivity.sceneItem.getImg(), SceneMacro.defaultImg)){
						new SingleButtonRed(SceneConfig.this, R.string.scene_dialog_nopic).show();
					}else{
						String scenename=SceneConfig.this.sceneName.getText().toString();
						
						// The name is written to sceneItem before the remaining checks, so it
						// stays set even if one of them fails.
						BaseSceneActivity.sceneItem.setText(scenename);
						
						
						
						//该场景的名称已存在
						if(sceneItem.getScene().isNameSame(scenename)){
							
							new SingleButtonRed(SceneConfig.this, R.string.scene_dialog_samename).show();
							
						}else if (ByteUtil.StringTobyte(name).length > 14) {
							
							new SingleButtonRed(SceneConfig.this,R.string.rename_dialog_nametolong).show();
							
						}else if(otherVal(name)){
							
							new SingleButtonRed(SceneConfig.this,R.string.rename_dialog_specialchar).show();
						
						}else{
							
							DialogTxt dt = new DialogTxt();
							// 设置配置失败后的提示文字资源
							dt.addFailStatus(10, R.string.scene_dialog_nodevice);		
							dt.addFailStatus(11, R.string.scene_dialog_olddevice);		
							
							//先获取设备，等收到设备时跳转到另一个画面
							SceneConfig.this.sendSynchCmd(new RunActionSynch() {
								@Override
								public void run(IWifiMsgCallback callback) throws Exception {
									SceneManger.GetDeviceList(callback);
								}
							}, PageCallBack.GET_SCENE_DEVICE_LIST, true, dt);
						}
						
					}

				}
			}
			
		});
	}

	@Override
	protected void cmdCallBack(int tag) {
	}
	
	@Override
	public void cmdCallBack(int tag, Bundle b) {
		super.cmdCallBack(tag, b);
		switch(tag){
		case PageCallBack.GET_SCENE_DEVICE_LIST:
			Bundle bundle=new Bundle();
			// No SceneId is added, unlike EditScene, because a new scene is being set up.
			bundle.putBoolean(SceneLightManager.ISEDIT, false);
			SceneConfig.this.forward(SceneLightManager.class, bundle);
			
			
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the icon-chooser result is handled; other codes go straight to super.
		switch(requestCode){
		case ActivitySceneImgChoose.REQ_CODE:
			if(resultCode==Activity.RESULT_OK){
				
				String img = data.getStringExtra("img");
				
				if(!TextUtils.isEmpty(img)){
					imgCho.setImageResource(Util.getDrawableByName(img));
					sceneItem.setImg(img);
				}
			}
			
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns true when the name contains any character outside the allowed set, e.g. "Home 1"
	 * fails because of the space while "Home1" passes.
	 */
	protected boolean otherVal(String name) {

		String regex = "^[a-zA-Z0-9\u4e00-\u9fa5]+$"; // 只允许字母、数字和中文

		Pattern pattern = Pattern.compile(regex);

		Matcher match = pattern.matcher(name);
		return !match.matches();

	}
	
}
