// Stand-in for Tencent IM 2.x's TIMSoundElem (not served): a voice clip held as bytes or as a file.
package com.tencent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TIMSoundElem extends TIMElem {
    private byte[] data;
    private String path;
    private long duration;

    public TIMSoundElem() {
        super(TIMElemType.Sound);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Seconds.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The clip's bytes (from the file when it was given by path), on the main looper.
     */
    public void getSound(final TIMValueCallBack<byte[]> callBack) {
        byte[] sound = data;
        String error = null;
        if (sound == null) {
            try {
                File file = new File(String.valueOf(path));
                sound = new byte[(int) file.length()];
                DataInputStream in = new DataInputStream(new FileInputStream(file));
                try {
                    in.readFully(sound);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                error = "no sound: " + e.getMessage();
            }
        }
        final byte[] result = sound;
        final String desc = error;
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (desc == null) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onError(6004, desc);
                }
            }
        });
    }
}
