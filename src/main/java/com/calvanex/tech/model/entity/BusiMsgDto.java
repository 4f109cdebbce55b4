/*
 * Carries a summary of one business message type and lets it travel between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor handle the same six fields in the same
 * order, and CREATOR is the entry point the platform uses to rebuild instances.
 */
package com.calvanex.tech.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BusiMsgDto implements Parcelable {

    /**业务消息类型*/
    public Integer busiType;

    /**未读消息数*/
    public Integer unreadNum;

    /**消息条数*/
    public Integer messageNum;

    /**消息的最新内容*/
    public String content;

    /**创建时间*/
    public Long timeCreate;

    /**业务消息名称*/
    public String busiTypeName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxed fields go through writeValue so a null survives the round trip; the read side must
        // follow this exact order, since a Parcel holds no field names.
        dest.writeValue(this.busiType);
        dest.writeString(this.busiTypeName);
        dest.writeValue(this.messageNum);
        dest.writeValue(this.unreadNum);
        dest.writeString(this.content);
        dest.writeValue(this.timeCreate);
    }

    public BusiMsgDto() {
    }

    protected BusiMsgDto(Parcel in) {
        this.busiType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.busiTypeName = in.readString();
        this.messageNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.unreadNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.content = in.readString();
        this.timeCreate = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<BusiMsgDto> CREATOR = new Parcelable.Creator<BusiMsgDto>() {
        @Override
        public BusiMsgDto createFromParcel(Parcel source) {
            return new BusiMsgDto(source);
        }

        @Override
        public BusiMsgDto[] newArray(int size) {
            return new BusiMsgDto[size];
        }
    };
}
