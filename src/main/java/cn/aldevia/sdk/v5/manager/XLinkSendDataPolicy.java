/*
 * Lists the ways a send task can choose between the local network and the cloud.
 */
package cn.aldevia.sdk.v5.manager;

/**
 * 向设备发送数据时选择局域网或云端的策略
 */
public enum XLinkSendDataPolicy {
    /**
     * 优先局域网，失败后在两者之间轮换
     */
    AUTO,
    LOCAL_ONLY,
    CLOUD_ONLY,
    LOCAL_FIRST,
    CLOUD_FIRST
}
