/*
 * Task callback with start, error and completion, where the error is always an XLinkCoreException.
 */
package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.core.XLinkCoreException;

/**
 * v5 任务的回调：开始、出错（错误已转换为 XLinkCoreException）、完成
 */
public interface XLinkTaskListener<T> {

    void onStart();

    void onError(XLinkCoreException error);

    void onComplete(T result);
}
