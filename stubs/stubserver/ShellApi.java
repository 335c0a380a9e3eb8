/*
 * Part of the stub server: a small stand-in for the app's own server (JXConstants.server_address,
 * API under /wysgj/public/...), used by the tests and the start command. Not the real server.
 * This file holds the shell area's endpoints; its data is stubs/data/shell.json.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The web shell's and the start screen's endpoints:
 * <ul>
 * <li>getConfiguration (ConfigUtil.getConfig): the configuration named by {@code configid};</li>
 * <li>getappversionupdate (SplashActivity via IVersionControl, Updataer): the newest version of
 * {@code apptype};</li>
 * <li>UpdataUserJurisdiction (SplashActivity.getDate, qusition AuthService): the rights of
 * {@code uid};</li>
 * <li>regPushMsg (ConfigUtil.saveJPushId): records {@code jpushregistrationid} on the user;</li>
 * <li>getStaticRes: the js/css list the web shell caches.</li>
 * </ul>
 */
public final class ShellApi {

    public static final String AREA = "shell";
    public static final String PUBLIC = "/wysgj/public/";

    public void register(StubServer s) {
        s.data(AREA);
        s.route(PUBLIC + "getConfiguration", req -> configuration(s, req));
        s.route(PUBLIC + "getappversionupdate", req -> version(s, req));
        s.route(PUBLIC + "UpdataUserJurisdiction", req -> jurisdiction(s, req));
        s.route(PUBLIC + "regPushMsg", req -> regPush(s, req));
        s.route(PUBLIC + "getStaticRes", req -> staticRes(s, req));
    }

    /** {status, data: the configuration}; ConfigUtil.configParser reads data. */
    private String configuration(StubServer s, Request req) {
        String configid = req.paramOr("configid", "");
        JsonElement conf = s.data(AREA).getAsJsonObject("configurations").get(configid);
        if (conf == null) {
            return StubServer.status(404, "没有该配置: " + configid).toString();
        }
        JsonObject out = StubServer.status(200, "成功");
        out.add("data", StubServer.expand(conf, req));
        return out.toString();
    }

    /**
     * {status, data:{data:{updatetype, updatemsg, download, newversion, randomnum, networktype}}},
     * the shape of VersionResult and Updataer.UpdateStats. The app compares newversion itself.
     */
    private String version(StubServer s, Request req) {
        String apptype = req.paramOr("apptype", "");
        JsonElement v = s.data(AREA).getAsJsonObject("versions").get(apptype);
        if (v == null) {
            return StubServer.status(404, "没有该应用类型: " + apptype).toString();
        }
        JsonObject inner = new JsonObject();
        inner.add("data", StubServer.expand(v, req));
        JsonObject out = StubServer.status(200, "成功");
        out.add("data", inner);
        return out.toString();
    }

    /** {status, data:{funlist, entcode, utype, defaultHome}} for a known uid. */
    private String jurisdiction(StubServer s, Request req) {
        String uid = req.paramOr("uid", "");
        if (uid.isEmpty()) {
            return StubServer.status(400, "缺少用户ID").toString();
        }
        JsonObject user = user(s, uid);
        if (user == null) {
            return StubServer.status(404, "用户不存在").toString();
        }
        JsonObject data = new JsonObject();
        for (String key : new String[] {"funlist", "entcode", "utype", "defaultHome"}) {
            data.addProperty(key, text(user, key));
        }
        JsonObject out = StubServer.status(200, "成功");
        out.add("data", data);
        return out.toString();
    }

    /** Records the push id on the user (users.UID.jpushregistrationid). */
    private String regPush(StubServer s, Request req) {
        String uid = req.paramOr("uid", "");
        String entcode = req.paramOr("entcode", "");
        String pushId = req.paramOr("jpushregistrationid", "");
        if (uid.isEmpty() || pushId.isEmpty()) {
            return StubServer.status(400, "缺少参数").toString();
        }
        JsonObject user = user(s, uid);
        if (user == null) {
            return StubServer.status(404, "用户不存在").toString();
        }
        if (!entcode.equals(text(user, "entcode"))) {
            return StubServer.status(403, "企业编码不符").toString();
        }
        user.addProperty("jpushregistrationid", pushId);
        return StubServer.status(200, "保存成功").toString();
    }

    /** {status, data:[{url, md5, mime, encoding}]}, the shape AccelerateCache.loadByJson reads. */
    private String staticRes(StubServer s, Request req) {
        JsonObject out = StubServer.status(200, "成功");
        out.add("data", StubServer.expand(s.data(AREA).get("staticRes"), req));
        return out.toString();
    }

    private static JsonObject user(StubServer s, String uid) {
        JsonElement u = s.data(AREA).getAsJsonObject("users").get(uid);
        return u != null && u.isJsonObject() ? u.getAsJsonObject() : null;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
