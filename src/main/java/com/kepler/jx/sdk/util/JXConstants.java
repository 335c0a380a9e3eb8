/*
 * Holds the app's shared settings and server endpoint URLs as static fields, built once when the
 * class loads. Java runs the field initializers top to bottom and then the static block, so
 * server_address feeds every derived URL below it. server_address comes from the "wysgj.server"
 * system property, or from its default when that property is unset. Reassigning server_address
 * later does not rebuild those strings; each keeps the value computed at load.
 */
package com.kepler.jx.sdk.util;

import com.kepler.jx.sdk.dev.DevSetting;

public class JXConstants {
    public static boolean isDevelop = false;


    public static String MODULE_DIR_ROOT = "WYSG";

    public static String PDF_static_Url = "file:///android_asset/pdfjs/web/viewer.html?file=";

    public static boolean is_StaticAccelerate = true;

    public static String cookieKey = "usercookie";

    public static boolean isUseCatchAbleSendBack_200 = false;

    public static String PUBLIC_SHAREP_NAME = "";
    public static String u_type = "utype";
    public static String UserCookies = "UserCookies";
    public static String power_list_key = "funlist";
    public static String defaultHome = "defaultHome";
    public static String max_img_count = "repairimagecount";
    public static String entry_code = "entcode";

    public static final int DEFAULT_SELECT_IMG_COUNT = 4;

    //界面首页的url地址
    public static String Url_home;
    public static String Url_select;
    public static String Url_water;
    public static String Url_login;

    /**
     * Read from the "wysgj.scanlogin" system property at class load; the second argument is used
     * only when that property is unset.
     */
    public static String URL_Bar_Scan_login = System.getProperty("wysgj.scanlogin", "http://203.0.113.10:8090/console/UpScanLogin");

    public static String URL_host = "http://service.example:8080/h5/";
    public static long loadConfigTime = 3 * 1000;


    public static final String KeplerFlag = "WYSG_m";
    public static String server_address = System.getProperty("wysgj.server", "http://service.example:8080");

    /**
     * Base for the h5 pages; the static block appends page names to it, so Url_home becomes
     * server_address plus "/h5/index.html".
     */
    public static String UrlHost_static_login_html = server_address + "/h5";
    public static String UpdataUserJurisdiction = server_address + "/wysgj/public/UpdataUserJurisdiction";
    /**
     * Base for the /public service endpoints that follow, each built by plain concatenation at
     * load.
     */
    public static String UrlHOST_sever = server_address + "/wysgj";

    public static String UrlHost_static_moniter_config = server_address + "/wysgj/public/monitorconfig";

    public static String REGJPUSHID = JXConstants.UrlHOST_sever + "/public/regPushMsg";
    //公用的html编辑点位页
    public static String static_show_edit_poit_html = UrlHost_static_login_html + "/gnc.html";

    /**
     * Unlike its neighbours this endpoint is final, so it cannot be repointed at runtime.
     */
    public static final String URL_CONFIGURL = UrlHOST_sever + "/public/getConfiguration";

    public static String URL_getLins = UrlHOST_sever + "/public/getPlnameAndPlcodeList";

    public static String URL_getLine_Pounds = UrlHOST_sever + "/public/getProcessList";

    public static String URL_getLine_Pounds_All_Status = UrlHOST_sever + "/public/findProcessLine";

    public static String URL_edit_getLine_Pounds_All_Status = UrlHOST_sever + "/public/getallnodeitems";

    public static String URL_getLine_Pound_Status = UrlHOST_sever + "/public/getitems";

    public static String URL_edit_getLine_Pound_Status = UrlHOST_sever + "/public/getnodeitems";

    public static String URL_getLins_Add = UrlHOST_sever + "/public/PlnameAndPlcodeList";

    public static String URL_getLine_Pounds_Add = UrlHOST_sever + "/public/getProcessline";

    public static String URL_getLine_Pounds_Found_Mode = UrlHOST_sever + "/public/getPoolList";
    public static String URL_getLine_Pounds_Found_Mode_Items = UrlHOST_sever + "/public/getItemList";

    public static String URL_Add_PLins_Mode_Save = UrlHOST_sever + "/public/upProcessLine";
    public static String URL_Add_PoundsSattus = UrlHOST_sever + "/public/upNodeData";
    public static String URL_Add_Deletenodeitems = UrlHOST_sever + "/public/deletenodeitems";
    public static String URL_Updata = UrlHOST_sever + "/public/getappversionupdate";
    public static String URL_Updata_PoundsSattus = UrlHOST_sever + "/public/upEditorProcessLine";

    static {
        // Runs after every field initializer above, so UrlHost_static_login_html is already set
        // here. Because isDevelop starts as false, this branch is taken at load and passes false
        // to DevSetting.
        if (!JXConstants.isDevelop) {
            DevSetting.setIsDev(JXConstants.isDevelop);
        }
        Url_home = UrlHost_static_login_html + "/index.html";
        Url_select = UrlHost_static_login_html + "/selectPage.html";
        Url_water = UrlHost_static_login_html + "/knowledge.html";
        Url_login = UrlHost_static_login_html + "/login.html";
        // Overwrites the literal default given at the declaration with the address derived from
        // server_address.
        URL_host = UrlHost_static_login_html + "/";
    }
}
