/*
 * Collects user feedback and submits it through AppReplayManager. A checkbox decides whether the
 * user may be contacted; when it is checked, the phone and email rows appear and at least one
 * valid contact must be given. On submit the text and contact details are validated, copied into a
 * Replay and sent with sendSynchCmd. The dialog's success event then shows a toast and closes the
 * screen.
 */
package com.renvinix.ixvizo.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talritra.ixvizo.R;
import com.ixvizo.http.api.AppReplayManager;
import com.ixvizo.http.cons.HttpCallBackTag;
import com.ixvizo.http.mode.Replay;
import com.ui.callback.DialogTxt;
import com.ui.callback.RunActionSynch;
import com.renvinix.ixvizo.util.Validator;
import com.renvinix.znlib.util.MyToast;

import sdk.callback.IWifiMsgCallback;

public class ActivityOpinionFeedBack extends BaseActivityIxvizo {

	private EditText et_content;
	private EditText et_phone;
	private EditText et_email;
	private CheckBox cb_accept;
	private Button btn_commit;
	/**
	 * Inverted flag sent as can_contact: 0 means the box is checked and contact is allowed, 1
	 * means unchecked. It starts at 0 before any toggle, so the contact fields are checked until
	 * the user unticks the box.
	 */
	private int isCheckedAccept;
	private LinearLayout ll_phone;
	private LinearLayout ll_email;

	private Replay replay;

	@Override
	protected void cmdCallBack(int tag) {
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_opinion_feedback);

		et_content = (EditText) findViewById(R.id.opinion_feedback_content);
		et_phone = (EditText) findViewById(R.id.opinion_feedback_phone);
		et_email = (EditText) findViewById(R.id.opinion_feedback_email);
		cb_accept = (CheckBox) findViewById(R.id.opinion_feedback_accept);
		btn_commit = (Button) findViewById(R.id.opinion_feedback_btn_commit);
		ll_phone = (LinearLayout) findViewById(R.id.ll_opinion_feedback_phone);
		ll_email = (LinearLayout) findViewById(R.id.ll_opinion_feedback_email);
	}

	@Override
	public void initTitleBar() {
		setLeftButtonDefaultClick();
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {

	}

	/**
	 * 初始化监听器
	 */
	@Override
	public void initEvent() {
		if (cb_accept != null) {
			cb_accept
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								isCheckedAccept = 0;
							} else {
								isCheckedAccept = 1;
							}
							show_phone_email();
						}
					});
		}
		if (btn_commit != null) {
			btn_commit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The Replay is created on the first tap and reused, so values set by an
					// earlier attempt stay on it.
					if (replay == null) {
						replay = new Replay();
					}
					String content = et_content.getText().toString().trim();
					if (TextUtils.isEmpty(content)) {
						MyToast.showShort(R.string.opinion_feedback_content_empty);
					} else {
						replay.setContent(content);
						// 说明需要联系用户的联系方式
						if (isCheckedAccept == 0) {
							String phone = et_phone.getText().toString().trim();
							if (!TextUtils.isEmpty(phone)) {
								// A phone number is accepted only at exactly 11 characters after
								// trimming; an empty one is skipped here.
								if (phone.length() == 11) {
									replay.setPhone(phone);
								} else {
									MyToast.showShort(R.string.login_dialog_phonenumerror);
									return;
								}
							}
							String email = et_email.getText().toString().trim();
							if (!TextUtils.isEmpty(email)) {
								if (Validator.isEmail(email)) {
									replay.setEmail(email);
								} else {
									MyToast.showShort(R.string.opinion_feedback_email_error);
									return;
								}
							}
							// Either field may be left blank, but not both, when contact is
							// allowed.
							if (TextUtils.isEmpty(phone)
									&& TextUtils.isEmpty(email)) {
								MyToast.showShort("手机号或者邮箱不能为空");
								return;
							}
						}
						// Set on every submit, including when the contact block was skipped with
						// value 1.
						replay.setCan_contact(isCheckedAccept);
						// Dialog
						DialogTxt txt = new DialogTxt();
						txt.setSuccessEvent(new DialogTxt.SuccessEvent() {
							@Override
							public void onSuccess() {
								MyToast.showShort(R.string.opinion_feedback_commit_success);
								finish();
							}
						});
						sendSynchCmd(new RunActionSynch() {
							@Override
							public void run(IWifiMsgCallback callback)
									throws Exception {
								// The callback handed in by sendSynchCmd is passed on to submit.
								AppReplayManager app = new AppReplayManager();
								app.submit(replay, callback);
							}
						}, HttpCallBackTag.Common_Callback, true, txt);
					}
				}
			});
		}
	}

	private void show_phone_email() {
		// The rows are shown only for value 0, which matches the checked state.
		if (isCheckedAccept == 0) {
			ll_phone.setVisibility(View.VISIBLE);
			ll_email.setVisibility(View.VISIBLE);
		} else {
			ll_phone.setVisibility(View.GONE);
			ll_email.setVisibility(View.GONE);
		}
	}

}
