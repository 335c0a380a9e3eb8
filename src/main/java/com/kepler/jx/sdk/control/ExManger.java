/*
 * Checks whether an error key is listed by ConfigUtil's getBlackErrKey. Both sendBack overloads
 * have empty bodies and return at once.
 */
package com.kepler.jx.sdk.control;

public class ExManger {

    static boolean isNotBlack(String strOffical) {
        return ConfigUtil.getInstance().getBlackErrKey(strOffical);
    }


    public static void sendBack(Throwable e, String tag_applog) {
    }


    public static void sendBack(final String strOffical, final String tag_applog) {
    }


}
