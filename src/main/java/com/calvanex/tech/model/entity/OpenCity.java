/*
 * Parcelable record of a city or region that can be opened, holding codes, names, a level string,
 * a postal code and two int flags. writeToParcel writes six strings and then two ints, and the
 * Parcel constructor reads them back in the same sequence. CREATOR is the hook Android uses to
 * rebuild instances and arrays.
 */
package com.calvanex.tech.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenCity implements Parcelable {

    /** 开通ID*/
    public String code;
    public String name;
    public String parentCode;
    public String shortName;
    /** 开通等级 ：0:国家  1:省份  2:城市  3:区*/
    public String level;
    /** 邮政编码*/
    public String zipCode;
    /** 是否使用 0:使用   1:不使用*/
    public int enable;
    /** 开通状态 0:真实开通城市 1:未开通城市*/
    public int status;

    /**序列化*/
    @Override
    public int describeContents() {
        // Zero means none of the written values is a file descriptor.
        return 0;
    }

    /** 写值*/
    // 这里注意，写值和读值的顺序需要保持一致
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.parentCode);
        dest.writeString(this.shortName);
        dest.writeString(this.level);
        dest.writeString(this.zipCode);
        dest.writeInt(this.enable);
        dest.writeInt(this.status);
    }

    /**
     * Leaves every string null and both int flags at 0; null strings still round-trip because
     * writeString accepts null.
     */
    public OpenCity(){

    }


    /** 按写入时的顺序读值*/
    protected OpenCity(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.parentCode = in.readString();
        this.shortName = in.readString();
        this.level = in.readString();
        this.zipCode = in.readString();
        this.enable = in.readInt();
        this.status = in.readInt();
    }

    /**实例化*/
    public static final Creator<OpenCity> CREATOR = new Creator<OpenCity>() {
        @Override
        public OpenCity createFromParcel(Parcel source) {
            return new OpenCity(source);
        }

        @Override
        public OpenCity[] newArray(int size) {
            return new OpenCity[size];
        }
    };
}
