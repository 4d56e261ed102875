/*
 * Runs the module's calls through a Host helper under Robolectric and checks the windows they
 * leave behind: pixel size and place, loaded URL, flags, page script and answers. setUp already
 * shows window "a", so each test starts from it or adds a window under the default tag.
 */
package com.ba.floatwinweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.WindowManager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The module's calls as the host makes them, on a 640x940 screen of density 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ManagerTest {
    /**
     * The size is in dp and the place is given as ratios of the screen. isPermission false means
     * no permission page is expected before the window shows.
     */
    private static final String SHOW_A = "{'tag':'a','webUrl':'http://localhost/a.html','isPermission':false,"
            + "'width':200,'height':120,'xRatio':0.1,'yRatio':0.2}";
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        assertTrue(host.call("show", SHOW_A).getBoolean("ok"));
    }

    /**
     * Turns the params into "WxH at x,y" so that one assertion checks size and place together.
     */
    private static String place(WindowManager.LayoutParams params) {
        return params.width + "x" + params.height + " at " + params.x + "," + params.y;
    }

    @Test
    public void showOpensWindowsAtTheSizeAndPlaceAskedAndReplacesBySameTag() throws Exception {
        assertTrue(host.shown("a"));
        // At density 2, 200x120 dp becomes 400x240 px. 0.1 of the 640 width gives x 64, and 0.2 of
        // the 940 height gives y 188.
        assertEquals("dp to pixels, ratios of the screen", "400x240 at 64,188", place(host.params("a")));
        assertEquals("http://localhost/a.html", shadowOf(host.webView("a")).getLastLoadedUrl());

        // With no tag, the window goes under the default tag. widthRatio 0.5 of 640 gives a width
        // of 320. The colour has five hex digits, and the test expects the background to stay
        // transparent.
        host.call("show", "{'webUrl':'http://localhost/b.html','isPermission':false,'widthRatio':0.5,'webviewBgColor':'#12345'}");
        assertTrue(host.shown(FloatWinHistory.DEFAULT_TAG));
        assertEquals("320x282 at 0,0", place(host.params(FloatWinHistory.DEFAULT_TAG)));
        assertEquals(Color.TRANSPARENT, shadowOf(host.webView(FloatWinHistory.DEFAULT_TAG)).getBackgroundColor());

        // Showing the same tag again must detach the old WebView instead of adding a second
        // window.
        WebView first = host.webView("a");
        host.call("show", SHOW_A);
        assertFalse(first.isAttachedToWindow());
        assertTrue(host.shown("a"));
    }

    @Test
    public void updateChangesAnOpenWindowAndFailsOnAnUnknownTag() throws Exception {
        // Only the height is changed: 300 dp becomes 600 px, while the width of 400 and the place
        // 64,188 stay from show.
        assertTrue(host.call("update", "{'tag':'a','webUrl':'http://localhost/c.html','height':300,'fullscreen':true}").getBoolean("ok"));
        assertEquals("400x600 at 64,188", place(host.params("a")));
        assertTrue((host.params("a").flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("http://localhost/c.html", shadowOf(host.webView("a")).getLastLoadedUrl());

        // An unknown tag answers ok false with an "update error" message instead of throwing.
        JSONObject answer = host.call("update", "{'tag':'nosuch','width':10}");
        assertFalse(answer.getBoolean("ok"));
        assertTrue(answer.getString("msg").startsWith("update error"));
    }

    @Test
    public void updateDataGivesThePageTheDataAsAStringAndAnswersWithItsResult() throws Exception {
        host.call("updateData", "{'tag':'a','data':'he said \"hi\"'}");
        // The data reaches the script as a quoted string literal, so its inner quotes arrive
        // escaped.
        assertEquals("javascript:updateData(\"he said \\\"hi\\\"\")", shadowOf(host.webView("a")).getLastEvaluatedJavascript());

        // Fakes the page returning a value, which must come back unchanged in the answer's
        // data.result.
        shadowOf(host.webView("a")).getLastEvaluatedJavascriptCallback().onReceiveValue("\"done\"");
        assertEquals("\"done\"", host.lastAnswer().getJSONObject("data").getString("result"));
    }

    @Test
    public void hideHidesTheTaggedOrTheDefaultWindow() throws Exception {
        host.call("show", "{'webUrl':'http://localhost/b.html','isPermission':false}");
        assertTrue(host.call("hide", "{'tag':'a'}").getBoolean("ok"));
        assertFalse(host.shown("a"));
        assertTrue(host.shown(FloatWinHistory.DEFAULT_TAG));
        // A null argument falls back to the default tag.
        assertTrue(host.call("hide", null).getBoolean("ok"));
        assertFalse(host.shown(FloatWinHistory.DEFAULT_TAG));
    }
}
