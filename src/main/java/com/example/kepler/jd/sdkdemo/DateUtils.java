/*
 * Formats the current time as a fixed-width timestamp string.
 */
package com.example.kepler.jd.sdkdemo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * The current time as 17 digits, yyyyMMddHHmmssSSS.
     */
    public static String getDateYYYYMMDDHHMMSSFFF() {
        // Builds a fresh formatter on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }
}
