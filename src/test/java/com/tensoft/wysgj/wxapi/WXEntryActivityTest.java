/*
 * Drives a web shell page's WeChat bridge from start to end under Robolectric. A fake WeChat
 * package is installed so the OpenSDK accepts it, and the page's JS calls then open WeChat, share
 * a link and ask for a login. Each intent those calls start is decoded back into an SDK request
 * object. A made-up WeChat answer is then sent to the app's entry activity, which must finish and
 * hand the login code to the page as a JavaScript callback.
 */
package com.tensoft.wysgj.wxapi;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.WXlogin.Constants;
import com.kepler.jx.sdk.util.JXConstants;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import testsupport.AppTestCase;
import testsupport.WebShell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WXEntryActivityTest extends AppTestCase {

    /** WeChat's package as the OpenSDK checks it: installed and signed with the certificate the SDK expects. */
    private void installWeChat() throws Exception {
        // The expected certificate is read by reflection from the SDK's own static field. That way
        // the fake package's signature matches what the SDK checks, without the test keeping its
        // own copy.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) cert.get(null))};
        shadowOf(app().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void pageOpensSharesAndLogsInThroughWeChat() throws Exception {
        installWeChat();
        WebShell page = WebShell.open(JXConstants.server_address + "/h5/index.html");
        assertEquals("OK", page.jsLoad("wx_openWX", ""));
        // The open call answers "OK" and starts WeChat's launcher screen from the page's activity,
        // so that activity's shadow holds the intent.
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(page.activity).getNextStartedActivity().getComponent().getClassName());

        page.jsLoad("wx_shareWX", "{\"title\":\"养殖日报\",\"url\":\"http://example.com/r.html\",\"description\":\"今日水质\",\"type\":1}");
        SendMessageToWX.Req share = new SendMessageToWX.Req();
        // The share request is started from the application's context, not from the page activity,
        // so it is read from the application's shadow and its extras are rebuilt into a Req; type
        // 1 in the JSON comes out as the timeline scene.
        share.fromBundle(shadowOf(app()).getNextStartedActivity().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, share.scene);
        assertEquals("养殖日报", share.message.title);
        assertEquals("今日水质", share.message.description);
        assertEquals("http://example.com/r.html", ((WXWebpageObject) share.message.mediaObject).webpageUrl);

        assertEquals("OK", page.jsLoad("wx_openWXUniteLogin", ""));
        SendAuth.Req auth = new SendAuth.Req();
        auth.fromBundle(shadowOf(app()).getNextStartedActivity().getExtras());
        assertEquals("snsapi_userinfo", auth.scope);

        // WeChat answers the app's entry activity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "CODE42";
        // The answer carries back the state the login request was sent with.
        resp.state = auth.state;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app().getPackageName();
        // The content and the token key make MMessageActV2 build an intent to the app's
        // WXEntryActivity, which the next assertion checks.
        answer.content = "weixin://sendresp?appid=" + Constants.APP_ID;
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(page.activity, answer);
        Intent toEntry = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), toEntry.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, toEntry).setup().get();
        // Handling the answer in setup is enough for the entry activity to finish.
        assertTrue(entry.isFinishing());
        // Idling the main looper runs any queued work before the WebView's last load is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The page gets status "0" and the code from the answer; on failure the message shows what
        // was actually loaded.
        assertTrue(page.lastLoaded(), page.lastLoaded().contains("WXLoginStatusCallBack(\"0\",\"CODE42\");"));
    }
}
