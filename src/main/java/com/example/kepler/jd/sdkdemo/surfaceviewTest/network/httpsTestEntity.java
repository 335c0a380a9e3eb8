package com.example.kepler.jd.sdkdemo.surfaceviewTest.network;

/**
 * The login answer of HttpsTest.
 */
public class httpsTestEntity {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
