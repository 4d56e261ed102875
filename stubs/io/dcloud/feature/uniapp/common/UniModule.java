// Stand-in for DCloud's uni-app SDK (not served by any registry here): the base of a module that the host creates.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.AbsSDKInstance;

public abstract class UniModule {
    /** Set by the host when it creates the module. */
    public AbsSDKInstance mUniSDKInstance;
}
