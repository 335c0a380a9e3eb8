/*
 * Pairs a ResultStatus with one nested authList record of four strings. All of them are plain
 * mutable fields, read and written through getters and setters that do no checking or conversion.
 */
package com.example.kepler.jd.sdkdemo.qusition.Entity;

public class UserAuth {

    private ResultStatus status;
    private authList data;

    public ResultStatus getStatus() {
        return status;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }

    public authList getData() {
        return data;
    }

    public void setData(authList data) {
        this.data = data;
    }

    /**
     * The nested class is static, so an authList can be built without an enclosing UserAuth. Each
     * of its fields stays null until its setter is called.
     */
    public static class authList{
        private String entcode;
        private String utype;
        private String funlist;
        private String defaulthome;

        public String getEntcode() {
            return entcode;
        }

        public void setEntcode(String entcode) {
            this.entcode = entcode;
        }

        public String getUtype() {
            return utype;
        }

        public void setUtype(String utype) {
            this.utype = utype;
        }

        public String getFunlist() {
            return funlist;
        }

        public void setFunlist(String funlist) {
            this.funlist = funlist;
        }

        public String getDefaulthome() {
            return defaulthome;
        }

        public void setDefaulthome(String defaulthome) {
            this.defaulthome = defaulthome;
        }
    }
}
