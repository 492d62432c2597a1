/*
 * Checks the map view end to end on a real bitmap: it launches the app, travels into "world1", and
 * drives the view's surface callbacks itself so the render thread starts drawing. It waits for a
 * finished frame, then stops the thread through surfaceDestroyed and reads pixels from the view's
 * bitmap. Last, it taps around the view centre and checks that the player's position in the world
 * model changes. The same position array is read before and after the taps, so moves must update
 * it in place.
 */
package cn.elmeto.adr.module.component.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cn.elmeto.AppStart;
import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.scene.World;
import cn.elmeto.ui.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.zallatec.adr.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewTest {
    /**
     * Offsets are measured from the view centre. A down and an up follow 10 ms apart at the same
     * point, and the looper then idles 50 ms so any work posted on the main thread runs before the
     * caller asserts.
     */
    private static void tap(MapView map, float dx, float dy) {
        float x = map.getWidth() / 2f + dx;
        float y = map.getHeight() / 2f + dy;
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    @Test
    public void renderThreadDrawsTilesAsTextAndTapsMoveThePlayer() throws Exception {
        ActivityController<MainActivity> controller = AppStart.launch();
        GameEngine.getEngine().getState().setCurrentWorld("world1");
        GameEngine.travelTo("world");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MapView map = (MapView) ((ViewGroup) controller.get().findViewById(R.id.layer_map)).getChildAt(0);
        // The size is passed before the surface is created. renderThread is read right after
        // surfaceCreated, so the thread must exist once that call returns.
        map.surfaceChanged(map.getHolder(), 0, map.getWidth(), map.getHeight());
        map.surfaceCreated(map.getHolder());
        Thread thread = map.renderThread;
        // Polls for at most 200 × 10 ms = 2 s until the corner pixel turns blue, which the test
        // takes as the sign that a frame has been drawn.
        for (int i = 0; i < 200 && map.bitmap.getPixel(0, 0) != Color.BLUE; i++) {
            Thread.sleep(10);
        }
        // The thread was captured beforehand so the test can check that destroying the surface
        // ends it.
        map.surfaceDestroyed(map.getHolder());
        assertFalse(thread.isAlive());
        int white = 0;
        // Pixels 960 to 991 on each axis form the 32-pixel square of cell (30, 30). More than 10
        // white pixels there means something was drawn in that cell.
        for (int x = 30 * 32; x < 31 * 32; x++) {
            for (int y = 30 * 32; y < 31 * 32; y++) {
                white += map.bitmap.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        assertTrue(white > 10);
        assertEquals(Color.BLUE, map.bitmap.getPixel(0, 0));

        int[] pos = World.getInstance().getModel().curPos;
        // Starting from (30, 30), a tap 60 px above the centre moves one row up to (30, 29).
        tap(map, 0, -60);
        assertArrayEquals(new int[] {30, 29}, pos);
        // The horizontal offset (60) is larger than the vertical one (28), so this tap moves east
        // to (31, 29).
        tap(map, 60, -28);
        assertArrayEquals(new int[] {31, 29}, pos);
        // Equal offsets of 28 are expected to leave the position unchanged.
        tap(map, 28, -28);
        assertArrayEquals(new int[] {31, 29}, pos);
        controller.pause().stop().destroy();
    }
}
