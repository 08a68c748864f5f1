/*
 * Base for retryable tasks that send to one device over either the local or the cloud channel. On
 * each execute it picks a channel from the send policy and the device's current local and cloud
 * states. It then builds a sub-task through the subclass's doLocal or doCloud and starts it with
 * XLinkSDK, cancelling any earlier sub-task so at most one runs. When no channel fits, it
 * registers a device-state listener, and a matching state change re-runs execute while the type is
 * still unknown. onRetry handles certain error codes by policy and by whether the other channel is
 * usable. onStop cancels the sub-task and drops the listener.
 */
package cn.aldevia.sdk.v5.module;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.task.XLinkRetryUntilTimeoutTask;
import cn.aldevia.sdk.task.RetryUntilTimeoutTask;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.listener.XLinkDeviceStateListener;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.manager.XLinkSendDataPolicy;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.util.DeviceHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class XLinkSendPolicyTask<T> extends XLinkRetryUntilTimeoutTask<T> {
    private static final String TAG = "XLinkSendPolicyTask";

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_CLOUD = 2;

    /**
     * Kept across executes, because AUTO reads the previous value to alternate between channels.
     */
    private int taskType = TYPE_UNKNOWN; // 当前task的类型

    /**
     * 发送数据发送策略
     */
    private XLinkSendDataPolicy sendPolicy;
    private XDevice device;
    private XLinkDeviceStateListener deviceStateListener;
    /**
     * Holds only the sub-task started last; it is cancelled before a new one replaces it.
     */
    private Task currentTask;

    public XLinkSendPolicyTask(Builder builder) {
        super(builder);
        // Stays null if the builder never got a device, which onStart reports as error 400405.
        device = builder.device;
        sendPolicy = builder.sendPolicy;
    }

    @Nullable
    protected Task getCurrentTask(){
        return currentTask;
    }

    public int getCurrentTaskType(){
        return taskType;
    }

    public XDevice getDevice(){
        return device;
    }

    @Override
    public void onStart(Task<T> task) {
        super.onStart(task);
        if(device == null){
            setError(new XLinkCoreException("device is null", 400405));
        }
        if(sendPolicy == null){
            // A policy given to the builder wins; otherwise the SDK-wide config supplies one at
            // start.
            sendPolicy = XLinkSDK.getConfig().getSendDataPolicy();
        }

    }

    @Override
    public void execute() throws Exception {
        chooseTaskType(sendPolicy);
        switch (taskType){
            case TYPE_CLOUD:
                doCloudRequest();
                break;
            case TYPE_LOCAL:
                doLocalRequest();
                break;
            case TYPE_UNKNOWN:
                // The listener is created and registered once and reused on later unknown
                // executes. The task raises no error and waits for a state change to call execute
                // again.
                if(deviceStateListener == null){
                    deviceStateListener = new DeviceStateChangedListenerImpl();
                    XLinkDeviceManager.getInstance().addDeviceStateListener(deviceStateListener);
                }
                XLog.d(TAG,"task type is unknown and waiting for device state changed");
                // 根据状态来决定，不报错
                break;
            default:
                // 执行方式未知
                setError(new XLinkCoreException("unknown task executed way for trying", 400105));
                return;
        }
    }

    @Override
    public void onStop(Task<T> task, Task.Result<T> result) {
        super.onStop(task, result);
        // Cancelling the sub-task and unregistering the listener stop any late state change from
        // re-running execute after the task has ended.
        cancelCurrentTask();
        XLinkDeviceManager.getInstance().removeDeviceStateListener(deviceStateListener);
    }

    // 根据设备状态和发送策略选择 taskType
    private void chooseTaskType(XLinkSendDataPolicy policy){
        boolean cloudAvailable = checkDeviceCloudStateValid();
        boolean localAvailable = checkDeviceLocalStateValid();

        if(policy == XLinkSendDataPolicy.CLOUD_ONLY){
            if(cloudAvailable){
                taskType = TYPE_CLOUD;
            }else{
                taskType = TYPE_UNKNOWN;
            }
        }else if(policy == XLinkSendDataPolicy.LOCAL_ONLY){
            if(localAvailable){
                taskType = TYPE_LOCAL;
            }else{
                taskType = TYPE_UNKNOWN;
            }
        }else if(policy == XLinkSendDataPolicy.AUTO){
            // AUTO alternates on re-execution. If both channels are CONNECTED, the first run picks
            // LOCAL (taskType is still UNKNOWN), a retried run with cloud usable picks CLOUD, and
            // the next picks LOCAL again. If the other channel is not usable, it falls back to
            // local-first.
            if(taskType == TYPE_LOCAL && cloudAvailable){
                taskType = TYPE_CLOUD;
            }else if(taskType == TYPE_CLOUD && localAvailable){
                taskType = TYPE_LOCAL;
            }else{
                // 优先使用本地
                taskType = TYPE_UNKNOWN;
                if(localAvailable){
                    taskType = TYPE_LOCAL;
                }else if(cloudAvailable){
                    taskType = TYPE_CLOUD;
                }
            }
        }else if(policy == XLinkSendDataPolicy.LOCAL_FIRST){
            if(localAvailable){
                taskType = TYPE_LOCAL;
            }else if(cloudAvailable){
                taskType = TYPE_CLOUD;
            }else{
                taskType = TYPE_UNKNOWN;
            }
        }else if(policy == XLinkSendDataPolicy.CLOUD_FIRST){
            if(cloudAvailable){
                taskType = TYPE_CLOUD;
            }else if(localAvailable){
                taskType = TYPE_LOCAL;
            }else{
                taskType = TYPE_UNKNOWN;
            }
        }else{
            // A null or unrecognised policy always leaves the type UNKNOWN, so the task just waits
            // for a state change.
            taskType = TYPE_UNKNOWN;
        }

    }

    private void doLocalRequest(){
        XLog.d(TAG, "do local request for " + device.getDeviceTag());
        // The previous sub-task is cancelled before the new one is built, so a retry never leaves
        // two running.
        cancelCurrentTask();
        currentTask = doLocal(device);
        if(currentTask != null) {
            taskType = TYPE_LOCAL;
            XLinkSDK.startTask(currentTask);
        }else{
            // A null from doLocal fails the whole task rather than waiting.
            setError(new XLinkCoreException("can't handle local task", 400105));
        }
    }

    private void doCloudRequest(){
        XLog.d(TAG, "do cloud request for " + device.getDeviceTag());
        cancelCurrentTask();
        currentTask = doCloud(device);
        if(currentTask != null) {
            taskType = TYPE_CLOUD;
            XLinkSDK.startTask(currentTask);
        }else{
            setError(new XLinkCoreException("can't handle cloud task", 400105));
        }
    }

    private void cancelCurrentTask(){
        if(currentTask != null) {
            currentTask.cancel();
            currentTask = null;
        }
    }

    /**
     * Subclasses return the task to run over the given channel, or null when they cannot handle
     * it.
     */
    @Nullable
    protected abstract Task doLocal(@NotNull XLinkCoreDevice device);

    @Nullable
    protected abstract Task doCloud(@NotNull XLinkCoreDevice device);

    /**
     * 检测设备本地的状态是否可用
     */
    protected boolean checkDeviceLocalStateValid(){
        // Only CONNECTED counts, so a CONNECTING or DETACHED device is treated as unavailable.
        return device.getLocalConnectionState() == XDevice.State.CONNECTED;
    }

    /**
     * 检测设备云端状态数居是否可用
     */
    protected boolean checkDeviceCloudStateValid(){
        return device.getCloudConnectionState() == XDevice.State.CONNECTED;
    }


    @Override
    public boolean onRetry(Task.Result<T> result) {
        Throwable e = result.error;
        int errorCode = XLinkErrorCodeHelper.getErrorCodeFromException(e);
        switch (errorCode){
            // 300101 is retried for as long as the total timeout has not passed.
            case 300101:
                return !isTotalTimeout();
            case 400202:
            case 400203:
            case 400207:
            case 400208:
            case 400312:
            case 400315:
            case 400316:
                // For the listed codes, a fixed-channel or null policy stops retrying. Otherwise
                // the task retries only if the channel other than the one just used is CONNECTED.
                // Example: under LOCAL_FIRST after a local attempt, a DISCONNECTED cloud gives
                // false and a CONNECTED cloud gives true.
                if(this.sendPolicy == null || this.sendPolicy == XLinkSendDataPolicy.LOCAL_ONLY ||
                        this.sendPolicy == XLinkSendDataPolicy.CLOUD_ONLY){
                    return false;
                }else{
                    if (taskType == TYPE_LOCAL && !checkDeviceCloudStateValid()){
                        return false;
                    }
                    if (taskType == TYPE_CLOUD && !checkDeviceLocalStateValid()){
                        return false;
                    }
                }
                // Also reached when taskType is UNKNOWN, so that case always retries.
                return true;
            default:
                break;
        }
        // Other codes follow the base class's retry rule.
        return super.onRetry(result);
    }

    public static abstract class Builder<T extends XLinkSendPolicyTask<V>, B extends Builder, V> extends RetryUntilTimeoutTask.Builder<T, B, V> {
        private XLinkSendDataPolicy sendPolicy;
        private XDevice device;

        protected Builder(){
        }

        /**
         * @deprecated use {@link #setTotalTimeout(int)}
         */
        @Override
        @Deprecated
        public B setTimeout(int val){
            // The deprecated setter goes through setTotalTimeout, so both timeouts are set
            // consistently.
            setTotalTimeout(val);
            return (B) this;
        }

        /**
         * 设置总超时时间（包含重试在内的总体超时时间）
         */
        @Override
        public B setTotalTimeout(int totalTimeout) {
            // The base timeout is set 100 above the total. For example, a total of 5000 gives
            // setTimeout(5100) and setTotalTimeout(5000).
            super.setTimeout(totalTimeout + 100);
            return super.setTotalTimeout(totalTimeout);
        }

        /**
         * 设置需要执行的 {@link XDevice}
         */
        public B setXDevice(XDevice device){
            // Stores whatever DeviceHelper.getDeviceIfExistInDeviceMgr returns for the given
            // device, not necessarily the passed object.
            this.device = DeviceHelper.getDeviceIfExistInDeviceMgr(device);
            return (B) this;
        }

        /**
         * 设置发送数据策略
         */
        public B setSendPolicy(@NotNull XLinkSendDataPolicy policy){
            this.sendPolicy = policy;
            return (B) this;

        }

    }

    /**
     * Ignores device change events and reacts only to state changes of this task's own device.
     */
    private class DeviceStateChangedListenerImpl implements XLinkDeviceStateListener {
        @Override
        public void onDeviceChanged(XDevice device, XDevice.Event event) {

        }

        @Override
        public void onDeviceStateChanged(XDevice device, XDevice.State state) {
            // 当且仅当设备状态发生变化，并且task种类未知时才重新触发执行
            if(device.getDeviceTag().equals(XLinkSendPolicyTask.this.device.getDeviceTag())){
                if( XLinkSendPolicyTask.this.taskType == TYPE_UNKNOWN){
                    try {
                        // Runs on the listener's call. Any exception from execute becomes the
                        // task's error instead of escaping to the notifier.
                        XLinkSendPolicyTask.this.execute();
                    } catch (Exception e) {
                        XLinkSendPolicyTask.this.setError(e);
                    }
                }
            }
        }
    }

}
