/*
 * Shows one preset rhythm mode as a card: name, two detail lines, lux and colour texts and a
 * background, all taken from a RhythmEntity. initView binds the views, takes the entity and device
 * mac back from the arguments when no entity was set, then calls initData to fill them. For mode 0
 * a next button opens ActivityRhythmLightView with the mac. setCloseState changes the card's
 * padding from outside once the view exists.
 */
package com.renvinix.ixvizo.other.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.spec.ActivityRhythmLightView;
import com.renvinix.ixvizo.other.base.BasicClassifyFragment;
import com.renvinix.ixvizo.other.entity.RhythmEntity;

public class RhythmFragment extends BasicClassifyFragment {
    FrameLayout framlayout;
    TextView mtvmode;
    TextView mtvlux;
    TextView mtvcolor;
    TextView mtvdetail1;
    TextView mtvdetail2;
    RelativeLayout rl;
    Button btnnext;

    private RhythmEntity rhythmEntity;
    /**
     * Passed on unchanged to ActivityRhythmLightView; this class never reads its bytes.
     */
    private byte[] mac;

    public RhythmFragment() {
    }

    /**
     * mac is handed on to ActivityRhythmLightView under the key "mac". Both also go into the
     * arguments, from which a fragment that the system recreates takes them back.
     */
    @SuppressLint("ValidFragment")
    public RhythmFragment(RhythmEntity rhythmEntity, byte[] mac) {
        this.rhythmEntity = rhythmEntity;
        this.mac = mac;
        Bundle args = new Bundle();
        args.putSerializable("entity", rhythmEntity);
        args.putByteArray("mac", mac);
        setArguments(args);
    }

    public void setRhythmEntity(RhythmEntity rhythmEntity) {
        this.rhythmEntity = rhythmEntity;
    }

    @Override
    public View initView(LayoutInflater mInflater) {
        View view = mInflater.inflate(R.layout.item_rhythmlight, null);
        framlayout = (FrameLayout) view.findViewById(R.id.framlayout);
        mtvmode = (TextView) view.findViewById(R.id.tv_mode);
        mtvlux = (TextView) view.findViewById(R.id.tv_lux);
        mtvcolor = (TextView) view.findViewById(R.id.tv_color);
        mtvdetail1 = (TextView) view.findViewById(R.id.tv_detail1);
        mtvdetail2 = (TextView) view.findViewById(R.id.tv_detail2);
        rl = (RelativeLayout) view.findViewById(R.id.rl);
        btnnext = (Button) view.findViewById(R.id.btn_next);
        // mac is read back only together with the entity, so if setRhythmEntity ran first on a
        // recreated fragment, mac stays null.
        if (rhythmEntity == null && getArguments() != null) {
            rhythmEntity = (RhythmEntity) getArguments().getSerializable("entity");
            mac = getArguments().getByteArray("mac");
        }
        initData();
        return view;
    }


    /**
     * rhythmEntity must be non-null here (set by the constructor or taken back from the
     * arguments); it is read without a check.
     */
    @Override
    public void initData() {
        mtvmode.setText(rhythmEntity.getModeName());
        rl.setBackgroundResource(rhythmEntity.getDrawable());
        // Open gives no vertical padding; otherwise 100 at top and bottom only when the entity is
        // selected.
        if (rhythmEntity.isIsopen()) {
            framlayout.setPadding(0, 0, 0, 0);
        } else
            framlayout.setPadding(0, rhythmEntity.isIsselect() ? 100 : 0, 0, rhythmEntity.isIsselect() ? 100 : 0);

        mtvdetail1.setText(rhythmEntity.getModeDetail1());
        mtvdetail2.setText(rhythmEntity.getModeDetail2());
        // Lux is printed as stored, with no 255 scaling, so a value of 60 shows "60%".
        mtvlux.setText(rhythmEntity.getLux() + "%");
        mtvcolor.setText(rhythmEntity.getColor() + "k");
        // Only mode 0 makes the button visible; other modes leave it as the layout inflated it,
        // while the click listener is attached in every case.
        if (rhythmEntity.getMode() == 0) {
            mtvlux.setText(rhythmEntity.getLux() + "%");
            mtvcolor.setText(rhythmEntity.getColor() + "k");
            btnnext.setVisibility(View.VISIBLE);
        }

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // A fragment made with the no-arg constructor and no arguments keeps mac null, and
                // the extra then holds null.
                b.putByteArray("mac", mac);
                forward(ActivityRhythmLightView.class, b);
            }
        });
    }

    /**
     * true removes the vertical padding and false sets 100 at top and bottom; ignored until
     * initView has bound framlayout.
     */
    public void setCloseState(boolean ischeck) {
        if (framlayout != null)
            framlayout.setPadding(0, ischeck ? 0 : 100, 0, ischeck ? 0 : 100);
    }
}
