/*
 * Drives the tree of ChiItemView rows on the AddProssActivityTest screen under Robolectric,
 * checking how rows are added, nested, deleted and set. Each test starts from a fresh activity
 * built in open(). items() reads the rows in tree order, and click and confirmDelete reach the
 * dialogs that a row's buttons raise.
 */
package com.example.kepler.jd.sdkdemo.view.test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.sdkdemo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import testsupport.AppTestCase;
import testsupport.TestViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChiItemViewTest extends AppTestCase {
    /**
     * Rebuilt before every test by open(), so rows added in one test never reach the next.
     */
    private AddProssActivityTest screen;

    @Before
    public void open() {
        screen = Robolectric.buildActivity(AddProssActivityTest.class).setup().get();
    }

    /** The items the tree shows, parents before their children. */
    private List<ChiItemView> items() {
        return TestViews.all(screen.findViewById(R.id.root_lin), ChiItemView.class);
    }

    /**
     * Returns whatever dialog Robolectric saw shown last, so the cast fails if the click raised
     * something other than an AlertDialog.
     */
    private static AlertDialog click(ChiItemView item, int id) {
        item.findViewById(id).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void confirmDelete(ChiItemView item) {
        AlertDialog dialog = click(item, R.id.chi_item_delete);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button click posted, so the deletion has
        // happened before items() is read again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void itemsAreAddedDeletedAndSet() {
        // The screen starts with one row. The screen's add button appends a top-level row and a
        // row's own add button nests a child under it, giving counts of 1, 2 and then 3.
        assertEquals(1, items().size());
        screen.findViewById(R.id.edit_add_new_lin).performClick();
        assertEquals(2, items().size());
        items().get(1).findViewById(R.id.chi_item_add).performClick();
        List<ChiItemView> shown = items();
        assertEquals(3, shown.size());
        // A child lies below its parent, in a row of its own.
        assertTrue(((View) shown.get(2).getParent().getParent()).getParent() == shown.get(1).getParent());

        confirmDelete(shown.get(2));
        assertEquals(2, items().size());

        // The setting dialog of the first row is filled through the first EditText found in its
        // window, and confirming it closes the dialog once the looper has idled.
        AlertDialog setting = click(items().get(0), R.id.chi_item_setting);
        assertTrue(setting.isShowing());
        EditText name = TestViews.all(setting.getWindow().getDecorView(), EditText.class).get(0);
        name.setText("一号池");
        setting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(setting.isShowing());
    }

    @Test
    public void rootKeepsOneChildAndEditModeReachesEveryLevel() {
        ChiItemView first = items().get(0);
        first.findViewById(R.id.chi_item_add).performClick();
        // items() lists parents before children, so the child just added to the first row comes at
        // index 1.
        ChiItemView grandchild = items().get(1);
        assertEquals(Color.RED, ((TextView) first.findViewById(R.id.chi_item_add)).getCurrentTextColor());
        assertNotEquals(Color.RED, ((TextView) grandchild.findViewById(R.id.chi_item_add)).getCurrentTextColor());

        // With its one child still present, a confirmed delete of the first row leaves the count
        // at two.
        confirmDelete(first);
        assertEquals(2, items().size());

        // The first press on edit_mode_button hides the child's delete button and the first row's
        // setting button. The second press shows the add button again.
        screen.findViewById(R.id.edit_mode_button).performClick();
        assertEquals(View.GONE, grandchild.findViewById(R.id.chi_item_delete).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.chi_item_setting).getVisibility());
        screen.findViewById(R.id.edit_mode_button).performClick();
        assertEquals(View.VISIBLE, grandchild.findViewById(R.id.chi_item_add).getVisibility());

        // Once it is the only child, deleting it leaves one row.
        confirmDelete(grandchild);
        assertEquals(1, items().size());
    }
}
