package com.kepler.jx.sdk.util;

public class ConvertUtil {
    /**
     * 0 when str is not an int.
     */
    public static int toInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
