/*
 * Dispatches the device manager's handler messages to manager methods, and returns false for any
 * id it does not know. Work that touches shared manager collections first copies them under their
 * lock and then acts on the copy, so listeners and network calls run outside the lock. The pairing
 * upload retries by posting its own message again after a failure.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.data.TraversalAction;
import cn.aldevia.sdk.common.handler.XHandlerable;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.common.handler.XMessageable;
import cn.aldevia.sdk.common.handler.XMsgHandleAction;
import cn.aldevia.sdk.common.http.HttpCallback;
import cn.aldevia.sdk.common.http.HttpRequest;
import cn.aldevia.sdk.common.http.HttpResponse;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.PairingReadable;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.model.CoreDeviceContact;
import cn.aldevia.sdk.v5.listener.XLinkDeviceStateListener;
import cn.aldevia.sdk.v5.model.XDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 设备管理器消息循环上的处理：状态通知（101）、云端会话重连（102）、在线状态刷新（103）、
 * 上传配对信息（105）、订阅关系变化通知（106）、Wi-Fi 可用/不可用（203/204）、延迟的局域网连接（300）
 */
class HandleMessageAction implements XMsgHandleAction {

    private static final String TAG = "HandleMessageAction";

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(XHandlerable handlerable, XMessageable msg) {
        final XLinkDeviceManager manager = XLinkDeviceManager.getInstance();
        switch (msg.getMsgId()) {
            case XLinkDeviceManager.MSG_DEVICE_STATE_CHANGED: {
                List<XLinkInnerDevice> devices;
                // Snapshot and clear happen in one locked step, so a device added while listeners
                // run stays for the next 101 message instead of being lost. Repeated changes under
                // one key before the message runs give a single notification.
                synchronized (manager.pendingNotifyDevices) {
                    devices = new ArrayList<>(manager.pendingNotifyDevices.values());
                    manager.pendingNotifyDevices.clear();
                }
                for (XLinkInnerDevice device : devices) {
                    manager.notifyDeviceStateChanged(device);
                }
                return true;
            }
            case XLinkDeviceManager.MSG_CLOUD_CONNECT: {
                manager.devices.traverseAllMap(new TraversalAction<String, XDevice>() {
                    @Override
                    public boolean doAction(String key, XDevice value) {
                        manager.handleCloudConnection(key, false);
                        return false;
                    }
                });
                return true;
            }
            case XLinkDeviceManager.MSG_REFRESH_ONLINE_STATE: {
                Object obj = msg.getObj();
                // The payload is either a list of online-state readers, which is applied directly,
                // or anything else, which asks for a full refresh.
                if (obj instanceof List) {
                    manager.onDeviceOnlineStateRefreshed((List<? extends CoreDeviceContact.XLinkDeviceReader>) obj);
                } else {
                    manager.refreshDeviceState();
                }
                return true;
            }
            case XLinkDeviceManager.MSG_UPLOAD_PAIRING: {
                uploadPairingInfo(manager);
                return true;
            }
            case XLinkDeviceManager.MSG_SUBSCRIPTION_CHANGED: {
                Object obj = msg.getObj();
                // A message without a DeviceChangeInfo payload is consumed but ignored.
                if (obj instanceof DeviceChangeInfo) {
                    notifySubscriptionChanged(manager, (DeviceChangeInfo) obj);
                }
                return true;
            }
            case XLinkDeviceManager.MSG_WIFI_AVAILABLE:
                manager.onWifiAvailable();
                return true;
            case XLinkDeviceManager.MSG_WIFI_UNAVAILABLE:
                manager.onWifiUnavailable();
                return true;
            case XLinkDeviceManager.MSG_LOCAL_CONNECT_DELAYED: {
                Object obj = msg.getObj();
                // The payload is the device tag; other payloads are dropped but still reported as
                // handled.
                if (obj instanceof String) {
                    manager.handleLocalConnection((String) obj, false);
                }
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Tells every state listener about a subscribe or unsubscribe event for the record's device.
     * If the device is no longer in the table but the record has a tag, a bare device is rebuilt
     * from the MAC and product id split out of the tag, plus the record's id. A record with
     * neither is dropped.
     */
    private void notifySubscriptionChanged(@NotNull XLinkDeviceManager manager, @NotNull DeviceChangeInfo info) {
        XDevice device = manager.getDevice(info.deviceTag);
        if (device == null && info.deviceTag != null) {
            // 设备已被移除，用标识还原一个设备对象通知出去
            String[] macPid = CoreDeviceHelper.separateMacAndPidFromDeviceTag(info.deviceTag);
            device = new XDevice();
            device.setMacAddress(macPid[0]).setProductId(macPid[1]).setDeviceId(info.deviceId);
        }
        if (device == null) {
            return;
        }
        // The event depends only on the subscribed flag, which is always true for state-1 records,
        // so those report SUBSCRIBE.
        XDevice.Event event = info.isSubscribed() ? XDevice.Event.SUBSCRIBE : XDevice.Event.UNSUBSCRIBE;
        for (XLinkDeviceStateListener listener : manager.stateListeners) {
            listener.onDeviceChanged(device, event);
        }
    }

    /**
     * 把待上传的配对信息逐个上传到云端，失败的留待稍后重试
     */
    private void uploadPairingInfo(@NotNull final XLinkDeviceManager manager) {
        // The loop works on a copy taken under the set's lock, so it never iterates the shared set
        // itself.
        Set<String> tags;
        synchronized (manager.pairingDeviceTags) {
            tags = new HashSet<>(manager.pairingDeviceTags);
        }
        int uid = XLinkUserManager.getInstance().getUid();
        // With no logged-in user id nothing is uploaded and the tags stay queued; no retry is
        // scheduled from here.
        if (uid <= 0) {
            return;
        }
        for (final String tag : tags) {
            XDevice device = manager.getDevice(tag);
            PairingReadable pairing = device == null ? null : XLinkCoreDeviceManager.getInstance().getReadablePairingSession(device.getMacAddress());
            // A tag whose device is gone, has no cloud id yet, or lacks a valid pairing session
            // cannot be uploaded, so it is dropped instead of retried.
            if (device == null || device.getDeviceId() == 0 || pairing == null || !pairing.isPairingSessionValid()) {
                manager.removePairingDevice(tag);
                continue;
            }
            // Each tag gets its own request; the results arrive asynchronously and may finish in
            // any order.
            XLinkHttpProxy.getInstance().setDeviceSubscribedInfo(uid, device.getDeviceId(), pairing)
                    .enqueue(new HttpCallback<DeviceApi.DeviceInfo>() {
                        @Override
                        public void onSuccess(HttpRunnable<DeviceApi.DeviceInfo> httpRun, HttpResponse<DeviceApi.DeviceInfo> httpRes) {
                            XLog.d(TAG, "upload pairing info success: " + tag);
                            manager.removePairingDevice(tag);
                        }

                        @Override
                        public void onError(HttpRunnable<DeviceApi.DeviceInfo> httpRun, @Nullable HttpResponse<DeviceApi.DeviceInfo> httpRes, Throwable error) {
                            XLog.d(TAG, "upload pairing info fail: " + tag + ", " + error);
                            XHandlerable handlerable = manager.handlerable;
                            // Several failures in one pass queue only one retry, because the retry
                            // is posted only when no 105 message is pending. It waits ten times
                            // the retry delay and then reads the whole set again.
                            if (handlerable != null && !handlerable.hasXMessage(XLinkDeviceManager.MSG_UPLOAD_PAIRING)) {
                                handlerable.sendXMessageDelayed(XLinkHandlerHelper.getInstance()
                                        .getMessageable(XLinkDeviceManager.MSG_UPLOAD_PAIRING), XLinkDeviceManager.RETRY_DELAY_MS * 10);
                            }
                        }

                        @Override
                        public void onCancel(HttpRunnable<DeviceApi.DeviceInfo> httpRun, HttpRequest request) {
                        }
                    });
        }
    }
}
