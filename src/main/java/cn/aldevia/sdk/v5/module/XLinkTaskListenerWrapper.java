/*
 * Forwards task callbacks to an XLinkTaskListener. It drops the Task argument and passes only the
 * result, or the error wrapped as an XLinkCoreException.
 */
package cn.aldevia.sdk.v5.module;

import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListener;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;

import org.jetbrains.annotations.NotNull;

/**
 * 把 XLinkTaskListener 接到任务的 TaskListener 上：错误转换为 XLinkCoreException
 */
public class XLinkTaskListenerWrapper<T> implements TaskListener<T> {

    private final XLinkTaskListener<T> mListener;

    public XLinkTaskListenerWrapper(@NotNull XLinkTaskListener<T> listener) {
        mListener = listener;
    }

    @NotNull
    public XLinkTaskListener<T> getXLinkTaskListener() {
        return mListener;
    }

    public void onStart() {
        mListener.onStart();
    }

    @Override
    public void onComplete(Task<T> task, T result) {
        mListener.onComplete(result);
    }

    @Override
    public void onError(Task<T> task, Throwable error) {
        // Every error goes through wrapXLinkCoreException before the listener sees it.
        mListener.onError(XLinkErrorCodeHelper.wrapXLinkCoreException(error));
    }
}
