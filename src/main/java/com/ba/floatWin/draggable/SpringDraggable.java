package com.ba.floatWin.draggable;

import android.animation.ValueAnimator;
import android.view.WindowManager;

import com.ba.floatWin.XToast;
import com.ba.floatWin.utils.ScreenUtils;

/** The window moves with the finger and, let go, springs to the nearer left or right screen edge. */
public class SpringDraggable extends BaseDraggable {
    @Override
    protected void onDragEnd(WindowManager.LayoutParams params) {
        XToast xToast = getXToast();
        int screenWidth = ScreenUtils.getWidth(xToast.getContext());
        // Compares the window's centre with the screen's centre. With a width of 100 on 320: x 70
        // gives centre 120, edge 0; x 200 gives centre 250, edge 220.
        int edgeX = params.x + params.width / 2 < screenWidth / 2 ? 0 : screenWidth - params.width;
        ValueAnimator animator = ValueAnimator.ofInt(params.x, edgeX);
        animator.addUpdateListener(animation -> {
            params.x = (int) animation.getAnimatedValue();
            xToast.update();
        });
        animator.start();
        // Saves the edge, not the animated value, so the stored place is final even if the
        // animation is cut short.
        save(edgeX, params.y);
    }
}
