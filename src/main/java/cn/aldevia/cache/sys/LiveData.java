/*
 * Holds a value and pushes it to registered observers on the main thread. Observers added with
 * observe get values while their lifecycle owner is at least STARTED; observeForever observers get
 * them until removed. Each setValue bumps a version counter, and each wrapper remembers the last
 * version it received, so an observer sees a value only once even when it becomes active again.
 * dispatchingValue runs the delivery passes and restarts one if a value arrives mid-pass, while
 * postValue parks values under a lock for a single main-thread runnable. Observer bookkeeping and
 * setValue must run on the main thread.
 */
package cn.aldevia.cache.sys;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lifecycle-aware holder of a value, in the form of the androidx one, with the dispatch step
 * {@link #considerNotify(ObserverWrapper)} open to subclasses: it returns whether the observer was
 * given the value.
 */
public abstract class LiveData<T> {

    /**
     * Version meaning no value yet. Wrappers start here, so any value that has been set counts as
     * newer.
     */
    static final int START_VERSION = -1;

    /**
     * Sentinel that tells an empty holder, and the absence of a pending post, apart from a real
     * null value.
     */
    private static final Object NOT_SET = new Object();

    private static Handler sMainHandler;

    private final Object mDataLock = new Object();

    private final Map<Observer<? super T>, ObserverWrapper> mObservers = new LinkedHashMap<>();

    /**
     * Number of wrappers whose mActive is true. Crossing from 0 or back to 0 triggers onActive or
     * onInactive.
     */
    private int mActiveCount = 0;

    private volatile Object mData;

    private volatile Object mPendingData = NOT_SET;

    /**
     * Compared with each wrapper's mLastVersion in considerNotify.
     */
    private int mVersion;

    private boolean mDispatchingValue;

    private boolean mDispatchInvalidated;

    private final Runnable mPostValueRunnable = new Runnable() {
        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            Object newValue;
            synchronized (mDataLock) {
                // Taking the value and resetting it to NOT_SET under the lock lets the next
                // postValue schedule a new run.
                newValue = mPendingData;
                mPendingData = NOT_SET;
            }
            setValue((T) newValue);
        }
    };

    public LiveData(T value) {
        mData = value;
        // Starting at 0 makes the initial value newer than a new wrapper's -1, so observers
        // receive it when they become active.
        mVersion = START_VERSION + 1;
    }

    public LiveData() {
        mData = NOT_SET;
        // With no value the version equals a new wrapper's, so nothing is dispatched until the
        // first setValue.
        mVersion = START_VERSION;
    }

    /**
     * Gives the latest value to the observer when it is active and has not seen it yet.
     *
     * @return true when the observer's onChanged was called
     */
    @SuppressWarnings("unchecked")
    protected boolean considerNotify(ObserverWrapper observer) {
        if (!observer.mActive) {
            return false;
        }
        // The owner may have moved below STARTED without the lifecycle event reaching us yet.
        if (!observer.shouldBeActive()) {
            observer.activeStateChanged(false);
            return false;
        }
        // Skips observers that already have this version, such as one that is reactivated with no
        // change since.
        if (observer.mLastVersion >= mVersion) {
            return false;
        }
        observer.mLastVersion = mVersion;
        observer.mObserver.onChanged((T) mData);
        return true;
    }

    void dispatchingValue(@Nullable ObserverWrapper initiator) {
        // A call made during a dispatch, for example from inside onChanged, only marks the current
        // pass as stale. The running loop then starts a new pass over all observers.
        if (mDispatchingValue) {
            mDispatchInvalidated = true;
            return;
        }
        mDispatchingValue = true;
        do {
            mDispatchInvalidated = false;
            if (initiator != null) {
                considerNotify(initiator);
                initiator = null;
            } else {
                // Iterates over a copy, so observers added or removed by onChanged do not disturb
                // the loop; removed ones are skipped below.
                List<ObserverWrapper> wrappers = new ArrayList<>(mObservers.values());
                for (ObserverWrapper wrapper : wrappers) {
                    if (!mObservers.containsValue(wrapper)) {
                        continue;
                    }
                    considerNotify(wrapper);
                    // Ends this pass early when a newer value has arrived, because the loop
                    // restarts with that value.
                    if (mDispatchInvalidated) {
                        break;
                    }
                }
            }
        } while (mDispatchInvalidated);
        mDispatchingValue = false;
    }

    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        assertMainThread("observe");
        // Registering on an owner that is already destroyed is ignored.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        LifecycleBoundObserver wrapper = new LifecycleBoundObserver(owner, observer);
        ObserverWrapper existing = mObservers.get(observer);
        // An observer can belong to only one owner; observing again with the same owner does
        // nothing.
        if (existing != null && !existing.isAttachedTo(owner)) {
            throw new IllegalArgumentException("Cannot add the same observer with different lifecycles");
        }
        if (existing != null) {
            return;
        }
        mObservers.put(observer, wrapper);
        // Adding the wrapper to the lifecycle brings it up to the owner's current state through
        // onStateChanged. When the owner is STARTED, that activates the wrapper and delivers the
        // current value.
        owner.getLifecycle().addObserver(wrapper);
    }

    public void observeForever(@NonNull Observer<? super T> observer) {
        assertMainThread("observeForever");
        AlwaysActiveObserver wrapper = new AlwaysActiveObserver(observer);
        ObserverWrapper existing = mObservers.get(observer);
        if (existing instanceof LifecycleBoundObserver) {
            throw new IllegalArgumentException("Cannot add the same observer with different lifecycles");
        }
        if (existing != null) {
            return;
        }
        mObservers.put(observer, wrapper);
        // Always-active wrappers become active at once, so they receive any existing value
        // immediately.
        wrapper.activeStateChanged(true);
    }

    public void removeObserver(@NonNull final Observer<? super T> observer) {
        assertMainThread("removeObserver");
        ObserverWrapper removed = mObservers.remove(observer);
        if (removed == null) {
            return;
        }
        removed.detachObserver();
        // Deactivating after removal keeps mActiveCount correct and may trigger onInactive.
        removed.activeStateChanged(false);
    }

    public void removeObservers(@NonNull final LifecycleOwner owner) {
        assertMainThread("removeObservers");
        // Keys are collected first because removeObserver changes the map that would otherwise be
        // iterated.
        List<Observer<? super T>> toRemove = new ArrayList<>();
        for (Map.Entry<Observer<? super T>, ObserverWrapper> entry : mObservers.entrySet()) {
            if (entry.getValue().isAttachedTo(owner)) {
                toRemove.add(entry.getKey());
            }
        }
        for (Observer<? super T> observer : toRemove) {
            removeObserver(observer);
        }
    }

    /**
     * Hands the value to the main thread; of several posts before it runs, only the last is set.
     */
    protected void postValue(T value) {
        boolean postTask;
        synchronized (mDataLock) {
            // Only the first post since the last run schedules the runnable; later posts just
            // replace the pending value. So postValue(1) followed by postValue(2) before the
            // runnable runs sets 2 once.
            postTask = mPendingData == NOT_SET;
            mPendingData = value;
        }
        if (!postTask) {
            return;
        }
        mainHandler().post(mPostValueRunnable);
    }

    protected void setValue(T value) {
        assertMainThread("setValue");
        // Bumping the version before storing the value makes every observer treat it as new.
        mVersion++;
        mData = value;
        dispatchingValue(null);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public T getValue() {
        Object data = mData;
        if (data != NOT_SET) {
            return (T) data;
        }
        return null;
    }

    int getVersion() {
        return mVersion;
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }

    public boolean hasObservers() {
        return mObservers.size() > 0;
    }

    public boolean hasActiveObservers() {
        return mActiveCount > 0;
    }

    /**
     * Synchronized so that concurrent first posts create a single shared Handler.
     */
    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    private static void assertMainThread(String methodName) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot invoke " + methodName + " on a background thread");
        }
    }

    class LifecycleBoundObserver extends ObserverWrapper implements LifecycleEventObserver {

        @NonNull
        final LifecycleOwner mOwner;

        LifecycleBoundObserver(@NonNull LifecycleOwner owner, Observer<? super T> observer) {
            super(observer);
            mOwner = owner;
        }

        @Override
        boolean shouldBeActive() {
            return mOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            // When the owner is destroyed, the observer is removed, which also unregisters the
            // wrapper from the lifecycle.
            if (mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(mObserver);
                return;
            }
            activeStateChanged(shouldBeActive());
        }

        @Override
        boolean isAttachedTo(LifecycleOwner owner) {
            return mOwner == owner;
        }

        @Override
        void detachObserver() {
            mOwner.getLifecycle().removeObserver(this);
        }
    }

    abstract class ObserverWrapper {
        final Observer<? super T> mObserver;
        boolean mActive;
        int mLastVersion = START_VERSION;

        ObserverWrapper(Observer<? super T> observer) {
            mObserver = observer;
        }

        abstract boolean shouldBeActive();

        boolean isAttachedTo(LifecycleOwner owner) {
            return false;
        }

        void detachObserver() {
        }

        void activeStateChanged(boolean newActive) {
            if (newActive == mActive) {
                return;
            }
            mActive = newActive;
            // Read before the count changes, to detect the step from 0 to 1.
            boolean wasInactive = LiveData.this.mActiveCount == 0;
            LiveData.this.mActiveCount += mActive ? 1 : -1;
            if (wasInactive && mActive) {
                onActive();
            }
            if (LiveData.this.mActiveCount == 0 && !mActive) {
                onInactive();
            }
            // An observer that has just become active is given the latest value at once.
            if (mActive) {
                dispatchingValue(this);
            }
        }
    }

    private class AlwaysActiveObserver extends ObserverWrapper {

        AlwaysActiveObserver(Observer<? super T> observer) {
            super(observer);
        }

        @Override
        boolean shouldBeActive() {
            return true;
        }
    }
}
