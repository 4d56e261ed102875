// Stand-in for DCloud's uni-app SDK (not served by any registry here): the JavaScript callback of a module call.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /** Answers the JavaScript caller and keeps the callback for later answers. */
    void invokeAndKeepAlive(Object data);
}
