/*
 * Turns each IftttEntity into a list row and reports taps on that row back to one listener.
 * convert reads the wrapped IFTTT: its first trigger picks the icon and whether the row is manual,
 * and its execute place shows the local tag. The entity's long-press and choose flags drive the
 * selection checkbox. Clicks, long presses, manual taps and switch changes are forwarded with the
 * row position, and nothing is sent while no listener is set.
 */
package com.ixvizo.ifttt.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.model.IftttEntity;
import com.ixvizo.ifttt.util.TypeHelper;
import com.ui.view.CheckedView;
import com.renvinix.ixvizo.util.ListUtil;
import com.renvinix.znlib.base.BaseAdapterHelper;
import com.renvinix.znlib.base.QuickAdapter;

import java.util.List;

import sdk.model.IFTTT;

public class iftttAdapter extends QuickAdapter<IftttEntity> {

    /**
     * Set after construction through setOnItemClickListener. The lambdas read it when an event
     * fires, not when the row is bound, so a listener set later still receives events from rows
     * already drawn.
     */
    private OnItemClickListener mOnItemClickListener;

    public iftttAdapter(Context context, List<IftttEntity> data) {
        super(context, R.layout.item_ift_list, data);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(final BaseAdapterHelper helper, IftttEntity iftttEntity) {
        IFTTT item = iftttEntity.getIfttt();
        // trigger type 2 marks a manually triggered IFTTT
        boolean ismanual = ListUtil.isNotEmpty(item.getTrigger_list()) && item.getTrigger_list().get(0).triggertype == 2;
        CheckedView mckview = (CheckedView) helper.getView().findViewById(R.id.ift_list_item_checkedview);
        CheckBox mckitem = (CheckBox) helper.getView().findViewById(R.id.ck_item);
        helper.setVisible(R.id.ift_list_item_next_img, false);
        helper.setText(R.id.ift_list_item_day_txt, item.getIft_name());
        // The checkbox appears only while the entity is in long-press state, and it mirrors the
        // entity's choose flag.
        mckitem.setVisibility(iftttEntity.isOnLongClickState() ? View.VISIBLE : View.GONE);
        mckitem.setChecked(iftttEntity.isIschoose());
        // execute place 1 means the IFTTT runs locally
        boolean islocal = item.getExcute_place() == 1;
        helper.setVisible(R.id.tv_scenelocal, islocal);
        // With no triggers the icon is cleared, so the image view shows nothing.
        if (ListUtil.isNotEmpty(item.getTrigger_list())) {
            IFTTT.Trigger tri = item.getTrigger_list().get(0);
            int icon = TypeHelper.getImageByTriType(tri.triggertype);
            helper.setImageResource(R.id.ift_icon, icon);
        } else {
            helper.setImageResource(R.id.ift_icon, 0);
        }
        // With issetok true, manual rows show the manual button and hide the switch, while other
        // rows show the switch set from ift_enable; tv_setting stays hidden in both cases.
        boolean issetok = true;
        if (ismanual) {
            helper.setVisible(R.id.manual, issetok);
            helper.setVisible(R.id.tv_setting, !issetok);
            mckview.setVisibility(View.GONE);
        } else {
            mckview.setVisibility(issetok ? View.VISIBLE : View.GONE);
            mckview.setChecked(item.isIft_enable());
            helper.setVisible(R.id.tv_setting, !issetok);
            helper.setVisible(R.id.manual, false);
        }
        // Captured at bind time, so each listener reports the index this row had in the adapter's
        // list when it was drawn.
        final int position = helper.getPosition();
        helper.setOnClickListener(R.id.ll_view, v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onitemClick(position);
            }
        });
        helper.setOnLongClickListener(R.id.ll_view, v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onitemLongClick(position);
            }
            return false;
        });
        helper.setOnClickListener(R.id.manual, v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onmanual(position);
            }
        });
        mckview.setClickable(true);
        mckview.setOnCheckedChangeListener((buttonView, ischecked) -> {
            // isPressed filters out the change caused by setChecked above when a recycled row is
            // rebound, so only a user's tap is reported.
            if (mOnItemClickListener != null && buttonView.isPressed()) {
                mOnItemClickListener.onChecked(position, ischecked);
            }
        });
    }

    public interface OnItemClickListener {
        void onitemClick(int position);

        void onitemLongClick(int position);

        void onmanual(int position);

        void onChecked(int position, boolean ischecked);
    }
}
