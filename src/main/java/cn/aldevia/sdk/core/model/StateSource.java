/*
 * Says whether a device state came from the cloud or from the local network.
 */
package cn.aldevia.sdk.core.model;

/**
 * 状态来源：云端或局域网
 */
public enum StateSource {
    CLOUD,
    LOCAL
}
