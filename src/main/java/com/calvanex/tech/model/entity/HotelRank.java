/*
 * Exposes a hotel ranking entry through the Rank interface, returning the stored fields directly
 * except orderNum and id, which are converted to decimal strings, for example orderNum 42 becomes
 * "42".
 */
package com.calvanex.tech.model.entity;

/**
 * 酒店排名
 */
public class HotelRank implements Rank {

    public int rank;//	排名	Integer
    public String picUrl;//	logo路径	String（图片的ossObjectName）
    public String hotelName;//	网点名称	String
    public int orderNum;//	订单数量
    public long id;

    @Override
    public String getName() {
            return hotelName;
    }

    @Override
    public String getOrderNum() {
        return String.valueOf(orderNum);
    }

    @Override
    public int getRank() {
        return rank;
    }

    @Override
    public String getPicUrl() {
        return picUrl;
    }

    @Override
    public String getId() {
        return String.valueOf(id);
    }
}
