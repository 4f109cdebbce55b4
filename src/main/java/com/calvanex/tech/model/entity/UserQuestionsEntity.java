/*
 * Carries one user question and its reply, with id, timestamp, status and contact fields, and can
 * be passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must keep the same field order, which differs from the declaration order; CREATOR rebuilds
 * instances through that constructor.
 */
package com.calvanex.tech.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvanex.tech.model.event.BaseEvent;

public class UserQuestionsEntity extends BaseEvent implements Parcelable {

    /**
     * The no-argument constructor leaves every field null.
     */
    public UserQuestionsEntity() {
    }

    public Long id;

    public String questionContent;

    public String replyContent;

    public Long replyTime;

    public Integer status;

    public Long createTime;

    public String answerUser;

    public Integer userType;

    public String picture;

    public String contact;

    public Long updateTime;

    public String updateUser;

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxed fields go through writeValue so that a null survives the round trip, and strings
        // use writeString, which also carries null. Any change to this order must be made in the
        // reading constructor too.
        dest.writeValue(this.id);
        dest.writeString(this.questionContent);
        dest.writeString(this.replyContent);
        dest.writeValue(this.replyTime);
        dest.writeValue(this.status);
        dest.writeString(this.picture);
        dest.writeValue(this.updateTime);
        dest.writeString(this.updateUser);
        dest.writeString(this.answerUser);
        dest.writeValue(this.userType);
        dest.writeValue(this.createTime);
        dest.writeString(this.contact);
    }

    protected UserQuestionsEntity(Parcel in) {
        // Reads in the write order; each readValue result is cast back to its boxed type.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.questionContent = in.readString();
        this.replyContent = in.readString();
        this.replyTime = (Long) in.readValue(Long.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.picture = in.readString();
        this.updateTime = (Long) in.readValue(Long.class.getClassLoader());
        this.updateUser = in.readString();
        this.answerUser = in.readString();
        this.userType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.createTime = (Long) in.readValue(Long.class.getClassLoader());
        this.contact = in.readString();
    }

    public static final Parcelable.Creator<UserQuestionsEntity> CREATOR = new Parcelable.Creator<UserQuestionsEntity>() {
        @Override
        public UserQuestionsEntity createFromParcel(Parcel source) {
            return new UserQuestionsEntity(source);
        }

        @Override
        public UserQuestionsEntity[] newArray(int size) {
            return new UserQuestionsEntity[size];
        }
    };
}
