package com.example.kepler.jd.sdkdemo.qusition.Entity;

/**
 * The status every reply carries: {"code":200,"msg":"..."}; 200 is success.
 */
public class ResultStatus {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
