/*
 * Single shared hub that remembers the last reported network state and notifies listeners only
 * when the new state differs. notifyNetworkChanged compares and stores the pair under the lock,
 * then calls the listeners outside it, on the caller's thread.
 */
package cn.aldevia.sdk.v5.base;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.v5.listener.XLinkEnvironmentChangedListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.Nullable;

/**
 * 网络环境变化的通知中心，平台层（Android 上为 WifiBroadcastReceiver）在网络变化时调用
 * {@link #notifyNetworkChanged}，状态有变化时才通知监听者。
 */
public class XLinkEnvironmentNotifyHelper {

    private static final String TAG = "XLinkEnvironmentNotifyHelper";

    private static final class Holder {
        private static final XLinkEnvironmentNotifyHelper INSTANCE = new XLinkEnvironmentNotifyHelper();
    }

    public static XLinkEnvironmentNotifyHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Copy-on-write set: the notify loop walks a snapshot, so adding or removing a listener during
     * a notification does not disturb it, and each listener is held once.
     */
    private final Set<XLinkEnvironmentChangedListener> mListeners = new CopyOnWriteArraySet<>();
    /**
     * Boxed so that null means nothing has been reported yet; the first report therefore always
     * notifies, even (false, false).
     */
    private Boolean mWifiAvailable;
    private Boolean mConnected;

    private XLinkEnvironmentNotifyHelper() {
    }

    public void addEnvironmentChangedListener(@Nullable XLinkEnvironmentChangedListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeEnvironmentChangedListener(@Nullable XLinkEnvironmentChangedListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    public boolean isWifiAvailable() {
        // False until the first report.
        return mWifiAvailable != null && mWifiAvailable;
    }

    public void notifyNetworkChanged(boolean wifiAvailable, boolean connected) {
        synchronized (this) {
            // Example: (true, true) twice returns here on the second call; (true, false) after
            // that notifies.
            if (mWifiAvailable != null && mWifiAvailable == wifiAvailable && mConnected != null && mConnected == connected) {
                return;
            }
            mWifiAvailable = wifiAvailable;
            mConnected = connected;
        }
        XLog.d(TAG, "network changed: wifi=" + wifiAvailable + ", connected=" + connected);
        for (XLinkEnvironmentChangedListener listener : mListeners) {
            listener.onNetworkChanged(wifiAvailable, connected);
        }
    }
}
