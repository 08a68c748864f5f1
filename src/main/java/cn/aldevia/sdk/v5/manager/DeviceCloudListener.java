/*
 * Reacts to the cloud connection and to server event pushes on behalf of the device manager. A
 * cloud drop closes the cloud session of each managed XLinkInnerDevice, and a reconnect asks the
 * manager to refresh every device's online state. Event pushes are parsed by message type.
 * Online/offline and subscription changes are queued on the manager, while info, property and
 * subscription changes also become XDevice events sent to each registered state listener.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.data.TraversalAction;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.v5.listener.XLinkCloudListener;
import cn.aldevia.sdk.v5.listener.XLinkDeviceStateListener;
import cn.aldevia.sdk.v5.model.EventNotify;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;

import org.jetbrains.annotations.NotNull;

class DeviceCloudListener implements XLinkCloudListener{

    private static final String TAG = "DeviceMgrCloudListenerImpl";

    @Override
    public void onCloudStateChanged(CloudConnectionState connectionState) {
        XLog.d(TAG, "onCloudStateChanged: " + connectionState);
        switch (connectionState) {
            case DISCONNECTED: {
                // Only XLinkInnerDevice entries carry cloud session state, so any other XDevice
                // value in the map is passed over.
                XLinkDeviceManager.getInstance().devices.traverseAllMap(new TraversalAction<String, XDevice>() {
                    @Override
                    public boolean doAction(@NotNull String key, XDevice value) {
                        if (XLinkInnerDevice.class.isInstance(value)) {
                            XLinkDeviceManager.getInstance().closeCloudSession((XLinkInnerDevice) value);
                        }
                        return false;
                    }
                });
                break;
            }
            case CONNECTED: {
                XLinkDeviceManager.getInstance().refreshAllDeviceOnlineState(null);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onEventNotify(EventNotify notify) {
        XDevice.Event event = null;
        int deviceId = 0;
        // Type 5 carries a device change. Online and offline go only to the subscription queue and
        // raise no listener event, since event stays null for them, while info and prop map to
        // INFO and PROPERTY.
        if (notify.messageType == 5) {
            EventNotifyHelper.DevicePropChangeNotify changeNotify = EventNotifyHelper.parseDevicePropChangeNotify(notify.payload);
            if (changeNotify != null) {
                if (changeNotify.type.equals("online") || changeNotify.type.equals("offline")) {
                    DeviceChangeInfo deviceChangeInfo = DeviceChangeInfo.of(changeNotify);
                    XLinkDeviceManager.getInstance().enqueueSubscription(deviceChangeInfo);
                } else if (changeNotify.type.equals("info") || changeNotify.type.equals("prop")) {
                    if (changeNotify.type.equals("info")) {
                        event = XDevice.Event.INFO;
                    } else {
                        event = XDevice.Event.PROPERTY;
                    }
                    deviceId = changeNotify.device_id;
                }
            }
        } else if (notify.messageType == 6) {
            EventNotifyHelper.SubscriptionChangeNotify changeNotify = EventNotifyHelper.parseSubscriptionChangeNotify(notify.payload);
            if (changeNotify != null) {
                DeviceChangeInfo deviceChangeInfo = DeviceChangeInfo.of(changeNotify);
                XLog.d(TAG, null, "receive a subscription changed:", changeNotify);
                XLinkDeviceManager.getInstance().enqueueSubscription(deviceChangeInfo);
                if (changeNotify.sub == 0) {
                    event = XDevice.Event.UNSUBSCRIBE;
                } else {
                    event = XDevice.Event.SUBSCRIBE;
                }
                deviceId = changeNotify.device_id;
            }
        }
        // Listeners are called only when a device-level event was found and the device id is
        // nonzero. A payload that fails to parse, or any other message type, leaves event null and
        // stops here.
        if (event != null && deviceId != 0) {
            String deviceTag = XLinkCoreSDK.getInstance().getDeviceTagByDeviceId(deviceId);
            // The id is mapped to a tag through the core SDK and then to the manager's device, so
            // a device the manager does not hold notifies nobody.
            XDevice xDevice = XLinkDeviceManager.getInstance().getDevice(deviceTag);
            if (xDevice != null && XLinkDeviceManager.getInstance().stateListeners.size() != 0) {
                for (XLinkDeviceStateListener l : XLinkDeviceManager.getInstance().stateListeners) {
                    l.onDeviceChanged(xDevice, event);
                }
            }
        }
    }
}
