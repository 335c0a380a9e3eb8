/*
 * Routes WeChat SDK callbacks: onCreate and onNewIntent pass each incoming intent to the IWXAPI,
 * which calls onReq or onResp on this activity, and each of those callbacks ends in finish().
 */
package com.tensoft.wysgj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.WXlogin.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat calls back here (package.wxapi.WXEntryActivity). An auth answer is broadcast in the app as
 * Constants.WXLogin with the error code as status and the auth code as token; the web page
 * that asked (JXView.openWXUniteLogin) gets them.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set in onCreate and reused by onNewIntent for later intents delivered to the same instance.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
        // If the SDK does not handle the intent, the activity closes here instead of waiting for a
        // callback.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent when the instance is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat get no handling beyond closing the activity.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only auth answers are broadcast, and the SendAuth.Resp cast below depends on this type
        // check.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            Intent intent = new Intent(Constants.WXLogin);
            // Restricts the broadcast to this app's own package.
            intent.setPackage(getPackageName());
            intent.putExtra(Constants.WXStatusCode, String.valueOf(resp.errCode));
            intent.putExtra(Constants.WXToken, ((SendAuth.Resp) resp).code);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        finish();
    }
}
