/*
 * Process-wide fan-out point: one lazily created instance keeps a set of CoreDataListener objects.
 * Each notify method passes its arguments unchanged to every registered listener on the caller's
 * thread. Data interceptors call the notify methods, and upper layers register through addListener
 * and removeListener. Only data point delivery is also logged.
 */
package cn.aldevia.sdk.core.java;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.java.model.cloud.EventNotifyPacket;
import cn.aldevia.sdk.core.model.KickOffPacket;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkDeviceEvent;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 核心层数据的分发：数据拦截器解析出数据后经这里通知上层监听者
 */
public final class CoreDataNotifier {

    private static final String TAG = "CoreDataNotifier";

    /**
     * Holder idiom: the instance is created on the first getInstance() call, and class
     * initialization makes that creation thread-safe.
     */
    private static final class Holder {
        private static final CoreDataNotifier INSTANCE = new CoreDataNotifier();
    }

    public static CoreDataNotifier getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Copy-on-write set: the notify loops iterate a snapshot, so a listener may add or remove
     * listeners while it is being called. Adding the same listener twice keeps a single entry.
     */
    private final Set<CoreDataListener> mListeners = new CopyOnWriteArraySet<>();

    private CoreDataNotifier() {
    }

    /**
     * Null is ignored rather than stored.
     */
    public void addListener(@Nullable CoreDataListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeListener(@Nullable CoreDataListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    public void notifyDataPoints(@Nullable String deviceTag, int deviceId, @NotNull List<XLinkDataPoint> dataPoints, boolean fromCloud) {
        XLog.d(TAG, null, "data points of ", deviceTag, "/", deviceId, fromCloud ? " from cloud: " : " from local: ", dataPoints);
        // Listeners run one after another in this loop, so a slow listener delays the ones after
        // it.
        for (CoreDataListener listener : mListeners) {
            listener.onDataPointsReceived(deviceTag, deviceId, dataPoints, fromCloud);
        }
    }

    public void notifyDeviceOnlineState(int deviceId, boolean online) {
        for (CoreDataListener listener : mListeners) {
            listener.onDeviceOnlineStateChanged(deviceId, online);
        }
    }

    public void notifyDeviceEvent(@Nullable String deviceTag, int deviceId, @NotNull XLinkDeviceEvent event) {
        for (CoreDataListener listener : mListeners) {
            listener.onDeviceEvent(deviceTag, deviceId, event);
        }
    }

    public void notifyUserEvent(@NotNull EventNotifyPacket packet) {
        for (CoreDataListener listener : mListeners) {
            listener.onUserEventNotify(packet);
        }
    }

    public void notifyKickOff(@NotNull KickOffPacket packet) {
        for (CoreDataListener listener : mListeners) {
            listener.onKickOff(packet);
        }
    }
}
