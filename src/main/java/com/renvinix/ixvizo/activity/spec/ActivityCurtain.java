/*
 * Shows a curtain's opening as a picture, a percentage bar and three preset boxes, and sends the
 * new position to the device when the user moves the bar or presses a preset. initData reads the
 * position from the device and either draws it or, if the low byte is 0xFF and this is the first
 * run, offers a calibration step. Every command goes through sendSynchCmd with a tag. The tag
 * brings the result back to cmdCallBack, onFail or onTimeout, which redraw the screen, update or
 * close the calibration dialog, or open the timer list. The listeners and setView share the fields
 * position and checkPosition.
 */
package com.renvinix.ixvizo.activity.spec;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.callback.DialogTxt;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.IxvizoRealPreDialog;
import com.ui.dialog.helper.SingleButtonRed;
import com.ui.dialog.helper.SingleButtonYellow;
import com.ui.helper.LogAnaHelper;
import com.renvinix.ixvizo.activity.conlight.BaseDeviceDetail;
import com.renvinix.ixvizo.activity.timer.TimingList;
import com.renvinix.ixvizo.listener.LgtSeekBarListener;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.WifiCurtain_112D;
import sdk.methodfactory.imethod.ITimer;

public class ActivityCurtain extends BaseDeviceDetail {

	/**
	 * These values say which preset box is checked, not a curtain position: FULLY_OPEN is 0, while
	 * a position of 0x00 maps to FULLY_CLOSE.
	 */
	private final static int FULLY_OPEN = 0;
	private final static int HALF_OPEN = 1;
	private final static int FULLY_CLOSE = 2;
	private final static int OTHER_OPEN = -1;

	// command tags
	private final static int QUERY_TIMER = PageCallBack.QUERY_TIMERS;
	/**
	 * Tags handed to sendSynchCmd; the same tag comes back in cmdCallBack, onFail and onTimeout
	 * and picks the branch.
	 */
	private final static int CURTAIN_POSITION = 1048600;
	private final static int CURTAIN_SETPROGRESS = 1048601;

	// failure codes
	private final static int CURTAIN_NO_PROGRESS = 21;
	/**
	 * These are compared with the "code" value of onFail's bundle; CURTAIN_SET_ERROR only counts
	 * for CURTAIN_SETPROGRESS, the others only for CURTAIN_POSITION.
	 */
	private final static int CURTAIN_SET_ERROR = 22;
	private final static int CURTAIN_MACHINE_ERROR = 23;
	private final static int CURTAIN_PROGRESS_ERROR = 24;

	/**
	 * Created only after the user confirms the prompt in setCurtain, so it is null until then;
	 * onFail and onTimeout check it before dismissing.
	 */
	private IxvizoRealPreDialog preDialog;

	private ImageView bgImg;
	private SeekBar seekBar;
	private CheckBox fullyCloseBtn, halfOpenBtn, fullyOpenBtn;
	private Button timeBtn;
	private TextView barTxt;
	private WifiCurtain_112D curtain_112D;
	/**
	 * Opening in percent, 0x00 to 0x64. Set from the device, or to a preset's value just before
	 * that preset's command is sent.
	 */
	private int position;
	private int checkPosition;
	/**
	 * Set at the end of the first initData, so a later call with an unset position does not raise
	 * the calibration prompt again.
	 */
	private boolean run = false;

	@Override
	public void initView() {
		setContentView(R.layout.activity_curtain_device);
		barTxt = (TextView) findViewById(R.id.curtain_bar_txt);
		bgImg = (ImageView) findViewById(R.id.curtain_imgs);
		seekBar = (SeekBar) findViewById(R.id.curtain_bar);
		fullyCloseBtn = (CheckBox) findViewById(R.id.curtain_fully_close_rbtn);
		halfOpenBtn = (CheckBox) findViewById(R.id.curtain_half_open_rbtn);
		fullyOpenBtn = (CheckBox) findViewById(R.id.curtain_fully_open_rbtn);
		timeBtn = (Button) findViewById(R.id.curtain_time_btn);
		seekBar.setPadding(15, 0, 15, 0);
	}

	@Override
	public void initData() {
		super.initData();
		// When baseDevice is another type, curtain_112D stays null, and the seek bar listener and
		// the position display are skipped.
		if (baseDevice != null && baseDevice instanceof WifiCurtain_112D) {
			curtain_112D = (WifiCurtain_112D) baseDevice;
		}

		if (curtain_112D != null) {
			position = curtain_112D.getPosition();
			// Only the low byte is tested. For example 0x32 draws at 50%, while 0xFF skips setView
			// and, on the first pass only, asks for calibration.
			if ((curtain_112D.getPosition() & 0xff) != 0xff) {
				setView();
			} else if (!run) {
				setCurtain();
			}
		}
		run = true;
	}

	@Override
	public void initEvent() {
		super.initEvent();
		if (curtain_112D != null) {
			// The text follows the thumb on every change, but a command is sent only through
			// triggerCmd.
			seekBar.setOnSeekBarChangeListener(new LgtSeekBarListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					barTxt.setText(progress + "%");
				}

				@Override
				public void triggerCmd(int progress) {
					// Progress from 0 to 100 fits in a byte without turning negative.
					sendCmd((byte) progress);
				}

			});

		}

		timeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogAnaHelper.print(R.string.log_click_timer_btn);
				queryTimer();
			}
		});

		fullyCloseBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// setCheck calls setChecked from code, which also fires this listener; the
				// isPressed test keeps a screen refresh from resending a position.
				if (buttonView.isPressed()) {
					// Unchecks the other two boxes so only one preset shows, then sends 0%. The
					// reply runs setView with the device's value.
					position = 0x00;
					checkPosition = FULLY_CLOSE;
					halfOpenBtn.setChecked(false);
					fullyOpenBtn.setChecked(false);
					sendCmd((byte) position);
				}
			}
		});

		halfOpenBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (buttonView.isPressed()) {
					// 0x32 is 50%, the only value at which setView checks the half-open box.
					position = 0x32;
					checkPosition = HALF_OPEN;
					fullyCloseBtn.setChecked(false);
					fullyOpenBtn.setChecked(false);
					sendCmd((byte) position);
				}
			}
		});

		fullyOpenBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (buttonView.isPressed()) {
					// 0x64 is 100%, the top of setView's last band.
					position = 0x64;
					checkPosition = FULLY_OPEN;
					fullyCloseBtn.setChecked(false);
					halfOpenBtn.setChecked(false);
					sendCmd((byte) position);
				}
			}
		});
	}

	/**
	 * A successful send ends in cmdCallBack under CURTAIN_POSITION, which reads the position back
	 * from the device rather than trusting pro. A failed send goes to onFail with the same tag.
	 */
	private void sendCmd(final byte pro) {
		DialogTxt dialogTxt = new DialogTxt();
		dialogTxt.setFailAutoDisappear(true);
		sendSynchCmd(new RunActionSynch() {

			@Override
			public void run(IWifiMsgCallback callback) throws Exception {
				curtain_112D.SEND_Cuntain_Position(pro, callback);
			}
		}, CURTAIN_POSITION,
				true, dialogTxt);
	}

	/**
	 * Draws one of five pictures in bands of 25: 0, 1–25, 26–50, 51–75 and 76–100. For example 40
	 * (0x28) falls in the 26–50 band and leaves all boxes clear. A value above 100 still moves the
	 * bar and text but keeps the old picture.
	 */
	private void setView() {
		// (byte) 0xFF 为无进度条
		seekBar.setProgress(position);
		barTxt.setText(position + "%");
		// Reset first, so only exactly 0, 50 or 100 check a box.
		checkPosition = OTHER_OPEN;
		if (position == 0x00) {
			bgImg.setImageResource(R.drawable.curtain_open_100);
			checkPosition = FULLY_CLOSE;
		} else if (position > 0x00 && position <= 0x19) {
			bgImg.setImageResource(R.drawable.curtain_open_75);
		} else if (position > 0x19 && position <= 0x32) {
			bgImg.setImageResource(R.drawable.curtain_open_50);
			if (position == 0x32) {
				checkPosition = HALF_OPEN;
			}
		} else if (position > 0x32 && position <= 0x4B) {
			bgImg.setImageResource(R.drawable.curtain_open_25);
		} else if (position > 0x4B && position <= 0x64) {
			bgImg.setImageResource(R.drawable.curtain_open_0);
			if (position == 0x64) {
				checkPosition = FULLY_OPEN;
			}
		}
		setCheck();
	}

	/**
	 * Leaves at most one box checked; OTHER_OPEN, or any value it does not match, clears all three
	 * or leaves them as they were.
	 */
	private void setCheck() {
		if (checkPosition == OTHER_OPEN) {
			fullyCloseBtn.setChecked(false);
			halfOpenBtn.setChecked(false);
			fullyOpenBtn.setChecked(false);
		} else if (checkPosition == FULLY_CLOSE) {
			fullyCloseBtn.setChecked(true);
			halfOpenBtn.setChecked(false);
			fullyOpenBtn.setChecked(false);
		} else if (checkPosition == HALF_OPEN) {
			halfOpenBtn.setChecked(true);
			fullyCloseBtn.setChecked(false);
			fullyOpenBtn.setChecked(false);
		} else if (checkPosition == FULLY_OPEN) {
			fullyOpenBtn.setChecked(true);
			fullyCloseBtn.setChecked(false);
			halfOpenBtn.setChecked(false);
		}
	}

	@Override
	public void cmdCallBack(int tag, Bundle b) {
		switch (tag) {
		case CURTAIN_POSITION:
			if (curtain_112D != null) {
				position = curtain_112D.getPosition();
				setView();
			}
			break;
		case CURTAIN_SETPROGRESS:
			// During calibration "data" carries the progress, shown in the dialog. An empty value
			// marks the end: the position is reread, the screen redrawn and the dialog closed. A
			// non-numeric value makes Integer.valueOf throw NumberFormatException.
			String pre = b.getString("data");
			if (TextUtils.isEmpty(pre)) {
				position = curtain_112D.getPosition();
				setView();
				preDialog.dismiss();
			} else {
				preDialog.setCurrValue(Integer.valueOf(pre));
			}
			break;
		// The timer query succeeded, so the timer list opens for this device's MAC bundle.
		case QUERY_TIMER:
			LogAnaHelper.print(R.string.log_enter_timer_success);
			forward(TimingList.class, getMacBundle());
			break;
		}
	}

	@Override
	public void onTimeout(int tag) {
		super.onTimeout(tag);
		// Only a calibration timeout gets handling here: the progress dialog closes and a timeout
		// message is shown. Other tags are left to the parent.
		if (tag == CURTAIN_SETPROGRESS) {
			if (preDialog != null) {
				preDialog.dismiss();
			}
			new SingleButtonRed(this, com.ui.commonui.R.string.wificurtain_dialog_timeout)
					.show();
		}
	}

	@Override
	public void onFail(int tag, Bundle b) {
		super.onFail(tag, b);
		// Bundle.getInt returns 0 when "code" is absent, and 0 matches none of the codes below, so
		// no dialog appears.
		int code = b.getInt("code");
		if (tag == CURTAIN_POSITION) {
			if (code == CURTAIN_NO_PROGRESS) {
				// A position command rejected for lack of calibration leads to the same prompt as
				// initData, without the run check.
				setCurtain();
			} else if (code == CURTAIN_MACHINE_ERROR) {
				new SingleButtonRed(this,
						com.ui.commonui.R.string.wificurtain_dialog_machineerror).show();
			} else if (code == CURTAIN_PROGRESS_ERROR) {
				new SingleButtonRed(this,
						com.ui.commonui.R.string.wificurtain_dialog_curtainerror).show();
			}
		}
		if (tag == CURTAIN_SETPROGRESS) {
			// A calibration failure always closes the progress dialog; a message is shown only for
			// CURTAIN_SET_ERROR.
			if (preDialog != null) {
				preDialog.dismiss();
			}
			if (code == CURTAIN_SET_ERROR) {
				new SingleButtonRed(this, com.ui.commonui.R.string.wificurtain_dialog_seterror)
						.show();
			}
		}
	}

	/**
	 * Shows a prompt; confirming it opens a fresh progress dialog at 0 and sends the calibration
	 * command under CURTAIN_SETPROGRESS. Its progress replies arrive in cmdCallBack.
	 */
	private void setCurtain() {
		new SingleButtonYellow(this, com.ui.commonui.R.string.wificurtain_dialog_noprogress)
				.setOnClickListener(new IxvizoDialog.DialogClick() {

					@Override
					public void onClick(IxvizoDialog dialog) {
						dialog.dismiss();
						// A new dialog on every confirm replaces the earlier reference, so later
						// callbacks act only on the newest one.
						preDialog = new IxvizoRealPreDialog(ActivityCurtain.this);
						preDialog.setMessage(R.string.wificurtain_dialog_setprogress);

						preDialog.show();
						preDialog.setCurrValue(0);
						DialogTxt dialogTxt = new DialogTxt();
						dialogTxt.setPersis(true);

						sendSynchCmd(new RunActionSynch() {

							@Override
							public void run(IWifiMsgCallback callback)
									throws Exception {
								curtain_112D.SEND_Cuntain_CheckProgress(callback);
							}
						},
								CURTAIN_SETPROGRESS,
								false, dialogTxt);

					}
				}).show();
	}
	
	/**
	 * If the device does not implement ITimer, the timer button does nothing.
	 */
	protected void queryTimer() {
		if (curtain_112D instanceof ITimer) {
			DialogTxt queryTimerTxt = new DialogTxt(R.string.timer_dialog_querytimer,
					R.string.timer_dialog_querytimeout, R.string.timer_dialog_querytimeout);

			sendSynchCmd(new RunActionSynch() {

				@Override
				public void run(IWifiMsgCallback callback) throws Exception {
					curtain_112D.SEND_QUERYTIMER(callback);
				}
			}, QUERY_TIMER, true, queryTimerTxt);
		}
	}

}
