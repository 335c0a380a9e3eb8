/*
 * A status code and message, serializable for use alongside WaData.
 */
package com.example.kepler.jd.sdkdemo.bean;

import java.io.Serializable;

public class Status implements Serializable {
    public int code;
    public String msg;

}
