/*
 * Binds a list of SceneEntity objects to list rows, showing each scene's image, name and a
 * selection checkbox, and passes taps on a row's edit button to a registered listener. The list
 * lives in a static field, so every instance and the static lookup read the list given to the most
 * recently constructed adapter. Rows are recycled through a ViewHolder kept in the row's tag.
 */
package com.renvinix.ixvizo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.helper.Util;
import com.renvinix.ixvizo.entity.SceneEntity;

import java.util.ArrayList;
import java.util.List;

public class SceneAdapter extends BaseAdapter  {
	private Context mContext;
	/**
	 * Static and replaced by each constructor call, which lets getSceneEntityById read it without
	 * an adapter instance.
	 */
	private static List<SceneEntity> mItems = new ArrayList<SceneEntity>();
	private OnItemClickListener mOnItemClickListener;

	public SceneAdapter(Context context, List<SceneEntity> items) {
		this.mContext = context;
		mItems = items;
	}
	public void setOnItemClickListener(OnItemClickListener listener){
		this.mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public class ViewHolder {
		TextView sceneName;
		Button mbtnedit;
		ImageView sceneImg;
		CheckBox mckitem;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a new row is inflated and has its child views looked up; a recycled row takes the
		// holder stored in its tag, so findViewById runs once per row view.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.item_scene,null);
			holder = new ViewHolder();
			holder.sceneName = (TextView) convertView.findViewById(R.id.scene_name);
			holder.sceneImg = (ImageView) convertView.findViewById(R.id.scene_img);
			holder.mbtnedit = (Button) convertView.findViewById(R.id.btn_edit);
			holder.mckitem = (CheckBox) convertView.findViewById(R.id.ck_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final SceneEntity item = (SceneEntity) getItem(position);

		// The image string goes through Util.getDrawableByName, and the result is used as a
		// drawable resource id.
		holder.sceneImg.setImageResource(Util.getDrawableByName(item.getImg()));

		holder.sceneName.setText(item.getText());
		
		// The checkbox appears only while the item is in its long-click state. Both visibility and
		// checked value are set on every bind, so a recycled row never keeps the previous item's
		// check.
		holder.mckitem.setVisibility(item.isOnLongClickState() ? View.VISIBLE : View.GONE);
		holder.mckitem.setChecked(item.isIschoose());
		
		// A new listener is set on each bind and captures this item and position, so a recycled
		// button reports the row it now shows.
		holder.mbtnedit.setOnClickListener(v->{
			if (mOnItemClickListener!=null){
				mOnItemClickListener.onEditClick(item,position);
			}
		});
		
		return convertView;
	}

	/**
	 * sid is used directly as an index into the shared static list, so it must be between 0 and
	 * size-1, or List.get throws.
	 */
	public static SceneEntity getSceneEntityById(int sid) {
		return mItems.get(sid);
	}

	public interface OnItemClickListener{
		void onEditClick(SceneEntity item, int position);
	}

}
