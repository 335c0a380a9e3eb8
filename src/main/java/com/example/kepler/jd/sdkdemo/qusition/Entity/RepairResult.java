/*
 * Gson target of a repair draft detail reply. A missing data or problemcontent key leaves that
 * getter returning null, so callers check both before use.
 */
package com.example.kepler.jd.sdkdemo.qusition.Entity;

import java.util.List;

/**
 * Reply of getRepairDraftDetall: {"status":{...},"data":{"problemcontent":[RepairDocument...]}}.
 */
public class RepairResult {
    private ResultStatus status;
    private DataBean data;

    public ResultStatus getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RepairDocument> problemcontent;

        public List<RepairDocument> getProblemcontent() {
            return problemcontent;
        }
    }
}
