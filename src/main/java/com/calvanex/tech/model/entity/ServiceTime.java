/*
 * Parcelable pairing of a day string with its list of time slot statuses; the list is written with
 * writeList and rebuilt with readList.
 */
package com.calvanex.tech.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ServiceTime implements Parcelable {

    public String day;
    public List<TechnicianServiceTimeStatus> timeSpans;

    public ServiceTime() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.day);
        // writeList stores each element with writeValue, so each TechnicianServiceTimeStatus goes
        // through its own Parcelable writeToParcel.
        dest.writeList(this.timeSpans);
    }

    protected ServiceTime(Parcel in) {
        this.day = in.readString();
        // readList adds into an existing list, so a fresh ArrayList is created first; the class
        // loader lets it resolve TechnicianServiceTimeStatus.
        this.timeSpans = new ArrayList<TechnicianServiceTimeStatus>();
        in.readList(this.timeSpans, TechnicianServiceTimeStatus.class.getClassLoader());
    }

    public static final Creator<ServiceTime> CREATOR = new Creator<ServiceTime>() {
        @Override
        public ServiceTime createFromParcel(Parcel source) {
            return new ServiceTime(source);
        }

        @Override
        public ServiceTime[] newArray(int size) {
            return new ServiceTime[size];
        }
    };

    @Override
    public String toString() {
        return "ServiceTime{" +
                "day='" + day + '\'' +
                ", timeSpans=" + timeSpans +
                '}';
    }
}
