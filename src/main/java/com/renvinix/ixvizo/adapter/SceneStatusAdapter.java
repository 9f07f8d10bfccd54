/*
 * Fills each QuickAdapter row for a BaseDevice with its description, an image chosen from its SKU
 * class, an on/off switch and an online/offline label. The switch is shown and wired only for
 * devices that implement ISceneApp, and it stays hidden for WifiCurtain_112D and
 * BLEMesh_SingleFire. Toggles are handled by LgtOnOffForCheckedViewListener, which gets the
 * adapter's context cast to BaseActivityIxvizo, so the adapter must be built with such an activity
 * as its context.
 */
package com.renvinix.ixvizo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.view.CheckedView;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.listener.LgtOnOffForCheckedViewListener;
import com.renvinix.ixvizo.model.SKUClass;
import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;

import java.util.List;

import sdk.device.BLEMesh.BLEMesh_SingleFire;
import sdk.device.BaseDevice;
import sdk.device.WIFI.WifiCurtain_112D;
import sdk.methodfactory.imethod.ISceneApp;

public class SceneStatusAdapter extends QuickAdapter<BaseDevice> {

	public SceneStatusAdapter(Context context, List<BaseDevice> data) {
		super(context, R.layout.item_scene_status, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, BaseDevice item) {

		// cwl stays null unless the device implements ISceneApp, and all of the switch handling
		// below depends on that.
		BaseDevice cwl = null;
		if (item instanceof ISceneApp) {
			cwl = item;
		}

        helper.setText(R.id.item_scene_status_title_txt, item.getAucDesc());
        SKUClass.displayImage(item.getClassSKU(), (ImageView)helper.getView(R.id.item_light_image));

        	final CheckedView switchFlag = (CheckedView) helper.getView(R.id.item_scene_status_checkview);
			// The old listener is detached first, so setting the checked state below cannot reach
			// a listener bound to another device.
			switchFlag.setOnCheckedChangeListener(null);
			switchFlag.setVisibility(cwl != null ? View.VISIBLE : View.GONE);
			// With no reported state, the switch is shown as off.
			switchFlag.setChecked(cwl != null && cwl.getState() != null && cwl.getState().getSwitch() == 1);
			// These two classes keep the switch hidden even though they implement ISceneApp. The
			// listener below is still attached to them.
			if (cwl instanceof WifiCurtain_112D || cwl instanceof BLEMesh_SingleFire) {
				switchFlag.setVisibility(View.GONE);
			}

			if (cwl != null) {
				switchFlag.setOnCheckedChangeListener(new LgtOnOffForCheckedViewListener(cwl, (BaseActivityIxvizo) context));
			}

		TextView lgtdesc = (TextView) helper.getView(R.id.lgt_desc);

		// The connection flag picks both the text and its color, and the label is disabled while
		// offline.
		if (item.getIsConnect()) {
			lgtdesc.setEnabled(true);
			lgtdesc.setText(R.string.online);
			lgtdesc.setTextColor(context.getResources().getColor(R.color.main_color));
		} else {
			lgtdesc.setEnabled(false);
			lgtdesc.setText(R.string.offline);
			lgtdesc.setTextColor(context.getResources().getColor(R.color.common_border_color));
		}
    }
    
}
