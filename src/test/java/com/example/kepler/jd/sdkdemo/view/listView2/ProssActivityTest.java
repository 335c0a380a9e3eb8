/*
 * Exercises adding, editing and deleting a line of ponds from the tab screen. The add and edit
 * screens are started for a result and keep their ponds in a DSLVFragment3 whose drag-sort list
 * the tests reorder and prune; a pond is changed through an edit dialog with a name field, a name
 * suggestion list and item check boxes. After a save or delete, returnTo hands result code 1000
 * back to the tab screen and waits for its pager to get a new adapter, and the tests then compare
 * the fake server's stored lines of WYSG001.
 */
package com.example.kepler.jd.sdkdemo.view.listView2;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.User;
import com.example.kepler.jd.sdkdemo.LinesTestCase;
import com.example.kepler.jd.sdkdemo.TabMainActivity;
import com.example.kepler.jd.sdkdemo.bean.Pond;
import com.example.kepler.jd.sdkdemo.view.waterView.PLListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static testsupport.TestViews.click;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProssActivityTest extends LinesTestCase {

    private JsonArray storedLines() {
        // The stored lines of WYSG001 in order; the seed data holds two, so a newly added line
        // lands at index 2.
        return server.data("lines").getAsJsonObject("lines").getAsJsonArray("WYSG001");
    }

    /** The pond list fragment's list once it shows count ponds. */
    private DragSortListView pondList(FragmentActivity screen, int count) {
        // The condition checks the fragment, then its view, then the adapter count, since any of
        // them can be missing or short while the screen loads; the null checks keep it from
        // throwing meanwhile.
        waitFor("the pond list", () -> {
            DSLVFragment3 f = (DSLVFragment3) screen.getSupportFragmentManager()
                    .findFragmentById(com.example.sdkdemo.R.id.main_add_pl_mode_lin);
            return f != null && f.getView() != null && f.getListAdapter().getCount() == count;
        });
        return (DragSortListView) ((DSLVFragment3) screen.getSupportFragmentManager()
                .findFragmentById(com.example.sdkdemo.R.id.main_add_pl_mode_lin)).getListView();
    }

    /**
     * Names come from the adapter rather than from visible rows, so ponds outside the shown rows
     * count too.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Pond) list.getAdapter().getItem(i)).getNodename());
        }
        return names;
    }

    /** Drags the pond at from to to, then removes the pond at removed, as the list's gestures do. */
    private static void moveAndRemove(DragSortListView list, int from, int to, int removed) {
        // The removed index counts positions in the list as it is after the move.
        list.moveItem(from, to);
        list.removeItem(removed);
        // Idling for a second runs main-looper work scheduled up to that far ahead before the
        // names are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps a pond and returns PondItemDialog's view. */
    private static AlertDialog editPond(DragSortListView list, int position) {
        // A freshly built row view stands in for the tapped row, so the row need not be on screen;
        // the dialog must carry the edit title.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("编辑", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    /** The item check boxes of PondItemDialog, as its grid makes them. */
    private static List<CheckBox> itemBoxes(AlertDialog dialog) {
        // Cells come straight from the grid's adapter rather than the laid-out grid; the tests
        // toggle these boxes and expect the dialog to act on them.
        GridView grid = dialog.findViewById(com.example.sdkdemo.R.id.poud_dialog_grid_view);
        List<CheckBox> boxes = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            boxes.add(grid.getAdapter().getView(i, null, grid).findViewById(com.example.sdkdemo.R.id.check_box_gridView_item));
        }
        return boxes;
    }

    private void save(FragmentActivity screen) {
        click(screen.getWindow().getDecorView(), "保存");
    }

    /** The stored ponds of a line as "name/nodesort". */
    private static List<String> pondNames(JsonObject line) {
        List<String> names = new ArrayList<>();
        for (JsonElement p : line.getAsJsonArray("nodelist")) {
            names.add(p.getAsJsonObject().get("nodename").getAsString() + "/" + p.getAsJsonObject().get("nodesort").getAsInt());
        }
        return names;
    }

    private static JsonElement items(JsonObject line, int pond) {
        // Returned as raw JSON so its serialized text can be compared whole, including a null
        // itemlist.
        return line.getAsJsonArray("nodelist").get(pond).getAsJsonObject().get("itemlist");
    }

    private EditProssActivity openEdit(TabMainActivity tabs) {
        // Takes the tab screen's request off the queue, while openAdd only peeks and leaves its
        // request for returnTo or a later getNext to remove.
        page(tabs, 0).findViewById(com.example.sdkdemo.R.id.delete_pro_lin_button).performClick();
        return start(EditProssActivity.class, shadowOf(tabs).getNextStartedActivityForResult().intent);
    }

    private AddProssActivity openAdd(TabMainActivity tabs) {
        tabs.findViewById(com.example.sdkdemo.R.id.add_pro_lin_button).performClick();
        return start(AddProssActivity.class, shadowOf(tabs).peekNextStartedActivityForResult().intent);
    }

    /** Hands the screen's result back to the tab screen and waits for its reload. */
    private void returnTo(TabMainActivity tabs, FragmentActivity screen, int pages) {
        // The request taken here is the one a peek left queued; the pager adapter is compared by
        // identity so the wait ends only on a new adapter, and pages is the line count afterwards:
        // 3 after an add, 2 after an edit, 1 after a delete.
        waitFor("the save", screen::isFinishing);
        assertEquals(1000, shadowOf(screen).getResultCode());
        Intent request = shadowOf(tabs).getNextStartedActivityForResult().intent;
        Object before = pager(tabs).getAdapter();
        shadowOf(tabs).receiveResult(request, shadowOf(screen).getResultCode(), null);
        waitFor("the reload", () -> pager(tabs).getAdapter() != before);
        assertEquals(pages, pager(tabs).getAdapter().getCount());
    }

    @Test
    public void addsALineFromATemplate() {
        login("1001", "WYSG001");
        TabMainActivity tabs = openTabs("show");
        AddProssActivity add = openAdd(tabs);
        assertEquals("添加流程", title(add));
        // The template's three ponds fill the list and its name fills the line name field.
        DragSortListView list = pondList(add, 3);
        EditText name = add.findViewById(com.example.sdkdemo.R.id.add_new_pl_mode_name_edit);
        assertEquals("循环水养殖", name.getText().toString());
        assertEquals(List.of("沉淀池", "过滤池", "养殖池"), names(list));

        // [沉淀池, 过滤池, 养殖池] becomes [养殖池, 沉淀池, 过滤池] after the move, and 过滤池 at index 2 is removed.
        moveAndRemove(list, 2, 0, 2);
        assertEquals(List.of("养殖池", "沉淀池"), names(list));
        AlertDialog dialog = editPond(list, 1);
        ((EditText) dialog.findViewById(com.example.sdkdemo.R.id.poud_dialog_lay_edit)).setText("一号");
        // Typing 一号 brings up exactly one suggestion; picking it closes the list, and after OK the
        // second pond's name is 一号养殖池.
        ListView suggestions = dialog.findViewById(com.example.sdkdemo.R.id.pl_item_listview);
        waitFor("the name suggestions", suggestions::isShown);
        assertEquals(1, suggestions.getAdapter().getCount());
        suggestions.performItemClick(null, 0, 0);
        assertFalse(suggestions.isShown());
        // Checking the first box gives the pond one item, which is stored with an empty itemvalue
        // because no value was ever entered.
        itemBoxes(dialog).get(0).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("养殖池", "一号养殖池"), names(list));

        name.setText("新流程");
        save(add);
        returnTo(tabs, add, 3);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新流程", pager(tabs).getAdapter().getPageTitle(2));
        JsonObject line = storedLines().get(2).getAsJsonObject();
        // The code is generated, so only its shape is checked: line followed by exactly 17 digits.
        assertTrue(line.get("plcode").getAsString().matches("line\\d{17}"));
        // nodesort is stored 1-based in list order, so the two ponds get 1 and 2.
        assertEquals(List.of("养殖池/1", "一号养殖池/2"), pondNames(line));
        assertEquals("[{\"itemname\":\"溶解氧\",\"itemcode\":\"DO\",\"itemvalue\":\"\",\"itemunit\":\"mg/L\"}]",
                items(line, 1).toString());
    }

    @Test
    public void addNeedsAFreeNameAndRetriesARefusedSaveWithTheListAsItIsThen() {
        // With the template named like the existing first line, the suggested line name gets a _1
        // suffix.
        server.data("lines").getAsJsonArray("templates").get(0).getAsJsonObject().addProperty("plname", "一号车间");
        login("1001", "WYSG001");
        AddProssActivity add = openAdd(openTabs("show"));
        DragSortListView list = pondList(add, 3);
        EditText name = add.findViewById(com.example.sdkdemo.R.id.add_new_pl_mode_name_edit);
        assertEquals("一号车间_1", name.getText().toString());
        // An empty name and a name already in use are refused with toasts, and nothing reaches the
        // server, so the stored line count stays 2.
        name.setText("");
        save(add);
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        name.setText("一号车间");
        save(add);
        assertEquals("输入名称和已有池重复", ShadowToast.getTextOfLatestToast());
        assertEquals(2, storedLines().size());

        // This line is added on the server only, after the screen loaded its names; the expected
        // outcome is a 409 refusal in the error view rather than a toast.
        JsonObject taken = new JsonObject();
        taken.addProperty("plname", "新流程");
        taken.addProperty("plcode", "line20240301090000300");
        taken.add("nodelist", new JsonArray());
        storedLines().add(taken);
        name.setText("新流程");
        save(add);
        TextView error = add.findViewById(com.example.sdkdemo.R.id.pro_lin_con).findViewById(com.example.sdkdemo.R.id.load_lin_text_err);
        waitFor("the refusal", error::isShown);
        assertEquals("409:名称已存在\n", error.getText().toString());
        // onEnabledOkClick(true, true, true) is the step taken to re-enable saving after the
        // refusal; the list is then reordered, and the stored nodesorts show the retry sent the
        // list as it was at that moment.
        add.onEnabledOkClick(true, true, true);
        list.moveItem(0, 2);
        name.setText("新流程2");
        save(add);
        waitFor("the save", add::isFinishing);
        // [沉淀池, 过滤池, 养殖池] with 0 moved to 2 becomes [过滤池, 养殖池, 沉淀池], stored at index 3 after the
        // line added above.
        assertEquals(List.of("过滤池/1", "养殖池/2", "沉淀池/3"), pondNames(storedLines().get(3).getAsJsonObject()));
    }

    @Test
    public void editsALine() {
        login("1001", "WYSG001");
        TabMainActivity tabs = openTabs("show");
        page(tabs, 0).findViewById(com.example.sdkdemo.R.id.delete_pro_lin_button).performClick();
        // Only peeks at the request, so returnTo can take it later.
        EditProssActivity edit = start(EditProssActivity.class, shadowOf(tabs).peekNextStartedActivityForResult().intent);
        assertEquals("编辑流程", title(edit));
        DragSortListView list = pondList(edit, 3);
        EditText name = edit.findViewById(com.example.sdkdemo.R.id.add_new_pl_mode_name_edit);
        assertEquals("一号车间", name.getText().toString());

        AlertDialog dialog = editPond(list, 2);
        List<Boolean> checked = new ArrayList<>();
        itemBoxes(dialog).forEach(b -> checked.add(b.isChecked()));
        // The third pond offers four items; the first and fourth are those it already holds.
        assertEquals(List.of(true, false, false, true), checked);
        // Unchecking the fourth leaves one item, which keeps its stored value 6.8 through the
        // save.
        itemBoxes(dialog).get(3).setChecked(false);
        ((EditText) dialog.findViewById(com.example.sdkdemo.R.id.poud_dialog_lay_edit)).setText("养殖池A");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The renamed pond moves from index 2 to 0, and 过滤池, now at index 2, is removed.
        moveAndRemove(list, 2, 0, 2);
        assertEquals(List.of("养殖池A", "沉淀池"), names(list));
        name.setText("一号车间改");
        save(edit);
        returnTo(tabs, edit, 2);
        assertEquals("一号车间改", pager(tabs).getAdapter().getPageTitle(0));
        JsonObject line = storedLines().get(0).getAsJsonObject();
        assertEquals(List.of("养殖池A/1", "沉淀池/2"), pondNames(line));
        assertEquals("[{\"itemname\":\"溶解氧\",\"itemcode\":\"DO\",\"itemvalue\":\"6.8\",\"itemunit\":\"mg/L\"}]",
                items(line, 0).toString());
    }

    @Test
    public void deletesALineAfterItsRightAndConfirmation() {
        login("1001", "WYSG001");
        TabMainActivity tabs = openTabs("edit");
        PLListView page = page(tabs, 0);
        ListView ponds = page.findViewById(com.example.sdkdemo.R.id.pl_listview);
        // The long-click listener is called directly on row 0; it must report the click as handled
        // and ask before editing.
        assertTrue(ponds.getOnItemLongClickListener().onItemLongClick(ponds, null, 0, 0));
        assertEquals("编辑当前流程？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditProssActivity edit = start(EditProssActivity.class, shadowOf(tabs).peekNextStartedActivityForResult().intent);
        pondList(edit, 3);

        // The rights are read from the singleton's funlist when delete is tapped: without 12 the
        // toast refuses, and with 12 added the confirmation appears.
        User.getSingleton().getmap().put("funlist", "11,13,21,23");
        View delete = edit.findViewById(com.example.sdkdemo.R.id.delete_lin_in_edit_activity);
        delete.performClick();
        assertEquals("您尚无该模块权限！", ShadowToast.getTextOfLatestToast());
        User.getSingleton().getmap().put("funlist", "11,12,13,21,23");
        delete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        returnTo(tabs, edit, 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // With the first line deleted, the second one is all that remains and becomes page 0.
        assertEquals("二号车间", pager(tabs).getAdapter().getPageTitle(0));
        assertEquals(1, storedLines().size());
    }

    @Test
    public void repliesWithoutDataShowTheNoDataPanel() {
        login("1001", "WYSG001");
        TabMainActivity tabs = openTabs("show");
        // With the item list empty, both screens show the no-data panel and saving the add screen
        // leaves it open.
        withoutData("getItemList", () -> {
            AddProssActivity add = openAdd(tabs);
            // openAdd only peeked at the request, so it is taken off here; otherwise a later
            // getNext would return the add screen's intent.
            shadowOf(tabs).getNextStartedActivityForResult();
            assertNoData(add.findViewById(com.example.sdkdemo.R.id.pro_lin_con));
            save(add);
            assertFalse(add.isFinishing());
            assertNoData(openEdit(tabs).findViewById(com.example.sdkdemo.R.id.pro_lin_con));
        });
        withoutData("PlnameAndPlcodeList", () -> {
            assertNoData(openAdd(tabs).findViewById(com.example.sdkdemo.R.id.pro_lin_con));
            shadowOf(tabs).getNextStartedActivityForResult();
        });
        withoutData("findProcessLine", () ->
                assertNoData(openEdit(tabs).findViewById(com.example.sdkdemo.R.id.pro_lin_con)));

        // This add screen opens outside any block, so its three ponds load; the suggestion list
        // opens for 一号 and must close once the suggestion call for 二号 comes back empty.
        AlertDialog dialog = editPond(pondList(openAdd(tabs), 3), 0);
        EditText name = dialog.findViewById(com.example.sdkdemo.R.id.poud_dialog_lay_edit);
        name.setText("一号");
        ListView suggestions = dialog.findViewById(com.example.sdkdemo.R.id.pl_item_listview);
        waitFor("the name suggestions", suggestions::isShown);
        withoutData("getPoolList", () -> {
            name.setText("二号");
            waitFor("the suggestions to close", () -> !suggestions.isShown());
        });
    }
}
