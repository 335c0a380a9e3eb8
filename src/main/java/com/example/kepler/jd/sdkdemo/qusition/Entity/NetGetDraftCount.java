/*
 * Gson target of the draft count reply; draftcount stays 0 when the key is absent.
 */
package com.example.kepler.jd.sdkdemo.qusition.Entity;

/**
 * Reply of getWaterDraftCount: {"status":{...},"data":{"draftcount":n}}.
 */
public class NetGetDraftCount {
    private ResultStatus status;
    private DataBean data;

    public ResultStatus getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public int draftcount;
    }
}
