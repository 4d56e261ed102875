/*
 * Reads the screen's width and height in pixels from the context's current display metrics.
 */
package com.ba.floatWin.utils;

import android.content.Context;

/** The screen's size in pixels. */
public class ScreenUtils {
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
