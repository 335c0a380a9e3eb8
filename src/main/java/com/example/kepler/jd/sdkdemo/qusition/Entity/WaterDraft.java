/*
 * Wraps a ResultStatus together with a DataBean whose only content is a list of Draft records. The
 * getters hand back the stored references themselves.
 */
package com.example.kepler.jd.sdkdemo.qusition.Entity;

import java.util.List;

public class WaterDraft {

    private ResultStatus status;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public ResultStatus getStatus() {
        return status;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }

    public static class DataBean {
        /**
         * Stays null until setWaterlist is called, so a caller should check before iterating.
         */
        private List<Draft> waterlist;

        public List<Draft> getWaterlist() {
            return waterlist;
        }

        public void setWaterlist(List<Draft> waterlist) {
            this.waterlist = waterlist;
        }

    }
}
