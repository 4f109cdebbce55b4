package com.calvanex.tech.util;

import android.media.MediaPlayer;

import org.xutils.common.util.LogUtil;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays one sound at a time; a new play stops the current one first.
 */
public class AudioPlayer {

    private static AudioPlayer instance = new AudioPlayer();

    private MediaPlayer player;

    private OnStopListener onStopListener;

    public static AudioPlayer getInstance() {
        return instance;
    }

    /**
     * The stream is closed once the player has read it.
     */
    public void play(FileInputStream inputStream) {
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(inputStream.getFD());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            stop();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * Releases the player and tells the stop listener.
     */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
            if (onStopListener != null) {
                onStopListener.onStop();
            }
        }
    }

    public void setOnStopListener(OnStopListener onStopListener) {
        this.onStopListener = onStopListener;
    }

    public interface OnStopListener {
        void onStop();
    }
}
