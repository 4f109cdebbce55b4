/*
 * RecyclerView adapter base that reduces layout choice and binding to two hooks.
 * onCreateViewHolder inflates a layout into a ViewHolderHelper wrapped in an ItemViewHolder, and
 * onBindViewHolder passes that helper with the position to bindItemView. Click and long-click are
 * wired once per holder and read the listener fields at tap time, so listeners set after rows
 * exist still work.
 */
package com.calvanex.tech.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calvanex.tech.util.ClickUtils;

public abstract class SimpleRecyclerAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder viewHolder, View v, int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ViewHolderHelper helper;

        public ItemViewHolder(View itemView, ViewHolderHelper helper) {
            super(itemView);
            this.helper = helper;
            ClickUtils.setOnClick(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getAdapterPosition is read at tap time, so the position reflects moves
                        // made since binding.
                        itemClickListener.onItemClick(ItemViewHolder.this, v, getAdapterPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns true only when a long-click listener exists; without one the event
                    // is not consumed.
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(ItemViewHolder.this, v, getAdapterPosition());
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public OnItemClickListener itemClickListener;

    /**
     * No setter is shown for this listener, so it is assigned directly.
     */
    public OnItemLongClickListener itemLongClickListener;

    public abstract int getLayoutId();

    public int getLayoutForType(int viewType) {
        return 0;
    }

    public abstract void bindItemView(ViewHolderHelper helper, int position);

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Uses getLayoutId(), or getLayoutForType(viewType) when that is 0.
     */
    public ItemViewHolder createItemViewHolder(final ViewGroup parent, final int viewType) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            layoutId = getLayoutForType(viewType);
        }
        // A null convertView makes obtain inflate a new helper every time, with position -1; row
        // positions reach subclasses through bindItemView instead.
        ViewHolderHelper helper = ViewHolderHelper.obtain(parent.getContext(), null, parent, layoutId, -1);
        return new ItemViewHolder(helper.getView(), helper);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemViewHolder; a subclass that
        // creates other holders must override this too.
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        bindItemView(holder.helper, position);
    }
}
