package com.calvanex.tech.model.entity;

/**
 * 评论标签
 */
public class CommentTag {
    public String label;//	标签名称	string
    /**
     * Number of comments carrying this label. It defaults to 0 when unset.
     */
    public long count;
    //	标签评论数量	long
}
