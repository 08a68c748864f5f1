/*
 * Stand-in for the Alibaba IoT Living SDK (not served publicly); only the members this app calls.
 */
package com.aliyun.alink.linksdk.channel.mobile.api;

public interface IMobileDownstreamListener {
    void onCommand(String topic, String data);

    boolean shouldHandle(String topic);
}
