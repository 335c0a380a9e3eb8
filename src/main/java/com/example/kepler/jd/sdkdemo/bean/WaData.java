/*
 * Pairs a Status with the response's data as raw text.
 */
package com.example.kepler.jd.sdkdemo.bean;

public class WaData {
    public Status Status;
    public String data;
}
