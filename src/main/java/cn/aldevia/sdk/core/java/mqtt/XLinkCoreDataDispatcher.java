/*
 * Routes each message from the LAN side and from the cloud side through its own chain: first that
 * side's response waiters, then its interceptors in registration order. The first receiver that
 * returns true ends the dispatch; if none does, the message is only logged. Copy-on-write lists
 * let receivers add or remove themselves while a message is being dispatched.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.common.XLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 把局域网和云端收到的数据分发出去：先给等待应答的请求，再依次给已注册的拦截器，
 * 第一个返回 true 的接收者处理后停止。
 */
public class XLinkCoreDataDispatcher {

    private static final String TAG = "XLinkCoreDataDispatcher";

    private static final class Holder {
        private static final XLinkCoreDataDispatcher INSTANCE = new XLinkCoreDataDispatcher();
    }

    public static XLinkCoreDataDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    private final List<LocalDataInterceptor> mLocalInterceptors = new CopyOnWriteArrayList<>();
    private final List<CloudDataInterceptor> mCloudInterceptors = new CopyOnWriteArrayList<>();
    private final List<MqttResponseWaiter> mLocalWaiters = new CopyOnWriteArrayList<>();
    private final List<MqttResponseWaiter> mCloudWaiters = new CopyOnWriteArrayList<>();

    private XLinkCoreDataDispatcher() {
    }

    public void registerLocalDataInterceptor(@NotNull LocalDataInterceptor interceptor) {
        // The contains check keeps an interceptor from being registered twice, which would
        // otherwise make it run twice for each message.
        if (!mLocalInterceptors.contains(interceptor)) {
            mLocalInterceptors.add(interceptor);
        }
    }

    public void registerCloudDataInterceptor(@NotNull CloudDataInterceptor interceptor) {
        if (!mCloudInterceptors.contains(interceptor)) {
            mCloudInterceptors.add(interceptor);
        }
    }

    /**
     * Waiters are left in place here.
     */
    public void unregisterAllInterceptors() {
        mLocalInterceptors.clear();
        mCloudInterceptors.clear();
    }

    /**
     * Duplicates are allowed, and a waiter added twice is asked twice. Nothing here removes a
     * waiter after it matches, so its owner must remove it.
     */
    public void addLocalWaiter(@NotNull MqttResponseWaiter waiter) {
        mLocalWaiters.add(waiter);
    }

    public void removeLocalWaiter(@NotNull MqttResponseWaiter waiter) {
        mLocalWaiters.remove(waiter);
    }

    public void addCloudWaiter(@NotNull MqttResponseWaiter waiter) {
        mCloudWaiters.add(waiter);
    }

    public void removeCloudWaiter(@NotNull MqttResponseWaiter waiter) {
        mCloudWaiters.remove(waiter);
    }

    public void handleDataFromLocalDevice(String topic, byte[] data) {
        // Waiters go first so a pending request sees its response before any interceptor does. An
        // exception from a waiter is not caught and ends the dispatch at the caller.
        for (MqttResponseWaiter waiter : mLocalWaiters) {
            if (waiter.onMessage(topic, data)) {
                return;
            }
        }
        for (LocalDataInterceptor interceptor : mLocalInterceptors) {
            try {
                if (interceptor.handleLocalData(topic, data)) {
                    return;
                }
            } catch (RuntimeException e) {
                XLog.e(TAG, e, "local data interceptor failed for ", topic);
            }
        }
        XLog.d(TAG, "unhandled local data on " + topic);
    }

    public void handleDataFromCloud(String topic, byte[] data) {
        // The cloud chain follows the same order and the same exception handling as the local one.
        for (MqttResponseWaiter waiter : mCloudWaiters) {
            if (waiter.onMessage(topic, data)) {
                return;
            }
        }
        for (CloudDataInterceptor interceptor : mCloudInterceptors) {
            try {
                if (interceptor.handleCloudData(topic, data)) {
                    return;
                }
            } catch (RuntimeException e) {
                XLog.e(TAG, e, "cloud data interceptor failed for ", topic);
            }
        }
        XLog.d(TAG, "unhandled cloud data on " + topic);
    }
}
