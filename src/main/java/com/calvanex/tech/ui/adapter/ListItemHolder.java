/*
 * Row holder used by BaseListAdapter. obtain inflates a new row tagged with its holder, or takes
 * the holder back from a recycled row's tag. findView caches child lookups by id so later binds
 * skip findViewById.
 */
package com.calvanex.tech.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ListItemHolder {

    private final SparseArray<View> views;
    private View itemView;
    private int position;

    private ListItemHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<>();
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // obtain finds this holder again through this tag; a convertView without it fails the cast
        // there.
        itemView.setTag(this);
    }

    public static ListItemHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ListItemHolder holder;
        if (convertView == null) {
            holder = new ListItemHolder(context, parent, layoutId, position);
        } else {
            // As in ViewHolderHelper.obtain, reuse refreshes the position to the row now shown.
            holder = (ListItemHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }

    public View getView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        // The first call for an id walks the view tree, and later calls read the SparseArray.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ListItemHolder setText(int viewId, String text) {
        // The id must name a TextView, or the assignment from findView throws ClassCastException.
        TextView textView = findView(viewId);
        textView.setText(text);
        return this;
    }

    public int getPosition() {
        return position;
    }
}
