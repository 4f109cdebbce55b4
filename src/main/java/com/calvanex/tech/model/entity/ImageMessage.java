/*
 * Renders an image chat message in the chat list: showMessage empties the row's bubble through the
 * base class, adds a square, centre-cropped ImageView that Glide fills from the image element's
 * path, and then updates the send status. The conversation list shows the fixed summary instead of
 * the picture.
 */
package com.calvanex.tech.model.entity;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.calvanex.tech.R;
import com.calvanex.tech.ui.adapter.ChatAdapter;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;

/**
 * Image message: element 0 is a TIMImageElem, shown as a 120dp thumbnail.
 */
public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ChatViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        // applyDimension turns 120dp into pixels by the screen density, so the side is 360px at
        // density 3.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, context.getResources().getDisplayMetrics());
        ImageView image = new ImageView(context);
        image.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(((TIMImageElem) message.getElement(0)).getPath()).placeholder(R.drawable.ic_default).into(image);
        getBubbleView(viewHolder).addView(image);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }
}
