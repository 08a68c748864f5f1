/*
 * Stand-in for the Alibaba IoT Living SDK (not served publicly); only the members this app calls.
 */
package com.aliyun.iot.aep.sdk.login;

public interface ILogoutCallback {
    void onLogoutSuccess();

    void onLogoutFailed(int code, String msg);
}
