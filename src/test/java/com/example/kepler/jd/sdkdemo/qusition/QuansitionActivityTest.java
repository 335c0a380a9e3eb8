/*
 * Robolectric tests of the repair-order form opened through the home page's bridge with "repair"
 * for a new order, "repairDraft,<id>" for a draft and "repairContinue,<json>" for an order to
 * continue. Each test fills the title and content fields, may add or delete images, taps draft or
 * submit, waits for the screen to finish, and then reads the order the fake server stores under
 * data("repair").repairs. Saved drafts carry status 0 and submits status 1. In the examples imgurl
 * is a comma list where kept server images come first and new uploads follow under up1_ names.
 * Server refusals and 500 errors must leave the form open with a toast.
 */
package com.example.kepler.jd.sdkdemo.qusition;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class QuansitionActivityTest extends FormTestCase {

    private QuansitionActivity open(String params) {
        return (QuansitionActivity) open(QuansitionActivity.class, params).get();
    }

    /**
     * Reads an order straight from the fake server's data; the result is null when the id is
     * absent.
     */
    private JsonObject repair(String id) {
        return server.data("repair").getAsJsonObject("repairs").getAsJsonObject(id);
    }

    /** The one order the app created (its id is a fresh UUID). */
    private JsonObject created() {
        // The seeded orders have ids starting with r (rd-, ro-), so the first id without that
        // prefix is the order the app created.
        for (String id : server.data("repair").getAsJsonObject("repairs").keySet()) {
            if (!id.startsWith("r")) {
                return repair(id);
            }
        }
        throw new AssertionError("no new order");
    }

    @Test
    public void newOrderNeedsTitleAndSavesDraftWithImages() throws Exception {
        login("1001", "WYSG001");
        QuansitionActivity form = open("repair");
        // With an empty title, submit only shows the title toast and the form stays open.
        click(form, com.example.sdkdemo.R.id.btn_submit);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        File photo = image("pump.jpg");
        form.addNewImg(photo.getPath());
        fill(form, "格栅机卡死", "格栅机停转");
        click(form, com.example.sdkdemo.R.id.btn_draft);
        // The form finishes itself once the save has gone through.
        waitFor("the save", form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = created();
        assertEquals("格栅机卡死", saved.get("title").getAsString());
        assertEquals("格栅机停转", saved.get("content").getAsString());
        assertEquals("0", saved.get("status").getAsString());
        // The upload is stored as up1_ plus the local file name, and the kept bytes must equal the
        // local file's.
        assertEquals("{server}/files/up1_pump.jpg", saved.get("imgurl").getAsString());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.keptFile("/files/up1_pump.jpg"));
    }

    @Test
    public void submitSendsStatusOneAndRefusalShowsServerMessage() {
        login("1001", "WYSG001");
        QuansitionActivity form = open("repair");
        fill(form, "沉淀池刮泥机停机", "");
        click(form, com.example.sdkdemo.R.id.btn_submit);
        waitFor("the save", form::isFinishing);
        assertEquals("1", created().get("status").getAsString());
        // With no images imgurl is an empty string, not a missing field.
        assertEquals("", created().get("imgurl").getAsString());

        // User 9999 is refused by the server; the form shows the server's message and stays open.
        login("9999", "WYSG001");
        QuansitionActivity refused = open("repair");
        fill(refused, "标题", "");
        click(refused, com.example.sdkdemo.R.id.btn_submit);
        waitForToast("用户不存在");
        assertFalse(refused.isFinishing());
    }

    @Test
    public void draftAndContinuedOrderFillTheFormAndSaveKeptAndNewImages() throws Exception {
        login("1001", "WYSG001");
        // The draft id comes after the comma; the draft's single server image fills the grid once
        // it is loaded.
        QuansitionActivity draft = open("repairDraft,rd-1001-1");
        waitFor("the draft", () -> gridCount(draft) == 1);
        assertEquals("2号泵房漏水", text(draft, com.example.sdkdemo.R.id.et_name).getText().toString());
        assertEquals("提升泵下方有积水，疑似机封损坏", text(draft, com.example.sdkdemo.R.id.et_content).getText().toString());
        draft.addNewImg(image("seal.jpg").getPath());
        click(draft, com.example.sdkdemo.R.id.btn_submit);
        waitFor("the save", draft::isFinishing);
        assertEquals("1", repair("rd-1001-1").get("status").getAsString());
        // The draft's server image keeps its URL and the new upload is appended after a comma.
        assertEquals("{server}/files/repair_pump.png,{server}/files/up1_seal.jpg",
                repair("rd-1001-1").get("imgurl").getAsString());

        // For a continued order the part after the comma is JSON carrying repairid.
        QuansitionActivity order = open("repairContinue,{\"repairid\":\"ro-1001-1\"}");
        waitFor("the order", () -> gridCount(order) == 1);
        assertEquals("曝气池风机异响", text(order, com.example.sdkdemo.R.id.et_name).getText().toString());
        // Deleting the only image leaves imgurl empty on submit, so a removed server image is
        // dropped from the order.
        order.delete(0);
        fill(order, "曝气池风机异响已更换轴承", "");
        click(order, com.example.sdkdemo.R.id.btn_submit);
        waitFor("the save", order::isFinishing);
        assertEquals("曝气池风机异响已更换轴承", repair("ro-1001-1").get("title").getAsString());
        assertEquals("", repair("ro-1001-1").get("imgurl").getAsString());
    }

    @Test
    public void unknownOrOthersDraftShowsServerMessage() {
        login("1001", "WYSG001");
        // The server answers rd-1003-1 with its message and the title field stays empty.
        QuansitionActivity form = open("repairDraft,rd-1003-1");
        waitForToast("草稿不存在");
        assertEquals("", text(form, com.example.sdkdemo.R.id.et_name).getText().toString());
        // A draft id passed as an order id is refused with a different message.
        open("repairContinue,{\"repairid\":\"rd-1001-1\"}");
        waitForToast("工单不存在");
    }

    @Test
    public void recreatedFormKeepsTitleTextAndImages() throws Exception {
        login("1001", "WYSG001");
        ActivityController<?> controller = open(QuansitionActivity.class, "repair");
        QuansitionActivity form = (QuansitionActivity) controller.get();
        takePhoto(form);
        String photo = item(form, 0);
        fill(form, "阀门渗漏", "出水阀");
        controller.recreate();
        // The sleep gives the old screen's clean-up thread time to finish before the new screen is
        // checked.
        Thread.sleep(200); // the old screen's clean-up thread
        QuansitionActivity again = (QuansitionActivity) controller.get();
        assertEquals("阀门渗漏", text(again, com.example.sdkdemo.R.id.et_name).getText().toString());
        assertEquals("出水阀", text(again, com.example.sdkdemo.R.id.et_content).getText().toString());
        // The image path survives recreation unchanged, and the file still holds the photo's bytes
        // when it is submitted.
        assertEquals(photo, item(again, 0));
        click(again, com.example.sdkdemo.R.id.btn_submit);
        waitFor("the save", again::isFinishing);
        String url = created().get("imgurl").getAsString();
        // Removing the {server} prefix gives the path the fake server kept the upload under.
        byte[] sent = server.keptFile(url.substring("{server}".length()));
        assertArrayEquals(Files.readAllBytes(new File(photo).toPath()), sent);
    }

    @Test
    public void serverErrorsShowTheirStatus() {
        login("1001", "WYSG001");
        QuansitionActivity draft = open("repairDraft,rd-1001-1");
        waitFor("the draft", () -> gridCount(draft) == 1);
        // Without the repairs object the server answers 500, and the toast appends that status to
        // its message.
        server.data("repair").remove("repairs");
        click(draft, com.example.sdkdemo.R.id.btn_submit);
        waitForToast("处理失败，请稍后重试 500");
        assertFalse(draft.isFinishing());

        ShadowToast.reset();
        QuansitionActivity form = open("repair");
        fill(form, "格栅机卡死", "");
        click(form, com.example.sdkdemo.R.id.btn_draft);
        waitForToast("处理失败，请稍后重试 500");
        assertFalse(form.isFinishing());

        ShadowToast.reset();
        // Loading a draft reports the same 500 status.
        open("repairDraft,rd-1001-1");
        waitForToast("处理失败，请稍后重试 500");
    }
}
