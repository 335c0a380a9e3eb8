/*
 * Part of the stub server: a small stand-in for the app's own server (JXConstants.server_address,
 * API under /wysgj/public/...), used by the tests and the start command. Not the real server.
 * This file holds the camera monitor area's endpoint; its data is stubs/data/monitor.json.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * monitorconfig (NewMonitorActivity.getConfig): the camera recorder of the enterprise
 * {@code entcode}, as {status, data:{data:{ipaddress, deviceport, username, pwd}}}.
 */
public final class MonitorApi {

    public static final String AREA = "monitor";

    public void register(StubServer s) {
        s.data(AREA);
        s.route(ShellApi.PUBLIC + "monitorconfig", req -> config(s, req));
    }

    private String config(StubServer s, Request req) {
        String entcode = req.paramOr("entcode", "");
        if (entcode.isEmpty()) {
            return StubServer.status(400, "缺少企业编码").toString();
        }
        JsonElement conf = s.data(AREA).getAsJsonObject("configs").get(entcode);
        if (conf == null) {
            return StubServer.status(404, "该企业没有监控设备").toString();
        }
        JsonObject inner = new JsonObject();
        inner.add("data", conf.deepCopy());
        JsonObject out = StubServer.status(200, "成功");
        out.add("data", inner);
        return out.toString();
    }
}
