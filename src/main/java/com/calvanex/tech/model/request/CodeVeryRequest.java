/*
 * Phone, code and zone sent together; zone defaults to "0086".
 */
package com.calvanex.tech.model.request;

public class CodeVeryRequest {
    public String phone;
    public String acode;
    public String zone = "0086";
}
