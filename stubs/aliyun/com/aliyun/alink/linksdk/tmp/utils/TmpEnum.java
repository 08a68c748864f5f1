/*
 * Stand-in for the Alibaba IoT Living SDK (not served publicly); only the members this app calls.
 */
package com.aliyun.alink.linksdk.tmp.utils;

public class TmpEnum {

    public enum ChannelStrategy {
        LOCAL_CHANNEL_FIRST,
        CLOUD_CHANNEL_ONLY,
        LOCAL_CHANNEL_ONLY
    }
}
