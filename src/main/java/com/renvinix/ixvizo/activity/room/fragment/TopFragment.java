/*
 * Shows a cancelable dialog pinned to the top of the screen and shifted down by a y offset. It
 * holds a paged list of rooms with a dot indicator and a room-management button. getInstant builds
 * one shared instance whose arguments are fixed when it is first made, and onCreate reads them
 * back. onCreateView sizes the window and builds the pager. The click listeners are stored on the
 * fragment, then handed to each page or called from the button.
 */
package com.renvinix.ixvizo.activity.room.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.room.adapter.RoomAdapter;

import me.relex.circleindicator.CircleIndicator;

import sdk.manger.RoomManger;

public class TopFragment extends DialogFragment{
    private final static String EXT_Y = "y value";
    //参数isDecor是否要打开 window中 FLAG_TRANSLUCENT_NAVIGATION 标识
    private final static String EXT_BAR = "isTranslucentDecor";
    private int y;
    private boolean isTranslucentDecor;
    private Button mManagementRoomBtn;
    private CircleIndicator mCircleIndicator;
    private ViewPager mViewPager;
    /**
     * Cached instance that every getInstant call returns once it has been built.
     */
    private static TopFragment roomTypeFragment;
    private RoomAdapter.OnItemClickListener onItemClickListener;

    private static final int[] TYPE = new int[]{0, 1, 2, 3};
    private OnManagementClickListener onManagementClickListener;

    /**
     * Evaluated when the instance is built and again each time the view is created.
     * Example: 0 rooms gives (0+1)/16+1 = 1 page, 15 rooms gives 2, 31 rooms gives 3.
     */
    private int fragmentCount = (RoomManger.getRoomlist().size() + 1) / 16 + 1;

    public static TopFragment getInstant(int y) {
        return TopFragment.getInstant(y, false);
    }

    public static TopFragment getInstant(int y,boolean isTranslucentDecor) {
        // Arguments are written only when the instance is first made. For example, getInstant(120)
        // followed by getInstant(300) leaves y at 120.
        if (roomTypeFragment == null) {
            roomTypeFragment = new TopFragment();
            Bundle args = new Bundle();
            args.putInt(EXT_Y, y);
            args.putBoolean(EXT_BAR, isTranslucentDecor);
            roomTypeFragment.setArguments(args);
        }
        return roomTypeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to y 0 and no translucent flag when the fragment has no arguments.
        Bundle args = getArguments();
        if (args!=null) {
            y = args.getInt(EXT_Y,0);
            isTranslucentDecor=args.getBoolean(EXT_BAR,false);
        }else {
            y=0;
            isTranslucentDecor=false;
        }
        // Together with setCanceledOnTouchOutside below, lets a back press or a tap outside the
        // window dismiss the dialog.
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Log.d("sunshine", "dialog.show");
            }
        });

        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Log.d("sunshine", "dialog.onDismiss");
            }
        });

        View view = inflater.inflate(R.layout.spiner_window_with_vp,container,false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("sunshine", "onClick");
            }
        });

        // Window setup runs here because the dialog exists by now. The dialog spans the full
        // width, wraps its content height and has a transparent background.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getDecorView().setPadding(0,0,0,500);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Only ever adds the translucent navigation flag and never clears it here.
        if(isTranslucentDecor)
            wlp.flags|=WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        // With TOP gravity, wlp.y is measured from the top edge, so the dialog sits y pixels below
        // it.
        wlp.gravity = Gravity.TOP;
        wlp.y = y;//toolbar与当前item所在顶部的间距
        window.setAttributes(wlp);

        mManagementRoomBtn = (Button) view.findViewById(R.id.spiner_window_management_room_btn);
        mManagementRoomBtn.setOnClickListener(view1 -> {
            // Taps do nothing when no management listener has been set.
            if(onManagementClickListener != null) {
                onManagementClickListener.onManagementRoomClickListener();
            }
        });

        mViewPager = (ViewPager) view.findViewById(R.id.spiner_view_pager);
        mCircleIndicator = (CircleIndicator) view.findViewById(R.id.indicator);
        // Must run before setAdapter, because the pager asks getCount for the number of pages when
        // the adapter is attached. Recomputing here picks up the current size of the room list.
        fragmentCount = (RoomManger.getRoomlist().size() + 1) / 16 + 1;
        mViewPager.setAdapter(new TabPageIndicatorAdapter(getChildFragmentManager()));;
        // The indicator is bound after the adapter so it can draw one dot per page.
        mCircleIndicator.setViewPager(mViewPager);
        return view;
    }

    /**
     * Only pages created after this call receive the listener, because getItem copies the current
     * value into each new page.
     */
    public void setOnItemListener(RoomAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnManagementClickListener(OnManagementClickListener listener) {
        onManagementClickListener = listener;
    }

    /**
     * Pages are created through the child fragment manager, so they belong to this dialog's
     * fragment.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its index under the key "arg". With 2 pages, positions 0 and 1
            // are passed.
            RoomListFragment fragment = new RoomListFragment();
            fragment.setFragmentListener(onItemClickListener);
            Bundle bundle = new Bundle();
            bundle.putInt("arg", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentCount;
        }



    }

    /**
     * Callback for the management button, registered through setOnManagementClickListener.
     */
    public interface OnManagementClickListener{
        void onManagementRoomClickListener();
    }
}
