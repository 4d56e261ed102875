/*
 * Stores each window's last dragged position in one private preferences file under the keys
 * tag+"_x" and tag+"_y"; a tag never saved reads as 0,0.
 */
package com.ba.floatWin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Where each window, by tag, was last dragged to. */
public class MySharedPreUtil {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("ba_float_win", Context.MODE_PRIVATE);
    }

    public static int getX(Context context, String tag) {
        return preferences(context).getInt(tag + "_x", 0);
    }

    public static int getY(Context context, String tag) {
        return preferences(context).getInt(tag + "_y", 0);
    }

    public static void saveXY(Context context, String tag, int x, int y) {
        // Both keys go in one edit, so x and y are written together; apply writes in the
        // background.
        preferences(context).edit().putInt(tag + "_x", x).putInt(tag + "_y", y).apply();
    }
}
