/*
 * Receives the local broker's connect and disconnect events for LAN clients.
 */
package cn.aldevia.sdk.core.java.mqtt;

/**
 * 本地 broker 上的客户端连接和断开
 */
public interface BrokerClientListener {

    void onClientConnected(LocalMqttClient client);

    void onClientDisconnected(LocalMqttClient client);
}
