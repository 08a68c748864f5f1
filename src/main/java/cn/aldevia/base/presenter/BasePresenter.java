/*
 * Presenter base that holds its view. The view is cleared when the lifecycle this presenter
 * observes reaches ON_DESTROY, or when detachView is called. getContext derives a Context only
 * from a view that is an activity or a fragment.
 */
package cn.aldevia.base.presenter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.fragment.BaseFragment;

public class BasePresenter<V extends BaseContract.BaseView> implements LifecycleObserver {
    protected V view;
    private LifecycleOwner lifecycleOwner;

    @Deprecated
    public BasePresenter() {
    }

    public BasePresenter(V view) {
        this.attach(view);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(@NonNull LifecycleOwner owner){
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(@NonNull LifecycleOwner owner) {
        view = null;
    }

    /**
     * Only one view is held at a time: while one is set, attach returns false and ignores the
     * argument. After destroy or detach, a new view can attach.
     */
    public boolean attach(V view) {
        if (this.view == null) {
            this.view = view;
            return true;
        }
        return false;
    }

    public void detachView() {
        view = null;
    }

    protected boolean isViewValid() {
        return getView() != null;
    }

    @Nullable
    protected V getView() {
        return view;
    }

    @Nullable
    protected Context getContext() {
        if (getView() instanceof BaseActivity) {
            return (BaseActivity) getView();
        } else if (getView() instanceof BaseFragment) {
            // For a fragment this is its host activity, which is null while the fragment is
            // detached.
            return ((BaseFragment) getView()).getActivity();
        } else {
            return null;
        }
    }
}
