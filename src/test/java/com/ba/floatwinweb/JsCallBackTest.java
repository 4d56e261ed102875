/*
 * Shows one window with tag p and toasts on before each test, then calls its page's Android
 * methods and checks their effects on started activities, global events, toasts, window visibility
 * and params, callback answers, the clipboard, focusability and the keyboard.
 */
package com.ba.floatwinweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** What a window's page does through the Android object that show puts on its WebView. */
@RunWith(RobolectricTestRunner.class)
public class JsCallBackTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.call("show", "{'tag':'p','webUrl':'http://localhost/p.html','isPermission':false,'isToast':true}");
    }

    /**
     * Expects exactly one new activity, the app's entry activity, carrying the window's tag and
     * the page's JSON, and a last global event baFloatWinWeb with action onClick.
     */
    private void assertAppStartedAndEventFired(String json) {
        List<Intent> started = host.startedActivities();
        assertEquals(1, started.size());
        assertEquals("io.dcloud.PandoraEntry", started.get(0).getComponent().getClassName());
        assertEquals("p", started.get(0).getStringExtra("tag"));
        assertEquals(json, started.get(0).getStringExtra("json"));
        assertEquals("baFloatWinWeb {action=onClick, json=" + json + ", tag=p}", host.events.get(host.events.size() - 1));
    }

    @Test
    public void onClickStartsTheAppOnlyWhenAskedAndGoAppAlways() throws Exception {
        host.page("p", "onClickFW", "{'k':1}");
        assertAppStartedAndEventFired("{'k':1}");
        // With isToast on, the event's text is also shown as a toast.
        assertEquals("baFloatWinWeb：{action=onClick, json={'k':1}, tag=p}", ShadowToast.getTextOfLatestToast());

        // Showing the same tag again changes its options: toasts and the app start are turned off.
        host.call("show", "{'tag':'p','isPermission':false,'isToast':false,'isStartApp':false}");
        host.page("p", "onClickFW", "{'k':2}");
        assertTrue(host.startedActivities().isEmpty());
        // The click still fires its event, the second so far, while nothing is started.
        assertEquals(2, host.events.size());
        host.page("p", "goApp", "{'k':3}");
        assertAppStartedAndEventFired("{'k':3}");
        // goApp started the app even with isStartApp off, and no second toast appeared.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void hideAndShowTheTaggedOrTheDefaultWindow() throws Exception {
        host.page("p", "hideFW", "p");
        assertFalse(host.shown("p"));
        host.page("p", "showFW", "p");
        assertTrue(host.shown("p"));

        // Options without a tag open the default window, which a null tag then targets.
        host.call("show", "{'isPermission':false}");
        host.page("p", "hideFW", null);
        assertFalse(host.shown(FloatWinHistory.DEFAULT_TAG));
        host.page("p", "showFW", null);
        assertTrue(host.shown(FloatWinHistory.DEFAULT_TAG));
    }

    @Test
    public void updateFWResizesAndSendMsgAnswersTheShowCallback() throws Exception {
        host.page("p", "updateFW", "{'tag':'p','width':100}");
        assertEquals(100, host.params("p").width);
        host.page("p", "sendMsg", "hello");
        // The message comes back as the sendMsg key of an answer to the show call's callback.
        assertEquals("hello", host.lastAnswer().getString("sendMsg"));
    }

    @Test
    public void clipboardAndEditTurnTheWindowFocusable() throws Exception {
        // An empty clipboard reads as an empty string.
        assertEquals("", host.page("p", "getClipboardContent", "p"));
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "copied"));
        assertEquals("copied", host.page("p", "getClipboardContent", "p"));
        // The test expects reading the clipboard to leave the window not focusable.
        assertEquals("not focusable again after reading", false, host.page("p", "isEnableEdit", "p"));

        host.page("p", "enableEdit", "p");
        // The test expects enableEdit and disableEdit to switch this on and off.
        assertEquals(true, host.page("p", "isEnableEdit", "p"));
        host.page("p", "disableEdit", "p");
        assertEquals(false, host.page("p", "isEnableEdit", "p"));
    }

    @Test
    public void showAndHideTheKeyboard() throws Exception {
        InputMethodManager keyboard = (InputMethodManager) host.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Robolectric's input method shadow records whether the soft keyboard is shown.
        host.page("p", "showKeyboard", null);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        host.page("p", "hideKeyboard", null);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
