/*
 * Request that sends a code to a phone; zone and userType keep their defaults unless set.
 */
package com.calvanex.tech.model.request;

public class CodeSendRequest {
    public String phone;
    public long type;
    public String zone = "0086";
    public int userType = 1;
    public long cs;

    public static CodeSendRequest createCodeSendReq(String phone,long type){
        CodeSendRequest request = new CodeSendRequest();
        request.phone = phone;
        request.type = type;
        // Each call reads the clock, so requests built at different moments differ here.
        request.cs = System.currentTimeMillis();
        return request;
    }
}
