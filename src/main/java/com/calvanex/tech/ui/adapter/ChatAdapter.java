/*
 * Chat message list adapter. getView builds or reuses a row, fills a ChatViewHolder with the row's
 * panels, status views and avatars, then lets the Message bind itself through showMessage. The row
 * and holder last handled are kept in fields that getItemId also reads, so its result depends on
 * call order. Both avatar images load into every row: the right url is fixed at construction and
 * the left one is set later through setLeftAvatarUrl, which redraws all rows.
 */
package com.calvanex.tech.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.Message;

import java.util.List;

public class ChatAdapter extends ArrayAdapter<Message> {

    private final String TAG = "ChatAdapter";

    private String rightAvatarUrl;

    private String leftAvatarUrl;

    private int layoutId;

    /**
     * Last row returned or reused by getView, read again by getItemId.
     */
    private View currentView;

    private ChatViewHolder holder;

    public class ChatViewHolder {
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public TextView sender;
        public TextView rightDesc;
        public ImageView sendError;
        public ProgressBar sending;

        public ImageView leftAvatar;
        public ImageView rightAvatar;
        public TextView systemMessage;
    }

    public ChatAdapter(Context context, int resource, List<Message> list, String rightAvatar) {
        super(context, resource, list);
        layoutId = resource;
        rightAvatarUrl = rightAvatar;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returns the id of the row view last handled by getView, or getCount() - 1 before any row
     * exists; the position argument does not change the result.
     */
    public long getItemId(int position) {
        long ret;

        if (currentView != null) {
            ret = currentView.getId();
        } else {
            ret = getCount() - 1;
        }

        return ret;
    }

    /**
     * Calling notifyDataSetChanged makes rows already shown reload the left avatar.
     */
    public void setLeftAvatarUrl(String url) {
        leftAvatarUrl = url;
        this.notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries the ChatViewHolder set as its tag in the branch below, so
        // only a new row looks its views up.
        if (convertView != null) {
            currentView = convertView;
            holder = (ChatViewHolder) currentView.getTag();
        } else {
            currentView = LayoutInflater.from(getContext()).inflate(layoutId, null);

            holder = new ChatViewHolder();
            holder.leftMessage = (RelativeLayout) currentView.findViewById(R.id.leftMessage);
            holder.rightMessage = (RelativeLayout) currentView.findViewById(R.id.rightMessage);
            holder.leftPanel = (RelativeLayout) currentView.findViewById(R.id.leftPanel);
            holder.rightPanel = (RelativeLayout) currentView.findViewById(R.id.rightPanel);
            holder.sending = (ProgressBar) currentView.findViewById(R.id.sending);
            holder.sendError = (ImageView) currentView.findViewById(R.id.sendError);
            holder.sender = (TextView) currentView.findViewById(R.id.sender);
            holder.rightDesc = (TextView) currentView.findViewById(R.id.rightDesc);
            holder.systemMessage = (TextView) currentView.findViewById(R.id.systemMessage);
            holder.leftAvatar = (ImageView) currentView.findViewById(R.id.leftAvatar);
            holder.rightAvatar = (ImageView) currentView.findViewById(R.id.rightAvatar);

            currentView.setTag(holder);
        }

        // Past the end nothing is bound, and the row keeps what it showed before while its avatars
        // still reload.
        if (position < getCount()) {
            getItem(position).showMessage(holder, getContext());
        }

        // A null or empty url becomes "" so Uri.parse always gets a non-null string, and the
        // placeholder shows while Glide loads.
        if (TextUtils.isEmpty(rightAvatarUrl)) {
            rightAvatarUrl = "";
        }
        if (TextUtils.isEmpty(leftAvatarUrl)) {
            leftAvatarUrl = "";
        }
        Glide.with(currentView.getContext()).load(Uri.parse(leftAvatarUrl)).placeholder(R.drawable.ic_default).into(holder.leftAvatar);
        Glide.with(currentView.getContext()).load(Uri.parse(rightAvatarUrl)).placeholder(R.drawable.ic_default).into(holder.rightAvatar);


        return currentView;
    }

}
