/*
 * The intercom module's app delegate; static getters return the instance and its config.
 */
package cn.aldevia.intercom;

import androidx.annotation.NonNull;

import cn.aldevia.base.BaseAppConfig;
import cn.aldevia.base.BaseAppDelegate;

public class IntercomApplication extends BaseAppDelegate {

    public static IntercomConfig getIntercomConfig() {
        // The cast holds only if the delegate was built with an IntercomConfig; any other
        // BaseAppConfig throws ClassCastException here.
        return (IntercomConfig) getInstance().getAppConfig();
    }

    public static IntercomApplication getInstance() {
        return getInstance(IntercomApplication.class);
    }

    public IntercomApplication(@NonNull BaseAppConfig config) {
        super(config);
    }
}
