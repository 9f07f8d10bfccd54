/*
 * List adapter for one row layout: getView gets a BaseAdapterHelper for the position from
 * BaseAdapterHelper.get, which is passed convertView, then hands that helper and the row's item to
 * the subclass's convert and returns the helper's view. The list given to the constructor is kept
 * by reference, so replaceAll also changes the caller's list.
 */
package com.renvinix.znlib.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的列表适配器：子类在 convert 中用 BaseAdapterHelper 填充每一行。
 * 列表按引用保存，调用方改动自己的列表后 notifyDataSetChanged 即可。
 */
public abstract class QuickAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final int layoutResId;
    protected List<T> data;

    public QuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        // A null list becomes an empty ArrayList, so getCount and getItem never meet null.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        // Positions past the end give null instead of throwing.
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
        convert(helper, getItem(position));
        return helper.getView();
    }

    public void replaceAll(List<T> elements) {
        // The copy matters when elements is the held list itself: clearing first would otherwise
        // empty the source before addAll.
        List<T> copy = new ArrayList<T>(elements);
        data.clear();
        data.addAll(copy);
        notifyDataSetChanged();
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);
}
