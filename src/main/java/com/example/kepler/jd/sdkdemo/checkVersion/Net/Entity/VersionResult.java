/*
 * Holds the Gson-mapped reply of the version check. The nesting follows data.data in the JSON, and
 * field names must match the JSON keys. The status part is not mapped, so it is ignored.
 */
package com.example.kepler.jd.sdkdemo.checkVersion.Net.Entity;

import java.io.Serializable;

/**
 * 版本检测返回 {status:{code,msg}, data:{data:{updatetype,updatemsg,download,newversion}}}
 */
public class VersionResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Null when the reply has no inner data object.
         */
        private Result data;

        public Result getData() {
            return data;
        }
    }

    public static class Result implements Serializable {
        private String updatetype;
        private String updatemsg;
        private String download;
        private String newversion;

        public String getUpdatetype() {
            return updatetype;
        }

        public String getUpdatemsg() {
            return updatemsg;
        }

        public String getDownload() {
            return download;
        }

        public String getNewversion() {
            return newversion;
        }
    }
}
