/*
 * When the local MQTT broker stops, each inner device in the table that is not already locally
 * DISCONNECTED has its local connection torn down through the manager. A broker start and client
 * connect or disconnect events are ignored.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.data.TraversalAction;
import cn.aldevia.sdk.core.java.mqtt.LocalMQTTEventListener;
import cn.aldevia.sdk.core.java.mqtt.LocalMqttClient;
import cn.aldevia.sdk.v5.model.XDevice;

/**
 * 本地 broker 停止时，所有设备的局域网连接断开
 */
class LocalEventListener implements LocalMQTTEventListener {

    @Override
    public void onLocalBrokerStateChanged(boolean started) {
        if (started) {
            return;
        }
        final XLinkDeviceManager manager = XLinkDeviceManager.getInstance();
        manager.devices.traverseAllMap(new TraversalAction<String, XDevice>() {
            @Override
            public boolean doAction(String key, XDevice value) {
                // Entries that are not XLinkInnerDevice are skipped.
                if (value instanceof XLinkInnerDevice && ((XLinkInnerDevice) value).getLocalState() != XDevice.State.DISCONNECTED) {
                    manager.disconnectLocalConnection((XLinkInnerDevice) value);
                }
                return false;
            }
        });
    }

    @Override
    public void onLocalClientConnected(LocalMqttClient client) {
    }

    @Override
    public void onLocalClientDisconnected(LocalMqttClient client) {
    }
}
