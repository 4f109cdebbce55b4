package com.calvanex.tech.model.entity;

import android.content.Context;

import com.calvanex.tech.ui.adapter.ChatAdapter;
import com.tencent.TIMMessage;

/**
 * Video message, shown by its summary only.
 */
public class VideoMessage extends Message {

    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ChatViewHolder viewHolder, Context context) {
        showText(viewHolder, context, getSummary());
    }

    @Override
    public String getSummary() {
        return "[视频]";
    }
}
