/*
 * Part of the stub server: a small stand-in for the app's own server (JXConstants.server_address,
 * API under /wysgj/public/...), used by the tests and the start command. Not the real server.
 * This file holds the processing lines area's endpoints; its data is stubs/data/lines.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The processing lines and ponds of an enterprise ({@code entcode}), read and changed by
 * TabMainActivity and view/:
 * <ul>
 * <li>getPlnameAndPlcodeList: the lines {plname, plcode};</li>
 * <li>getProcessList: the ponds of {@code plcode} without their items; findProcessLine and
 * getallnodeitems: with their items; getitems and getnodeitems: the items of pond
 * {@code nodecode};</li>
 * <li>getItemList: the item templates; PlnameAndPlcodeList and getProcessline: the template lines
 * and their ponds; getPoolList: the pond names that contain {@code nodename};</li>
 * <li>upNodeData (JSON): stores the item values sent; upProcessLine (JSON): adds a line;
 * upEditorProcessLine (JSON): replaces the line of the same plcode; deletenodeitems: removes
 * {@code plcode}.</li>
 * </ul>
 */
public final class LinesApi {

    public static final String AREA = "lines";
    private static final String PUBLIC = ShellApi.PUBLIC;

    public void register(StubServer s) {
        s.data(AREA);
        s.route(PUBLIC + "getPlnameAndPlcodeList", req -> lineList(s, req));
        s.route(PUBLIC + "getProcessList", req -> ponds(s, req, false));
        s.route(PUBLIC + "findProcessLine", req -> ponds(s, req, true));
        s.route(PUBLIC + "getallnodeitems", req -> ponds(s, req, true));
        s.route(PUBLIC + "getitems", req -> items(s, req));
        s.route(PUBLIC + "getnodeitems", req -> items(s, req));
        s.route(PUBLIC + "getItemList", req -> ok("itemlist", s.data(AREA).get("items")));
        s.route(PUBLIC + "PlnameAndPlcodeList", req -> templates(s));
        s.route(PUBLIC + "getProcessline", req -> templatePonds(s, req));
        s.route(PUBLIC + "getPoolList", req -> pools(s, req));
        s.route(PUBLIC + "upNodeData", req -> saveValues(s, req));
        s.route(PUBLIC + "upProcessLine", req -> addLine(s, req));
        s.route(PUBLIC + "upEditorProcessLine", req -> editLine(s, req));
        s.route(PUBLIC + "deletenodeitems", req -> deleteLine(s, req));
    }

    private String lineList(StubServer s, Request req) {
        JsonArray out = new JsonArray();
        for (JsonElement l : lines(s, req.paramOr("entcode", ""))) {
            out.add(copy(l.getAsJsonObject(), "plname", "plcode"));
        }
        return ok("PlnameAndPlcodeList", out);
    }

    private String ponds(StubServer s, Request req, boolean withItems) {
        JsonObject line = find(lines(s, req.paramOr("entcode", "")), "plcode", req.paramOr("plcode", ""));
        if (line == null) {
            return StubServer.status(404, "流程不存在").toString();
        }
        JsonArray out = new JsonArray();
        for (JsonElement p : line.getAsJsonArray("nodelist")) {
            out.add(withItems ? p.deepCopy() : copy(p.getAsJsonObject(), "nodename", "nodecode", "nodesort"));
        }
        return ok("nodelist", out);
    }

    private String items(StubServer s, Request req) {
        JsonObject line = find(lines(s, req.paramOr("entcode", "")), "plcode", req.paramOr("plcode", ""));
        JsonObject pond = line == null ? null : find(line.getAsJsonArray("nodelist"), "nodecode", req.paramOr("nodecode", ""));
        if (pond == null) {
            return StubServer.status(404, "池子不存在").toString();
        }
        return ok("itemlist", pond.get("itemlist"));
    }

    private String templates(StubServer s) {
        JsonArray out = new JsonArray();
        for (JsonElement l : s.data(AREA).getAsJsonArray("templates")) {
            out.add(copy(l.getAsJsonObject(), "plname", "plcode"));
        }
        return ok("PlnameAndPlcodeList", out);
    }

    private String templatePonds(StubServer s, Request req) {
        JsonObject mode = find(s.data(AREA).getAsJsonArray("templates"), "plcode", req.paramOr("plcode", ""));
        if (mode == null) {
            return StubServer.status(404, "模板不存在").toString();
        }
        return ok("nodelist", mode.get("nodelist"));
    }

    private String pools(StubServer s, Request req) {
        String key = req.paramOr("nodename", "");
        JsonArray out = new JsonArray();
        for (JsonElement name : s.data(AREA).getAsJsonArray("pools")) {
            if (!key.isEmpty() && name.getAsString().contains(key)) {
                out.add(name);
            }
        }
        return ok("nodelist", out);
    }

    /** Sets each sent item value on the stored item of the same pond (nodecode) and itemcode. */
    private String saveValues(StubServer s, Request req) {
        JsonObject body = new JsonParser().parse(req.bodyText()).getAsJsonObject();
        JsonObject line = find(lines(s, text(body, "entcode")), "plcode", text(body, "plcode"));
        if (line == null) {
            return StubServer.status(404, "流程不存在").toString();
        }
        for (JsonElement p : body.getAsJsonArray("nodelist")) {
            JsonObject pond = find(line.getAsJsonArray("nodelist"), "nodecode", text(p.getAsJsonObject(), "nodecode"));
            if (pond == null) {
                continue;
            }
            for (JsonElement i : p.getAsJsonObject().getAsJsonArray("itemlist")) {
                JsonObject item = find(pond.getAsJsonArray("itemlist"), "itemcode", text(i.getAsJsonObject(), "itemcode"));
                if (item != null) {
                    item.addProperty("itemvalue", text(i.getAsJsonObject(), "itemvalue"));
                }
            }
        }
        return StubServer.status(200, "保存成功").toString();
    }

    private String addLine(StubServer s, Request req) {
        JsonObject body = new JsonParser().parse(req.bodyText()).getAsJsonObject();
        JsonArray lines = lines(s, text(body, "entcode"));
        String refused = checkName(lines, body);
        if (refused != null) {
            return refused;
        }
        lines.add(line(body, null));
        return StubServer.status(200, "保存成功").toString();
    }

    /** Replaces the line; an item sent without a value keeps the one stored for its pond. */
    private String editLine(StubServer s, Request req) {
        JsonObject body = new JsonParser().parse(req.bodyText()).getAsJsonObject();
        JsonArray lines = lines(s, text(body, "entcode"));
        JsonObject old = find(lines, "plcode", text(body, "plcode"));
        if (old == null) {
            return StubServer.status(404, "流程不存在").toString();
        }
        String refused = checkName(lines, body);
        if (refused != null) {
            return refused;
        }
        JsonObject line = line(body, old);
        old.add("plname", line.get("plname"));
        old.add("nodelist", line.get("nodelist"));
        return StubServer.status(200, "保存成功").toString();
    }

    private String deleteLine(StubServer s, Request req) {
        JsonArray lines = lines(s, req.paramOr("entcode", ""));
        JsonObject line = find(lines, "plcode", req.paramOr("plcode", ""));
        if (line == null) {
            return StubServer.status(404, "流程不存在").toString();
        }
        lines.remove(line);
        return StubServer.status(200, "删除成功").toString();
    }

    /** An empty name, or the name of another line, is refused. */
    private static String checkName(JsonArray lines, JsonObject body) {
        String name = text(body, "plname");
        if (name.isEmpty()) {
            return StubServer.status(400, "缺少名称").toString();
        }
        JsonObject same = find(lines, "plname", name);
        if (same != null && !text(same, "plcode").equals(text(body, "plcode"))) {
            return StubServer.status(409, "名称已存在").toString();
        }
        return null;
    }

    /** The line as stored, from a save body: {plname, plcode, nodelist} without the user's fields. */
    private static JsonObject line(JsonObject body, JsonObject old) {
        JsonObject line = copy(body, "plname", "plcode");
        JsonArray ponds = new JsonArray();
        for (JsonElement p : body.getAsJsonArray("nodelist")) {
            JsonObject pond = copy(p.getAsJsonObject(), "nodename", "nodecode", "nodesort");
            JsonObject oldPond = old == null ? null : find(old.getAsJsonArray("nodelist"), "nodecode", text(pond, "nodecode"));
            JsonArray items = new JsonArray();
            for (JsonElement i : p.getAsJsonObject().getAsJsonArray("itemlist")) {
                JsonObject item = copy(i.getAsJsonObject(), "itemname", "itemcode", "itemvalue", "itemunit");
                JsonObject oldItem = oldPond == null ? null : find(oldPond.getAsJsonArray("itemlist"), "itemcode", text(item, "itemcode"));
                if (text(item, "itemvalue").isEmpty() && oldItem != null && oldItem.has("itemvalue")) {
                    item.add("itemvalue", oldItem.get("itemvalue"));
                }
                items.add(item);
            }
            pond.add("itemlist", items);
            ponds.add(pond);
        }
        line.add("nodelist", ponds);
        return line;
    }

    /** The lines of an enterprise (made empty on first use). */
    private static JsonArray lines(StubServer s, String entcode) {
        JsonObject all = s.data(AREA).getAsJsonObject("lines");
        if (!all.has(entcode)) {
            all.add(entcode, new JsonArray());
        }
        return all.getAsJsonArray(entcode);
    }

    private static String ok(String key, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(key, value == null ? new JsonArray() : value.deepCopy());
        JsonObject out = StubServer.status(200, "成功");
        out.add("data", data);
        return out.toString();
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (e.isJsonObject() && value.equals(text(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject copy(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            if (o.has(k) && !o.get(k).isJsonNull()) {
                out.add(k, o.get(k).deepCopy());
            }
        }
        return out;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
