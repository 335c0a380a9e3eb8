/*
 * Checks that SimpleSurfaceview turns a touch stroke into a path and redraws it while its surface
 * exists. The view's private mHolder is swapped for a proxy whose lockCanvas hands out a recording
 * canvas, so the bounds of each drawn path are collected. The stroke goes down, moves and lifts;
 * the surface lives 450 ms and is destroyed, and the frames are counted 200 ms later.
 */
package com.example.kepler.jd.sdkdemo.surfaceviewTest;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.AppTestCase;
import testsupport.TestViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SimpleSurfaceviewTest extends AppTestCase {

    @Test
    public void fingerDrawsALineRedrawnEveryTenthOfASecond() throws Exception {
        surFaceViewTest screen = Robolectric.buildActivity(surFaceViewTest.class).setup().get();
        SimpleSurfaceview view = TestViews.all(screen.getWindow().getDecorView(), SimpleSurfaceview.class).get(0);
        // Robolectric's surface gives no canvas: this one records each frame's path.
        List<RectF> frames = new CopyOnWriteArrayList<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                frames.add(bounds);
            }
        };
        // Only lockCanvas is answered; the proxy returns null for every other holder call.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) ->
                        method.getName().equals("lockCanvas") ? canvas : null);
        Field field = SimpleSurfaceview.class.getDeclaredField("mHolder");
        field.setAccessible(true);
        field.set(view, holder);

        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 110, 220, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 110, 220, 0));
        view.surfaceCreated(holder);
        Thread.sleep(450);
        view.surfaceDestroyed(holder);
        Thread.sleep(200);

        // At one frame per tenth of a second, 450 ms of surface life gives about four frames; the
        // range 2 to 10 leaves room for timing slack.
        assertTrue("frames: " + frames.size(), frames.size() >= 2 && frames.size() <= 10);
        // The last frame spans the down point (10, 20) to the move point (110, 220), so the whole
        // stroke was drawn.
        assertEquals(new RectF(10, 20, 110, 220), frames.get(frames.size() - 1));
    }
}
