package com.ba.floatWin.draggable;

import android.view.MotionEvent;

/** The window stays where it is; every touch goes to its content. */
public class NoDraggable extends BaseDraggable {
    @Override
    public boolean onTouch(MotionEvent event) {
        // Never intercepts or consumes, so the params never change.
        return false;
    }
}
