/*
 * Holds a single business message with its publish, operator and read details, and moves it
 * between Android components as a Parcelable. writeToParcel fixes a field order unlike the
 * declaration order, and the Parcel constructor reads back in exactly that order; CREATOR hands
 * the Parcel to that constructor.
 */
package com.calvanex.tech.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BusiMsgEntity implements Parcelable {

    public Long id;

    /**消息标题*/
    public String title;

    /**主题内容*/
    public String content;

    /**消息发布时间*/
    public Long timeCreate;

    /**消息发布人的登录账号名*/
    public String userPublish;

    /**用户操作时，用户的登录账号*/
    public String userOperator;

    /**消息状态*/
    public Integer state;

    /**读取时间*/
    public Long readTime;

    /**业务id*/
    public Long busiId;

    /**业务消息类型*/
    public Integer busiType;

    /**业务消息类型名称*/
    public String busiTypeName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eleven values are written in this order; adding a field means appending it here and at
        // the same position in the Parcel constructor, or every later read gets the wrong value.
        dest.writeValue(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeValue(this.timeCreate);
        dest.writeString(this.userOperator);
        dest.writeValue(this.busiId);
        dest.writeValue(this.busiType);
        dest.writeString(this.busiTypeName);
        dest.writeString(this.userPublish);
        dest.writeValue(this.state);
        dest.writeValue(this.readTime);
    }

    public BusiMsgEntity() {
    }

    protected BusiMsgEntity(Parcel in) {
        // readValue with the boxed type's class loader returns the stored Long or Integer, or null
        // when null was written.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.title = in.readString();
        this.content = in.readString();
        this.timeCreate = (Long) in.readValue(Long.class.getClassLoader());
        this.userOperator = in.readString();
        this.busiId = (Long) in.readValue(Long.class.getClassLoader());
        this.busiType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.busiTypeName = in.readString();
        this.userPublish = in.readString();
        this.state = (Integer) in.readValue(Integer.class.getClassLoader());
        this.readTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<BusiMsgEntity> CREATOR = new Parcelable.Creator<BusiMsgEntity>() {
        @Override
        public BusiMsgEntity createFromParcel(Parcel source) {
            return new BusiMsgEntity(source);
        }

        @Override
        public BusiMsgEntity[] newArray(int size) {
            return new BusiMsgEntity[size];
        }
    };
}
