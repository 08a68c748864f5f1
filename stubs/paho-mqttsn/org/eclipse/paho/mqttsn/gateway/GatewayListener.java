/*
 * Stand-in for the Eclipse Paho MQTT-SN Java gateway (org.eclipse.paho.mqttsn.gateway), which no
 * reachable registry serves. Callbacks from the gateway to the broker built on it.
 */
package org.eclipse.paho.mqttsn.gateway;

import org.eclipse.paho.mqttsn.gateway.utils.ClientAddress;

/**
 * Events of the MQTT-SN gateway, called on its receive thread.
 */
public interface GatewayListener {

    void onClientConnected(ClientAddress address, String clientId);

    /**
     * A client sent DISCONNECT, was disconnected by the gateway, or stayed silent longer than its
     * keep-alive allows.
     */
    void onClientDisconnected(ClientAddress address, String clientId);

    /**
     * A client published; the topic name is resolved from the client's registered or predefined
     * topic ids.
     */
    void onClientPublish(ClientAddress address, String topic, byte[] payload);

    /**
     * A client subscribed to a topic name.
     */
    void onClientSubscribe(ClientAddress address, String topic);

    void onClientUnsubscribe(ClientAddress address, String topic);
}
