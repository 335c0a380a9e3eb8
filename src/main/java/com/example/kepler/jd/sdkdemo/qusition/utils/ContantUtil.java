/*
 * Holds the marker text for remote image addresses and a success code.
 */
package com.example.kepler.jd.sdkdemo.qusition.utils;

public class ContantUtil {
    public static String IMG_URL = "http";

    public static int SUCCESS_CODE = 200;
}
