/*
 * Shows or hides the soft keyboard through the activity's input method manager, aimed at the
 * focused view.
 */
package com.ba.floatwinweb.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows and hides the soft keyboard. */
public class KeyboardUtil {

    public static void show(Activity activity) {
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        inputMethodManager(activity).showSoftInput(focusedView(activity), InputMethodManager.SHOW_FORCED);
    }

    public static void hide(Activity activity) {
        inputMethodManager(activity).hideSoftInputFromWindow(focusedView(activity).getWindowToken(), 0);
    }

    private static InputMethodManager inputMethodManager(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static View focusedView(Activity activity) {
        // With nothing focused, the window's decor view stands in, so show and hide always have a
        // view and a window token.
        View view = activity.getCurrentFocus();
        return view != null ? view : activity.getWindow().getDecorView();
    }
}
