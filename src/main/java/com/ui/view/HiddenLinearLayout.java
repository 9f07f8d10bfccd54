/*
 * Shows or hides one descendant view each time a trigger ImageButton inside the layout is clicked,
 * and flips the button around its X axis as it does. The ids of both views come from the
 * hidden_layout styleable attributes, read in the three-argument constructor that the one- and
 * two-argument constructors delegate to. The views are looked up and the click listener is set
 * when the layout is attached to a window, so both ids must resolve to children by then.
 */
package com.ui.view;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ui.commonui.R;

import java.util.ArrayList;
import java.util.List;

public class HiddenLinearLayout extends LinearLayout {
    
    List<View> views = new ArrayList<>();
    
    /**
     * Direction codes for anim; UP is used when the hidden view is shown.
     */
    private static final int UP = 0;
    
    private static final int DOWN = 1;
    
    private View hiddenView;
    
    private ImageButton triggerBtn;
    
    private Context context;
    
    int hidden_id;
    
    int trigger_id;
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HiddenLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.hidden_layout);
        // -1 is returned when the attribute is absent.
        hidden_id = attributes.getResourceId(R.styleable.hidden_layout_hidden_id, -1);
        trigger_id = attributes.getResourceId(R.styleable.hidden_layout_trigger_id, -1);
        attributes.recycle();
    }
    
    /**
     * Calls the superclass only and reads no attributes.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HiddenLinearLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    public HiddenLinearLayout(Context context) {
        this(context, null);
    }
    
    public HiddenLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The lookup happens on attach rather than in the constructor, once inflated children are
        // in place. The trigger must be an ImageButton or the cast throws.
        hiddenView = findViewById(hidden_id);
        triggerBtn = (ImageButton) findViewById(trigger_id);
        init();
    }
    
    // 不需要
    private void childs(ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i) instanceof ViewGroup) {
                childs((ViewGroup) v.getChildAt(i));
            }
            else {
                views.add(v.getChildAt(i));
            }
        }
    }
    
    private void init() {
        triggerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is the only toggle state, and GONE also removes the view from layout.
                if (hiddenView.getVisibility() == View.VISIBLE) {
                    hiddenView.setVisibility(View.GONE);
                    anim(DOWN);
                }
                else {
                    hiddenView.setVisibility(View.VISIBLE);
                    anim(UP);
                }
            }
        });
    }
    
    private void anim(int direction) {
        // Both directions animate rotationX over 300 ms between 0 and 180 degrees, so showing
        // flips the button over and hiding flips it back.
        if (direction == UP) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(triggerBtn,
                    "rotationX",
                    0F,
                    180F);
            animator.setDuration(300);
            animator.start();
        }
        else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(triggerBtn,
                    "rotationX",
                    180F,
                    0F);
            animator.setDuration(300);
            animator.start();
        }
    }
    
}
