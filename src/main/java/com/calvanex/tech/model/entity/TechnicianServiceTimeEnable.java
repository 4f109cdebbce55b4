/*
 * Parcelable slot with a time string, an enabled flag and a day, written and read back in that
 * order.
 */
package com.calvanex.tech.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TechnicianServiceTimeEnable implements Parcelable {

    public String time;
    public boolean enable;
    public String day;

    /**
     * Leaves time and day null and enable false.
     */
    public TechnicianServiceTimeEnable() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.time);
        // The flag is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
        dest.writeString(this.day);
    }

    protected TechnicianServiceTimeEnable(Parcel in) {
        this.time = in.readString();
        // Any nonzero byte counts as true, so the 1 written by writeToParcel comes back as true.
        this.enable = in.readByte() != 0;
        this.day = in.readString();
    }

    public static final Creator<TechnicianServiceTimeEnable> CREATOR = new Creator<TechnicianServiceTimeEnable>() {
        @Override
        public TechnicianServiceTimeEnable createFromParcel(Parcel source) {
            return new TechnicianServiceTimeEnable(source);
        }

        @Override
        public TechnicianServiceTimeEnable[] newArray(int size) {
            return new TechnicianServiceTimeEnable[size];
        }
    };

    @Override
    public String toString() {
        // Quotes the two strings but not the flag; for example, it gives
        // TechnicianServiceTimeEnable{time='10:00', enable=true, day='null'} when day is unset.
        return "TechnicianServiceTimeEnable{" +
                "time='" + time + '\'' +
                ", enable=" + enable +
                ", day='" + day + '\'' +
                '}';
    }
}
