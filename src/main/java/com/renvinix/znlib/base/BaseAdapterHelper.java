/*
 * Lets an adapter reuse row views: get inflates a new row and stores the helper in its tag, or
 * takes the helper back from a recycled row, and records the row's position either way.
 * getView(int) finds each child once per row and caches it, so the setters, which return the
 * helper for chaining, cost a lookup in a SparseArray after the first call.
 */
package com.renvinix.znlib.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表行的视图持有者：缓存行内查找过的视图，提供常用的设置方法。
 */
public class BaseAdapterHelper {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this helper again when the row is recycled; replacing the row's
        // tag breaks that.
        convertView.setTag(this);
    }

    /**
     * A non-null convertView must be a row made here, since its tag is cast back to
     * BaseAdapterHelper; on reuse layoutId is not read, so the row keeps the layout it was made
     * with.
     */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        BaseAdapterHelper helper;
        if (convertView == null) {
            helper = new BaseAdapterHelper(context, parent, layoutId);
        } else {
            helper = (BaseAdapterHelper) convertView.getTag();
        }
        // Set on every call because a recycled row now shows another item.
        helper.position = position;
        return helper;
    }

    public View getView() {
        return convertView;
    }

    /**
     * The cast is unchecked: asking for a TextView under the id of an ImageView fails with
     * ClassCastException where the result is assigned, as in the setters.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // An id not in the row is cached as null, so the setters then throw
            // NullPointerException.
            views.put(viewId, view);
        }
        return (V) view;
    }

    public int getPosition() {
        return position;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseAdapterHelper setText(int viewId, int textResId) {
        TextView view = getView(viewId);
        view.setText(textResId);
        return this;
    }

    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no space in the row.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseAdapterHelper setChecked(int viewId, boolean checked) {
        // The view under this id must implement Checkable, as a CheckBox does.
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseAdapterHelper setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
        return this;
    }
}
