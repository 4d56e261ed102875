package com.ba.floatWin.draggable;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.ba.floatWin.XToast;
import com.ba.floatWin.utils.MySharedPreUtil;

/** Moves a window with the finger once the finger has moved further than a tap. */
public abstract class BaseDraggable {
    private XToast mXToast;
    private float mDownX;
    private float mDownY;
    private int mStartX;
    private int mStartY;
    private boolean mDragging;

    public void start(XToast xToast) {
        mXToast = xToast;
    }

    protected XToast getXToast() {
        return mXToast;
    }

    /** Sees a touch on the window before its content; true while the touch drags the window. */
    public boolean onTouch(MotionEvent event) {
        // The window's live params: changes show only after update().
        WindowManager.LayoutParams params = mXToast.getWindowParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                // Moves are measured from the down, not added up. From 40,60, a finger moved by
                // 30,50 puts the window at 70,110.
                mStartX = params.x;
                mStartY = params.y;
                mDragging = false;
                // False lets the content have the down, so a tap still reaches it.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                // Until the finger passes the touch slop, the gesture stays a tap. Once dragging,
                // small moves keep dragging.
                if (!mDragging && Math.hypot(dx, dy) < ViewConfiguration.get(mXToast.getContext()).getScaledTouchSlop()) {
                    return false;
                }
                mDragging = true;
                params.x = mStartX + (int) dx;
                params.y = mStartY + (int) dy;
                mXToast.update();
                // True from the intercept cancels the content's gesture and sends the rest here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    // A tap's up goes on to the content.
                    return false;
                }
                mDragging = false;
                onDragEnd(params);
                return true;
            default:
                // Other actions, such as a second finger, belong to the drag only while one is
                // running.
                return mDragging;
        }
    }

    /** The finger has let go of a dragged window. */
    protected void onDragEnd(WindowManager.LayoutParams params) {
        save(params.x, params.y);
    }

    /** Saves where the window is left, under its tag, for the next show. */
    protected void save(int x, int y) {
        MySharedPreUtil.saveXY(mXToast.getContext(), mXToast.getTag(), x, y);
    }
}
