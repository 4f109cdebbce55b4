/*
 * Holds one complaint about an order, with its text, media lists, handling feedback, status and
 * the ids of the user, technician and creator, and passes it between Android components as a
 * Parcelable. writeToParcel and the protected Parcel constructor walk the fourteen fields in one
 * shared order that differs from the declaration order, and CREATOR routes each incoming Parcel to
 * that constructor.
 */
package com.calvanex.tech.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class InformAgainstEntity implements Parcelable {

    public long id ;

    /**客户的商品名称*/
    public String productName;

    /**订单编号*/
    public String orderNumber;

    /**技师**/
    public String technicianName;

    /**投诉--内容 */
    public String content;

    /**投诉--图片(多张时用逗号隔开)*/
    public String images;

    /**投诉--视频  (多个时用逗号隔开)*/
    public String videos;

    /**投诉-- 处理结果*/
    public String feedback;

    /**状态（0:待处理  1:已关闭 2:处理中）*/
    public int status;

    /**用户id*/
    public String userId;

    /**技师id*/
    public String tUserId;

    /**订单id (order.id)*/
    public long orderId;

    /**创建人Id*/
    public String creatorUserId;

    /**创建时间*/
    public long creationTime;

    /**
     * Fields keep Java defaults: 0 for id, orderId, status and creationTime, and null for the
     * strings.
     */
    public InformAgainstEntity() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Primitives use writeLong and writeInt and strings use writeString, which accepts null;
        // any new field must be added at the same position here and in the Parcel constructor.
        dest.writeLong(this.id);
        dest.writeLong(this.orderId);
        dest.writeString(this.orderNumber);
        dest.writeString(this.tUserId);
        dest.writeString(this.technicianName);
        dest.writeString(this.userId);
        dest.writeString(this.content);
        dest.writeString(this.images);
        dest.writeString(this.videos);
        dest.writeString(this.feedback);
        dest.writeInt(this.status);
        dest.writeLong(this.creationTime);
        dest.writeString(this.creatorUserId);
        dest.writeString(this.productName);
    }

    protected InformAgainstEntity(Parcel in) {
        // Reads must mirror writeToParcel one for one; a skipped or reordered call shifts every
        // later value.
        this.id = in.readLong();
        this.orderId = in.readLong();
        this.orderNumber = in.readString();
        this.tUserId = in.readString();
        this.technicianName = in.readString();
        this.userId = in.readString();
        this.content = in.readString();
        this.images = in.readString();
        this.videos = in.readString();
        this.feedback = in.readString();
        this.status = in.readInt();
        this.creationTime = in.readLong();
        this.creatorUserId = in.readString();
        this.productName = in.readString();
    }

    public static final Creator<InformAgainstEntity> CREATOR = new Creator<InformAgainstEntity>() {
        @Override
        public InformAgainstEntity createFromParcel(Parcel source) {
            return new InformAgainstEntity(source);
        }

        @Override
        public InformAgainstEntity[] newArray(int size) {
            return new InformAgainstEntity[size];
        }
    };
}
