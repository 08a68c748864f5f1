/*
 * Stand-in for the Alibaba Cloud Push SDK (not served publicly); only the members this app calls.
 */
package com.alibaba.sdk.android.push.notification;

import java.util.HashMap;
import java.util.Map;

/**
 * A notification message of the push service (name as the SDK's own build has it): b() title,
 * c() summary, f() extra map, h() message id, a() open type, j() activity to open, e() URL to
 * open, u() whether it is shown even while the app is in front.
 */
public class c {

    String messageId;
    String title;
    String summary;
    Map<String, String> extraMap = new HashMap<>();
    int openType;
    String openActivity;
    String openUrl;
    boolean showInForeground;

    public int a() {
        return openType;
    }

    public String b() {
        return title;
    }

    public String c() {
        return summary;
    }

    public String e() {
        return openUrl;
    }

    public Map<String, String> f() {
        return extraMap;
    }

    public String h() {
        return messageId;
    }

    public String j() {
        return openActivity;
    }

    public boolean u() {
        return showInForeground;
    }
}
