/*
 * Wraps a LiveData Observer and forwards each change to it unchanged, so subclasses can hold the
 * source observer and override onChanged.
 */
package cn.aldevia.cache;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

/**
 * Description： 内部通用的观察者对象<br>
 */

public abstract class InternalObserver<T> implements Observer<T> {

    @NonNull
    protected Observer<T> sourceObserver;

    public InternalObserver(@NonNull Observer<T> sourceObsever) {
        this.sourceObserver = sourceObsever;
    }

    @Override
    public void onChanged(T t) {
        this.sourceObserver.onChanged(t);
    }
}
