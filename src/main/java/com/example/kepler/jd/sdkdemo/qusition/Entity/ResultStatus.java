package com.example.kepler.jd.sdkdemo.qusition.Entity;

import com.example.kepler.jd.sdkdemo.bean.Status;

/**
 * The status every reply carries ({@link Status}: {"code":200,"msg":"..."}; 200 is success), read
 * through getters.
 */
public class ResultStatus extends Status {
    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
