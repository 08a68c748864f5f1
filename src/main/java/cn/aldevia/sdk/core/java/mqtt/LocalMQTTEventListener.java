/*
 * Events LocalMQTTClientManager relays from the local broker: broker start or stop, and LAN client
 * connect or disconnect.
 */
package cn.aldevia.sdk.core.java.mqtt;

/**
 * 本地 MQTT 的事件：本地 broker 启停，局域网客户端连接和断开
 */
public interface LocalMQTTEventListener {

    void onLocalBrokerStateChanged(boolean started);

    void onLocalClientConnected(LocalMqttClient client);

    void onLocalClientDisconnected(LocalMqttClient client);
}
