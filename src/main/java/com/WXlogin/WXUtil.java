/*
 * Sends WeChat login and web-page share requests through one shared IWXAPI that is created lazily.
 * The first call to getApi builds it from the web shell's application context, which it reads
 * through JXApiManager, and registers Constants.APP_ID once. Both senders only build a request and
 * hand it to that instance.
 */
package com.WXlogin;

import com.kepler.jx.login.JXApiManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXUtil {
    private static IWXAPI api;

    /**
     * Synchronized, so two first callers on different threads still end up with one instance and
     * one registration.
     */
    private static synchronized IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(JXApiManager.getWebViewService().getApplicatonContext(), Constants.APP_ID, true);
            api.registerApp(Constants.APP_ID);
        }
        return api;
    }

    /**
     * Asks WeChat for login; the answer comes back to the WeChat entry activity.
     */
    public static void send() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for the user's profile; WeChat echoes state back in its response.
        req.scope = "snsapi_userinfo";
        req.state = "wysgj_login";
        getApi().sendReq(req);
    }

    /**
     * Shares a web page. type is the WeChat scene: 0 a chat (SendMessageToWX.Req.WXSceneSession),
     * 1 Moments (WXSceneTimeline), 2 Favourites (WXSceneFavorite).
     */
    public static void share2weixin(String title, String description, String url, int type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // "webpage" plus the current millis gives each share its own transaction tag.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = type;
        getApi().sendReq(req);
    }
}
