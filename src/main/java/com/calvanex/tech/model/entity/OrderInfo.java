/*
 * Parcelable order record covering pricing, coupon, payment, refund, service timing, hotel or car
 * extras, and technician details. Every field is a primitive or a String. writeToParcel writes 58
 * values with the typed Parcel calls, and the Parcel constructor reads them back with the matching
 * calls in the same sequence. CREATOR rebuilds instances from that stream, while the no-argument
 * constructor gives an empty order whose againstStatus is -1.
 */
package com.calvanex.tech.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfo implements Parcelable {


    /**  订单ID */
    public long id;

    /**  下单用户id */
    public String userId;

    /**  服务技德ID,  如果为空则等待派单，不为空则是指定服务 */
    public String technicianId;

    /**  产品编号 */
    public long productId;
    /**  产品实际价格，是规格的价格 */
    public float productPrice;
    /**  购买商品数 */
    public int productNumber;
    /**  优惠券id */
    public long couponId;
    /**  优惠金额 */
    public float couponAmount;
    /**  商品总价 */
    public float productAmount;
    /** 应支付金额 */
    public float orderAmount;
    /** 订单号 */
    public String orderNumber;
    /** 下单联系人 */
    public String contact;
    /** 下单联系方式 */
    public String phone;
    /** 服务地址 */
    public String address;

    /** 经度 */
    public float longitude;
    /** 纬度 */
    public float latitude;

    /** 订单状态 */
    public int status;
    /**  退款状态 */
    public int refundsStatus;
    /** 是否在途中 */
    public int strokeStatus;
    /**  反对状态 */
    // -1 表示没有反对
    public int againstStatus = -1;
    /** 反对ID */
    public long againstId;

    /** 支付方式 */
    public int paymentMode;
    /** 实付款 未用余额的实际支付金额 */
    public float payAmount;
    /** 退款时间 */
    public long refundTime;
    /**  退款原因 */
    public String refundReason;
    /**  备注 */
    public String mark;

    /**  支付时间 */
    public long payTime;
    /** 在第三方支付交流号 */
    public String tradeNo;
    /** 第三方退款 */
    public String refundNo;

    /** 补差价金额 */
    public float fillPriceDiff;
    /** 服务开始时间 */
    public long serviceStartTime;
    /** 服务结束时间 */
    public long serviceEndTime;
    /**  开始计时时间 */
    public long tserviceStartTime;
    /**  结束计时时间 */
    public long tserviceEndTime;
    /** 计时打赏  */
    public float rewardMoney;
    /** 技师收入  */
    public float technicianIncome;

    /** 收益时间  */
    public long incomeTime;
    /** 退款金额  */
    public float refundMoney;

    /** 加钟金额  */
    public float addClockMoney;

    /**  是否加钟 1加钟 0无加钟 */
    public int isAddClock;
    /**  酒店id，如果是住店就有此id */
    public long hotelId;
    /**  酒店地址，如果是住店就有此地址 */
    public String hotelAddress;
    /**  车型，如果是短包就有 */
    public int carType;
    /**  车费金额，如果是短包就有 */
    public float carFee;

    /** 订单创建时间 */
    public long creationTime;

    /**  技师姓名 */
    public String technicianName;
    /**  服务产品的名称 */
    public String productName;
    /**  服务产品的图片 */
    public String productPicture;
    /**  服务时长 */
    public int productServiceTimeMins;

    /**  加钟时长 */
    public int addClockMinutes;
    /**  技师经度 */
    public double technicianLongitude;
    /**  技师纬度 */
    public double technicianLatitude;
    /**  技师服务结束后的评论定向跳转id */
    public long tuserCommentId;
    /**  当买二赠一开启时，买二赠一金额 */
    public float firstFreeMoney;

    /**  退款申请的图片 */
    public String refundsApplyImgs;
    /**  退款申请的视频 */
    public String refundsApplyVideos;

    /**  （技师端）下单后，技师到达服务地后的服务前图片 */
    public String arrivedImgs;

    /**  (客户端展示)服务中片剩余时间显示 */
    public String remainingTimeStr;


    /**
     * Each read must use the same type as the write at the same position. A Parcel stream has no
     * field names, so one read out of step shifts every field after it.
     */
    protected OrderInfo(Parcel in) {
        id = in.readLong();
        userId = in.readString();
        technicianId = in.readString();
        productId = in.readLong();
        productPrice = in.readFloat();
        productNumber = in.readInt();
        couponId = in.readLong();
        couponAmount = in.readFloat();
        productAmount = in.readFloat();
        orderAmount = in.readFloat();
        orderNumber = in.readString();
        contact = in.readString();
        phone = in.readString();
        address = in.readString();
        // The order's own coordinates are floats, while the technician coordinates further on are
        // doubles; each pair must keep its own read call.
        longitude = in.readFloat();
        latitude = in.readFloat();
        status = in.readInt();
        refundsStatus = in.readInt();
        strokeStatus = in.readInt();
        // This overwrites the -1 field default with whatever was written, so an unparcelled order
        // keeps the sender's againstStatus instead of resetting to -1.
        againstStatus = in.readInt();
        againstId = in.readLong();
        paymentMode = in.readInt();
        payAmount = in.readFloat();
        refundTime = in.readLong();
        refundReason = in.readString();
        mark = in.readString();
        payTime = in.readLong();
        tradeNo = in.readString();
        refundNo = in.readString();
        fillPriceDiff = in.readFloat();
        serviceStartTime = in.readLong();
        serviceEndTime = in.readLong();
        tserviceStartTime = in.readLong();
        tserviceEndTime = in.readLong();
        // Timestamps such as these are plain longs, stored as given with no unit conversion.
        rewardMoney = in.readFloat();
        technicianIncome = in.readFloat();
        incomeTime = in.readLong();
        refundMoney = in.readFloat();
        addClockMoney = in.readFloat();
        isAddClock = in.readInt();
        hotelId = in.readLong();
        hotelAddress = in.readString();
        carType = in.readInt();
        carFee = in.readFloat();
        creationTime = in.readLong();
        technicianName = in.readString();
        productName = in.readString();
        productPicture = in.readString();
        productServiceTimeMins = in.readInt();
        addClockMinutes = in.readInt();
        // readDouble takes eight bytes. Reading these with readFloat would take only four and
        // misalign technicianLatitude and every value after it.
        technicianLongitude = in.readDouble();
        technicianLatitude = in.readDouble();
        tuserCommentId = in.readLong();
        firstFreeMoney = in.readFloat();
        refundsApplyImgs = in.readString();
        refundsApplyVideos = in.readString();
        arrivedImgs = in.readString();
        // Last read, matching the final write of remainingTimeStr.
        remainingTimeStr = in.readString();
    }

    /**
     * Android finds this static field by name when rebuilding OrderInfo from a Parcel, including
     * inside lists and arrays; newArray returns an array of nulls.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    /**
     * Leaves numbers at 0 and strings null, and keeps againstStatus at -1 from its initializer,
     * which its comment marks as no objection.
     */
    public OrderInfo(){
    }

    /**
     * Zero means no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must go in at the same position here and in the Parcel constructor; both
        // lists now run in the same order from id to remainingTimeStr.
        dest.writeLong(id);
        // writeString accepts null and readString returns it as null, so unset string fields
        // survive the round trip.
        dest.writeString(userId);
        dest.writeString(technicianId);
        dest.writeLong(productId);
        // Money fields are floats and go through writeFloat, so they keep only float precision;
        // for example, 0.1 is stored as the nearest float, not exactly.
        dest.writeFloat(productPrice);
        dest.writeInt(productNumber);
        dest.writeLong(couponId);
        dest.writeFloat(couponAmount);
        dest.writeFloat(productAmount);
        dest.writeFloat(orderAmount);
        dest.writeString(orderNumber);
        dest.writeString(contact);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeFloat(longitude);
        dest.writeFloat(latitude);
        dest.writeInt(status);
        dest.writeInt(refundsStatus);
        dest.writeInt(strokeStatus);
        // againstStatus is written as a plain int, so -1 passes through unchanged.
        dest.writeInt(againstStatus);
        dest.writeLong(againstId);
        dest.writeInt(paymentMode);
        dest.writeFloat(payAmount);
        dest.writeLong(refundTime);
        dest.writeString(refundReason);
        dest.writeString(mark);
        dest.writeLong(payTime);
        dest.writeString(tradeNo);
        dest.writeString(refundNo);
        dest.writeFloat(fillPriceDiff);
        dest.writeLong(serviceStartTime);
        dest.writeLong(serviceEndTime);
        dest.writeLong(tserviceStartTime);
        dest.writeLong(tserviceEndTime);
        dest.writeFloat(rewardMoney);
        dest.writeFloat(technicianIncome);
        dest.writeLong(incomeTime);
        dest.writeFloat(refundMoney);
        dest.writeFloat(addClockMoney);
        dest.writeInt(isAddClock);
        dest.writeLong(hotelId);
        dest.writeString(hotelAddress);
        dest.writeInt(carType);
        dest.writeFloat(carFee);
        dest.writeLong(creationTime);
        dest.writeString(technicianName);
        dest.writeString(productName);
        dest.writeString(productPicture);
        dest.writeInt(productServiceTimeMins);
        dest.writeInt(addClockMinutes);
        // writeDouble keeps the technician coordinates at double precision, unlike the float order
        // coordinates written earlier.
        dest.writeDouble(technicianLongitude);
        dest.writeDouble(technicianLatitude);
        dest.writeLong(tuserCommentId);
        dest.writeFloat(firstFreeMoney);
        dest.writeString(refundsApplyImgs);
        dest.writeString(refundsApplyVideos);
        dest.writeString(arrivedImgs);
        // Last value in the stream; anything added after it must also be read after
        // remainingTimeStr in the Parcel constructor.
        dest.writeString(remainingTimeStr);
    }
}
