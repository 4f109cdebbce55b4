package com.calvanex.tech.model.entity;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvanex.tech.R;
import com.calvanex.tech.ui.adapter.ChatAdapter;
import com.calvanex.tech.util.RelativeTimeUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;

/**
 * Base of the chat messages wrapping a TIMMessage. Own messages sit in the right panel, others in
 * the left one.
 */
public abstract class Message {

    /**
     * Messages less than this many seconds after the previous one show no time.
     */
    private static final long TIME_GAP = 300;

    protected TIMMessage message;

    private boolean hasTime = true;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * The time is shown above the first message and after a gap of more than five minutes.
     */
    public void setHasTime(TIMMessage previous) {
        hasTime = previous == null || message.timestamp() - previous.timestamp() > TIME_GAP;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public String getSender() {
        return message.getSender();
    }

    public abstract String getSummary();

    /**
     * Keeps the message's content on the device. A message with no content of its own to keep
     * does nothing.
     */
    public void save() {
    }

    /**
     * Shows the panel of the message's side, hides the other one and returns the bubble to fill.
     */
    public RelativeLayout getBubbleView(ChatAdapter.ChatViewHolder viewHolder) {
        viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        viewHolder.systemMessage.setText(RelativeTimeUtil.formatFriendlyDate(message.timestamp()));
        if (isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            return viewHolder.rightMessage;
        }
        viewHolder.leftPanel.setVisibility(View.VISIBLE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        // Only group chats name the sender.
        boolean group = message.getConversation() != null && message.getConversation().getType() == TIMConversationType.Group;
        viewHolder.sender.setVisibility(group ? View.VISIBLE : View.GONE);
        viewHolder.sender.setText(getSender());
        return viewHolder.leftMessage;
    }

    /**
     * Empties the bubble of a recycled row, including the click action of its previous message.
     */
    public void clearView(ChatAdapter.ChatViewHolder viewHolder) {
        RelativeLayout bubble = getBubbleView(viewHolder);
        bubble.removeAllViews();
        bubble.setOnClickListener(null);
    }

    /**
     * Sending shows the progress, a failure the error mark; own messages only.
     */
    public void showStatus(ChatAdapter.ChatViewHolder viewHolder) {
        switch (message.status()) {
            case Sending:
                viewHolder.sending.setVisibility(View.VISIBLE);
                viewHolder.sendError.setVisibility(View.GONE);
                break;
            case SendFail:
                viewHolder.sending.setVisibility(View.GONE);
                viewHolder.sendError.setVisibility(View.VISIBLE);
                break;
            default:
                viewHolder.sending.setVisibility(View.GONE);
                viewHolder.sendError.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fills the bubble with the summary as plain text; messages with richer content override it.
     */
    public void showMessage(ChatAdapter.ChatViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setTextColor(context.getResources().getColor(R.color.black_default));
        text.setText(getSummary());
        getBubbleView(viewHolder).addView(text);
        showStatus(viewHolder);
    }
}
