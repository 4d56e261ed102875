/*
 * Sends touch events to a window the module shows and checks where it ends up and which touches
 * reach its page; each test gets a fresh Host.
 */
package com.ba.floatwinweb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Dragging a window by its page, on the 320x470 screen: the window's own touch handling decides. */
@RunWith(RobolectricTestRunner.class)
public class DragTest {
    private Host host;
    /** The touches that reached the page. */
    private final List<Integer> pageTouches = new ArrayList<>();

    @Before
    public void setUp() {
        host = new Host();
    }

    private void show(int moveType) throws Exception {
        // A 100x100 window with tag d; the tests expect moveType 1 to stay fixed, 2 to move, and 3
        // and 5 to spring.
        host.call("show", "{'tag':'d','webUrl':'http://localhost/d.html','isPermission':false,'width':100,'height':100,'moveType':" + moveType + "}");
        pageTouches.clear();
        // The listener returns add's true, so the page consumes each touch it gets.
        host.webView("d").setOnTouchListener((view, event) -> pageTouches.add(event.getActionMasked()));
    }

    /** A finger down at 10,10, moved by dx,dy, then up. */
    private void drag(int dx, int dy) {
        View window = host.webView("d").getRootView();
        // Robolectric's WebView leaves its frame to the absent Chromium and stays 0x0; a real one fills the window
        host.webView("d").setRight(window.getWidth());
        host.webView("d").setBottom(window.getHeight());
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        if (dx != 0 || dy != 0) {
            // A 40,60 move is about 72 pixels, past the touch slop, so the window takes over the
            // touch and the page gets a cancel.
            window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
        // Lets the spring animation and any posted window updates finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String place() {
        return host.params("d").x + "," + host.params("d").y;
    }

    @Test
    public void aDragMovesSpringsToTheNearerEdgeAndIsRememberedByTag() throws Exception {
        show(2);
        drag(0, 0);
        assertEquals("a tap reaches the page", List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), pageTouches);
        drag(40, 60);
        assertEquals("the page loses a drag", List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL), pageTouches);
        assertEquals("40,60", place());

        host.call("update", "{'tag':'d','moveType':3}");
        drag(30, 50);
        // From 40,60 the drag reaches 70,110; the centre 70+50=120 lies left of 160, half the
        // width, so x springs to 0.
        assertEquals("to the left edge", "0,110", place());
        drag(200, 0);
        // 200+50=250 lies right of 160, so x goes to 320-100=220.
        assertEquals("to the right edge", "220,110", place());

        show(5);
        // The end of the last drag saved 220,110 under tag d, and showing d again reads it back.
        assertEquals("reopened where the drag left it", "220,110", place());
        drag(-150, 0);
        assertEquals("moveType 5 springs", "0,110", place());
        host.call("show", "{'tag':'d','isPermission':false,'isRememberXY':false,'xRatio':0.5}");
        // Without the remembered place, xRatio 0.5 of the 320 width gives x 160.
        assertEquals("160,0", place());
    }

    @Test
    public void aFixedWindowStaysAndThePageGetsEveryTouch() throws Exception {
        show(1);
        drag(40, 60);
        // moveType 1 takes no touch, so nothing moves and the page sees the move as well.
        assertEquals("0,0", place());
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP), pageTouches);
    }
}
