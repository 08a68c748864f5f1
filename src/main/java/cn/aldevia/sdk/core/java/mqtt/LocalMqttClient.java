/*
 * Immutable pair of a client's MQTT-SN address and its client id. toString renders id@address,
 * using the same getIpAddressInfo text that the broker uses as its map key.
 */
package cn.aldevia.sdk.core.java.mqtt;

import org.eclipse.paho.mqttsn.gateway.utils.ClientAddress;

import org.jetbrains.annotations.NotNull;

/**
 * 连接到本地 broker 的一个局域网客户端（设备）
 */
public class LocalMqttClient {

    private final ClientAddress mClientAddress;
    private final String mClientId;

    public LocalMqttClient(@NotNull ClientAddress clientAddress, String clientId) {
        mClientAddress = clientAddress;
        mClientId = clientId;
    }

    @NotNull
    public ClientAddress getClientAddress() {
        return mClientAddress;
    }

    public String getClientId() {
        return mClientId;
    }

    @Override
    public String toString() {
        return mClientId + "@" + mClientAddress.getIpAddressInfo();
    }
}
