/*
 * Parcelable order comment holding ids, scores, text, tags and flags. Boxed fields that may be
 * null go through writeValue and readValue, and strings go through writeString and readString. The
 * one primitive, isWantServiceAgain, uses writeInt and readInt. The Parcel constructor must read
 * the nineteen values in exactly the order writeToParcel writes them.
 */
package com.calvanex.tech.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单评论实体
 */

public class OrderComment implements Parcelable{
    /**
     * id : 1
     * orderId : 1
     * tuserId : 1
     * tuserName : tuserName
     * productName : 商品名称
     * serviceAddress : 服务地址
     * createUserId : 评测人id
     * createUserName : 评测人昵称
     * isWantServiceAgain : 是否还想服务家人 1:是想 2:不想
     * type : 评论类型  0:默认类型   1:技师评论   2:大客户评论
     * commentTime : 1457604105
     * score : 评测总分数
     * rank : 评测排名
     * scoreClassify : 评测分类：0==>技师，1==>客户
     * description : 评论内容
     * isAnonymous : 是否匿名 0:不匿名  1:匿名
     * images : images
     * tags : tags
     */

    public Long id;
    public Long orderId;
    public String tuserId;
    public String createUserId;
    public Integer type;
    public Long commentTime;
    public Integer score;
    public String description;
    public Integer isAnonymous;
    public String images;
    /**评测类型*/
    public Integer scoreClassify;
    public String orderNumber;
    public String tUserName;
    public String productName;
    public String tags;
    public String serviceAddress;
    /**
     * Primitive, so an unset value is 0, which is neither of the documented choices 1 and 2; it is
     * written with writeInt because it can never be null.
     */
    public int isWantServiceAgain;
    public String createUserName;
    public Integer rank;

    /**
     * Leaves all boxed fields and strings null and isWantServiceAgain at 0, all of which
     * writeToParcel accepts.
     */
    public OrderComment(){

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue puts a type tag before each boxed value, so a null Long or Integer is written
        // and read back as null instead of failing on unboxing.
        dest.writeValue(this.id);
        dest.writeValue(this.orderId);
        dest.writeString(this.tuserId);
        dest.writeString(this.createUserId);
        dest.writeValue(this.type);
        dest.writeValue(this.commentTime);
        dest.writeValue(this.score);
        dest.writeString(this.description);
        dest.writeValue(this.isAnonymous);
        dest.writeString(this.images);
        dest.writeValue(this.scoreClassify);
        dest.writeString(this.orderNumber);
        dest.writeString(this.tUserName);
        dest.writeString(this.productName);
        dest.writeString(this.tags);
        dest.writeString(this.serviceAddress);
        dest.writeInt(this.isWantServiceAgain);
        dest.writeString(this.createUserName);
        dest.writeValue(this.rank);
    }

    protected OrderComment(Parcel in) {
        // readValue returns the stored object or null, and the cast matches the Long that
        // writeValue stored here. If the writes and reads were reordered, a value of another type
        // could land under this cast and throw ClassCastException.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.orderId = (Long) in.readValue(Long.class.getClassLoader());
        this.tuserId = in.readString();
        this.createUserId = in.readString();
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.commentTime = (Long) in.readValue(Long.class.getClassLoader());
        this.score = (Integer) in.readValue(Integer.class.getClassLoader());
        this.description = in.readString();
        this.isAnonymous = (Integer) in.readValue(Integer.class.getClassLoader());
        this.images = in.readString();
        this.scoreClassify = (Integer) in.readValue(Integer.class.getClassLoader());
        this.orderNumber = in.readString();
        this.tUserName = in.readString();
        this.productName = in.readString();
        this.tags = in.readString();
        this.serviceAddress = in.readString();
        this.isWantServiceAgain = in.readInt();
        this.createUserName = in.readString();
        this.rank = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name when unparcelling; newArray returns an array of
     * nulls for the caller to fill.
     */
    public static final Creator<OrderComment> CREATOR = new Creator<OrderComment>() {
        @Override
        public OrderComment createFromParcel(Parcel source) {
            return new OrderComment(source);
        }

        @Override
        public OrderComment[] newArray(int size) {
            return new OrderComment[size];
        }
    };
}
