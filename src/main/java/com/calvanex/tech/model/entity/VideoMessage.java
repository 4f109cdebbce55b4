package com.calvanex.tech.model.entity;

import com.tencent.TIMMessage;

/**
 * Video message, shown by its summary only.
 */
public class VideoMessage extends Message {

    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public String getSummary() {
        return "[视频]";
    }
}
