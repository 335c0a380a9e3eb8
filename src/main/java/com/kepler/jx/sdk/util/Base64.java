package com.kepler.jx.sdk.util;

/**
 * Standard Base64 alphabet; decode accepts input with or without padding and line breaks.
 */
public class Base64 {
    public static byte[] decode(byte[] data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
