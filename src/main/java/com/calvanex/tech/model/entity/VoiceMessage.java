/*
 * Wraps a TIMMessage whose first element is a sound element, made from an existing message, raw
 * audio bytes or a file path, each with a duration. showMessage lays out a voice icon and the
 * duration in the chat bubble and makes a tap on the bubble call playAudio. playAudio fetches the
 * sound bytes asynchronously, writes them to a new audio file and plays it through the shared
 * AudioPlayer while the icon animates. The player's stop listener halts the animation and resets
 * it.
 */
package com.calvanex.tech.model.entity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.ui.adapter.ChatAdapter;
import com.calvanex.tech.util.AudioPlayer;
import com.calvanex.tech.util.FileStorage;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMValueCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 语音消息
 */

public class VoiceMessage extends Message {

    private static final String TAG = "VoiceMessage";

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Stores the audio bytes directly in a new sound element with the given duration.
     */
    public VoiceMessage(long duration, byte[] data) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setData(data);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    /**
     * Refers to the audio by file path instead of bytes.
     */
    public VoiceMessage(long duration, String path) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ChatViewHolder viewHolder, Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        final ImageView view = new ImageView(context);
        // Own messages use the right-facing icon and others the left-facing one; the background
        // must be an AnimationDrawable for the cast below to succeed.
        view.setBackgroundResource(message.isSelf()? R.drawable.right_voice : R.drawable.left_voice);
        final AnimationDrawable animationDrawable = (AnimationDrawable) view.getBackground();

        final TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(context.getResources().getColor(R.color.black_default));
        // Element 0 is read as a sound element; the label is its duration followed by a ’ mark.
        textView.setText(String.valueOf(((TIMSoundElem)message.getElement(0)).getDuration()) + "’");

        // The icon is 14dp wide by 18dp high, converted to pixels for this screen.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(width, height);
        // Own messages put the duration before the icon and others after it; the 10-pixel margin
        // separates the two in either order.
        if (message.isSelf()) {
            layout.addView(textView);
            imageViewLayoutParams.setMargins(10, 0, 0, 0);
            view.setLayoutParams(imageViewLayoutParams);
            layout.addView(view);
        } else {
            view.setLayoutParams(imageViewLayoutParams);
            layout.addView(view);
            textViewLayoutParams.setMargins(10, 0, 0, 0);
            textView.setLayoutParams(textViewLayoutParams);
            layout.addView(textView);
        }

        // The click listener goes on the whole bubble, so a tap anywhere in it starts playback.
        clearView(viewHolder);
        getBubbleView(viewHolder).addView(layout);
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(animationDrawable);
            }
        });
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        // Returns the app's localized voice summary string, not any content of the sound.
        return ISATApplication.getInstance().getString(R.string.summary_voice);
    }

    @Override
    public void save() {

    }

    /**
     * The sound bytes arrive in a callback. On success they are written to a newly created AUDIO
     * file, the writer is closed, and the file is reopened for reading and handed to the player.
     * The animation starts once playback starts, and on stop it halts and returns to frame 0 so
     * the icon shows its resting image. An IOException from creating, writing or opening the file
     * is printed and nothing plays.
     */
    private void playAudio(final AnimationDrawable animationDrawable) {
        ((TIMSoundElem) message.getElement(0)).getSound(new TIMValueCallBack<byte[]>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(byte[] data) {
                try {
                    File audioFile = FileStorage.createFile(FileStorage.StorageType.AUDIO);
                    FileOutputStream writer = new FileOutputStream(audioFile);
                    try {
                        writer.write(data);
                    } finally {
                        writer.close();
                    }
                    FileInputStream reader = new FileInputStream(audioFile);
                    AudioPlayer.getInstance().play(reader);
                    animationDrawable.start();
                    AudioPlayer.getInstance().setOnStopListener(new AudioPlayer.OnStopListener() {
                        @Override
                        public void onStop() {
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
