/*
 * Base list adapter for timer rows, with an edit mode that subclasses do not have to manage. In
 * edit mode each row shows a delete button and an arrow, tapping the row edits that timer, and the
 * row's toggle is disabled. Outside edit mode the delete button and arrow are gone and only the
 * toggle reacts. Subclasses bind the row data and handle delete, edit and toggle actions, and they
 * may swap the row layout. Switching modes through notifyDataSetChanged(boolean) animates the
 * visible rows first and refreshes the whole list when the last row's animation ends, so every row
 * is then redrawn in the new mode.
 */
package com.renvinix.ixvizo.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.view.CheckedView;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时
 */
public abstract class BaseTimeAdapter<T> extends BaseAdapter {
    /**
     * Shared mode flag read by initView, initEvent and startAni; it changes only through
     * notifyDataSetChanged(boolean).
     */
    private boolean isEditStatus = false;
    /**
     * Captured from the first getView call's parent, so startAni does nothing before any row has
     * been drawn.
     */
    private ListView listView = null;
    /**
     * Reused on each animation to hold the rows visible at that moment.
     */
    private List<LinearLayout> layouts = new ArrayList<LinearLayout>();
    protected LayoutInflater mInflater;
    protected List<T> datas;
    protected Context mContext;

    public BaseTimeAdapter(Context mContext, List<T> datas) {
        super();
        this.mContext = mContext;
        this.datas = datas;
        this.mInflater = LayoutInflater.from(mContext);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The parent is cast to ListView, so this adapter only works inside a ListView.
        if (listView == null) {
            listView = (ListView) parent;
        }

        // A new row is inflated and its views looked up once; a recycled row gets them back from
        // its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(obtainResourceId(), parent, false);
            holder.del = (ImageButton) convertView
                    .findViewById(R.id.timer_list_item_del_imgbtn);
            holder.layout = (LinearLayout) convertView
                    .findViewById(R.id.timer_list_item_layout);
            holder.checkedView = (CheckedView) convertView
                    .findViewById(R.id.timer_list_item_checkedview);
            holder.timeTxt = (TextView) convertView
                    .findViewById(R.id.timer_list_item_time_txt);
            holder.dayTxt = (TextView) convertView
                    .findViewById(R.id.timer_list_item_day_txt);
            holder.nextImg = (ImageView) convertView
                    .findViewById(R.id.timer_list_item_next_img);
            holder.onOffTxt = (TextView) convertView
                    .findViewById(R.id.timer_list_item_time_onoff_txt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The order matters: initView resets the mode-dependent widths and visibility before the
        // subclass binds data, and initEvent runs last so its listener changes override anything
        // initData set.
        initView(holder);
        initData(holder, position);
        initEvent(holder, position);

        return convertView;
    }

    /**
     * 用来动画属性
     *
     * @param isEditStatus
     */
    public void notifyDataSetChanged(boolean isEditStatus) {
        // Calling with the current mode only refreshes the list. A changed mode is stored first
        // and then animated, and the list is refreshed when the animation ends.
        if (this.isEditStatus == isEditStatus) {
            notifyDataSetChanged();
        } else {
            this.isEditStatus = isEditStatus;
            startAni();
        }
    }

    private void startAni() {
        if (listView != null) {
            int firstPosition = listView.getFirstVisiblePosition();
            int lastPosition = listView.getLastVisiblePosition();

            layouts.clear();
            // Child indexes start at the first visible row; for example, positions 5 to 8 map to
            // children 0 to 3.
            for (int i = firstPosition; i <= lastPosition; i++) {
                // child indexes are relative to the first visible item
                LinearLayout insetLayout = (LinearLayout) listView.getChildAt(i - firstPosition);
                layouts.add(insetLayout);
            }
            int pos = 0;
            for (LinearLayout linearLayout : layouts) {
                if (isEditStatus) {
                    // Only the last visible row gets isLast true, so the list is refreshed once
                    // per mode switch rather than once per row.
                    animStart(linearLayout, (pos == (layouts.size() - 1)),
                            true);
                } else {
                    animStart(linearLayout, (pos == (layouts.size() - 1)),
                            false);
                }
                pos++;
            }
        }
    }

    private void animStart(View layout, final boolean isLast,
                           final boolean isAppear) {
        final View delView = layout
                .findViewById(R.id.timer_list_item_del_imgbtn);
        View checkedView = layout
                .findViewById(R.id.timer_list_item_checkedview);

        // 60 dp in pixels; at density 2 this is 120 px, the full width of the delete button.
        final int maxTransWidth = dp2px(mContext, 60);
        // The width is zeroed before the animator runs; its first update then sets the real
        // starting width.
        delView.getLayoutParams().width = 0;

        int startPosition = 0;
        int endPosition = 0;
        int startAlpha = 0;
        int endAlpha = 0;
        if (isAppear) {
            startPosition = 0;
            endPosition = maxTransWidth;
            // Appearing widens the delete button from 0 to 60 dp while the toggle fades from
            // opaque to transparent; disappearing runs both the other way.
            startAlpha = 1;
            endAlpha = 0;
        } else {
            startPosition = maxTransWidth;
            endPosition = 0;
            startAlpha = 0;
            endAlpha = 1;
        }

        ValueAnimator va = ValueAnimator.ofInt(startPosition, endPosition);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (Integer) animation.getAnimatedValue();
                delView.getLayoutParams().width = curValue;
                delView.requestLayout();
            }
        });
        ObjectAnimator alpha = ObjectAnimator.ofFloat(checkedView, "alpha",
                startAlpha, endAlpha);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(va, alpha);
        set.start();
        // When the 300 ms run ends on the last row, the refresh redraws all rows through initView
        // with the new mode's widths and visibility.
        set.addListener(new MyAnimListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isLast) {
                    notifyDataSetChanged();
                }
            }
        });

        // The delete button is visible during both directions; after a hide, the refresh sets it
        // to GONE.
        delView.setVisibility(View.VISIBLE);
    }

    /**
     * Views of one row, looked up once and stored in the row's tag.
     */
    public static final class ViewHolder {
        public LinearLayout layout;
        public CheckedView checkedView;
        public TextView timeTxt;
        public TextView dayTxt;
        public TextView onOffTxt;
        public ImageView nextImg;
        public ImageButton del;
    }

    /**
     * Empty listener so callers override only the callbacks they need.
     */
    public static class MyAnimListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * 获取R.layout资源id 默认为 R.layout.item_timer_v2
     *
     * @return
     */
    protected int obtainResourceId() {
        // An overriding layout must contain every timer_list_item id that getView and animStart
        // look up.
        return R.layout.item_timer_v2;
    }

    /**
     * 通过位置删除项目
     *
     * @param position
     */
    public abstract void delTimer(int position);

    /**
     * 通过位置跳转编辑项目
     *
     * @param position
     */
    public abstract void editTimer(int position);

    /**
     * 数据刷新
     *
     * @param holder
     * @param p
     */
    public abstract void initData(ViewHolder holder, int p);

    /**
     * 切换项目时调用
     *
     * @param p
     * @param s
     */
    public abstract void onChecked(int p, boolean s);

    private void initEvent(ViewHolder holder, int position) {
        // A new listener on each bind captures this row's holder and position, so a recycled row
        // never acts on its old position.
        ClickListener l = new ClickListener(holder, position);
        holder.del.setOnClickListener(l);
        // In edit mode a row tap edits, and the toggle listener is cleared after initData has run,
        // so the toggle cannot act on the row.
        if (isEditStatus) {
            holder.layout.setOnClickListener(l);
            holder.checkedView.setClickable(false);
            holder.checkedView.setOnCheckedChangeListener(null);
        } else {
            // Normal mode leaves any earlier row listener attached but makes the row unclickable;
            // the toggle is the only control.
            holder.layout.setClickable(false);
            holder.checkedView.setClickable(true);
        }
    }

    private void initView(ViewHolder holder) {
        if (isEditStatus) {
            // Edit mode sets the full 60 dp width directly, because rows bound after an animation
            // are not animated themselves.
            holder.del.getLayoutParams().width = dp2px(mContext, 60);
            holder.del.requestLayout();
            holder.del.setVisibility(View.VISIBLE);
            holder.nextImg.setVisibility(View.VISIBLE);
            holder.layout.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.btn_touch));
        } else {
            holder.del.setVisibility(View.GONE);
            holder.nextImg.setVisibility(View.GONE);
            holder.layout.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.color.transparent));
        }
    }

    private int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; at density 1.33, 60 dp gives 79.8 + 0.5, which
        // is 80 rather than 79.
        return (int) (dipValue * scale + 0.5f);
    }

    private final class ClickListener implements View.OnClickListener {
        private ViewHolder holder;
        private int position;

        public ClickListener(ViewHolder holder, int p) {
            this.holder = holder;
            this.position = p;
        }

        @Override
        public void onClick(View v) {
            // The click is routed by which view was tapped: the delete button deletes and the row
            // edits.
            if (v == holder.del) {
                delTimer(position);
            } else if (v == holder.layout) {
                editTimer(position);
            }
        }
    }

}
