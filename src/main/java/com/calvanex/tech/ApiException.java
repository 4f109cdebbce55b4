/*
 * Unchecked exception that carries a numeric code and a message in public fields; each constructor
 * sets one or both, and leaves the rest at their defaults.
 */
package com.calvanex.tech;

public class ApiException extends RuntimeException {
    public int code;
    public String message;
    public ApiException(int code, String message){
        this.code = code;
        this.message = message;
    }

    public ApiException(String message) {
        this.message = message;
    }
    public ApiException(int code) {
        this.code = code;
    }
}
