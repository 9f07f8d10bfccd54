/*
 * Shows a custom rhythm card with two vertical seekbars, one for lux and one for colour, filled
 * from a RhythmEntity. initView binds the views, takes the entity back from the arguments if none
 * was set, then calls initData, which sets colours, padding, starting positions and labels and
 * attaches the seekbar listeners. Dragging only relabels; releasing a seekbar passes the new value
 * to the registered seekbarChangeListener. setCloseState changes the card's padding from outside
 * once the view exists.
 */
package com.renvinix.ixvizo.other.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.other.base.BasicClassifyFragment;
import com.renvinix.ixvizo.other.entity.RhythmEntity;
import com.renvinix.ixvizo.view.VerticalSeekbar;

import java.math.BigDecimal;

public class RhythmCustomFragment extends BasicClassifyFragment {
    FrameLayout framlayout;
    RelativeLayout rl;
    TextView mtvluxcustom;
    TextView mtvcolorcustom;

    VerticalSeekbar mseekbarlux;
    VerticalSeekbar mseekbarcolor;
    private RhythmEntity rhythmEntity;

    public RhythmCustomFragment() {
    }

    /**
     * rhythmEntity must be set here or through setRhythmEntity before initView runs, because
     * initData reads it without a null check. It also goes into the arguments, from which a
     * fragment that the system recreates takes it back.
     */
    @SuppressLint("ValidFragment")
    public RhythmCustomFragment(RhythmEntity rhythmEntity) {
        this.rhythmEntity = rhythmEntity;
        Bundle args = new Bundle();
        args.putSerializable("entity", rhythmEntity);
        setArguments(args);
    }

    public void setRhythmEntity(RhythmEntity rhythmEntity) {
        this.rhythmEntity = rhythmEntity;
    }

    /**
     * Must be set before the user releases either seekbar, because both onStopTouch handlers call
     * it without a null check.
     */
    private seekbarChangeListener seekbarChangeListener;

    public void setOnseekbarChangeListener(seekbarChangeListener seekbarChangeListener) {
        this.seekbarChangeListener = seekbarChangeListener;
    }

    @Override
    public View initView(LayoutInflater mInflater) {
        View view = mInflater.inflate(R.layout.item_rhythmlight_custom, null);
        framlayout = (FrameLayout) view.findViewById(R.id.framlayout);
        rl = (RelativeLayout) view.findViewById(R.id.rl);
        mtvluxcustom = (TextView) view.findViewById(R.id.tv_lux_custom);
        mtvcolorcustom = (TextView) view.findViewById(R.id.tv_color_custom);
        mseekbarlux = (VerticalSeekbar) view.findViewById(R.id.seekbar_lux);
        mseekbarcolor = (VerticalSeekbar) view.findViewById(R.id.seekbar_color);
        // Arguments are read only when no entity was set directly, so an entity given by
        // setRhythmEntity wins over the saved one.
        if (rhythmEntity == null && getArguments() != null) {
            rhythmEntity = (RhythmEntity) getArguments().getSerializable("entity");
        }
        initData();
        return view;
    }

    @Override
    public void initData() {
        int Colorslux[] = {Color.parseColor("#FFF6C3"), Color.parseColor("#FFE13A"), Color.parseColor("#A78E00")};
        int Colorscolor[] = {Color.parseColor("#78CFFE"), Color.parseColor("#D2F0FF"), Color.parseColor("#FFE6B9"), Color.parseColor("#FFA400")};

        mseekbarlux.setColors(Colorslux);
        mseekbarcolor.setColors(Colorscolor);
        mseekbarlux.setDrawable(R.drawable.seekbar_lux);
        mseekbarcolor.setDrawable(R.drawable.seekbar_color);
        rl.setBackgroundResource(rhythmEntity.getDrawable());
        // An open card has no vertical padding; otherwise a selected card gets 100 at top and
        // bottom and an unselected one none.
        if (rhythmEntity.isIsopen()) {
            framlayout.setPadding(0, 0, 0, 0);
        } else
            framlayout.setPadding(0, rhythmEntity.isIsselect() ? 100 : 0, 0, rhythmEntity.isIsselect() ? 100 : 0);

        // seekbars are inverted: progress 0 is the maximum value
        mseekbarlux.setProgress(255 - rhythmEntity.getLux());
        // With colour 2700 the progress becomes 3000; the listeners below turn progress back into
        // 5700 minus progress.
        mseekbarcolor.setProgress(5700 - rhythmEntity.getColor());

        // The percent is rounded half-up to one decimal, then rint rounds to a whole number: lux
        // 254 gives 99.607, then 99.6, then 100%.
        BigDecimal luxPercentDecimal = new BigDecimal(((float) rhythmEntity.getLux()) * 100F / 255F);
        luxPercentDecimal = luxPercentDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        int luxpercent = (int) Math.rint(luxPercentDecimal.doubleValue());
        mtvluxcustom.setText(luxpercent + "%");
        mtvcolorcustom.setText(rhythmEntity.getColor() + "k");

        mseekbarlux.setOnVerticalSeekBarChangeListener(new VerticalSeekbar.OnVerticalSeekBarChangeListener() {
            @Override
            public void onProgressChange(VerticalSeekbar seekBar, int progress) {
                // Integer division truncates here, so progress 1 (lux 254) shows 99% during a drag
                // although initData showed 100% for the same value.
                mtvluxcustom.setText((255 - progress) * 100 / 255 + "%");
            }

            @Override
            public void onStopTouch(VerticalSeekbar seekBar) {
                int progress1 = seekBar.getProgress();
                mtvluxcustom.setText((255 - progress1) * 100 / 255 + "%");
                // The listener receives the level on the entity's scale (255 minus progress), not
                // the raw seekbar progress.
                seekbarChangeListener.setLuxSeekBarTouchEndListener(255 - progress1);

            }
        });


        mseekbarcolor.setOnVerticalSeekBarChangeListener(new VerticalSeekbar.OnVerticalSeekBarChangeListener() {
            @Override
            public void onProgressChange(VerticalSeekbar seekBar, int progress) {
                mtvcolorcustom.setText(5700 - progress + "k");
            }

            @Override
            public void onStopTouch(VerticalSeekbar seekBar) {
                int progress1 = seekBar.getProgress();
                mtvcolorcustom.setText(5700 - progress1 + "k");
                // Sends the colour value, not the progress: progress 3000 sends 2700.
                seekbarChangeListener.setColorSeekBarTouchEndListener(5700 - progress1);
            }
        });
    }

    /**
     * true clears the vertical padding and false sets 100 at top and bottom; before initView has
     * bound framlayout the call does nothing.
     */
    public void setCloseState(boolean ischeck) {
        if (framlayout != null)
            framlayout.setPadding(0, ischeck ? 0 : 100, 0, ischeck ? 0 : 100);
    }

    /**
     * Each method fires once per released seekbar and, despite the parameter name, receives the
     * converted value, not the seekbar progress.
     */
    public interface seekbarChangeListener {
        void setLuxSeekBarTouchEndListener(int progress);

        void setColorSeekBarTouchEndListener(int progress);
    }
}
