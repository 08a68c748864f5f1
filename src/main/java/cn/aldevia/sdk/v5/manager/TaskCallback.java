/*
 * Base for per-device task listeners. The subclass is given the device tag before use. onError
 * wraps any throwable into an XLinkCoreException and logs it, then either stops for an ignorable
 * error or hands the error to the subclass's onFail.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListener;

import org.jetbrains.annotations.NotNull;

/**
 * 设备连接各步骤的任务回调：记下设备标识，把错误转成 XLinkCoreException 后交给 {@link #onFail}；
 * 可忽略的错误（取消）只记录日志。
 */
abstract class TaskCallback<T> implements TaskListener<T> {

    /**
     * 两个字段总是同一个值，子类各自使用其中一个
     */
    String mDeviceTag;
    String deviceTag;

    /**
     * Call this before the task reports; both fields stay null until then.
     */
    void setDeviceTag(@NotNull String deviceTag) {
        this.mDeviceTag = deviceTag;
        this.deviceTag = deviceTag;
    }

    @NotNull
    abstract String getCallbackName();

    abstract void onFail(Task<T> task, XLinkCoreException ex);

    /**
     * 任务被取消（300102）时不处理
     */
    protected boolean isIgnoreError(XLinkCoreException ex) {
        // Subclasses can widen this check; as written only code 300102 is skipped, so every other
        // code reaches onFail.
        return ex.getErrorCode() == 300102;
    }

    @Override
    public void onError(Task<T> task, Throwable error) {
        XLinkCoreException ex = XLinkErrorCodeHelper.wrapXLinkCoreException(error);
        if (isIgnoreError(ex)) {
            XLog.d(getCallbackName(), "ignore error of " + deviceTag + ": " + ex.getErrorCode());
            return;
        }
        XLog.d(getCallbackName(), "task of " + deviceTag + " failed: " + ex);
        onFail(task, ex);
    }
}
