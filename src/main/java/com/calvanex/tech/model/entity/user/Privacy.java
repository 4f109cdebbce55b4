/*
 * Carries the user's private data across Android Parcels. writeToParcel and Privacy(Parcel) handle
 * the single name string, and the platform calls CREATOR to rebuild instances.
 */
package com.calvanex.tech.model.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's private data; name is the real name.
 */
public class Privacy implements Parcelable {

    public String name;

    public Privacy() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any added field must be written here and read in Privacy(Parcel) in the same order.
        dest.writeString(this.name);
    }

    protected Privacy(Parcel in) {
        this.name = in.readString();
    }

    public static final Parcelable.Creator<Privacy> CREATOR = new Parcelable.Creator<Privacy>() {
        @Override
        public Privacy createFromParcel(Parcel source) {
            return new Privacy(source);
        }

        @Override
        public Privacy[] newArray(int size) {
            return new Privacy[size];
        }
    };
}
