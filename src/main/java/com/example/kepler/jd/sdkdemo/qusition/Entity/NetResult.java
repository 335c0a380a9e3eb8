package com.example.kepler.jd.sdkdemo.qusition.Entity;

/**
 * Reply of a save or submit: only its status is read.
 */
public class NetResult {
    private ResultStatus status;

    public ResultStatus getStatus() {
        return status;
    }
}
