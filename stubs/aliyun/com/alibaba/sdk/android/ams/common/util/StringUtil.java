/*
 * Stand-in for the Alibaba Cloud Push SDK (not served publicly); only the members this app calls.
 */
package com.alibaba.sdk.android.ams.common.util;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
