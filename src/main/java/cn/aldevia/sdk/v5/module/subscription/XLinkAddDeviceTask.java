/*
 * Adds a LAN device through a chain of asynchronous steps. execute registers a client listener. If
 * the local client is already connected it pairs at once; otherwise it starts a scan and waits for
 * the listener to call pair. pair submits a pairing operation whose success calls subscribe.
 * subscribe's success hands the device to the device manager and sets the result. Any failing step
 * ends the task with that step's error, and onStop undoes the listener and new-device
 * registrations made in execute.
 */
package cn.aldevia.sdk.v5.module.subscription;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.bridge.OperationHandlerInterceptor;
import cn.aldevia.sdk.core.java.inner.ClientDeviceListener;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCorePairingResult;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListener;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.OperationTasks;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 添加局域网内扫描到的设备：等设备的局域网客户端连上后与它配对，再让当前用户在云端订阅它，
 * 最后交给设备管理器（局域网 + 云端连接）并上传配对信息。结果为带云端 id 的设备。
 */
public class XLinkAddDeviceTask extends Task<XDevice> {

    private static final String TAG = "XLinkAddDeviceTask";

    private final XDevice mDevice;
    private final boolean mClearCache;
    /**
     * Set by the first pair() call, so the listener path and the already-connected path cannot
     * both start a pairing.
     */
    private final AtomicBoolean mPairingStarted = new AtomicBoolean(false);

    /**
     * Notifications for other devices are ignored by comparing device tags. The core device's data
     * is merged in before pair() so the pairing step works on the merged device.
     */
    private final ClientDeviceListener mClientListener = new ClientDeviceListener() {
        @Override
        public void onClientNotifyObtained(@NotNull String clientAddrInfo, @NotNull XLinkCoreDevice device) {
            if (mDevice != null && mDevice.getDeviceTag().equals(device.getDeviceTag())) {
                mDevice.mergeWithCoreDevice(device);
                pair();
            }
        }

        @Override
        public void onClientNotifyLost(@NotNull String clientAddrInfo, @Nullable XLinkCoreDevice device) {
        }
    };

    private XLinkAddDeviceTask(Builder builder) {
        super(builder);
        mDevice = builder.device;
        mClearCache = builder.clearCache;
        setTaskName(TAG);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    protected void execute() {
        // Without a device there is nothing to pair, so the task fails before any listener is
        // registered; onStop null-checks mDevice for the same reason.
        if (mDevice == null) {
            setError(new XLinkCoreException("device is null", 400405));
            return;
        }
        String tag = mDevice.getDeviceTag();
        XLinkCoreDeviceManager core = XLinkCoreDeviceManager.getInstance();
        // With clearCache the old pairing session, keyed by MAC, and the session keyed by device
        // tag are both removed before anything else, so the new pairing does not reuse them.
        if (mClearCache) {
            core.deletePairingSession(mDevice.getMacAddress());
            core.deleteSession(tag);
        }
        // The listener is registered before the connection check, so a client that connects
        // between the check and the scan still reaches pair(). The flag in pair() absorbs the
        // second trigger if both paths fire.
        core.addClientDeviceListener(mClientListener);
        if (core.isDeviceClientConnected(tag)) {
            XLinkCoreDevice local = core.getCoreDeviceByDeviceTag(tag);
            // A connected client may have no core device entry; pairing then goes ahead with the
            // device as it was given.
            if (local != null) {
                mDevice.mergeWithCoreDevice(local);
            }
            pair();
        } else {
            XLog.d(TAG, "waiting for local client of " + tag);
            // From here pairing waits for onClientNotifyObtained. onStop later reports
            // finishedNewDeviceConnected for the same MAC and product id.
            core.scanWithConnectNewDevice(mDevice.getMacAddress(), mDevice.getProductId());
        }
    }

    private void pair() {
        // Returns if the task has already ended or pairing has already begun. The check-and-set is
        // atomic, so two callers racing here start only one pairing.
        if (isFinished() || !mPairingStarted.compareAndSet(false, true)) {
            return;
        }
        XLog.d(TAG, "pairing " + mDevice.getDeviceTag());
        boolean submitted = OperationTasks.submit(OperationHandlerInterceptor.REQUEST_TYPE_PAIR_DEVICE, mDevice, null,
                new TaskListener<XLinkCorePairingResult>() {
                    @Override
                    public void onComplete(Task<XLinkCorePairingResult> task, XLinkCorePairingResult result) {
                        subscribe();
                    }

                    @Override
                    public void onError(Task<XLinkCorePairingResult> task, Throwable error) {
                        setError(error);
                    }
                }, null, null);
        // A refused submission becomes an error here. The isFinished check keeps a task that ended
        // meanwhile from getting a second outcome.
        if (!submitted && !isFinished()) {
            setError(new XLinkCoreException("can't start pairing", 400105));
        }
    }

    private void subscribe() {
        // Pairing can complete after the task has already ended; the subscribe step is skipped
        // then.
        if (isFinished()) {
            return;
        }
        boolean submitted = OperationTasks.submit(OperationHandlerInterceptor.REQUEST_TYPE_CLOUD_SUBSCRIBE_DEVICE, mDevice, null,
                new TaskListener<XLinkCoreDevice>() {
                    @Override
                    public void onComplete(Task<XLinkCoreDevice> task, XLinkCoreDevice result) {
                        XLinkDeviceManager manager = XLinkDeviceManager.getInstance();
                        // The device is registered with the manager before it is read back, so
                        // getDevice normally returns the manager's instance. Pairing info is
                        // uploaded only after this registration.
                        manager.connectDevice(mDevice, 0b11);
                        manager.uploadDevicesPairingInfo(mDevice.getDeviceTag());
                        XDevice added = manager.getDevice(mDevice.getDeviceTag());
                        // Falls back to mDevice when the manager holds no device under that tag.
                        setResult(added != null ? added : mDevice);
                    }

                    @Override
                    public void onError(Task<XLinkCoreDevice> task, Throwable error) {
                        setError(error);
                    }
                }, null, null);
        if (!submitted && !isFinished()) {
            setError(new XLinkCoreException("can't start subscribing", 400105));
        }
    }

    @Override
    protected void onStop(Task<XDevice> task, Result<XDevice> result) {
        super.onStop(task, result);
        // Removing the listener here, rather than in each outcome path, covers success, error and
        // the early return in execute alike.
        XLinkCoreDeviceManager.getInstance().removeClientDeviceListener(mClientListener);
        if (mDevice != null) {
            // This report is made even when pairing started without a scan, i.e. when the client
            // was already connected.
            XLinkCoreDeviceManager.getInstance().finishedNewDeviceConnected(mDevice.getMacAddress(), mDevice.getProductId());
        }
    }

    public static final class Builder extends Task.Builder<XLinkAddDeviceTask, Builder, XDevice> {
        private XDevice device;
        private boolean clearCache;

        private Builder() {
        }

        public Builder setXDevice(@Nullable XDevice device) {
            this.device = device;
            return this;
        }

        /**
         * 为 true 时先删除与该设备的旧配对信息和会话
         */
        public Builder setClearCache(boolean clearCache) {
            // Defaults to false, in which case existing pairing and session data are kept.
            this.clearCache = clearCache;
            return this;
        }

        @Override
        public XLinkAddDeviceTask build() {
            return new XLinkAddDeviceTask(this);
        }
    }
}
