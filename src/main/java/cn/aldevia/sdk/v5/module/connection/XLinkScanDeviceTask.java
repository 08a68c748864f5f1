/*
 * Runs a timed local-network scan for devices of the given products. execute registers a
 * client-device listener, reports the matching devices the core manager already holds, starts
 * discovery for each product id, and schedules setResult for when the scan time ends. report skips
 * repeated tags, other products, and anything that arrives after the task ends. onStop removes the
 * listener, cancels the discoveries and cancels the scheduled end. The task listener installed in
 * the constructor turns both a normal end and a cancellation into the scan listener's onComplete.
 */
package cn.aldevia.sdk.v5.module.connection;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.data.Filterable;
import cn.aldevia.sdk.core.advertiser.XLinkAdvertiser;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.inner.ClientDeviceListener;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListener;
import cn.aldevia.sdk.task.exception.CancellationException;
import cn.aldevia.sdk.v5.listener.XLinkScanDeviceListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.util.DeviceHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 在局域网内扫描指定产品的设备：广播发现报文，设备连上本地 broker 并报上设备信息后回调一次
 * onScanResult（已在局域网连着的同产品设备开始时就回调）。扫描时长到或任务被取消时以 onComplete 结束。
 */
public class XLinkScanDeviceTask extends Task<Void> {

    private static final String TAG = "XLinkScanDeviceTask";
    /**
     * 在发现者登记中使用的来源标志
     */
    private static final int DISCOVER_FLAG = 0x08;
    /**
     * Used when the builder's time is 0 or negative.
     */
    public static final int DEFAULT_SCAN_TIME = 30000;

    private final Set<String> mProductIds;
    private final XLinkScanDeviceListener mScanListener;
    private final int mScanTime;
    /**
     * Tags already reported, guarded by its own lock, because report is called from execute and
     * from client-listener callbacks.
     */
    private final Set<String> mReported = new HashSet<>();
    /**
     * Set in execute and cancelled in onStop, so a scan stopped early does not also run the
     * scheduled setResult if it has not started yet.
     */
    private ScheduledFuture<?> mEndFuture;

    /**
     * Only newly obtained clients matter. A lost client is ignored, and a device once reported
     * stays reported.
     */
    private final ClientDeviceListener mClientListener = new ClientDeviceListener() {
        @Override
        public void onClientNotifyObtained(@NotNull String clientAddrInfo, @NotNull XLinkCoreDevice device) {
            report(device);
        }

        @Override
        public void onClientNotifyLost(@NotNull String clientAddrInfo, @Nullable XLinkCoreDevice device) {
        }
    };

    private XLinkScanDeviceTask(Builder builder) {
        super(builder);
        mProductIds = new HashSet<>(builder.productIds);
        mScanListener = builder.scanListener;
        // For example, a scanTime of 0 gives 30000 ms of scanning and a 35000 ms task timeout. The
        // extra 5000 ms lets the scheduled setResult end the task before the timeout does.
        mScanTime = builder.scanTime > 0 ? builder.scanTime : DEFAULT_SCAN_TIME;
        setTimeout(mScanTime + 5000);
        setTaskName(TAG);
        // A task listener is installed only when a scan listener is given; it maps how the task
        // ended onto the scan listener.
        if (mScanListener != null) {
            setListener(new TaskListener<Void>() {
                @Override
                public void onComplete(Task<Void> task, Void result) {
                    mScanListener.onComplete(null);
                }

                @Override
                public void onError(Task<Void> task, Throwable error) {
                    if (error instanceof CancellationException) {
                        // 主动停止扫描是正常结束
                        mScanListener.onComplete(null);
                    } else {
                        mScanListener.onError(XLinkErrorCodeHelper.wrapXLinkCoreException(error));
                    }
                }
            });
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    protected void onStart(Task<Void> task) {
        super.onStart(task);
        if (mScanListener != null) {
            mScanListener.onStart();
        }
    }

    @Override
    protected void execute() {
        // An empty set would discover nothing, so the task fails at once instead of waiting out
        // the scan time.
        if (mProductIds.isEmpty()) {
            setError(new cn.aldevia.sdk.core.XLinkCoreException("no product id to scan", 400602));
            return;
        }
        // The listener is added before existing devices are reported, so a device that connects in
        // between is still seen. mReported keeps it from being reported twice.
        XLinkCoreDeviceManager.getInstance().addClientDeviceListener(mClientListener);
        for (XLinkCoreDevice device : XLinkCoreDeviceManager.getInstance().filterValues(new Filterable<XLinkCoreDevice>() {
            @Override
            public boolean isMatch(XLinkCoreDevice value) {
                return value != null && mProductIds.contains(value.getProductId());
            }
        })) {
            report(device);
        }
        // One discovery per product id; onStop cancels each one with the same arguments.
        for (String pid : mProductIds) {
            XLinkAdvertiser.getInstance().discoverDevice(null, pid, DISCOVER_FLAG);
        }
        XLog.d(TAG, "scanning " + mProductIds + " for " + mScanTime + "ms");
        // Each scan gets its own one-thread scheduler. Shutting it down right after scheduling
        // still lets the delayed end run, because a ScheduledThreadPoolExecutor runs delayed tasks
        // after shutdown by default; the thread can then exit.
        ScheduledExecutorService scheduler = java.util.concurrent.Executors.newSingleThreadScheduledExecutor();
        mEndFuture = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                setResult(null);
            }
        }, mScanTime, TimeUnit.MILLISECONDS);
        scheduler.shutdown();
    }

    private void report(@NotNull XLinkCoreDevice device) {
        // Devices without a tag are skipped, since they could not be de-duplicated.
        if (isFinished() || isCanceled() || !mProductIds.contains(device.getProductId()) || StringUtil.isEmpty(device.getDeviceTag())) {
            return;
        }
        synchronized (mReported) {
            // add returns false for a tag already present, so each device is reported at most once
            // per task.
            if (!mReported.add(device.getDeviceTag())) {
                return;
            }
        }
        XDevice xDevice = DeviceHelper.getDeviceIfExistInDeviceMgr(new XDevice(device));
        // A null from the lookup is not reported, though its tag stays in mReported.
        if (mScanListener != null && xDevice != null) {
            mScanListener.onScanResult(xDevice);
        }
    }

    @Override
    protected void onStop(Task<Void> task, Result<Void> result) {
        super.onStop(task, result);
        XLinkCoreDeviceManager.getInstance().removeClientDeviceListener(mClientListener);
        for (String pid : mProductIds) {
            XLinkAdvertiser.getInstance().cancelDiscoverDevice(null, pid, DISCOVER_FLAG);
        }
        if (mEndFuture != null) {
            // false means a setResult that is already running is not interrupted.
            mEndFuture.cancel(false);
        }
    }

    public static final class Builder extends Task.Builder<XLinkScanDeviceTask, Builder, Void> {
        /**
         * Empty by default, which makes execute fail.
         */
        private List<String> productIds = java.util.Collections.emptyList();
        private XLinkScanDeviceListener scanListener;
        private int scanTime;

        private Builder() {
        }

        public Builder setProductIds(@Nullable String... productIds) {
            // Arrays.asList wraps the array. The task copies it into a HashSet, which also drops
            // repeated ids.
            this.productIds = productIds == null ? java.util.Collections.<String>emptyList() : Arrays.asList(productIds);
            return this;
        }

        public Builder setScanDeviceListener(@Nullable XLinkScanDeviceListener listener) {
            this.scanListener = listener;
            return this;
        }

        /**
         * 扫描时长（毫秒），默认 30000
         */
        @Override
        public Builder setTimeout(int timeout) {
            this.scanTime = timeout;
            return this;
        }

        @Override
        public XLinkScanDeviceTask build() {
            return new XLinkScanDeviceTask(this);
        }
    }
}
