/*
 * Live data that follows other live data sources and runs a callback per source when that source
 * changes, but only while it has active observers. addSource registers a source with its callback,
 * onActive and onInactive attach and detach every registered source, and each Source wrapper
 * passes on only versions it has not yet forwarded.
 */
package cn.aldevia.cache.sys;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link XMutableLiveData} that follows other live data: a source's observer runs whenever the
 * source changes while this mediator has active observers.
 */
public class XMediatorLiveData<T> extends XMutableLiveData<T> {

    private final Map<LiveData<?>, Source<?>> mSources = new HashMap<>();

    /**
     * Re-adding a source with the same observer instance does nothing, and with a different one it
     * throws. A new source is plugged at once only if active observers already exist; otherwise
     * onActive plugs it later.
     */
    public <S> void addSource(@NonNull LiveData<S> source, @NonNull Observer<? super S> onChanged) {
        Source<S> e = new Source<>(source, onChanged);
        Source<?> existing = mSources.get(source);
        if (existing != null && existing.mObserver != onChanged) {
            throw new IllegalArgumentException("This source was already added with the different observer");
        }
        if (existing != null) {
            return;
        }
        mSources.put(source, e);
        if (hasActiveObservers()) {
            e.plug();
        }
    }

    public <S> void removeSource(@NonNull LiveData<S> toRemote) {
        Source<?> source = mSources.remove(toRemote);
        if (source != null) {
            source.unplug();
        }
    }

    /**
     * Overrides must call super, or the sources are never plugged or unplugged.
     */
    @CallSuper
    @Override
    protected void onActive() {
        for (Source<?> source : mSources.values()) {
            source.plug();
        }
    }

    @CallSuper
    @Override
    protected void onInactive() {
        for (Source<?> source : mSources.values()) {
            source.unplug();
        }
    }

    private static class Source<V> implements Observer<V> {
        final LiveData<V> mLiveData;
        final Observer<? super V> mObserver;
        int mVersion = LiveData.START_VERSION;

        Source(LiveData<V> liveData, final Observer<? super V> observer) {
            mLiveData = liveData;
            mObserver = observer;
        }

        void plug() {
            mLiveData.observeForever(this);
        }

        void unplug() {
            mLiveData.removeObserver(this);
        }

        @Override
        public void onChanged(@Nullable V v) {
            // Forwards only a new version: after version 3 was passed on, a repeat of 3 is
            // dropped, while 4 is forwarded and recorded.
            if (mVersion != mLiveData.getVersion()) {
                mVersion = mLiveData.getVersion();
                mObserver.onChanged(v);
            }
        }
    }
}
