package com.calvanex.tech.model.request;

import java.util.List;

/**
 * scoreClassify here uses the codes 10, 20 and 30, unlike the -1 to 2 codes in the comment list
 * requests. commentId stays 0 unless set.
 */
public class CommentAddRequest {

    // 订单评论 -- 传参
    // 订单子项ID
    public long orderId;
    //类型
    //1.普通评价
    //2.追加评价 --记得传追加评价的commentId
    public int type = 1;
    // 技师Userid
    public String tUserId;
    // 再次服务 1.是 2.否
    public int isWantServiceAgain;
    // 服务地址
    public String serviceAddress;
    // 评分
    public int score;
    // 描述
    public String description;
    // 评价分类
    //10 差评
    //20 中评
    //30 好评
    //从高分到低分依次对应10,20,30
    public int scoreClassify;
    // 评价ID
    public long commentId;
    /**
     * 点评标签
     * 1.技术强
     * 2.态度好
     * 3.准时准点
     * 4.值得推荐
     */
    public List<String> tagList;
}
