package com.kepler.jx.sdk.util;

/**
 * Standard Base64 with padding and no line breaks, so the result can sit in one URL parameter.
 * Base64.decode reads it back.
 */
public class BASE64Encoder {
    public String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
