/*
 * Part of the stub server: a small stand-in for the app's own server (JXConstants.server_address,
 * API under /wysgj/public/...), used by the tests and the start command. Not the real server.
 * This file holds the demo screens' endpoint; its data is stubs/data/demo.json.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The network test screen's login (NetWorkTestActivity): one path answers both its plain request
 * (NetLinker, a form) and its Retrofit one (HttpsTest, multipart), with {code, msg}.
 */
public final class DemoApi {

    public static final String AREA = "demo";

    public void register(StubServer s) {
        s.data(AREA);
        s.route("/login", req -> login(s, req));
    }

    /** code 200 when password is the one users holds for username, 401 otherwise. */
    private String login(StubServer s, Request req) {
        JsonElement password = s.data(AREA).getAsJsonObject("users").get(req.paramOr("username", ""));
        boolean ok = password != null && password.getAsString().equals(req.param("password"));
        JsonObject out = new JsonObject();
        out.addProperty("code", ok ? 200 : 401);
        out.addProperty("msg", ok ? "登录成功" : "用户名或密码错误");
        return out.toString();
    }
}
