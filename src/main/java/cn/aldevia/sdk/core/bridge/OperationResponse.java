/*
 * Carries the result of a bridge operation, either a Task or an XLinkCoreException, in public
 * fields. Instances are pooled exactly like OperationRequest: a static stack under POOL_LOCK,
 * capped at 50, with a recycled flag that makes repeated recycle() calls harmless.
 */
package cn.aldevia.sdk.core.bridge;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.task.Task;

public class OperationResponse {
    private static final int MAX_POOL_SIZE = 50;
    private static final Object POOL_LOCK = new Object();
    private static OperationResponse sPool;
    private static int poolSize = 0;

    public Task task;
    public XLinkCoreException exception;

    private OperationResponse nextInPool;
    private boolean recycled;

    public static OperationResponse obtain() {
        return obtain(null, null);
    }

    /**
     * Pops the pool head and sets task and exception while still holding the lock, so the reused
     * instance never shows values from its previous use. When the pool is empty it allocates
     * instead.
     */
    public static OperationResponse obtain(Task task, XLinkCoreException exception) {
        synchronized (POOL_LOCK) {
            if (sPool != null) {
                OperationResponse m = sPool;
                sPool = m.nextInPool;
                m.nextInPool = null;
                m.recycled = false;
                m.task = task;
                m.exception = exception;
                poolSize--;
                return m;
            }
        }
        return new OperationResponse(task, exception);
    }

    private OperationResponse(Task task, XLinkCoreException exception) {
        this.task = task;
        this.exception = exception;
    }

    /**
     * Nulls both fields before pooling. When 50 are already pooled, the instance is only marked
     * and then dropped.
     */
    public void recycle() {
        if (recycled) {
            return;
        }
        recycled = true;
        task = null;
        exception = null;
        synchronized (POOL_LOCK) {
            if (poolSize < MAX_POOL_SIZE) {
                nextInPool = sPool;
                sPool = this;
                poolSize++;
            }
        }
    }

    /**
     * Only checks exception, so a response can hold both a task and an exception and still report
     * true.
     */
    public boolean hasException() {
        return exception != null;
    }
}
