/*
 * Robolectric tests of the water-question form and its draft box. The form opened with
 * "waterAskQuestion" shows the draft count in tv_draft_box as 草稿箱(n). Tapping the box starts
 * DraftListActivity for a result, and each of its rows starts the form for that draft, again for a
 * result. A submitted draft returns RESULT_OK; the list then reloads without it and returns
 * RESULT_OK to the form, which recounts. Pull-to-refresh is driven by calling the layout's
 * listener directly, and a failed refresh must leave the shown rows and the drafts behind them as
 * they were.
 */
package com.example.kepler.jd.sdkdemo.qusition;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.kepler.jd.sdkdemo.qusition.Entity.Draft;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class WaterQuansitionActivityTest extends FormTestCase {

    private WaterQuansitionActivity ask() {
        WaterQuansitionActivity form = (WaterQuansitionActivity) open(WaterQuansitionActivity.class, "waterAskQuestion").get();
        // ask returns only once the label reads 草稿箱(, so callers can read the count right away.
        waitFor("the draft count", () -> draftBox(form).startsWith("草稿箱("));
        return form;
    }

    private static String draftBox(WaterQuansitionActivity form) {
        return ((TextView) form.findViewById(com.example.sdkdemo.R.id.tv_draft_box)).getText().toString();
    }

    private JsonObject question(String id) {
        return server.data("repair").getAsJsonObject("questions").getAsJsonObject(id);
    }

    /** The rows' title and time, as the list shows them. */
    private static String rows(DraftListActivity list) {
        RecyclerView rv = (RecyclerView) list.findViewById(com.example.sdkdemo.R.id.rv_recyclerview);
        StringBuilder out = new StringBuilder();
        // Only children the RecyclerView has laid out are visited, and children without a tv_title
        // are skipped.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = (TextView) rv.getChildAt(i).findViewById(com.example.sdkdemo.R.id.tv_title);
            if (title != null) {
                TextView time = (TextView) rv.getChildAt(i).findViewById(com.example.sdkdemo.R.id.tv_time);
                // Each row becomes "title time;", so a whole list can be compared as one string.
                out.append(title.getText()).append(' ').append(time.getText()).append(';');
            }
        }
        return out.toString();
    }

    /** The draft box the form's 草稿箱 opens, once it lists drafts. */
    private DraftListActivity openDrafts(WaterQuansitionActivity form) {
        click(form, com.example.sdkdemo.R.id.tv_draft_box);
        DraftListActivity list = Robolectric.buildActivity(DraftListActivity.class,
                shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
        // The drafts load after setup, so this waits for at least one row.
        waitFor("the drafts", () -> !rows(list).isEmpty());
        return list;
    }

    /**
     * A pull-down let go: the layout then calls its refresh listener at the end of the spinner's
     * animation, which does not run without drawing, so the listener is called here.
     */
    private static void pullDown(SwipeRefreshLayout layout) throws Exception {
        // mListener is a private field of SwipeRefreshLayout, so it is read by reflection; if the
        // field is absent, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void newQuestionNeedsTitleAndIsSavedAsDraft() throws Exception {
        login("1001", "WYSG001");
        WaterQuansitionActivity form = ask();
        // User 1001 starts with two drafts on the fake server.
        assertEquals("草稿箱(2)", draftBox(form));
        // Saving a draft needs a title as well.
        click(form, com.example.sdkdemo.R.id.btn_draft);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        fill(form, "二沉池出水浑浊", "上清液有细小絮体");
        form.addNewImg(image("sample.png").getPath());
        click(form, com.example.sdkdemo.R.id.btn_draft);
        waitFor("the save", form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A fresh form shows one more draft: 2 seeded plus the new one gives 3.
        assertEquals("草稿箱(3)", draftBox(ask()));
    }

    @Test
    public void draftBoxListsDraftsAndEditingOneUpdatesListAndCount() throws Exception {
        login("1001", "WYSG001");
        WaterQuansitionActivity form = ask();
        click(form, com.example.sdkdemo.R.id.tv_draft_box);
        ShadowActivity.IntentForResult box = shadowOf(form).getNextStartedActivityForResult();
        DraftListActivity list = Robolectric.buildActivity(DraftListActivity.class, box.intent).setup().get();
        // The two seeded drafts, in the order the list shows them.
        waitFor("the drafts", () -> rows(list).equals("出水氨氮偏高 2024-05-20 09:30;污泥沉降比异常 2024-05-21 14:05;"));

        // A copy of wd-1001-2 with a new title is added as wd-1001-3; it keeps the copied time, so
        // after the refresh the list ends with it at 14:05.
        JsonObject other = question("wd-1001-2").deepCopy();
        other.addProperty("title", "进水pH偏低");
        server.data("repair").getAsJsonObject("questions").add("wd-1001-3", other);
        pullDown((SwipeRefreshLayout) list.findViewById(com.example.sdkdemo.R.id.sw_swipelayout));
        waitFor("the refreshed drafts", () -> rows(list).endsWith("进水pH偏低 2024-05-21 14:05;"));

        RecyclerView rv = (RecyclerView) list.findViewById(com.example.sdkdemo.R.id.rv_recyclerview);
        rv.getChildAt(0).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        // The editor is built from the intent the row started, so the draft reaches it through
        // that intent.
        WaterQuansitionActivity editor = Robolectric.buildActivity(WaterQuansitionActivity.class, edit.intent).setup().get();
        assertEquals("出水氨氮偏高", text(editor, com.example.sdkdemo.R.id.et_name).getText().toString());
        assertEquals("近三天出水氨氮在8mg/L左右", text(editor, com.example.sdkdemo.R.id.et_content).getText().toString());
        editor.addNewImg(image("ammonia.png").getPath());
        click(editor, com.example.sdkdemo.R.id.btn_submit);
        waitFor("the update", editor::isFinishing);
        // Submitting a draft opened from the box sets RESULT_OK before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Status 1 means the question is no longer a draft, which is why it leaves the list.
        assertEquals("1", question("wd-1001-1").get("status").getAsString());
        assertEquals("{server}/files/water_sample.png,{server}/files/up1_ammonia.png",
                question("wd-1001-1").get("imgurl").getAsString());

        // The editor's result is handed to the list by hand, because the list and the form are
        // separate activities built by the test.
        shadowOf(list).receiveResult(edit.intent, Activity.RESULT_OK, null);
        waitFor("the list without it", () -> rows(list).startsWith("污泥沉降比异常") && !rows(list).contains("氨氮"));
        // The list in turn sets RESULT_OK, and the form reloads its count: 3 drafts minus the
        // submitted one gives 2.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(form).receiveResult(box.intent, Activity.RESULT_OK, null);
        waitFor("the new count", () -> draftBox(form).equals("草稿箱(2)"));
    }

    @Test
    public void recreatedQuestionFormKeepsTitleTextAndImages() throws Exception {
        login("1001", "WYSG001");
        ActivityController<?> controller = open(WaterQuansitionActivity.class, "waterAskQuestion");
        WaterQuansitionActivity form = (WaterQuansitionActivity) controller.get();
        fill(form, "曝气池泡沫多", "白色泡沫");
        takePhoto(form);
        String photo = item(form, 0);
        controller.recreate();
        Thread.sleep(200); // the old screen's clean-up thread
        WaterQuansitionActivity again = (WaterQuansitionActivity) controller.get();
        assertEquals("曝气池泡沫多", text(again, com.example.sdkdemo.R.id.et_name).getText().toString());
        assertEquals("白色泡沫", text(again, com.example.sdkdemo.R.id.et_content).getText().toString());
        // The camera copy keeps the same path after recreation.
        assertEquals(photo, item(again, 0));
        click(again, com.example.sdkdemo.R.id.btn_draft);
        waitFor("the save", again::isFinishing);
    }

    @Test
    public void editingAGoneDraftShowsServerMessage() throws Exception {
        login("1001", "WYSG001");
        DraftListActivity list = openDrafts(ask());
        ((RecyclerView) list.findViewById(com.example.sdkdemo.R.id.rv_recyclerview)).getChildAt(1).performClick();
        WaterQuansitionActivity editor = Robolectric.buildActivity(WaterQuansitionActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        // Once the editor is open, status 1 on wd-1001-2 stops it from being a draft, so the save
        // is refused with the server's message and the editor stays open.
        question("wd-1001-2").addProperty("status", "1");
        click(editor, com.example.sdkdemo.R.id.btn_draft);
        waitForToast("草稿不存在");
        assertFalse(editor.isFinishing());
    }

    @Test
    public void failedRefreshKeepsTheShownDrafts() throws Exception {
        login("1001", "WYSG001");
        DraftListActivity list = openDrafts(ask());
        String shown = rows(list);
        // Without the questions object the refresh fails.
        server.data("repair").remove("questions");
        pullDown((SwipeRefreshLayout) list.findViewById(com.example.sdkdemo.R.id.sw_swipelayout));
        ((RecyclerView) list.findViewById(com.example.sdkdemo.R.id.rv_recyclerview)).getChildAt(0).performClick();
        // After the failed refresh the first row still hands its Draft to the editor as the
        // serializable "draft" extra.
        Draft tapped = (Draft) shadowOf(list).getNextStartedActivityForResult().intent.getSerializableExtra("draft");
        assertEquals("出水氨氮偏高", tapped.getTitle());
        // Nothing signals the failed answer, so the test waits a fixed second before checking that
        // the rows are unchanged.
        long answered = System.currentTimeMillis() + 1000;
        waitFor("the error status", () -> System.currentTimeMillis() > answered);
        assertEquals(shown, rows(list));
    }
}
