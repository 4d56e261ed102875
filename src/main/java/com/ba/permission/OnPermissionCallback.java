package com.ba.permission;

import java.util.List;

/** Answers a permission request. */
public interface OnPermissionCallback {
    /** The permissions are granted; all: every one that was asked for. */
    void onGranted(List<String> permissions, boolean all);

    /** The permissions are refused; never: the user asked not to be asked again. */
    void onDenied(List<String> permissions, boolean never);
}
