/*
 * Part of the stub server: a small stand-in for the app's own server, used by the tests and the
 * start command. Not the real server. This file holds the scan-login console
 * (JXConstants.URL_Bar_Scan_login, -Dwysgj.scanlogin); its data is stubs/data/scan.json.
 */
package stubserver;

import com.google.gson.JsonObject;

/**
 * UpScanLogin (ScanResultActivity, ScanLoginActivity): a GET with the user's fields, {@code uid}
 * and {@code sessid}, the code the console put in its login QR code (…wysgjcode=SESSID). The
 * session is recorded against the user (sessions.SESSID.uid/entcode); the reply is a status.
 */
public final class ScanApi {

    public static final String AREA = "scan";

    public void register(StubServer s) {
        s.data(AREA);
        s.route("/console/UpScanLogin", req -> login(s, req));
    }

    private String login(StubServer s, Request req) {
        String uid = req.paramOr("uid", "");
        String sessid = req.paramOr("sessid", "");
        if (uid.isEmpty() || sessid.isEmpty()) {
            return StubServer.status(400, "缺少参数").toString();
        }
        JsonObject session = s.data(AREA).getAsJsonObject("sessions").getAsJsonObject(sessid);
        if (session == null) {
            return StubServer.status(404, "二维码已失效").toString();
        }
        session.addProperty("uid", uid);
        session.addProperty("entcode", req.paramOr("entcode", ""));
        return StubServer.status(200, "成功").toString();
    }
}
