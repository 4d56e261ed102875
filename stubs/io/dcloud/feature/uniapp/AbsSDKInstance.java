// Stand-in for DCloud's uni-app SDK (not served by any registry here): the page instance that the host
// hands a module, with only the members that this plug-in calls.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

public class AbsSDKInstance {
    private final Context mContext;

    public AbsSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** The host sends the event to the app's JavaScript; this stand-in prints it. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        System.out.println("global event " + eventName + ": " + params);
    }
}
