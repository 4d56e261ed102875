package com.ba.floatwinweb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Does the uni-app host's part for the tests and the start: the app's activity, the module on it, the user. */
class Host {
    /**
     * setup() takes the activity through create, start and resume.
     */
    final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    final Activity activity = controller.get();
    final Manager manager = new Manager();
    /** What the module's callbacks were given, and the global events fired. */
    final List<Object> answers = new ArrayList<>();
    final List<String> events = new ArrayList<>();
    private boolean overlayPageOpen;

    Host() {
        // The history is a singleton that outlives each test, so windows from an earlier test are
        // cleared away.
        FloatWinHistory.getInstance().floatWinMap.clear();
        manager.mUniSDKInstance = new AbsSDKInstance(activity) {
            @Override
            public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
                // Events are recorded before the real dispatch, so a failing dispatch still leaves
                // a record.
                events.add(eventName + " " + params);
                super.fireGlobalEventCallback(eventName, params);
            }
        };
    }

    /** Calls the module's @UniJSMethod NAME, found as the host finds it, with the JSON options (null: none). */
    JSONObject call(String name, String json) throws ReflectiveOperationException {
        Method found = null;
        for (Method method : Manager.class.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)
                    && (found == null || method.getParameterCount() == (json == null ? 1 : 2))) {
                found = method;
            }
        }
        UniJSCallback callback = answers::add;
        // A one-parameter method takes only the callback.
        if (found.getParameterCount() == 1) {
            found.invoke(manager, callback);
        } else {
            found.invoke(manager, json == null ? null : JSON.parseObject(json), callback);
        }
        // Runs the work posted to the main looper, such as a window update from another thread.
        idle();
        // This can be an answer left by an earlier call when this call gave none.
        return lastAnswer();
    }

    JSONObject lastAnswer() {
        return answers.isEmpty() ? null : (JSONObject) answers.get(answers.size() - 1);
    }

    /** Calls NAME on the Android object of window TAG's page, as the page's script would. */
    Object page(String tag, String name, String arg) throws ReflectiveOperationException {
        // "Android" is the name under which show put the object on the page.
        Object android = shadowOf(webView(tag)).getJavascriptInterface("Android");
        Object result = arg == null ? android.getClass().getMethod(name).invoke(android)
                : android.getClass().getMethod(name, String.class).invoke(android, arg);
        idle();
        return result;
    }

    /** The user at the overlay settings page switches the permission, and comes back if the page is open. */
    void overlay(boolean on) {
        ShadowSettings.setCanDrawOverlays(on);
        // Drains the started activities, which notes whether the overlay page was opened.
        startedActivities();
        if (overlayPageOpen) {
            overlayPageOpen = false;
            // The pause and resume fire the onActivityResumed that XXPermissions waits for.
            controller.pause().resume();
            idle();
        }
    }

    /** The activities started since last asked. */
    List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<>();
        // Each started intent comes out only once, so a second ask returns only newer ones.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // |= keeps the page counted as open until overlay() closes it.
            overlayPageOpen |= Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction());
            started.add(intent);
        }
        return started;
    }

    WebView webView(String tag) {
        return FloatWinHistory.getInstance().get(tag).getWebView();
    }

    WindowManager.LayoutParams params(String tag) {
        return FloatWinHistory.getInstance().get(tag).getxToast().getWindowParams();
    }

    boolean shown(String tag) {
        return webView(tag).isAttachedToWindow();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
