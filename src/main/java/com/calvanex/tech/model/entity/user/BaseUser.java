/*
 * Holds a user's public profile and moves it between Android components as a Parcelable:
 * writeToParcel flattens the fields into a Parcel, and the protected constructor, reached through
 * CREATOR, reads them back in the same sequence. The parcel order differs from the declaration
 * order, so the two methods must be kept in step with each other rather than with the field list.
 */
package com.calvanex.tech.model.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BaseUser implements Parcelable {

    public long userId;
    public int planetIntegral;
    public double talkScore;
    public String nickName;
    public String photoUrl;
    public int talkNum;
    /**
     * 用户类型
     */
    public long userType;
    /**
     * 用户标签
     */
    public List<String> tags;
    public int isAdvisor;

    public String desc;


    @Override public int describeContents() {
        return 0;
    }

    /**
     * A field added here must be read at the same position in the Parcel constructor, or every
     * later value is misread because a Parcel carries no field names.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeString(this.nickName);
        dest.writeString(this.desc);
        dest.writeString(this.photoUrl);
        dest.writeLong(this.userType);
        dest.writeInt(this.talkNum);
        dest.writeDouble(this.talkScore);
        dest.writeInt(this.planetIntegral);
        dest.writeStringList(this.tags);
        dest.writeInt(this.isAdvisor);
    }

    public BaseUser() {
    }

    protected BaseUser(Parcel in) {
        this.userId = in.readLong();
        this.nickName = in.readString();
        this.desc = in.readString();
        this.photoUrl = in.readString();
        this.userType = in.readLong();
        this.talkNum = in.readInt();
        this.talkScore = in.readDouble();
        this.planetIntegral = in.readInt();
        this.tags = in.createStringArrayList();
        this.isAdvisor = in.readInt();
    }

    public static final Creator<BaseUser> CREATOR = new Creator<BaseUser>() {
        @Override public BaseUser createFromParcel(Parcel source) {
            return new BaseUser(source);
        }

        @Override public BaseUser[] newArray(int size) {
            return new BaseUser[size];
        }
    };
}
