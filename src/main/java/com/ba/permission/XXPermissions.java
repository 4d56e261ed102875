package com.ba.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/** Asks for the overlay permission on the system's settings page, and answers when the user comes back. */
public class XXPermissions {
    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String permission) {
        // Duplicates are kept; only the first permission is ever checked.
        mPermissions.add(permission);
        return this;
    }

    /** Granted: answers at once. Else opens the settings page and answers when an activity resumes after it. */
    public void request(OnPermissionCallback callback) {
        // At least one permission must have been added, or get(0) throws.
        if (isGranted(mContext, mPermissions.get(0))) {
            callback.onGranted(mPermissions, true);
            return;
        }
        // The app-wide callbacks are used because the settings page is another app's screen. The
        // next resume of any activity here means the user came back.
        Application application = (Application) mContext.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Unregistered first, so the callback answers exactly once.
                application.unregisterActivityLifecycleCallbacks(this);
                if (isGranted(mContext, mPermissions.get(0))) {
                    callback.onGranted(mPermissions, true);
                } else {
                    // never is always false: the overlay settings page offers no "don't ask
                    // again".
                    callback.onDenied(mPermissions, false);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        startPermissionActivity(mContext, mPermissions.get(0));
    }

    /** Whether the app may draw over other apps: SYSTEM_ALERT_WINDOW is the one permission that the plug-in asks for. */
    public static boolean isGranted(Context context, String permission) {
        // The permission argument is not used; only the overlay permission is checked.
        return Settings.canDrawOverlays(context);
    }

    /** Opens the system's page of the permission for this app: for the overlay, "display over other apps". */
    public static void startPermissionActivity(Context context, String permission) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        // A context other than an activity can start an activity only in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
