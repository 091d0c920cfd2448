/*
 * Unchecked exception carrying an integer code and a message, with a constant code for a
 * location-permission error.
 */
package com.evmelin.mmgz.module;

public class ApiException extends RuntimeException {
    public static final int ERROR_LOCATION_PERMISSION= 101;
    public  int code;
    public String msg;
    public ApiException(int code,String msg){
        this.msg=msg;
        this.code=code;
    }
}
