package com.calvanex.tech.model.request;

/**
 * scoreClassify defaults to 0, which means bad reviews. Set -1 explicitly to request all.
 */
public class CityCommentRequest extends PageRequest {
    // 城市评价列表--传参
    // 城市编号
    public String cityCode;
    // 评价分类 -1.全部 0差评，1中评，2好评
    public int scoreClassify;
    // 有无晒图 true:有晒图的 false:没有晒图
    public boolean queryImage;
    // 标签 10.技术强，20.态度好，30.准时准点，40.值得推荐
    public String tag;
}
