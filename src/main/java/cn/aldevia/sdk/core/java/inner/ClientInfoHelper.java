/*
 * Tracks local MQTT clients by their ip:port string until their device info arrives. startTracking
 * sends an operation request through the SDK operation handler and keeps the returned task in a
 * concurrent map keyed by address. On success the listener drops the entry and notifies
 * XLinkCoreDeviceManager; on other error codes it waits 500 ms and retries while the client is
 * still connected and tracking isn't stopped. stop cancels and clears all pending tasks and blocks
 * retries until resume is called.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.data.Filterable;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.XLinkOperationHandlerAdapter;
import cn.aldevia.sdk.core.bridge.OperationRequest;
import cn.aldevia.sdk.core.bridge.OperationResponse;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.mqtt.XLinkLocalMqttBroker;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *  帮助 CoreDeviceManager 跟踪 local device 相关的
 */
public final class ClientInfoHelper {

    private static final String TAG = "ClientInfoHelper";

    /**
     * Set by stop and cleared by resume; the error path checks it so no retry is issued after
     * stop.
     */
    private boolean stopped = false;
    /**
     * Maps ip:port to its in-flight request task; an address counts as a known client only while
     * it has an entry here.
     */
    private Map<String, Task> pendingTasks = new ConcurrentHashMap<>();

    public static ClientInfoHelper getInstance() {
        return ClientInfoHelper.Holder.instance;
    }

    void resume() {
        stopped = false;
    }

    void stop() {
        stopped = true;

        // Every pending task is cancelled before the map is cleared.
        for (Task task : pendingTasks.values()) {
            if (task != null) {
                task.cancel();
            }
        }
        pendingTasks.clear();
    }

    boolean hasClient(String addrInfo) {
        // An empty address is never a client, which also keeps a null key away from
        // ConcurrentHashMap, which rejects it.
        return !StringUtil.isEmpty(addrInfo) && pendingTasks.containsKey(addrInfo);
    }

    boolean startTracking(String addrInfo) {
        // Returns false without touching the map when no request could be sent, e.g. no handler or
        // the client not connected.
        Task task = obtainClientInfo(addrInfo);
        if (task != null) {
            // Starting twice for one address replaces and cancels the earlier task, so at most one
            // request per address stays live.
            Task removedTask = pendingTasks.put(addrInfo, task);
            if (removedTask != null) {
                removedTask.cancel();
            }
            return true;
        }
        return false;
    }

    void stopTracking(String addrInfo) {
        // An address without a pending task is a no-op.
        Task task = pendingTasks.get(addrInfo);
        if (task != null) {
            task.cancel();
            pendingTasks.remove(addrInfo);
        }
    }

    /**
     * 请求 ip:port 相关的信息
     *
     * @param addrInfo ip:port
     */
    private @Nullable Task obtainClientInfo(@NotNull String addrInfo) {
        Task task = null;
        XLinkOperationHandlerAdapter operationHandler = XLinkCoreSDK.getInstance().getOperationHandler();
        // Both a registered handler and a connected client are needed; otherwise null comes back
        // and nothing is sent.
        if (operationHandler != null && XLinkLocalMqttBroker.getInstance().isClientConnected(addrInfo)) {
            XLog.d(TAG, "obtain client info for:" + addrInfo);
            // request
            final OperationRequest operationRequest = OperationRequest.obtain()
                    .setTaskListener(new ClientInfoTaskListener(addrInfo))
                    .setSingleObject(addrInfo);
            final OperationResponse response = operationHandler.handleOperationRequest(
                    1, operationRequest);
            // The task is read before the response is recycled and the response is not used
            // afterwards.
            task = response.task;
            response.recycle();
        }
        return task;
    }

    // ================ inner class ================

    private static class ClientInfoTaskListener
            extends TaskListenerAdapter<XLinkCoreDevice>
            implements Filterable<String> {
        String addrInfo;

        ClientInfoTaskListener(@NotNull String addrInfo) {
            this.addrInfo = addrInfo;
        }

        @Override
        public void onComplete(Task<XLinkCoreDevice> task, XLinkCoreDevice result) {
            XLog.d(TAG, "success get [ip:port] = " + addrInfo + " \ndeviceInfo = " + result);
            // Tracking is ended first, then the obtained device is handed to the device manager.
            ClientInfoHelper.getInstance().stopTracking(addrInfo);
            XLinkCoreDeviceManager.getInstance().notifyClientInfoObtained(addrInfo, result);
        }

        @Override
        public void onError(Task<XLinkCoreDevice> task, Throwable e) {
            // Handling depends on the code: 400207 only logs a warning and keeps the entry, 300102
            // is ignored, and any other code drops the entry and may retry.
            XLinkCoreException xLinkCoreException = XLinkErrorCodeHelper.wrapXLinkCoreException(e);
            int errorCode = xLinkCoreException.getErrorCode();
            if (errorCode == 400207) {
                XLog.w(TAG, xLinkCoreException, "try get client info fail cause topic publish fail");
            } else if (errorCode != 300102) {
                // 请求失败了视作还未获取到设备信息
                ClientInfoHelper.getInstance().pendingTasks.remove(addrInfo);

                // Blocks the callback thread for 500 ms before retrying; if interrupted, the flag
                // is restored and no retry happens, leaving the address untracked.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    Thread.currentThread().interrupt();
                    return;
                }
                // 仅在 client 仍连接且未停止跟踪时重新获取
                if (XLinkLocalMqttBroker.getInstance().isClientConnected(addrInfo)
                        && !ClientInfoHelper.getInstance().stopped) {
                    // Sends a fresh request and stores its new task under the same address.
                    ClientInfoHelper.getInstance().startTracking(addrInfo);
                    XLog.d(TAG, "[ip:port] = " + addrInfo +
                            ",client for getting device fail and try restart getting again");
                } else {
                    XLog.d(TAG, "[ip:port] = " + addrInfo +
                            ",client not exist and do nothing");
                    // The entry was already removed above, so this only cancels a task some other
                    // call stored in between.
                    ClientInfoHelper.getInstance().stopTracking(addrInfo);
                }
            }
        }

        @Override
        public boolean isMatch(String value) {
            // Lets filters pick out this listener by its address string.
            return addrInfo.equals(value);
        }
    }

    // ================ inner a single instance ================

    private static class Holder {
        private static final ClientInfoHelper instance = new ClientInfoHelper();
    }

    /** protect single instance construct */
    private ClientInfoHelper() {

    }
}
