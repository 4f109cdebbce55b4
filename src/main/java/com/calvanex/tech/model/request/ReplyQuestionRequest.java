package com.calvanex.tech.model.request;

/**
 * id is primitive and reads 0 when unset. questionContent stays null.
 */
public class ReplyQuestionRequest {

    // 客服回复问题 -- 传参
    //问题ID
    public long id;
    // 问题内容
    public String questionContent;
}
