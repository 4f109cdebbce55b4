/*
 * Sends the push device token; the os field defaults to 104003.
 */
package com.calvanex.tech.model.request;

/**
 * @Filename: 上传友盟token参数Model
 **/
public class UploadUmengRequest {
    public int os = 104003;
    public String deviceToken;
}
