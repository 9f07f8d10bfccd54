/*
 * Popup with a vertical room list driven by a caller-supplied RoomAdapter and a management button.
 * The constructor inflates the layout, sizes the window to its content, makes it focusable and
 * attaches the adapter as given, so item clicks depend on how the caller set up that adapter. Only
 * the management button is wired to the listener; setOnAlldeviceClickListener is not invoked in
 * this class.
 */
package com.renvinix.ixvizo.activity.room.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.room.adapter.RoomAdapter;
import com.renvinix.ixvizo.util.RecyclerViewAndRefresh;

public class SpinerPopWindow extends PopupWindow {

    private Context context;
    private LayoutInflater inflater;
    private RecyclerView mRecyclerView;
    private Button mManagementRoomBtn;
    private RoomAdapter roomAdapter;

    public interface OnSpinerItemClickListener {
        void setOnAlldeviceClickListener();

        void setOnManagementRoomClickListener();
    }


    public SpinerPopWindow(Context context, RoomAdapter roomAdapter, OnSpinerItemClickListener onSpinerListener) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.roomAdapter = roomAdapter;
        init(onSpinerListener);


    }

    private void init(OnSpinerItemClickListener onSpinerListener) {

        View view = inflater.inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Colour 0 is fully transparent, so only the inflated layout shows.
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
        mManagementRoomBtn = (Button) view.findViewById(R.id.spiner_window_management_room_btn);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // The list layout comes from the shared helper and is set before the adapter is attached.
        RecyclerViewAndRefresh.setRecyclerViewAndRefresh(context, mRecyclerView, null, false, false);
        mRecyclerView.setAdapter(roomAdapter);
        // The listener is captured here and read only on tap, so a null listener fails only when
        // the button is pressed.
        mManagementRoomBtn.setOnClickListener(v -> {
            onSpinerListener.setOnManagementRoomClickListener();
        });

    }


}
