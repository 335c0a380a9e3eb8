/*
 * Drags items of the DragGridView in GridViewActivity with synthetic touch events and checks that
 * the adapter's list is reordered to match. touch sends one event at the centre of a visible cell.
 * drag joins a held press, a move over each cell in between, and a release.
 */
package com.example.kepler.jd.sdkdemo.view.test;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.sdkdemo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;

import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GridViewActivityTest extends AppTestCase {
    private DragGridView grid;

    /** The text of the item at a place, as the list behind the grid holds it. */
    private String textAt(int position) {
        // Reads the adapter's map rather than the shown view, so it checks the order of the data
        // itself.
        return (String) ((Map<?, ?>) grid.getAdapter().getItem(position)).get("item_text");
    }

    private void touch(int action, int position) {
        Rect r = new Rect();
        // The grid's children are only the cells on screen, so the child index is the position
        // minus the first visible position.
        grid.getChildAt(position - grid.getFirstVisiblePosition()).getHitRect(r);
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, r.centerX(), r.centerY(), 0));
    }

    /** A long press on from, the finger moved over each place up to to, then lifted. */
    private void drag(int from, int to) {
        touch(MotionEvent.ACTION_DOWN, from);
        // Advancing the clock a second with the finger down gives the press time to count as a
        // long press before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // For drag(0, 5) the moves land on 1, 2, 3, 4 and 5. For drag(6, 2) they land on 5, 4, 3
        // and 2.
        for (int p = from; p != to; p += from < to ? 1 : -1) {
            touch(MotionEvent.ACTION_MOVE, from < to ? p + 1 : p - 1);
        }
        touch(MotionEvent.ACTION_UP, to);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void draggedItemMovesAndTheListFollows() {
        grid = Robolectric.buildActivity(GridViewActivity.class).setup().get().findViewById(R.id.dragGridView);
        assertEquals(30, grid.getCount());

        // Moving item 0 to place 5 shifts items 1 to 5 back one place, giving 1,2,3,4,5,0. Item 1
        // is now at 0 and item 5 at 4.
        drag(0, 5);
        assertEquals("拖拽 0", textAt(5));
        assertEquals("拖拽 1", textAt(0));
        assertEquals("拖拽 5", textAt(4));
        View shown = grid.getChildAt(5);
        assertEquals("拖拽 0", ((TextView) shown.findViewById(R.id.item_text)).getText().toString());

        // Dragging item 6 to place 2 gives 1,2,6,3,4,5,0, so item 3 is at 3 and item 0 at 6.
        drag(6, 2);
        assertEquals("拖拽 6", textAt(2));
        assertEquals("拖拽 3", textAt(3));
        assertEquals("拖拽 0", textAt(6));

        // With no one-second hold the press is not a long press, so jumping to cell 7 and lifting
        // leaves item 2 at place 1.
        touch(MotionEvent.ACTION_DOWN, 1);
        touch(MotionEvent.ACTION_MOVE, 7);
        touch(MotionEvent.ACTION_UP, 7);
        assertEquals("拖拽 2", textAt(1));
    }
}
