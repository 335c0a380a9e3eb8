package com.WXlogin;

public class Constants {
    /**
     * WeChat app id of this app (a setting; replace with the id registered for the app).
     */
    public static final String APP_ID = "wx_app_id";

    /**
     * Broadcast action the WeChat entry activity sends with the login result.
     */
    public static final String WXLogin = "com.tensoft.wysgj.WXLogin";
    /**
     * Extra: the login status code.
     */
    public static final String WXStatusCode = "WXStatusCode";
    /**
     * Extra: the auth code/token WeChat returned.
     */
    public static final String WXToken = "WXToken";
}
