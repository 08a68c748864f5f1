/*
 * Stand-in for the Alibaba IoT Living SDK (not served publicly); only the members this app calls.
 */
package com.aliyun.alink.linksdk.channel.mobile.api;

import com.aliyun.alink.linksdk.channel.core.base.AError;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's channel to the IoT cloud. There is no IoT cloud in this build: the channel stays
 * disconnected, listeners are kept and told so, binding and subscribing fail.
 */
public class MobileChannel {

    private static final MobileChannel INSTANCE = new MobileChannel();

    private final List<IMobileDownstreamListener> downstreamListeners = new CopyOnWriteArrayList<>();
    private final List<IMobileConnectListener> connectListeners = new CopyOnWriteArrayList<>();

    public static MobileChannel getInstance() {
        return INSTANCE;
    }

    public MobileConnectState getMobileConnectState() {
        return MobileConnectState.DISCONNECTED;
    }

    public void registerDownstreamListener(boolean uiSafety, IMobileDownstreamListener listener) {
        if (listener != null && !downstreamListeners.contains(listener)) {
            downstreamListeners.add(listener);
        }
    }

    public void unRegisterDownstreamListener(IMobileDownstreamListener listener) {
        downstreamListeners.remove(listener);
    }

    public void registerConnectListener(boolean uiSafety, IMobileConnectListener listener) {
        if (listener != null && !connectListeners.contains(listener)) {
            connectListeners.add(listener);
            listener.onConnectStateChange(getMobileConnectState());
        }
    }

    public void unRegisterConnectListener(IMobileConnectListener listener) {
        connectListeners.remove(listener);
    }

    public void bindAccount(String iotToken, IMobileRequestListener listener) {
        if (listener != null) {
            listener.onFailure(new AError(-1, "mobile channel not connected"));
        }
    }

    public void subscrbie(String topic, IMobileSubscrbieListener listener) {
        if (listener != null) {
            listener.onFailed(topic, new AError(-1, "mobile channel not connected"));
        }
    }
}
