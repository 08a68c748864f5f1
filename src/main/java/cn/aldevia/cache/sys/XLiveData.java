/*
 * Extends the package's LiveData so that a listener is told before and after each observer
 * notification attempt. The listener receives the observer's lifecycle owner when the observer is
 * lifecycle-bound, and null otherwise.
 */
package cn.aldevia.cache.sys;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

public class XLiveData<T> extends LiveData<T> {

	public interface OnDispatchValueListener {
		void onDispatchValueBegin(@Nullable LifecycleOwner owner);
		void onDispatchValueFinished(@Nullable LifecycleOwner owner);
	}

	private OnDispatchValueListener dispatchValueListener;

	@Override
	protected boolean considerNotify(ObserverWrapper observer) {
		// hook OnDispatchValueListener onDispatchValueBegin event
		if (dispatchValueListener != null) {
			if (observer instanceof LifecycleBoundObserver) {
				LifecycleBoundObserver life = (LifecycleBoundObserver) observer;
				dispatchValueListener.onDispatchValueBegin(life.mOwner);
			} else {
				dispatchValueListener.onDispatchValueBegin(null);
			}
		}

		// Begin fires for every attempt, but finished fires only when the base call returns true,
		// so a listener can see a begin without a matching finish.
		boolean b = super.considerNotify(observer);

		// hook OnDispatchValueListener onDispatchValueFinished event
		if (dispatchValueListener != null && b) {
			if (observer instanceof LifecycleBoundObserver) {
				LifecycleBoundObserver life = (LifecycleBoundObserver) observer;
				dispatchValueListener.onDispatchValueFinished(life.mOwner);
			} else {
				dispatchValueListener.onDispatchValueFinished(null);
			}
		}

		return b;
	}

	/**
	 * Passing null turns both callbacks off. Only one listener is held at a time.
	 */
	public void setDispatchValueListener(OnDispatchValueListener dispatchValueListener) {
		this.dispatchValueListener = dispatchValueListener;
	}
}
