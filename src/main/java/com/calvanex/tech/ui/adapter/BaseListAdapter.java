/*
 * Generic base for list adapters. getView obtains a ListItemHolder for the row, reusing the one in
 * convertView's tag when it can, then passes it with the item at that position to the subclass's
 * bindItem. The count and the items come straight from the list passed in, so changes to that list
 * show after notifyDataSetChanged.
 */
package com.calvanex.tech.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items;
    protected final int layoutId;

    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = createHolder(position, convertView, parent);
        bindItem(holder, getItem(position));
        return holder.getView();
    }

    private ListItemHolder createHolder(int position, View convertView, ViewGroup parent) {
        return ListItemHolder.obtain(context, convertView, parent, layoutId, position);
    }

    public abstract void bindItem(ListItemHolder holder, T item);
}
