/*
 * Checks the overlay permission calls under Robolectric, where drawing over other apps starts out
 * denied. The tests cover reading that state, opening this package's system settings page, and a
 * show call that waits for the user's choice, which the tests feed in through host.overlay.
 */
package com.ba.floatwinweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

/** The overlay permission, which the user switches on the system's page. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    /**
     * Expects exactly one started activity: the overlay settings action, with a package: URI for
     * this app.
     */
    private void assertOverlayPageOpened(List<Intent> started) {
        assertEquals(1, started.size());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.get(0).getAction());
        assertEquals("package:com.ba.floatwinweb", started.get(0).getDataString());
    }

    @Test
    public void isPermissionTellsWhetherTheAppMayDrawOverOthers() throws Exception {
        // Stays false until ShadowSettings.setCanDrawOverlays turns it on.
        assertEquals(false, host.call("isPermission", null).getJSONObject("data").getBoolean("isPermission"));
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(true, host.call("isPermission", null).getJSONObject("data").getBoolean("isPermission"));
    }

    @Test
    public void goPermissionOpensTheOverlayPageOfThisApp() throws Exception {
        // goPermission opens the page even though nothing was granted or refused first.
        assertTrue(host.call("goPermission", null).getBoolean("ok"));
        assertOverlayPageOpened(host.startedActivities());
    }

    @Test
    public void permissionOpensTheOverlayPageOnlyWhenNotGranted() throws Exception {
        host.call("permission", null);
        assertOverlayPageOpened(host.startedActivities());
        host.overlay(true);
        // Once the permission is granted, the call answers ok and starts no settings activity.
        assertTrue(host.call("permission", null).getBoolean("ok"));
        assertTrue(host.startedActivities().isEmpty());
    }

    @Test
    public void showWithPermissionPutsTheOverlayUpOnceAllowed() throws Exception {
        String show = "{'tag':'o','webUrl':'http://localhost/o.html'}";
        // Without isPermission, show asks for permission first, so the direct call returns null
        // and the result arrives later as the last answer.
        assertNull("no answer before the user's choice", host.call("show", show));
        assertOverlayPageOpened(host.startedActivities());
        host.overlay(false);
        // A refusal leaves no window under the tag and answers ok false.
        assertNull("refused: no window", FloatWinHistory.getInstance().get("o"));
        assertFalse(host.lastAnswer().getBoolean("ok"));

        host.call("show", show);
        host.overlay(true);
        assertTrue(host.shown("o") && host.lastAnswer().getBoolean("ok"));
        // A window shown after the permission is granted uses the application-overlay window type.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                FloatWinHistory.getInstance().get("o").getxToast().getWindowParams().type);
    }
}
