package com.ba.floatWin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ba.floatWin.draggable.BaseDraggable;

/** A floating window: an overlay above other apps, or a window inside an activity. */
public class XToast {
    private final Context mContext;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    private final FrameLayout mDecorView;
    private BaseDraggable mDraggable;
    private boolean mShowing;
    private String mTag = "";

    /** A system overlay window above other apps; it needs the overlay permission. */
    public XToast(Application application) {
        // Set after this() because the shared constructor leaves the default type,
        // TYPE_APPLICATION, which is what the activity window keeps.
        this((Context) application);
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }

    /** A window inside the activity. */
    public XToast(Activity activity) {
        this((Context) activity);
    }

    private XToast(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable: the window takes no keys or keyboard. Not touch modal: touches outside
        // the window go to the windows behind it.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mDecorView = new FrameLayout(context) {
            // the draggable sees each touch before the content, and takes the touch over once it drags
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return mDraggable != null && mDraggable.onTouch(event);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Gets the touches no child took, and the rest of a gesture once the intercept has
                // returned true.
                return mDraggable != null && mDraggable.onTouch(event);
            }
        };
    }

    public void setContentView(int layoutId) {
        // Cleared first, so a second layout replaces the first instead of stacking on it.
        mDecorView.removeAllViews();
        LayoutInflater.from(mContext).inflate(layoutId, mDecorView, true);
    }

    public View findViewById(int id) {
        return mDecorView.findViewById(id);
    }

    public XToast setWidth(int width) {
        mParams.width = width;
        // Before show, update does nothing; the value waits in mParams for addView.
        return update();
    }

    public XToast setHeight(int height) {
        mParams.height = height;
        return update();
    }

    public XToast setGravity(int gravity) {
        mParams.gravity = gravity;
        return update();
    }

    public XToast setXOffset(int x) {
        mParams.x = x;
        return update();
    }

    public XToast setYOffset(int y) {
        mParams.y = y;
        return update();
    }

    public XToast setFullscreen(boolean fullscreen) {
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        return fullscreen ? addWindowFlags(flag) : clearWindowFlags(flag);
    }

    public XToast addWindowFlags(int flags) {
        mParams.flags |= flags;
        return update();
    }

    public XToast clearWindowFlags(int flags) {
        mParams.flags &= ~flags;
        return update();
    }

    public boolean hasWindowFlags(int flags) {
        // True when any one of the given bits is set, not only when all of them are.
        return (mParams.flags & flags) != 0;
    }

    public XToast setDraggable(BaseDraggable draggable) {
        mDraggable = draggable;
        // A null draggable throws here. A replaced draggable still points at this window but no
        // longer gets touches.
        draggable.start(this);
        return this;
    }

    /** The tag under which a drag saves where the window was left. */
    public void setTag(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    public Context getContext() {
        return mContext;
    }

    public WindowManager.LayoutParams getWindowParams() {
        return mParams;
    }

    /** Puts the window on screen, or applies its settings when it is already there. */
    public void show() {
        if (mShowing) {
            update();
            return;
        }
        // mShowing is set only after addView returns, so a throw leaves the window counted as not
        // shown.
        mWindowManager.addView(mDecorView, mParams);
        mShowing = true;
    }

    /** Takes the window off the screen; it keeps its settings and can be shown again. */
    public void cancel() {
        if (!mShowing) {
            return;
        }
        // Removed at once, not later, so a show straight after can add the same view again.
        mWindowManager.removeViewImmediate(mDecorView);
        mShowing = false;
    }

    /** Applies the settings to the shown window, on the UI thread: a page's calls come from another thread. */
    public XToast update() {
        if (!mShowing) {
            return this;
        }
        // The layout is changed only on the UI thread. The posted retry checks mShowing again, so
        // a cancel in between turns it into nothing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mWindowManager.updateViewLayout(mDecorView, mParams);
        } else {
            mDecorView.post(this::update);
        }
        return this;
    }
}
