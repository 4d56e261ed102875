/*
 * Replays a script of module calls, page calls and permission switches against a Host, printing
 * after each line what changed: new callback answers, started activities, the latest toast, each
 * window's state with any newly given page script, and the keyboard. Counters and remembered
 * scripts make most output appear only when it is new since the line before; the window lines
 * print every time.
 */
package com.ba.floatwinweb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The start: runs the calls file given by -Dcalls=FILE, one call a line, as the app and its pages make them,
 * and after each line prints what the screen shows. Lines: `NAME [json]` calls the module;
 * `page TAG NAME [arg]` calls the Android object of window TAG's page (`-`: the default window);
 * `overlay on|off` is the user switching the overlay permission on its settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * The last script printed for each window tag, so a script is printed again only when it
     * changes.
     */
    private final Map<String, String> givenScripts = new HashMap<>();
    /**
     * Index of the first callback answer not printed yet.
     */
    private int answers;
    /**
     * How many toasts have been reported; a rise means a new one, and only the latest one's text
     * is printed.
     */
    private int toasts;
    /**
     * Keyboard visibility as last printed.
     */
    private boolean keyboard;

    @Test
    public void run() throws Exception {
        Host host = new Host();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Splitting only at the first space keeps the JSON whole even if it holds spaces.
            String[] words = line.trim().split(" ", 2);
            if (words[0].equals("page")) {
                // Tag, method and an optional argument; the argument may hold spaces.
                String[] call = words[1].split(" ", 3);
                String tag = call[0].equals("-") ? FloatWinHistory.DEFAULT_TAG : call[0];
                Object result = host.page(tag, call[1], call.length > 2 ? call[2] : null);
                if (result != null) {
                    System.out.println("  page got: " + JSON.toJSONString(result));
                }
            } else if (words[0].equals("overlay")) {
                host.overlay(words[1].equals("on"));
            } else {
                // A bare name passes null options, which makes Host prefer the method that takes
                // only a callback.
                host.call(words[0], words.length > 1 ? words[1] : null);
            }
            printScreen(host);
        }
    }

    private void printScreen(Host host) {
        for (; answers < host.answers.size(); answers++) {
            System.out.println("  callback: " + host.answers.get(answers));
        }
        for (Intent intent : host.startedActivities()) {
            System.out.println("  activity started: " + intent.getAction() + " " + intent.getComponent()
                    + " " + intent.getDataString() + " extras " + intent.getExtras());
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // A TreeMap copy lists the windows in tag order, so the output is stable from run to run.
        for (Map.Entry<String, FloatWin> entry : new TreeMap<>(FloatWinHistory.getInstance().floatWinMap).entrySet()) {
            FloatWin floatWin = entry.getValue();
            WindowManager.LayoutParams params = host.params(entry.getKey());
            WebView webView = floatWin.getWebView();
            System.out.printf("  window %s: %s %s %dx%d at %d,%d focusable=%b fullscreen=%b url=%s%n", entry.getKey(),
                    host.shown(entry.getKey()) ? "shown" : "hidden",
                    params.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY ? "overlay" : "in-app",
                    params.width, params.height, params.x, params.y,
                    !floatWin.getxToast().hasWindowFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE),
                    floatWin.getxToast().hasWindowFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN),
                    shadowOf(webView).getLastLoadedUrl());
            String script = shadowOf(webView).getLastEvaluatedJavascript();
            // put returns the script printed before, so an unchanged script prints nothing.
            if (script != null && !script.equals(givenScripts.put(entry.getKey(), script))) {
                System.out.println("  page " + entry.getKey() + " given: " + script);
            }
        }
        InputMethodManager inputMethodManager = (InputMethodManager) host.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Prints only a change in visibility, then flips the remembered state to match.
        if (shadowOf(inputMethodManager).isSoftInputVisible() != keyboard) {
            keyboard = !keyboard;
            System.out.println("  keyboard: " + (keyboard ? "shown" : "hidden"));
        }
    }
}
