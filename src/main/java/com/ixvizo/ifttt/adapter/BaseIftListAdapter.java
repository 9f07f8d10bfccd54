/*
 * Base list adapter that shows one rule per row and switches rows between a normal mode (enable
 * switch or manual button) and an edit mode (delete button, row click edits). getView inflates or
 * reuses a row, then runs initView for the mode, the subclass's initData for content and initEvent
 * for listeners, in that order. notifyDataSetChanged(boolean) changes mode by animating the
 * visible rows and refreshes the list once the last row's animation ends. Subclasses supply data
 * binding and the four user actions.
 */
package com.ixvizo.ifttt.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvizo.ifttt.R;
import com.ui.view.CheckedView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIftListAdapter<T> extends BaseAdapter {

	/**
	 * Backing list; every position handed to the abstract callbacks indexes into it.
	 */
	protected List<T> datas;

	protected LayoutInflater mInflater;

	/**
	 * Only notifyDataSetChanged(boolean) changes this; initView and initEvent read it on every
	 * bind.
	 */
	private boolean isEditStatus = false;

	/**
	 * Taken from the first getView parent; while null, a mode change sets the flag but runs no
	 * animation and triggers no refresh.
	 */
	private ListView listView = null;

	/**
	 * Scratch list of the visible rows, cleared and refilled by each startAni.
	 */
	private List<LinearLayout> layouts = new ArrayList<LinearLayout>();

	protected Context mContext;

	/**
	 * Called only when the user presses the switch in normal mode, not when initData sets its
	 * state.
	 */
	public abstract void onChecked(int position, boolean isChecked);

	public abstract void manual(int position);

	/**
	 * Wired to the delete button in both modes, though the button is only shown in edit mode.
	 */
	public abstract void delIfttt(int position);

	/**
	 * Wired to the row click in edit mode only.
	 */
	public abstract void editIfttt(int position);

	/**
	 * Runs after initView, so any visibility it sets overrides what initView chose for the mode.
	 */
	public abstract void initData(ViewHolder holder, int position);

	public BaseIftListAdapter(Context context, List<T> datas) {

		this.mContext = context;
		this.datas = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (listView == null) {
			// Assumes the adapter is attached to a ListView; any other parent fails this cast.
			listView = (ListView) parent;
		}

		ViewHolder holder = null;

		// 缺省使用ViewHolder方式
		if (convertView == null) {
			holder = new ViewHolder();

			// 如需自定义Layout，可复写资源占位方法
			convertView = mInflater.inflate(obtainResourceId(), parent, false);
			holder.del = (ImageButton) convertView.findViewById(R.id.ift_list_item_del_imgbtn);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.ift_list_item_layout);
			holder.checkedView = (CheckedView) convertView.findViewById(R.id.ift_list_item_checkedview);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.ift_list_item_day_txt);
			holder.nextImg = (ImageView) convertView.findViewById(R.id.ift_list_item_next_img);
			holder.iconIgv = (ImageView) convertView.findViewById(R.id.ift_icon);
			holder.manual = (Button) convertView.findViewById(R.id.manual);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A reused row carries state from its previous position, so the mode state is reset first,
		// then content is bound, then listeners are replaced so no callback keeps an old position.
		initView(holder);
		initData(holder, position);
		initEvent(holder, position);

		return convertView;
	}

	/**
	 * 更新数据状态
	 * 
	 * @param isEdit
	 *            是否编辑状态，false 则会退出
	 */
	public void notifyDataSetChanged(boolean isEdit) {
		// Same mode means a plain refresh; a new mode defers the refresh until the last visible
		// row finishes animating.
		if (isEditStatus == isEdit) {
			notifyDataSetChanged();
		} else {
			// 切换编辑状态
			isEditStatus = isEdit;
			startAni();
		}
	}

	private void startAni() {
		if (listView != null) {
			int first = listView.getFirstVisiblePosition();
			int last = listView.getLastVisiblePosition();
			layouts.clear();
			// Child views are indexed from the first visible one: with first 5 and last 9,
			// children 0 to 4 are read.
			for (int i = first; i <= last; i++) {
				// 子视图下标从第一个可见项起算
				LinearLayout child = (LinearLayout) listView.getChildAt(i - first);
				layouts.add(child);
			}
			int i = 0;

			for (View view : layouts) {
				if (isEditStatus) {
					// Only the last row passes true, so a single refresh follows; all rows share
					// the same 300 ms duration.
					animStart(view, i == layouts.size() - 1, true);
				} else {
					animStart(view, i == layouts.size() - 1, false);
				}
				i++;
			}
		}
	}

	private void animStart(View aniView, boolean islast, boolean appear) {
		final View aniV = aniView.findViewById(R.id.ift_list_item_del_imgbtn);
		final View aniV2 = aniView.findViewById(R.id.ift_list_item_checkedview);
		final boolean isLast = islast;
		final View aniV3 = aniView.findViewById(R.id.manual);
		// Unit is 60 dp in pixels, e.g. 120 px at density 2; the delete button's width starts from
		// 0 before animating.
		int unit = dp2px(mContext, 60);
		aniV.getLayoutParams().width = 0;
		// 缩放
		ValueAnimator scaleAni = ValueAnimator.ofInt((appear ? 0 : unit), (appear ? unit : 0));
		scaleAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator arg0) {
				Integer value = (Integer) arg0.getAnimatedValue();
				aniV.getLayoutParams().width = value;
				aniV.requestLayout();
			}
		});

		// alpha
		ObjectAnimator alphaOA = ObjectAnimator.ofFloat(aniV2, "alpha", appear ? 1 : 0, appear ? 0 : 1);
		ObjectAnimator alphaOA2 = ObjectAnimator.ofFloat(aniV3, "alpha", appear ? 1 : 0, appear ? 0 : 1);
		AnimatorSet set = new AnimatorSet();
		set.setDuration(300);
		set.playTogether(scaleAni, alphaOA, alphaOA2);
		set.start();
		set.addListener(new MyAnimListener() {
			@Override
			public void onAnimationEnd(Animator arg0) {
				super.onAnimationEnd(arg0);
				if (isLast) {
					// The refresh rebinds every row through getView, so initView sets the final
					// state for the mode.
					notifyDataSetChanged();
				}
			}
		});
		// Made visible in both directions; when leaving edit mode the shrink to zero width hides
		// it and the refresh then sets it GONE.
		aniV.setVisibility(View.VISIBLE);
	}

	/**
	 * Override to use another layout; it must contain every id looked up in getView and animStart.
	 */
	protected int obtainResourceId() {
		return R.layout.item_ift_list;
	}

	protected void initEvent(ViewHolder holder, final int position) {
		ClickListener l = new ClickListener(holder, position);
		holder.del.setOnClickListener(l);

		if (isEditStatus) {
			// 编辑状态
			holder.layout.setOnClickListener(l);
			holder.checkedView.setClickable(false);
			holder.checkedView.setOnCheckedChangeListener(null);

			holder.manual.setOnClickListener(null);
			holder.manual.setClickable(false);
			holder.manual.setEnabled(false);
		} else {
			// 正常状态
			holder.layout.setClickable(false);
			holder.checkedView.setClickable(true);
			holder.checkedView.setOnCheckedChangeListener(new CheckedView.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CheckedView checkedView, boolean isChecked) {

					// Filters out changes made by setChecked during binding, so only a user press
					// reaches onChecked.
					if (checkedView.isPressed()) {
						onChecked(position, isChecked);
					}
				}
			});

			holder.manual.setEnabled(true);
			holder.manual.setClickable(true);
			holder.manual.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					manual(position);
				}
			});

		}

	}

	// 设置view
	private void initView(ViewHolder holder) {
		if (isEditStatus) {
			// Matches the end state of the appear animation, so rows scrolled in after the switch
			// look the same as animated ones.
			holder.del.getLayoutParams().width = dp2px(mContext, 60);
			holder.checkedView.setAlpha(0);
			holder.manual.setAlpha(0);
			holder.del.setVisibility(View.VISIBLE);
			holder.nextImg.setVisibility(View.VISIBLE);
			holder.layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_touch));
		} else {
			holder.checkedView.setAlpha(1);
			holder.manual.setAlpha(1);
			holder.del.setVisibility(View.GONE);
			holder.nextImg.setVisibility(View.GONE);
			holder.layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
		}
	}

	public final static class ViewHolder {
		public ImageButton del;
		public Button manual;
		public LinearLayout layout;
		public CheckedView checkedView;
		public TextView nameTxt;
		public ImageView nextImg;
		public ImageView iconIgv;
	}

	/**
	 * dip转为PX
	 */
	private int dp2px(Context context, float dipValue) {
		float fontScale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 60 dp at density 1.5 gives 90.5, cast to 90.
		return (int) (dipValue * fontScale + 0.5f);
	}

	/**
	 * Captures the row's holder and position at bind time and dispatches by which view was
	 * clicked.
	 */
	private final class ClickListener implements View.OnClickListener {
		private ViewHolder holder;
		private int position;

		public ClickListener(ViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (v == holder.del) {
				delIfttt(position);
			} else if (v == holder.layout) {
				editIfttt(position);
			}
		}
	}

	/**
	 * No-op listener so subclasses override only the callbacks they need.
	 */
	public static class MyAnimListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationStart(Animator arg0) {

		}

		@Override
		public void onAnimationEnd(Animator arg0) {

		}

		@Override
		public void onAnimationCancel(Animator arg0) {

		}

		@Override
		public void onAnimationRepeat(Animator arg0) {

		}
	}

}
