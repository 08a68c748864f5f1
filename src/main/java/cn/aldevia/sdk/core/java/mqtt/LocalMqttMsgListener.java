/*
 * Receives local publishes; msgId is the manager's per-message sequence number.
 */
package cn.aldevia.sdk.core.java.mqtt;

/**
 * 收到局域网设备发布的消息（该主题已由 APP 在本地订阅）
 */
public interface LocalMqttMsgListener {

    void onRecvPublishMsg(int msgId, String topic, byte[] byteMsg);
}
