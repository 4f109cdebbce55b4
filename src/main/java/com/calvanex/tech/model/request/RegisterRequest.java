/*
 * Registration payload of phone, code and password; zone defaults to "0086" and userType to 2.
 */
package com.calvanex.tech.model.request;

/**
 * 注册bean
 **/
public class RegisterRequest {
    public String phone;
    public String acode;
    public String zone = "0086";
    public String pwd;
    //1 用户 2 技师 3店经理
    public int userType = 2;

    /**
     * Only phone, acode and pwd are set here; zone and userType keep their field defaults.
     */
    public static RegisterRequest createRegisterReq(String phone,String acode,String pwd){
        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.phone = phone;
        registerRequest.acode = acode;
        registerRequest.pwd = pwd;
        return registerRequest;
    }
}
