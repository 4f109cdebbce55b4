/*
 * Parcelable time slot holding a time, a boxed status code and a day; the Parcel constructor reads
 * time, status and day in the same order writeToParcel writes them.
 */
package com.calvanex.tech.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TechnicianServiceTimeStatus implements Parcelable {

    public String time; //时间 10:00
    /**
     * Boxed so it can be null; the initializer gives 0 to objects made with the no-argument
     * constructor.
     */
    public Integer status = 0; // 0 可以选择,1无法选择 2已被预定 3休息 4替补时间(排班备用时间):无法选择 5被选中(预约) 6下午休息(只有上午被预定时才会出现)
    public String day;

    public TechnicianServiceTimeStatus() {
    }

    protected TechnicianServiceTimeStatus(Parcel in) {
        this.time = in.readString();
        // readValue returns whatever was written, including null, so this replaces the 0 default
        // with the sender's value.
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.day = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.time);
        // writeValue tags the Integer with its type, which lets a null status be written and read
        // back.
        dest.writeValue(this.status);
        dest.writeString(this.day);
    }

    public static final Creator<TechnicianServiceTimeStatus> CREATOR = new Creator<TechnicianServiceTimeStatus>() {
        @Override
        public TechnicianServiceTimeStatus createFromParcel(Parcel source) {
            return new TechnicianServiceTimeStatus(source);
        }

        @Override
        public TechnicianServiceTimeStatus[] newArray(int size) {
            return new TechnicianServiceTimeStatus[size];
        }
    };

    @Override
    public String toString() {
        return "TechnicianServiceTimeStatus{" +
                "time='" + time + '\'' +
                ", status=" + status +
                ", day='" + day + '\'' +
                '}';
    }
}
