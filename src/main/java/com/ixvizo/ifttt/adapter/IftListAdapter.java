/*
 * Binds IFTTT rules to list rows and turns each row action into a command sent through the owning
 * tab's sendSynchCmd: enable or disable, run, and delete. Editing stores the rule as the current
 * one and opens the add or edit page, or, when the rule fails the device check, offers deletion
 * through a dialog. Rules whose first trigger has type 2 get a manual run button instead of the
 * switch.
 */
package com.ixvizo.ifttt.adapter;

import android.content.Context;
import android.view.View;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.frg.FrgIftttTab;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.page.AtyiftAddOrEdit;
import com.ixvizo.ifttt.util.IftDeviceValid;
import com.ixvizo.ifttt.util.TypeHelper;
import com.ui.callback.DialogTxt;
import com.ui.callback.RunActionSynch;
import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.helper.SingleButtonRed;

import java.util.List;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.IFTTTManger;
import sdk.model.IFTTT;

public class IftListAdapter extends BaseIftListAdapter<IFTTT> {

	private FrgIftttTab tab;

	public IftListAdapter(Context context, FrgIftttTab tab, List<IFTTT> datas) {
		super(context, datas);
		this.tab = tab;
	}

	@Override
	public void onChecked(final int position, boolean isChecked) {
		// The flag is set locally first, so the command sends the rule with its new state.
		datas.get(position).setIft_enable(isChecked);
		tab.sendSynchCmd(new RunActionSynch() {
			@Override
			public void run(IWifiMsgCallback p) throws Exception {

				// The rule is looked up when run executes, so the position must still be valid in
				// the list at that time.
				IFTTTManger.DisableEnableIFTTT(datas.get(position), p);
			}
		}, 3078, true);
	}

	@Override
	public void manual(final int position) {
		DialogTxt txt = new DialogTxt();
		tab.sendSynchCmd(new RunActionSynch() {
			@Override
			public void run(IWifiMsgCallback p) throws Exception {
				IFTTTManger.CallIFTTT(datas.get(position), p);
			}
		}, 3079, true, txt);
	}

	@Override
	public void delIfttt(final int position) {

		DialogTxt txt = new DialogTxt();
		// Deleting first asks for confirmation with the delete note.
		txt.setConfirm(true);
		txt.setConfirm(R.string.ift_delete_ifttt_note);

		tab.sendSynchCmd(new RunActionSynch() {
			@Override
			public void run(IWifiMsgCallback p) throws Exception {
				IFTTTManger.DelIFTTT(datas.get(position), p);
			}
		}, 3079, true, txt);

	}

	@Override
	public void editIfttt(final int position) {

		if (IftDeviceValid.valid(datas.get(position))) {
			UIIftHelper.setCurrentIFTTT(datas.get(position));
			tab.forward(AtyiftAddOrEdit.class);
		} else {

			// A rule that fails the device check cannot be edited; the dialog offers only
			// deletion, sent without the extra confirmation text.
			new SingleButtonRed(mContext, R.string.ift_force_delete_ifttt_note).setOnClickListener(new IxvizoDialog.DialogClick(){

				@Override
				public void onClick(IxvizoDialog dialog) {
					dialog.dismiss();
					DialogTxt txt = new DialogTxt();
					tab.sendSynchCmd(new RunActionSynch() {
						@Override
						public void run(IWifiMsgCallback p) throws Exception {
							IFTTTManger.DelIFTTT(datas.get(position), p);
						}
					}, 3079, true, txt);
				}}).show();

		}
	}
	@Override
	public void initData(ViewHolder holder, final int position) {

		IFTTT ift = datas.get(position);

		holder.nameTxt.setText(ift.getIft_name());

		holder.checkedView.setChecked(ift.isIft_enable());

		// 获取触发类型
		if (ift.getTrigger_list() != null && !ift.getTrigger_list().isEmpty()) {
			IFTTT.Trigger tri = (IFTTT.Trigger) ift.getTrigger_list().get(0);
			int icon = TypeHelper.getImageByTriType(tri.triggertype);

			holder.iconIgv.setImageResource(icon);
		}

		if (ift.getTrigger_list() != null && ift.getTrigger_list().size() != 0
				&& ((IFTTT.Trigger) ift.getTrigger_list().get(0)).triggertype == 2) {// 手动触发
			holder.checkedView.setVisibility(View.GONE);
			holder.manual.setVisibility(View.VISIBLE);
			// The arrow is hidden in both branches, overriding the VISIBLE that initView sets in
			// edit mode.
			holder.nextImg.setVisibility(View.GONE);
		} else {
			holder.checkedView.setVisibility(View.VISIBLE);
			holder.manual.setVisibility(View.GONE);
			holder.nextImg.setVisibility(View.GONE);
		}
	}
}
