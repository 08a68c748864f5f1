/*
 * The dispatcher never removes a waiter after it returns true.
 */
package cn.aldevia.sdk.core.java.mqtt;

/**
 * 等待某个应答的请求；返回 true 表示消息是它要的应答（不再分发）
 */
public interface MqttResponseWaiter {

    boolean onMessage(String topic, byte[] data);
}
