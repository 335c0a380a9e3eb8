/*
 * Part of the stub server: a small stand-in for the app's own server (JXConstants.server_address,
 * API under /wysgj/public/...), used by the tests and the start command. Not the real server.
 * This file holds the repair order and water-quality question endpoints; its data is
 * stubs/data/repair.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Repair orders ("repairs") and water-quality questions ("questions"), each keyed by its id and
 * owned by a user of the shell data; status "0" is a draft, "1" submitted (the app sends it as
 * {@code imagetype}). Images are kept uploads, stored as "{server}/files/..." URLs joined by ",".
 * <ul>
 * <li>upRepairImgOrVideo: a new order {@code repairid} from repairtitle, repaircontent, files;</li>
 * <li>workorderContinueSubmit: updates the draft {@code draftid}, or else the submitted order
 * {@code fid}, from title, content, the kept URLs {@code Imageurlarr} and new files;</li>
 * <li>getRepairDraftDetall: {@code draftid} as problemcontent[0] (getrepairtype "1" a draft,
 * "2" a submitted order);</li>
 * <li>upWaterProblemImg / UpdWaterDraftSubmit: a new question {@code waterproblemid}, or an
 * update of that draft;</li>
 * <li>getWaterDraftCount / getWaterProblemDetall: the user's question drafts, counted or
 * listed.</li>
 * </ul>
 */
public final class RepairApi {

    public static final String AREA = "repair";

    public void register(StubServer s) {
        s.data(AREA);
        String p = ShellApi.PUBLIC;
        s.route(p + "upRepairImgOrVideo", req -> saveNew(s, req, "repairs", "repairid", "content"));
        s.route(p + "workorderContinueSubmit", req -> continueRepair(s, req));
        s.route(p + "getRepairDraftDetall", req -> repairDetail(s, req));
        s.route(p + "upWaterProblemImg", req -> saveNew(s, req, "questions", "waterproblemid", "description"));
        s.route(p + "UpdWaterDraftSubmit", req -> updateQuestion(s, req));
        s.route(p + "getWaterDraftCount", req -> draftCount(s, req));
        s.route(p + "getWaterProblemDetall", req -> draftList(s, req));
    }

    /** A new order or question under the id the app made; contentKey is where its text is kept. */
    private String saveNew(StubServer s, Request req, String kind, String idField, String contentKey) {
        String error = checkUser(s, req);
        String id = req.paramOr(idField, "");
        if (error == null && (id.isEmpty() || items(s, kind).has(id))) {
            error = StubServer.status(400, "编号无效: " + id).toString();
        }
        if (error == null) {
            error = checkForm(req, "repairtitle");
        }
        if (error != null) {
            return error;
        }
        JsonObject item = new JsonObject();
        item.addProperty("uid", req.param("uid"));
        item.addProperty("strcreatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        fill(s, req, item, "repairtitle", "repaircontent", contentKey, "");
        items(s, kind).add(id, item);
        return StubServer.status(200, "成功").toString();
    }

    private String continueRepair(StubServer s, Request req) {
        String draftid = req.paramOr("draftid", "");
        boolean draft = !draftid.isEmpty();
        String id = draft ? draftid : req.paramOr("fid", "");
        String error = checkUser(s, req);
        JsonObject item = error == null ? own(s, req, "repairs", id, draft ? "0" : "1") : null;
        if (error == null && item == null) {
            error = StubServer.status(404, draft ? "草稿不存在" : "工单不存在").toString();
        }
        if (error == null) {
            error = checkForm(req, "title");
        }
        if (error != null) {
            return error;
        }
        fill(s, req, item, "title", "content", "content", req.paramOr("Imageurlarr", ""));
        return StubServer.status(200, "成功").toString();
    }

    private String repairDetail(StubServer s, Request req) {
        String error = checkUser(s, req);
        if (error != null) {
            return error;
        }
        JsonObject user = s.data(ShellApi.AREA).getAsJsonObject("users").getAsJsonObject(req.param("uid"));
        if (!user.get("entcode").getAsString().equals(req.paramOr("entcode", ""))) {
            return StubServer.status(403, "企业编码不符").toString();
        }
        boolean draft = "1".equals(req.param("getrepairtype"));
        JsonObject item = own(s, req, "repairs", req.paramOr("draftid", ""), draft ? "0" : "1");
        if (item == null) {
            return StubServer.status(404, draft ? "草稿不存在" : "工单不存在").toString();
        }
        JsonObject doc = new JsonObject();
        for (String key : new String[] {"title", "content", "imgurl"}) {
            doc.add(key, item.get(key));
        }
        JsonArray list = new JsonArray();
        list.add(doc);
        JsonObject data = new JsonObject();
        data.add("problemcontent", list);
        return reply(data, req);
    }

    private String updateQuestion(StubServer s, Request req) {
        String error = checkUser(s, req);
        JsonObject item = error == null ? own(s, req, "questions", req.paramOr("waterproblemid", ""), "0") : null;
        if (error == null && item == null) {
            error = StubServer.status(404, "草稿不存在").toString();
        }
        if (error == null) {
            error = checkForm(req, "repairtitle");
        }
        if (error != null) {
            return error;
        }
        fill(s, req, item, "repairtitle", "repaircontent", "description", req.paramOr("Imageurlarr", ""));
        return StubServer.status(200, "成功").toString();
    }

    private String draftCount(StubServer s, Request req) {
        String error = checkUser(s, req);
        if (error != null) {
            return error;
        }
        JsonObject data = new JsonObject();
        data.addProperty("draftcount", drafts(s, req).size());
        return reply(data, req);
    }

    /** The user's question drafts as Draft: id, title, description, imgurl, strcreatetime. */
    private String draftList(StubServer s, Request req) {
        String error = checkUser(s, req);
        if (error != null) {
            return error;
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : drafts(s, req)) {
            JsonObject d = new JsonObject();
            d.addProperty("id", e.getKey());
            for (String key : new String[] {"title", "description", "imgurl", "strcreatetime"}) {
                d.add(key, e.getValue().getAsJsonObject().get(key));
            }
            list.add(d);
        }
        JsonObject data = new JsonObject();
        data.add("waterlist", list);
        return reply(data, req);
    }

    private static List<Map.Entry<String, JsonElement>> drafts(StubServer s, Request req) {
        List<Map.Entry<String, JsonElement>> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : items(s, "questions").entrySet()) {
            JsonObject q = e.getValue().getAsJsonObject();
            if (q.get("uid").getAsString().equals(req.param("uid")) && "0".equals(q.get("status").getAsString())) {
                out.add(e);
            }
        }
        return out;
    }

    /**
     * Writes the form into item: title, the text under contentKey, status from imagetype, and
     * imgurl as the kept URLs followed by the new uploads.
     */
    private static void fill(StubServer s, Request req, JsonObject item, String titleField, String contentField,
            String contentKey, String keptUrls) {
        List<String> urls = new ArrayList<>();
        for (String url : keptUrls.split(",")) {
            if (!url.isEmpty()) {
                urls.add(url.replace(req.baseUrl(), StubServer.SERVER_PLACEHOLDER));
            }
        }
        for (Map.Entry<String, byte[]> f : req.files().entrySet()) {
            urls.add(StubServer.SERVER_PLACEHOLDER + s.keepFile(f.getKey(), f.getValue()));
        }
        item.addProperty("title", req.param(titleField));
        item.addProperty(contentKey, req.paramOr(contentField, ""));
        item.addProperty("imgurl", String.join(",", urls));
        item.addProperty("status", req.param("imagetype"));
    }

    /** The item of kind with that id when it belongs to the user and has that status, else null. */
    private static JsonObject own(StubServer s, Request req, String kind, String id, String status) {
        JsonElement e = items(s, kind).get(id);
        if (e == null) {
            return null;
        }
        JsonObject item = e.getAsJsonObject();
        boolean mine = item.get("uid").getAsString().equals(req.param("uid"));
        return mine && status.equals(item.get("status").getAsString()) ? item : null;
    }

    private static JsonObject items(StubServer s, String kind) {
        return s.data(AREA).getAsJsonObject(kind);
    }

    /** An error reply unless uid names a user of the shell data. */
    private static String checkUser(StubServer s, Request req) {
        String uid = req.paramOr("uid", "");
        if (uid.isEmpty()) {
            return StubServer.status(400, "缺少用户ID").toString();
        }
        if (!s.data(ShellApi.AREA).getAsJsonObject("users").has(uid)) {
            return StubServer.status(404, "用户不存在").toString();
        }
        return null;
    }

    /** An error reply unless the title is there and imagetype is "0" (draft) or "1" (submit). */
    private static String checkForm(Request req, String titleField) {
        if (req.paramOr(titleField, "").isEmpty()) {
            return StubServer.status(400, "请输入标题").toString();
        }
        String type = req.paramOr("imagetype", "");
        if (!type.equals("0") && !type.equals("1")) {
            return StubServer.status(400, "保存状态无效: " + type).toString();
        }
        return null;
    }

    private static String reply(JsonObject data, Request req) {
        JsonObject out = StubServer.status(200, "成功");
        out.add("data", StubServer.expand(data, req));
        return out.toString();
    }
}
