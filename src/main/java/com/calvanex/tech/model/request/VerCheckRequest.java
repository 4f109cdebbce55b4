/*
 * Version check payload: the constructor sets version number and code, while os keeps its preset
 * value.
 */
package com.calvanex.tech.model.request;

/**
 * @Filename: 版本检查实体参数
 **/
public class VerCheckRequest {
    public long os = 104003;
    public int verNum;
    public String verCode;

    public VerCheckRequest(int verNum, String verCode) {
        this.verNum = verNum;
        this.verCode = verCode;
    }
}
