package com.calvanex.tech.model.request;

/**
 * scoreClassify defaults to 0, meaning bad reviews. Use -1 for all, as in CityCommentRequest.
 */
public class ProductCommentRequest extends PageRequest {
    // 技能评价列表--传参
    // 服务项ID productId
    public Long productId;
    // TUserID
    public String tUserId;
    // 评价分类 -1.全部 0差评，1中评，2好评
    public int scoreClassify;
    // 有无晒图 true:有晒图的 false:没有晒图
    public boolean queryImage;
    // 标签 10.技术强，20.态度好，30.准时准点，40.值得推荐
    public String tag;
}
