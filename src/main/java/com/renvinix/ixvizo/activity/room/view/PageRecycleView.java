/*
 * Shows items as horizontal pages of spanRow by spanColumn cells and keeps an optional
 * PageIndicatorView in step. setPageSize installs the horizontal grid and must run before a
 * PageAdapter is built, because the adapter fixes its cell width from spanColumn when constructed.
 * The adapter pads the data to whole pages and maps grid positions to row-order indexes; when
 * scrolling stops, the view snaps to the nearest page and reports it.
 */
package com.renvinix.ixvizo.activity.room.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 按页横向滑动的网格：每页 spanRow 行 spanColumn 列，逐行填满一页后进入下一页，
 * 松手后停在最近的一页，并把当前页告诉圆点指示器。
 */
public class PageRecycleView extends RecyclerView {
    private int spanRow = 1;
    private int spanColumn = 1;
    private int currentPage;
    private PageIndicatorView indicator;

    public PageRecycleView(Context context) {
        this(context, null);
    }

    public PageRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(PageIndicatorView indicator) {
        this.indicator = indicator;
    }

    public void setPageSize(int spanRow, int spanColumn) {
        // Non-positive sizes become 1, which keeps the page size and the divisions in PageAdapter
        // above zero.
        this.spanRow = spanRow <= 0 ? 1 : spanRow;
        this.spanColumn = spanColumn <= 0 ? 1 : spanColumn;
        setLayoutManager(new GridLayoutManager(getContext(), this.spanRow, GridLayoutManager.HORIZONTAL, false));
    }

    /** 回到第一页 */
    public void initData() {
        currentPage = 0;
        scrollToPosition(0);
        updateIndicator();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            // Only a full onChanged rebuilds the dots; item-range changes are not handled here.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    updateIndicator();
                }
            });
        }
        updateIndicator();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getWidth() > 0) {
            int offset = computeHorizontalScrollOffset();
            // Rounds the offset to whole view widths: with width 1000, offset 1500 gives page 2
            // and scrolls 500 on, while 1400 gives page 1 and scrolls back 400. The snap ends idle
            // on an exact page, so it does not repeat.
            int page = Math.round(offset / (float) getWidth());
            if (page * getWidth() != offset) {
                smoothScrollBy(page * getWidth() - offset, 0);
            }
            if (page != currentPage) {
                currentPage = page;
                if (indicator != null) {
                    indicator.setSelectedPage(page);
                }
            }
        }
    }

    private void updateIndicator() {
        if (indicator != null && getAdapter() instanceof PageAdapter) {
            indicator.initIndicator(((PageAdapter) getAdapter()).getPageCount());
            // initIndicator selects page 0, so the current page is selected again.
            indicator.setSelectedPage(currentPage);
        }
    }

    public interface CallBack {
        ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        void onBindViewHolder(ViewHolder holder, int position);

        void onItemClickListener(View view, int position);

        void onItemLongClickListener(View view, int position);
    }

    /**
     * 数据按页补齐成整页；横向网格按列排布，这里把列序位置换回数据的行序下标，补位的格子不显示。
     */
    public class PageAdapter extends Adapter<ViewHolder> {
        private final List<?> data;
        private final int itemWidth;
        private final CallBack callBack;

        public PageAdapter(List<?> data, int width, CallBack callBack) {
            this.data = data;
            this.itemWidth = width / spanColumn;
            this.callBack = callBack;
        }

        public int getPageCount() {
            int pageSize = spanRow * spanColumn;
            // Rounds up and never goes below 1: 7 items at 6 per page give 2 pages, and no items
            // give 1.
            return Math.max(1, (data.size() + pageSize - 1) / pageSize);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = callBack.onCreateViewHolder(parent, viewType);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp == null) {
                lp = new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.width = itemWidth;
            holder.itemView.setLayoutParams(lp);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int pageSize = spanRow * spanColumn;
            int inPage = position % pageSize;
            // The grid fills each page column by column, so inPage is row inPage % spanRow and
            // column inPage / spanRow, and the data index is row times spanColumn plus column.
            // With 2 rows and 3 columns, position 7 is page 1, row 1, column 0: index 6 + 3 + 0 =
            // 9.
            int index = position / pageSize * pageSize + inPage % spanRow * spanColumn + inPage / spanRow;
            if (index >= data.size()) {
                // Padding cells stay invisible rather than gone, so they keep their place in the
                // grid, and they lose any listeners a recycled holder may still carry.
                holder.itemView.setVisibility(View.INVISIBLE);
                holder.itemView.setOnClickListener(null);
                holder.itemView.setOnLongClickListener(null);
                return;
            }
            holder.itemView.setVisibility(View.VISIBLE);
            callBack.onBindViewHolder(holder, index);
            holder.itemView.setOnClickListener(v -> callBack.onItemClickListener(v, index));
            holder.itemView.setOnLongClickListener(v -> {
                callBack.onItemLongClickListener(v, index);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return getPageCount() * spanRow * spanColumn;
        }
    }
}
