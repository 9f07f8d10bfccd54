/*
 * Popup that shows every room from PublicRoomManager in a paged grid with an indicator and a
 * management button. Construction and reload both rebuild that shared list from RoomManger, then
 * size the pages from the entry count and bind a new PageAdapter whose callbacks inflate items,
 * color names and pick icons by checked and virtual state, and forward clicks to the optional
 * OnRecyclerViewListener. Selection lives in the shared UIRoom objects, so other users of the list
 * see the same flags.
 */
package com.renvinix.ixvizo.activity.room.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talritra.ixvizo.R;
import com.ixvizo.http.utils.HttpImageView;
import com.ui.view.MarqueTextView;
import com.renvinix.ixvizo.activity.room.item.UIRoom;
import com.renvinix.ixvizo.activity.room.manager.PublicRoomManager;

import java.util.List;

import sdk.manger.RoomManger;

public class SpinerPopWindowGridRc extends PopupWindow {

    private Context context;
    private LayoutInflater inflater;
    private PageRecycleView mRecyclerView;
    private Button mManagementRoomBtn;
    /**
     * Read at click time, so it can be set after construction; clicks are ignored while it is
     * null.
     */
    private OnRecyclerViewListener onRecyclerViewListener;
    /**
     * Replaced by every initRecyclerView call.
     */
    private PageRecycleView.PageAdapter myAdapter = null;
    private int parentWidth;

    public interface OnSpinerItemClickListener {
        void setOnManagementRoomClickListener();
    }


    public interface OnRecyclerViewListener {
        void onRecyclerViewClick(PageRecycleView.PageAdapter adapter, int position);
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }


    public SpinerPopWindowGridRc(Context context, int parentWidth, OnSpinerItemClickListener onSpinerListener) {
        super(context);
        this.context = context;
        this.parentWidth = parentWidth;
        inflater = LayoutInflater.from(context);
        init(onSpinerListener);
    }

    private void init(OnSpinerItemClickListener onSpinerListener) {
        //获取所有房间
        load();
        View view = inflater.inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        // FILL_PARENT is the older name for MATCH_PARENT, so the popup spans the width while its
        // height follows the content.
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
        mManagementRoomBtn = (Button) view.findViewById(R.id.spiner_window_management_room_btn);
        mRecyclerView = (PageRecycleView) view.findViewById(R.id.spiner_window_recyclerview);
        mRecyclerView.setIndicator((PageIndicatorView) view.findViewById(R.id.spiner_window_indicator));
        initRecyclerView();
        mManagementRoomBtn.setOnClickListener(v -> {
            onSpinerListener.setOnManagementRoomClickListener();
        });

    }


    public void load() {
        PublicRoomManager.getInstance().setUIRoomList(RoomManger.getInstance().getRoomlist());
    }

    /**
     * load brings real rooms back unchecked, so this re-marks the first entry whose room id equals
     * the current room's. With current id -1 the virtual entry matches; with list ids -1, 3, 5 and
     * current 5 the third entry is checked.
     */
    public void reload() {
        load();
        List<UIRoom> UIRoomList = PublicRoomManager.getInstance().getUIRoomList();
        for (UIRoom mUIRoom : UIRoomList) {
            if (mUIRoom.getRoom().getRoomid() == PublicRoomManager.getInstance().getCurrentRoom().getRoom().getRoomid()) {
                mUIRoom.setChecked(true);
                break;
            }
        }
        initRecyclerView();
    }

    private void initRecyclerView() {

        final List<UIRoom> rooms = PublicRoomManager.getInstance().getUIRoomList();
        // Rows at four per row, rounded up: 9 entries give ceil(2.25) = 3, 13 give 4.
        int row = (int) Math.ceil(rooms.size() / 4.0);
        int pageRows;
        // Caps the rows passed as the page size at 3; 13 entries still pass 3 rows with 4 columns.
        if (row <= 3) {
            pageRows = row;
        } else {
            pageRows = 3;
        }
        mRecyclerView.setPageSize(pageRows, 4);
        mRecyclerView.initData();

        // PageAdapter is a non-static inner class, so it is created bound to this mRecyclerView.
        myAdapter = mRecyclerView.new PageAdapter(rooms, parentWidth, new PageRecycleView.CallBack() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                //创建视图Adapter
                View view = LayoutInflater.from(context).inflate(R.layout.item_room, parent, false);
                return new ViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder mholder, int position) {
                //设置数据
                UIRoom mUIRoom = rooms.get(position);
                ViewHolder holder = (ViewHolder) mholder;
                // Each entry must hold a Room, since getRoom() is dereferenced next.
                if (mUIRoom != null) {
                    holder.roomNameTxt.setText(mUIRoom.getRoom().getRoomname());
                    if (mUIRoom.isChecked()) {
                        holder.roomNameTxt.setTextColor(context.getResources().getColor(R.color.main_blue));
                        // The virtual entry has no icon name, so it uses a bundled drawable; real
                        // rooms load by short name, using the suffixed name when checked.
                        if (mUIRoom.isVirtualRoom()) {
                            holder.roomSrcImg.setImageResource(R.drawable.all_device_highlighte);
                        } else {
                            HttpImageView.displayByShortName(mUIRoom.getCheckedIcon(), holder.roomSrcImg);
                        }
                    } else {
                        holder.roomNameTxt.setTextColor(context.getResources().getColor(R.color.black));
                        if (mUIRoom.isVirtualRoom()) {
                            holder.roomSrcImg.setImageResource(R.drawable.all_device);
                        } else {
                            HttpImageView.displayByShortName(mUIRoom.getIcon(), holder.roomSrcImg);
                        }
                    }
                }
            }

            @Override
            public void onItemClickListener(View view, int position) {
                // Passes the adapter current at click time with the item position.
                if (onRecyclerViewListener != null) {
                    onRecyclerViewListener.onRecyclerViewClick(myAdapter, position);
                }
            }

            @Override
            public void onItemLongClickListener(View view, int position) {

            }
        });
        mRecyclerView.setAdapter(myAdapter);
    }


    /**
     * Keeps the name and icon views of one item_room layout so binding needs no further lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private MarqueTextView roomNameTxt;
        private ImageView roomSrcImg;


        public ViewHolder(View itemView) {
            super(itemView);
            roomNameTxt = (MarqueTextView) itemView.findViewById(R.id.item_room_name_text);
            roomSrcImg = (ImageView) itemView.findViewById(R.id.item_room_src_img);
        }
    }

}
