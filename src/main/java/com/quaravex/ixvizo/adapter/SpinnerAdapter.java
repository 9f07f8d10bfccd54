/*
 * Lists found lights with checkboxes and keeps ChangeLightingActivity.tempItemList holding the
 * items that are selected. The constructor restores the last saved selection by comparing each
 * item's MAC, as text from ByteUtil, with the stored strings. It marks matches in both the given
 * list and search_light_items at the same index, then rebuilds tempItemList from the checked
 * items. Each later checkbox change adds or removes the item in tempItemList, again matching by
 * MAC text, so checking an item already present adds no second copy.
 */
package com.quaravex.ixvizo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ixvizo.application.IxvizoApplication;
import com.app.ixvizo.util.ByteUtil;
import com.app.ixvizo.util.SendMsgAsyncTask;
import com.app.quaravex.model.Item;
import com.app.quaravex.util.QuaravexSharePreferenceUtil;
import com.quaravex.ixvizo.ChangeLightingActivity;
import com.quaravex.ixvizo.R;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter extends BaseAdapter {

	/**
	 * Only title, icon and cb are assigned in getView. The two buttons are never set there.
	 */
	public final class ViewHolder {
		public ImageView icon;
		public TextView title;
		public CheckBox cb;
		public Button sureBtn;
		public Button cancelBtn;
	}

	/**
	 * The constructor replaces this empty list with the caller's list itself, so setChecked calls
	 * here also change the caller's items.
	 */
	private List<Item> lights = new ArrayList<Item>();

	/**
	 * MAC strings of the last saved selection. Null or empty means nothing was saved.
	 */
	private List<String> lightMasSp;
	private Context context;
	private Handler handler;
	private IxvizoApplication ixvizoApplication;
	/**
	 * Shared by every row's listener and reset to false before each duplicate search.
	 */
	private boolean containsFlag=false;

	private SendMsgAsyncTask sendMsgAsyncTask;

	public SpinnerAdapter(Context context, List<Item> list,Handler handler) {
		this.context = context;
		lights = list;
		
		lightMasSp = QuaravexSharePreferenceUtil.getItemLastSelect(context);
		this.handler = handler;
		ixvizoApplication = IxvizoApplication.getInstance();
		sendMsgAsyncTask = ixvizoApplication.getSendMsgAsyncTask();
		// 将lights里面选中的移到tempItemList里面去。

		System.out.println("lights的大小="+lights.size());

		for (int i = 0; i < lights.size(); i++) {
			// Both branches index search_light_items by the same position as lights, so the two
			// lists are expected to line up. With nothing saved, index 0 is checked on every pass.
			// For example, with 3 lights and no saved selection, only light 0 ends up checked and
			// tempItemList ends with one item.
			if (lightMasSp != null && lightMasSp.size() > 0) {
				for (int j = 0; j < lightMasSp.size(); j++) {
					if (ByteUtil
							.byteToMacAddrString(lights.get(i).getMacAddress(),
									0).equals(lightMasSp.get(j))) {
						lights.get(i).setChecked(true);
                        ChangeLightingActivity.search_light_items.get(i).setChecked(true);

					}
				}
			} else {
				lights.get(0).setChecked(true);
                ChangeLightingActivity.search_light_items.get(0).setChecked(true);
			}

		}

		// Rebuilt from scratch in list order, so it holds exactly the checked items at this point.
		ChangeLightingActivity.tempItemList.clear();
		for (int i = 0; i < lights.size(); i++) {
			if (lights.get(i).isChecked()) {
				ChangeLightingActivity.tempItemList.add(lights.get(i));
			}
		}

		for (int i = 0; i < ChangeLightingActivity.tempItemList.size(); i++) {
			System.out.println("跟踪一下IP==" + ChangeLightingActivity.tempItemList.get(i).getLocalIP());
		}

	}

	@Override
	public int getCount() {
		return lights.size();
	}

	@Override
	public Object getItem(int position) {

		return lights.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Item item = (Item) getItem(position);
		ViewHolder holder = new ViewHolder();
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on every call, and the convertView passed in is discarded.
		convertView = mInflater.inflate(R.layout.spinner_item, null);

		holder.title = (TextView) convertView.findViewById(R.id.label);
		holder.icon = (ImageView) convertView.findViewById(R.id.iv_smartlight);

		holder.cb = (CheckBox) convertView.findViewById(R.id.mcbox);
        // Both branches do the same thing: the box is ticked exactly when the item is checked.
        if (lightMasSp!=null&&lightMasSp.size()>0) {
            if(item.isChecked()){
                holder.cb.setChecked(true);
            }

        }else{
            if (item.isChecked()) {
                holder.cb.setChecked(true);
            }
        }


		holder.title.setText(item.getAucDesc());

		// The listener is attached after the initial setChecked, so restoring the box state does
		// not fire it and does not change tempItemList.
		holder.cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						buttonView.setChecked(isChecked);
						// The item keeps the box state so that a redrawn row shows the same tick.
						item.setChecked(isChecked);
                        if(isChecked){
                          // An empty list takes the item directly. Otherwise the item is added
                          // only if no entry has the same MAC text.
                          if(ChangeLightingActivity.tempItemList.size()>0){
                              containsFlag=false;
                              for(int i=0;i<ChangeLightingActivity.tempItemList.size();i++){
                                  if(ByteUtil.byteToMacAddrString(item.getMacAddress(), 0).equals(ByteUtil.byteToMacAddrString(
										  ChangeLightingActivity.tempItemList.get(i).getMacAddress(),0))){
                                      containsFlag=true;
                                      break;
                                  }
                              }
                              if(!containsFlag){
                                  ChangeLightingActivity.tempItemList.add(item);
                              }
                          }else{
                              ChangeLightingActivity.tempItemList.add(item);
                          }
                        }else{
                            // Removes the entries whose MAC text equals this item's.
                            for(int i=0;i<ChangeLightingActivity.tempItemList.size();i++){
							    System.out.println("mydeviceqq["+i+"]=="+ByteUtil.byteToMacAddrString(ChangeLightingActivity.tempItemList.get(i).getMacAddress(),0));
								 System.out.println("mydevicelocal=="+ByteUtil.byteToMacAddrString(item.getMacAddress(),0));
                                if(ByteUtil.byteToMacAddrString(
										ChangeLightingActivity.tempItemList.get(i).getMacAddress(), 0).equals(ByteUtil.byteToMacAddrString(
										item.getMacAddress(), 0))){
									ChangeLightingActivity.tempItemList.remove(i);
								}
							}
                        }


						// Prints the IP of every selected item after each change.
						for (int i = 0; i < ChangeLightingActivity.tempItemList.size(); i++) {
							System.out.println("点选的IP"
									+ ChangeLightingActivity.tempItemList.get(i)
											.getLocalIP());
						}

					}
				});

		return convertView;
	}

}
