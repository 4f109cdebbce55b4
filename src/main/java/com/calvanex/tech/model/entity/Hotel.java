package com.calvanex.tech.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hotel the manager runs. hotelPrice is the commission per order, kept as the server's text.
 */
public class Hotel implements Parcelable {

    public long id;
    public String name;
    public String picUrl;
    public String hotelPrice;

    public Hotel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write and read order must stay in step with Hotel(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.picUrl);
        dest.writeString(this.hotelPrice);
    }

    protected Hotel(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.picUrl = in.readString();
        this.hotelPrice = in.readString();
    }

    public static final Parcelable.Creator<Hotel> CREATOR = new Parcelable.Creator<Hotel>() {
        @Override
        public Hotel createFromParcel(Parcel source) {
            return new Hotel(source);
        }

        @Override
        public Hotel[] newArray(int size) {
            return new Hotel[size];
        }
    };
}
