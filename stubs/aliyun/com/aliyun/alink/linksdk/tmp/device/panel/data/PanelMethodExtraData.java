/*
 * Stand-in for the Alibaba IoT Living SDK (not served publicly); only the members this app calls.
 */
package com.aliyun.alink.linksdk.tmp.device.panel.data;

import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;

public class PanelMethodExtraData {

    private final TmpEnum.ChannelStrategy channelStrategy;

    public PanelMethodExtraData(TmpEnum.ChannelStrategy channelStrategy) {
        this.channelStrategy = channelStrategy;
    }

    public TmpEnum.ChannelStrategy getChannelStrategy() {
        return channelStrategy;
    }
}
