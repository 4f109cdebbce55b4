/*
 * A BaseAdapter for popup lists. It shows each string in a top_popup_item row and aligns the text
 * according to a gravity code chosen at construction.
 */
package com.calvanex.tech.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvanex.tech.R;

import java.util.ArrayList;

public class PopupTextAdapter extends BaseAdapter {

    /**
     * Held by reference; getCount reads the current size on every call.
     */
    private ArrayList<String> items;
    private Context context;
    /**
     * 0 centers the text, 1 aligns it left, 2 aligns it right. Any other value keeps the gravity
     * defined in the row layout.
     */
    private int gravity;
    private LayoutInflater inflater;

    @Override
    public Object getItem(int i) {
        return getItemText(i);
    }

    public PopupTextAdapter(Context context, ArrayList<String> items,int gravity) {
        this.context = context;
        this.items = items;
        this.gravity = gravity;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public String getItemText(int position) {
        return items.get(position);
    }

    /**
     * Returns 0 for every row, so row ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Inflates a row only when no recycled view is passed in, and caches its TextView in a
     * ViewHolder stored as the view's tag. Gravity is applied only at inflation, which is enough
     * because it never changes. The text is set on every call because a recycled row may still
     * show an earlier item.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.top_popup_item, null);
            holder.textView = (TextView) view.findViewById(R.id.popup_tv);
            if (gravity==0){
                holder.textView.setGravity(Gravity.CENTER);
            }else if (gravity==1){
                holder.textView.setGravity(Gravity.LEFT);
            }else if (gravity==2){
                holder.textView.setGravity(Gravity.RIGHT);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String item = getItemText(i);
        holder.textView.setText(item);
        return view;
    }

    private class ViewHolder {
        private TextView textView;
    }
}
