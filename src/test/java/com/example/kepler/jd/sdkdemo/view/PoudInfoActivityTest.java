/*
 * Exercises the pond data screens of a line: showing all ponds or one, entering values for all
 * ponds or one, and the refusal and no-data cases. Most tests log in as user 1001 of WYSG001, open
 * the tab screen on its show or edit tab, tap a button or pond on the first page and start the
 * activity that tap requested. Results are read from the screen's show_all_lin texts or straight
 * from the fake server's stored lines.
 */
package com.example.kepler.jd.sdkdemo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kepler.jd.sdkdemo.LinesTestCase;
import com.example.kepler.jd.sdkdemo.TabMainActivity;
import com.example.kepler.jd.sdkdemo.view.waterView.PLListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestViews;

import static org.junit.Assert.assertEquals;
import static testsupport.TestViews.click;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PoudInfoActivityTest extends LinesTestCase {

    /** The texts under the screen's content, in layout order, once loaded. */
    private List<String> shown(Activity screen) {
        // Blank texts are skipped, so a missing unit leaves no gap; the wait only needs one child
        // to exist, not every row.
        LinearLayout content = screen.findViewById(com.example.sdkdemo.R.id.show_all_lin);
        waitFor("the data", () -> content.getChildCount() > 0);
        List<String> texts = new ArrayList<>();
        for (TextView t : TestViews.all(content, TextView.class)) {
            if (t.getText().length() > 0) {
                texts.add(t.getText().toString());
            }
        }
        return texts;
    }

    private List<EditText> fields(EditPlAllPoudInfoActivity entry) {
        // The fields are collected again after the wait so the list reflects the loaded form; the
        // tests take its order as pond and item order.
        waitFor("the entry rows", () -> !TestViews.all(entry.findViewById(com.example.sdkdemo.R.id.show_all_lin), EditText.class).isEmpty());
        return TestViews.all(entry.findViewById(com.example.sdkdemo.R.id.show_all_lin), EditText.class);
    }

    private JsonObject storedPond(int index) {
        // Reads a pond of the first stored line of WYSG001 straight from the fake server, so tests
        // can check what a save wrote.
        return server.data("lines").getAsJsonObject("lines").getAsJsonArray("WYSG001").get(0).getAsJsonObject()
                .getAsJsonArray("nodelist").get(index).getAsJsonObject();
    }

    private ShowPlAllPoudInfoActivity showAll() {
        PLListView page = page(openTabs("show"), 0);
        page.findViewById(com.example.sdkdemo.R.id.show_pl_lin_button).performClick();
        return start(ShowPlAllPoudInfoActivity.class, waitForStarted(null));
    }

    @Test
    public void showModeShowsAllPondsAndOnePondWithUnits() {
        login("1001", "WYSG001");
        ShowPlAllPoudInfoActivity all = showAll();
        assertEquals("展示数据", title(all));
        // Ponds come in stored order, each name followed by label, value and unit per item; the
        // filter pond's pH has no unit, so its entry is just label and value.
        assertEquals(List.of("沉淀池", "水温:", "18.5", "℃", "过滤池", "pH:", "7.4", "养殖池",
                "溶解氧:", "6.8", "mg/L", "氨氮:", "0.2", "mg/L"), shown(all));

        PLListView page = page(openTabs("show"), 0);
        // Tapping pond index 2 on the show tab opens the single-pond screen for the third pond
        // alone.
        tapPond(page, 2);
        ShowPlOnePoudInfoActivity one = start(ShowPlOnePoudInfoActivity.class, waitForStarted(null));
        assertEquals(List.of("养殖池", "溶解氧:", "6.8", "mg/L", "氨氮:", "0.2", "mg/L"), shown(one));
    }

    @Test
    public void enteredValuesArePreviewedSavedAndShown() {
        login("1001", "WYSG001");
        TabMainActivity tabs = openTabs("edit");
        assertEquals("数据录入", title(tabs));
        page(tabs, 0).findViewById(com.example.sdkdemo.R.id.all_input_lin_button).performClick();
        EditPlAllPoudInfoActivity entry = start(EditPlAllPoudInfoActivity.class, waitForStarted(null));
        assertEquals("数据录入-全部", title(entry));
        List<EditText> fields = fields(entry);
        // One field per item of the three ponds: one for the first, one for the second and two for
        // the third, in that order.
        assertEquals(4, fields.size());
        String[] values = {"19", "7.1", "7.5", "0.3"};
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        click(entry.getWindow().getDecorView(), "预览");
        Dialog preview = ShadowDialog.getLatestDialog();
        List<String> previewed = new ArrayList<>();
        TestViews.all(preview.getWindow().getDecorView(), TextView.class).forEach(t -> previewed.add(t.getText().toString()));
        // containsAll ignores any other texts the dialog holds, such as its button labels.
        assertTrue(previewed.containsAll(List.of("水温:", "19", "pH:", "7.1", "溶解氧:", "7.5", "氨氮:", "0.3")));
        click(preview, "保存");
        waitFor("the save", entry::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // The show-all screen reads the saved values back, with the same units as before.
        assertEquals(List.of("沉淀池", "水温:", "19", "℃", "过滤池", "pH:", "7.1", "养殖池",
                "溶解氧:", "7.5", "mg/L", "氨氮:", "0.3", "mg/L"), shown(showAll()));
    }

    @Test
    public void onePondEntryChangesOnlyThatPond() {
        login("1001", "WYSG001");
        // Tapping pond 1 on the edit tab starts the same entry activity in single-pond mode, with
        // its own title and only that pond's one field.
        tapPond(page(openTabs("edit"), 0), 1);
        EditPlAllPoudInfoActivity entry = start(EditPlAllPoudInfoActivity.class, waitForStarted(null));
        assertEquals("数据录入-单池", title(entry));
        List<EditText> fields = fields(entry);
        assertEquals(1, fields.size());
        fields.get(0).setText("6.9");
        click(entry.getWindow().getDecorView(), "预览");
        click(ShadowDialog.getLatestDialog(), "保存");
        waitFor("the save", entry::isFinishing);
        // Only the filter pond's item changes to 6.9; pond 0 still holds 18.5, so the save touched
        // nothing else.
        JsonArray filter = storedPond(1).getAsJsonArray("itemlist");
        assertEquals("过滤池", storedPond(1).get("nodename").getAsString());
        assertEquals("6.9", filter.get(0).getAsJsonObject().get("itemvalue").getAsString());
        assertEquals("18.5", storedPond(0).getAsJsonArray("itemlist").get(0).getAsJsonObject().get("itemvalue").getAsString());
    }

    @Test
    public void refusedSaveShowsTheServerCodeAndStays() {
        login("1001", "WYSG001");
        page(openTabs("edit"), 0).findViewById(com.example.sdkdemo.R.id.all_input_lin_button).performClick();
        EditPlAllPoudInfoActivity entry = start(EditPlAllPoudInfoActivity.class, waitForStarted(null));
        fields(entry).get(0).setText("20");
        // Removing the stored line after the form loaded makes the save target a line the server
        // no longer has; the expected reply is a 404 in the error view, with the screen left open.
        server.data("lines").getAsJsonObject("lines").getAsJsonArray("WYSG001").remove(0);
        click(entry.getWindow().getDecorView(), "预览");
        click(ShadowDialog.getLatestDialog(), "保存");
        TextView error = entry.findViewById(com.example.sdkdemo.R.id.load_lin_text_err);
        waitFor("the error", error::isShown);
        assertEquals("404:流程不存在", error.getText().toString());
        assertFalse(entry.isFinishing());
    }

    @Test
    public void refusedPreviewShowsTheAttestationDialogOnTheScreen() {
        // User 1002 is given only right 23 before login; the test then checks that the dialog the
        // preview shows belongs to the entry screen.
        server.data("shell").getAsJsonObject("users").getAsJsonObject("1002").addProperty("funlist", "23");
        login("1002", "WYSG001");
        page(openTabs("edit"), 0).findViewById(com.example.sdkdemo.R.id.all_input_lin_button).performClick();
        EditPlAllPoudInfoActivity entry = start(EditPlAllPoudInfoActivity.class, waitForStarted(null));
        fields(entry);
        click(entry.getWindow().getDecorView(), "预览");
        Context owner = ShadowDialog.getLatestDialog().getContext();
        // A dialog's context can be a chain of ContextWrappers; unwrapping base contexts until an
        // Activity appears finds the screen the dialog was built on.
        while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        assertSame(entry, owner);
    }

    @Test
    public void repliesWithoutDataShowTheNoDataPanelAndPondsWithoutItemsTheirName() {
        login("1001", "WYSG001");
        // Each block names a server call whose reply carries no data while the block runs, and
        // expects the no-data panel on the screen that call feeds.
        withoutData("getProcessList", () ->
                assertNoData(TestViews.all(pager(openTabs("show")), PLListView.class).get(0)));
        withoutData("findProcessLine", () -> assertNoData(showAll().getWindow().getDecorView()));
        // The edit page loads before the block, so only the item request for the tapped pond comes
        // back empty.
        PLListView page = page(openTabs("edit"), 0);
        withoutData("getnodeitems", () -> {
            tapPond(page, 1);
            assertNoData(start(EditPlAllPoudInfoActivity.class, waitForStarted(null)).getWindow().getDecorView());
        });

        // With the first pond's itemlist set to JSON null, the all-ponds form builds three fields
        // instead of four and still shows that pond's name first.
        storedPond(0).add("itemlist", JsonNull.INSTANCE);
        page.findViewById(com.example.sdkdemo.R.id.all_input_lin_button).performClick();
        EditPlAllPoudInfoActivity entry = start(EditPlAllPoudInfoActivity.class, waitForStarted(null));
        assertEquals(3, fields(entry).size());
        assertEquals("沉淀池", shown(entry).get(0));
    }
}
