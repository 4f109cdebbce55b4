/*
 * Conversation list adapter. Each row shows a conversation's name, avatar, last message summary, a
 * short relative time and an unread badge. getView inflates a row with its ConversationViewHolder
 * tag on first use and reuses both for recycled rows. It then rebinds every field from the
 * conversation at that position, so no value from an earlier item survives recycling.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.Conversation;
import com.calvanex.tech.model.entity.NomalConversation;
import com.calvanex.tech.util.RelativeTimeUtil;

import java.util.List;

public class ConversationAdapter extends ArrayAdapter<NomalConversation> {

    private int layoutId;
    /**
     * Row and holder for the getView call in progress; no other method reads them.
     */
    private View currentView;
    private ConversationViewHolder holder;

    public class ConversationViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView messageTime;
        public TextView lastMessage;
        public TextView unreadNum;
    }

    public ConversationAdapter(Context context, int resource, List<NomalConversation> list) {
        super(context, resource, list);
        layoutId = resource;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView != null) {
            currentView = convertView;
            holder = (ConversationViewHolder) currentView.getTag();
        } else {
            currentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
            holder = new ConversationViewHolder();
            holder.name = (TextView) currentView.findViewById(R.id.name);
            holder.avatar = (ImageView) currentView.findViewById(R.id.avatar);
            holder.lastMessage = (TextView) currentView.findViewById(R.id.last_message);
            holder.messageTime = (TextView) currentView.findViewById(R.id.message_time);
            holder.unreadNum = (TextView) currentView.findViewById(R.id.unread_num);
            currentView.setTag(holder);
        }

        // getItem returns a NomalConversation, which is read here through its Conversation type.
        Conversation conversation = this.getItem(position);

        holder.name.setText(conversation.getName());

        String avatar = conversation.getAvatar();
        if (TextUtils.isEmpty(avatar)) {
            avatar = "";
        }
        Glide.with(currentView.getContext()).load(Uri.parse(avatar)).placeholder(R.drawable.ic_default).into(holder.avatar);

        holder.lastMessage.setText(conversation.getLastMessageSummary());
        // RelativeTimeUtil turns the last message time into the short text shown in the time
        // column.
        holder.messageTime.setText(RelativeTimeUtil.formatShortDate(conversation.getLastMessageTime()));

        long unread = conversation.getUnreadNum();
        // A zero or negative count hides the badge with INVISIBLE, which keeps its space in the
        // row. Otherwise the count picks the badge: 7 gives point1 with "7", 42 gives point2 with
        // "42", and 150 gives point2 with "99+".
        if (unread <= 0l) {
            holder.unreadNum.setVisibility(View.INVISIBLE);
        } else {
            holder.unreadNum.setVisibility(View.VISIBLE);

            String text = String.valueOf(unread);
            if (unread < 10) {
                holder.unreadNum.setBackgroundResource(R.drawable.point1);
            } else {
                holder.unreadNum.setBackgroundResource(R.drawable.point2);
                if (unread > 99) {
                    text = "99+";
                }
            }
            holder.unreadNum.setText(text);
        }

        return currentView;
    }
}
