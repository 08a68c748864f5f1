/*
 * Runs one asynchronous unit of work through a state machine (new, running, finished) guarded by
 * the object's own monitor. run moves the task to running, arms a timeout on the shared scheduler
 * thread, calls onStart and then execute. The result arrives later, from any thread, through
 * setResult or setError, which both feed complete. complete may schedule another execute attempt
 * if onRetry agrees; otherwise it calls finish, which cancel and the timeout also reach directly.
 * finish acts only once: it stores the result, cancels the timer, then calls onStop, the listener
 * and the finish hook in that order.
 */
package cn.aldevia.sdk.task;

import cn.aldevia.sdk.task.exception.CancellationException;
import cn.aldevia.sdk.task.exception.TimeoutException;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 异步任务。由 {@link TaskQueue} 运行：先 {@link #onStart}，再 {@link #execute}；任务通过
 * {@link #setResult} 或 {@link #setError} 结束（可以在 execute 返回之后，在任意线程上）。
 * 出错时先问 {@link #onRetry}，返回 true 则稍后再次 execute。结束时依次调用 {@link #onStop} 和监听者。
 * 从开始运行算起超过超时时间（未设置时取 {@link TaskConfig} 的默认值）仍未结束的任务以
 * {@link TimeoutException} 结束；{@link #cancel} 以 {@link CancellationException} 结束。
 */
public abstract class Task<T> {

    private static final String TAG = "Task";

    /**
     * The state only moves forward, NEW to RUNNING to FINISHED, so every entry point can reject a
     * late call by comparing against these values.
     */
    private static final int STATE_NEW = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_FINISHED = 2;

    /**
     * One daemon thread shared by every task for both timeouts and retry delays. onTimeout runs
     * finish, including onStop and listener callbacks, on this thread, so a slow callback there
     * delays every other task's timers. Being a daemon, it does not keep the JVM alive.
     */
    static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NotNull Runnable r) {
            Thread thread = new Thread(r, "xlink-task-timer");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * 任务结果：成功时 error 为 null
     */
    public static class Result<T> {
        public T result;
        public Throwable error;

        public Result() {
        }

        public Result(T result, Throwable error) {
            this.result = result;
            this.error = error;
        }

        /**
         * Success is judged only by error, so a null result with a null error still counts as
         * success.
         */
        public boolean isSuccess() {
            return error == null;
        }
    }

    /**
     * 任务结束时通知所在执行器
     */
    interface FinishHook {
        /**
         * Called from finish, which reads and clears the hook before calling it.
         */
        void onTaskFinished(Task task);
    }

    private String mTaskName;
    private TaskListener<T> mListener;
    /**
     * Zero or less means the global default, read through getTimeout when run starts.
     */
    private int mTimeout;
    /**
     * Volatile so isStarted, isFinished and toString can read it without taking the lock.
     */
    private volatile int mState = STATE_NEW;
    private volatile boolean mCanceled;
    private volatile long mStartTime;
    /**
     * Created in run and cancelled and cleared in finish; both happen under the lock.
     */
    private ScheduledFuture<?> mTimeoutFuture;
    /**
     * Set under the lock when the timer fires, so a failure that races in before finish runs is
     * not retried.
     */
    private boolean mTimedOut;
    /**
     * Incremented once per execute attempt in runAttempt; it is read only by toString.
     */
    private int mAttempt;
    /**
     * True once the current attempt has reported. complete drops any further setResult or setError
     * until runAttempt clears it for the next attempt.
     */
    private boolean mAttemptDone;
    private Result<T> mResult;
    private FinishHook mFinishHook;

    protected Task() {
        mTaskName = getClass().getSimpleName();
    }

    /**
     * A null builder keeps the class-name default name, no listener and a timeout of 0, which
     * means the global default.
     */
    protected Task(@Nullable Builder builder) {
        this();
        if (builder != null) {
            mListener = builder.listener;
            mTimeout = builder.timeout;
            if (builder.taskName != null) {
                mTaskName = builder.taskName;
            }
        }
    }

    // ---------------- 公共接口 ----------------

    public void setTaskName(@Nullable String name) {
        mTaskName = name;
    }

    public String getTaskName() {
        return mTaskName;
    }

    @Nullable
    public TaskListener<T> getListener() {
        return mListener;
    }

    public void setListener(@Nullable TaskListener<T> listener) {
        mListener = listener;
    }

    /**
     * @return 超时时间（毫秒），未设置时为默认值
     */
    public int getTimeout() {
        // Example: mTimeout 0 with an unchanged global config gives 15000; mTimeout 500 gives 500.
        return mTimeout > 0 ? mTimeout : TaskConfig.defaultConfig().getTaskTimeout();
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public long getStartTime() {
        return mStartTime;
    }

    /**
     * 开始运行以来的毫秒数，未开始时为 0
     */
    public long getElapsedTime() {
        long start = mStartTime;
        // The volatile is read once so the zero check and the subtraction see the same value.
        // Example: start 1000 and now 1250 gives 250.
        return start == 0 ? 0 : System.currentTimeMillis() - start;
    }

    public boolean isStarted() {
        // True for both running and finished tasks, including a task finished by cancel at the
        // moment run was called.
        return mState != STATE_NEW;
    }

    public boolean isFinished() {
        return mState == STATE_FINISHED;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    @Nullable
    public Result<T> getResult() {
        return mResult;
    }

    /**
     * 取消任务：运行中的任务立即以 CancellationException 结束，尚未运行的任务在轮到它时结束
     */
    public void cancel() {
        boolean running;
        // The lock orders this against run's state change. The task is either seen as running and
        // finished here, or seen as new and finished later by run when it checks the cancel flag.
        synchronized (this) {
            // Repeated cancels, and a cancel after finish, do nothing.
            if (mState == STATE_FINISHED || mCanceled) {
                return;
            }
            mCanceled = true;
            running = mState == STATE_RUNNING;
        }
        // finish is called outside the lock because it calls user code. It ignores the call if a
        // result or the timeout got there first.
        if (running) {
            finish(new Result<T>(null, new CancellationException("task " + mTaskName + " canceled")));
        }
    }

    public void setResult(T result) {
        complete(new Result<>(result, null));
    }

    public void setError(@Nullable Throwable error) {
        // A null error is replaced so the result still counts as a failure and not as a success.
        complete(new Result<T>(null, error != null ? error : new IllegalStateException("unknown error")));
    }

    // ---------------- 子类覆盖 ----------------

    protected void onStart(Task<T> task) {
    }

    /**
     * May return before the work is done. The task stays running until setResult, setError, the
     * timeout or cancel ends it. An exception thrown here is reported through setError.
     */
    protected abstract void execute() throws Exception;

    protected void onStop(Task<T> task, Result<T> result) {
    }

    /**
     * 出错时是否重试，默认不重试
     */
    protected boolean onRetry(Result<T> result) {
        // Asked at most once per failed attempt, and never for cancel or timeout. An exception
        // thrown here counts as false.
        return false;
    }

    /**
     * 两次执行之间的间隔（毫秒）
     */
    protected long getRetryInterval() {
        return 300;
    }

    // ---------------- 运行 ----------------

    void setFinishHook(@Nullable FinishHook hook) {
        // Set by TaskQueue.submit before the task is handed to the executor.
        mFinishHook = hook;
    }

    /**
     * 由执行器调用
     */
    void run() {
        // Only the first call from NEW goes on. A second run, or a run after finish, returns at
        // once.
        synchronized (this) {
            if (mState != STATE_NEW) {
                return;
            }
            mState = STATE_RUNNING;
            // The timeout and getElapsedTime count from here, the start of running, and not from
            // submission.
            mStartTime = System.currentTimeMillis();
        }
        // A task cancelled while it was still new ends here, with a start time set but without
        // onStart, execute or a timer.
        if (mCanceled) {
            finish(new Result<T>(null, new CancellationException("task " + mTaskName + " canceled")));
            return;
        }
        TaskLogger.d(TAG, "start task " + mTaskName);
        // The timeout is read once, so changing the task's timeout or the global config after this
        // point does not move the timer.
        final int timeout = getTimeout();
        // Assigned under the lock so that finish, possibly already running on another thread,
        // either sees the future and cancels it or runs later and sees it.
        synchronized (this) {
            mTimeoutFuture = SCHEDULER.schedule(new Runnable() {
                @Override
                public void run() {
                    onTimeout(timeout);
                }
            }, timeout, TimeUnit.MILLISECONDS);
        }
        try {
            // onStart runs inside the timeout window and may itself end the task through setResult
            // or setError.
            onStart(this);
        } catch (Throwable t) {
            setError(t);
        }
        if (isFinished()) {
            return;
        }
        synchronized (this) {
            if (mAttemptDone) {
                // onStart 已经给出结果并安排了重试
                return;
            }
        }
        // The first attempt runs on the thread that called run; retries run on their own threads.
        runAttempt();
    }

    private void runAttempt() {
        synchronized (this) {
            // A retry scheduled earlier does nothing once cancel or the timeout has finished the
            // task.
            if (mState != STATE_RUNNING) {
                return;
            }
            mAttempt++;
            // Reopens the task to accept exactly one result for this attempt.
            mAttemptDone = false;
        }
        try {
            execute();
        } catch (Throwable t) {
            // A thrown exception goes through complete like any reported error, so it can be
            // retried.
            setError(t);
        }
    }

    /**
     * Runs on the scheduler thread once the delay armed in run has passed.
     */
    private void onTimeout(int timeout) {
        synchronized (this) {
            if (mState != STATE_RUNNING) {
                return;
            }
            mTimedOut = true;
        }
        TaskLogger.d(TAG, "task " + mTaskName + " timeout after " + timeout + "ms");
        finish(new Result<T>(null, new TimeoutException("task " + mTaskName + " timeout after " + timeout + "ms")));
    }

    private void complete(@NotNull Result<T> result) {
        synchronized (this) {
            // One result per attempt: a second setResult or setError in the same attempt, or any
            // result after finish, is dropped.
            if (mState != STATE_RUNNING || mAttemptDone) {
                return;
            }
            mAttemptDone = true;
        }
        // Only plain failures are offered for retry. After cancel or timeout the result goes to
        // finish, which drops it if finish has already run.
        if (result.error != null && !mCanceled && !mTimedOut) {
            boolean retry;
            try {
                retry = onRetry(result);
            } catch (Throwable t) {
                retry = false;
            }
            if (retry) {
                TaskLogger.d(TAG, "retry task " + mTaskName + " after error: " + result.error);
                // The delay runs on the shared scheduler, then a fresh daemon thread runs the next
                // attempt so execute never blocks the timer thread. The timeout armed in run keeps
                // counting, so all attempts share one time budget.
                SCHEDULER.schedule(new Runnable() {
                    @Override
                    public void run() {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                runAttempt();
                            }
                        }, "xlink-task-retry");
                        thread.setDaemon(true);
                        thread.start();
                    }
                }, getRetryInterval(), TimeUnit.MILLISECONDS);
                return;
            }
        }
        finish(result);
    }

    private void finish(@NotNull Result<T> result) {
        // cancel, the timeout and complete can all race to this point; only the first one to get
        // here sets the result.
        synchronized (this) {
            if (mState == STATE_FINISHED) {
                return;
            }
            mState = STATE_FINISHED;
            mResult = result;
            if (mTimeoutFuture != null) {
                // false means a timeout callback that is already running is not interrupted; it
                // will see FINISHED and return.
                mTimeoutFuture.cancel(false);
                mTimeoutFuture = null;
            }
        }
        try {
            // Any Throwable from onStop is logged, so the listener and the hook still run.
            onStop(this, result);
        } catch (Throwable t) {
            TaskLogger.e(TAG, "task " + mTaskName + " onStop failed", t);
        }
        TaskListener<T> listener = mListener;
        if (listener != null) {
            // Only RuntimeExceptions thrown by the listener are caught and logged here.
            try {
                if (result.error == null) {
                    listener.onComplete(this, result.result);
                } else {
                    listener.onError(this, result.error);
                }
            } catch (RuntimeException e) {
                TaskLogger.e(TAG, "task " + mTaskName + " listener failed", e);
            }
        }
        TaskLogger.d(TAG, "task " + mTaskName + " finished " + (result.error == null ? "ok" : "with " + result.error));
        // Read and cleared before the call, which drops the task's reference to its queue.
        FinishHook hook = mFinishHook;
        mFinishHook = null;
        if (hook != null) {
            hook.onTaskFinished(this);
        }
    }

    @Override
    public String toString() {
        // The state prints as its number: 0 new, 1 running, 2 finished.
        return mTaskName + "{state=" + mState + ",canceled=" + mCanceled + ",attempt=" + mAttempt + "}";
    }

    /**
     * @param <T> 任务类型
     * @param <B> 构建者自身类型
     * @param <V> 结果类型
     */
    @SuppressWarnings("unchecked")
    public static abstract class Builder<T extends Task<V>, B extends Builder, V> {
        /**
         * These values are copied into the task by Task(Builder). B is the concrete builder type,
         * so the setters return it through an unchecked cast that relies on each subclass passing
         * itself as B.
         */
        TaskListener<V> listener;
        int timeout;
        String taskName;

        protected Builder() {
        }

        public B setListener(@Nullable TaskListener<V> listener) {
            this.listener = listener;
            return (B) this;
        }

        /**
         * 超时时间（毫秒），不大于 0 时使用默认值
         */
        public B setTimeout(int timeout) {
            this.timeout = timeout;
            return (B) this;
        }

        public B setTaskName(@Nullable String name) {
            this.taskName = name;
            return (B) this;
        }

        public int getTimeout() {
            return timeout;
        }

        public abstract T build();
    }
}
