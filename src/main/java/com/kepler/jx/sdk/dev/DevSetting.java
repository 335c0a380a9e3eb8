/*
 * Holds process-wide static switches that other SDK code reads to change its behaviour at run
 * time. getMode renders the mode flags as a short label, and setIsDev clears the debugging
 * switches in one call. Nothing here synchronizes access to the fields.
 */
package com.kepler.jx.sdk.dev;

public class DevSetting {
    public static boolean isDev_TEST = true;

    public static boolean isInJDMode = true;
    public static boolean isInResMode;
    public static boolean isX5Mode;
    public static boolean isX5QBMode;
    public static boolean isCrashModeClose;
    public static boolean isDev_UA_QQ;
    public static boolean isDev_CloseUA;
    public static boolean isShowFindJSLog;
    public static boolean isDev_SaveZip;
    public static boolean isDev_ShowJSUNPL;
    public static boolean isDev_AppSleep;//模拟弱机
    public static boolean isDev_Show_CookieSet;
    public static boolean isDev_ShowBackOpen;

    public static boolean isDev_ShowMethodTime;

    public static boolean isDev_ShowRunjs;//显示注入的js
    public static boolean isDev_UNPL_Close;//禁用切换联网
    public static boolean isDev_NoCheckPre;//跳过前置
    public static boolean isDev_ShowHttps;//显示https

    public static boolean isDev_ShowDie;//显示是否死循环

    /**
     * This flag gates all LogUtil output. As a Boolean it must stay non-null, since LogUtil
     * unboxes it in its conditions.
     */
    public static Boolean isDev_Log__ChromeShow = true;
    public static Boolean isDev_CloseImg = true;
    public static Boolean isDev_StaticAccelerateClose = false;


    public static Boolean isDev_ShowTime = false;

    public static Boolean isDev_showWebViewPadding = false;

    /**
     * Joins one label per set flag, each ending in a space except the last two. With the defaults
     * only isInJDMode is true, so the result is "inJD ".
     */
    public static String getMode() {
        String str = (isX5Mode ? "X5 " : "") +
                (isInJDMode ? "inJD " : "") +
                (isInResMode ? "res插件" : "") +
                (isX5QBMode ? "QB " : "") +
                (isCrashModeClose ? "noCrash" : "");
        // When no flag is set the joined string is empty, and it is replaced by "正常".
        if ("".equals(str)) return "正常";
        else return str;
    }


    // Turns every dev switch off, whatever the argument is
    public static void setIsDev(boolean is) {
        // Leaves isInJDMode, isInResMode, isX5Mode, isX5QBMode and isCrashModeClose unchanged, so
        // the label from getMode does not change.
        isDev_Log__ChromeShow = false;
        isDev_CloseImg = false;
        isDev_StaticAccelerateClose = false;
        isDev_ShowTime = false;
        isDev_showWebViewPadding = false;
        isDev_SaveZip = false;
        isDev_ShowMethodTime = false;
        isShowFindJSLog = false;
        isDev_CloseUA = false;
        isDev_UA_QQ = false;
        isDev_ShowBackOpen = false;
        isDev_ShowDie = false;
        isDev_ShowHttps = false;
        isDev_ShowJSUNPL = false;
        isDev_Show_CookieSet = false;
        isDev_ShowRunjs = false;
        isDev_UNPL_Close = false;
        isDev_AppSleep = false;
        isDev_TEST = false;
        isDev_NoCheckPre = false;
    }
}
