/*
 * Shows a device's reset instructions in a web view and lets the user continue to network setup
 * only after ticking a confirmation box. initData picks the device from the shared device list
 * using the intent's item_pos and loads its reset page. initEvent ties the button's enabled state
 * to the checkbox. It also sends the button to the next setup step, which is chosen by the
 * device's data position.
 */
package com.renvinix.ixvizo.activity.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talritra.ixvizo.R;
import com.ixvizo.http.api.LinkManager;
import com.ixvizo.http.log.LinkLog;
import com.ixvizo.http.mode.DeviceItem;
import com.ui.dialog.IxvizoPreDialog;
import com.renvinix.ixvizo.activity.link.ApConfigNetwork;
import com.renvinix.ixvizo.activity.link.ConfigNetwork;
import com.renvinix.ixvizo.util.BleHelper;

public class ResetPage extends ConfigNetwork {
	private WebView webView;
	private Button continu_btn;
	private CheckBox confirm_checkBox;
	protected DeviceItem item;
	private IxvizoPreDialog ixvizoPreDialog;
	private boolean isCallback = false;
	private BleHelper bleHelper;

	@Override
	public void initView() {
		setContentView(R.layout.reset_web);
		webView = (WebView)findViewById(R.id.webView);
		continu_btn = (Button)findViewById(R.id.restore_factory_continu_btn);
		confirm_checkBox = (CheckBox)findViewById(R.id.restore_factory_operate_confirm_checkbox);
	}

	@Override
	public void initTitleBar() {
		setLeftButtonDefaultClick();
	}

	@Override
	public void initData() {
		super.initData();
		// The intent must carry an item_pos that indexes LinkManager's device list, because the
		// default -1 is not a valid index.
		item = (DeviceItem) LinkManager.getDeviceItems().get(getIntent().getIntExtra("item_pos", -1));
		// hardWarePos comes from ConfigNetwork and is set here from the chosen device.
		hardWarePos = item.getDatapos();
		webView.loadUrl(item.getResetSku());
		bleHelper = new BleHelper(ResetPage.this);
		// Starts the button in the same state as the checkbox.
		continu_btn.setEnabled(confirm_checkBox.isChecked());

	}

	@Override
	public void initEvent() {
		continu_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For data position 9 this log is skipped, and forwardConfig writes its own
				// soft-AP log instead.
				if (item.getDatapos()!=9)
					LinkLog.Default_Log(R.string.log_click_restore_factort_set);
				// Data position -2 configures directly from this page with an empty string and
				// baseDevice. Every other value goes through forwardConfig.
				if (item.getDatapos() == -2){
					//ap模式的本地设备
					configureNetWork("",baseDevice);
				}else{
					forwardConfig();
				}
			}
		});

		confirm_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				continu_btn.setEnabled(isChecked);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Unchecking here fires the checkbox listener, which disables the button, so the user must
		// confirm again each time the page starts.
		confirm_checkBox.setChecked(false);
	}


	/**
	 * Data position 9 opens ApConfigNetwork with hardWarePos 9. Any other value, for example 3,
	 * opens ConfigNetwork with hardWarePos 3.
	 */
	protected void forwardConfig(){
		if (item.getDatapos() == 9){
			LinkLog.SoftAp_Log("点击已经恢复出厂设置");
			Bundle b = new Bundle();
			b.putInt("hardWarePos",9);
			forward(ApConfigNetwork.class,b);
		}else{
			Bundle bundle = new Bundle();
			bundle.putInt("hardWarePos", item.getDatapos());
			forward(ConfigNetwork.class,bundle);
		}
	}
	
}
