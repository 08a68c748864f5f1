/*
 * Base for fragments that inflate the layout from getLayoutId and create an optional presenter in
 * onCreate, then attach the presenter and register it as a lifecycle observer when the view is
 * made. View binding runs at view creation unless a subclass delays it. initView runs in
 * onViewCreated, and visibility changes are forwarded only after that. Closing pops the activity's
 * back stack, finishes the activity when nothing can be popped, and can first pass an Intent to
 * the target fragment. A keyed map holds pending events until the view is destroyed.
 */
package cn.aldevia.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.aldevia.base.activity.BaseFragmentActivity;
import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.BaseViewDelegate;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.LogUtil;

import java.util.HashMap;

/**
 * fragment 的基类
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseContract.BaseView {

    /**
     * Saving under an existing key replaces the earlier value.
     */
    private final HashMap<String, Object> mEventMap = new HashMap<>();
    private Unbinder unbinder;
    private final BaseViewDelegate baseViewDelegate = new BaseViewDelegate();
    @Deprecated
    public P mPresenter;
    /**
     * One-shot flag, read and reset by isInterceptBackPressed.
     */
    private boolean mIntercept = false;
    //当前fragment的视图是否已初始化
    private boolean mIsViewInit = false;

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null; the attach and observer steps in onCreateView are then skipped.
        mPresenter = createPresenter();
    }

    @CallSuper
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The activity is handed over again here because onDestroyView clears it, and a view
        // re-created from the back stack would otherwise have no activity for the loading dialog.
        baseViewDelegate.onCreated(getActivity());
        if (null != mPresenter) {
            mPresenter.attach( this);
            // As an observer, the presenter follows this fragment's lifecycle, not only that of
            // its view.
            getLifecycle().addObserver(mPresenter);
        }
        // When a subclass delays binding, nothing is bound here, and onDestroyView skips unbinding
        // while unbinder is still null.
        if (!requestDelayBindView()) {
            unbinder = ButterKnife.bind(this, view);
        }
        return view;
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view, savedInstanceState);
        // Set only after initView, so visibility hints that arrive earlier are not forwarded to a
        // fragment whose views are not ready.
        mIsViewInit = true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        baseViewDelegate.onCreated(getActivity());
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        baseViewDelegate.onDestroy();
        mEventMap.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (null != mPresenter) {
            // After detach, getPresenter returns null.
            mPresenter = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints from before the first onViewCreated are dropped; isFragmentVisible reads the
        // current hint instead.
        if (mIsViewInit) {
            onFragmentVisibleChanged(isVisibleToUser);
        }
    }

    @Override
    public void showTipMsg(String tipMsg) {
        baseViewDelegate.showTipMsg(tipMsg);
    }

    @Override
    public void showLoading() {
        baseViewDelegate.showLoading();
    }

    @Override
    public void hideLoading() {
        baseViewDelegate.hideLoading();
    }

    public P getPresenter() {
        return mPresenter;
    }

    public void showTipMsg(int resId){
        baseViewDelegate.showTipMsg(resId);
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void finishFragment() {
        innerFinishFragment(null);
    }

    public void finishFragmentWithResult(Intent data) {
        // Finishes only when a target fragment exists; otherwise nothing happens and this fragment
        // stays open.
        if(setFragmentResult(data)) {
            finishFragment();
        }
    }

    /**
     * 当打开fragment时，特定fragment需要关闭时, 使用此方法会回退到指定的fragment,
     * 如果找不到能回退到指定的fragment, 回退到上一个fragment
     * @param data 用于关闭的fragment将此参数返回给目标fragment
     * @param clazzs 需要返回的目标fragment
     * @return 是否成功回退到目标fragment
     */
    public boolean navigate2FragmentBeforeTargetWithResult(@Nullable Intent data, @NonNull Class<? extends BaseFragment>... clazzs) {
        // Reads the bottom entry (index 0), which is the first transaction added, not the one just
        // below this fragment. Example: with entries named A then B, passing a class whose simple
        // name is A pops back to A and removes A too.
        FragmentManager.BackStackEntry backStackEntry = getBackStackEntryAt(0);
        if(backStackEntry == null) {
            // With an empty back stack or no activity, the data is not delivered and the top entry
            // is simply popped.
            finishFragment();
        }else {
            String backStackEntryName = backStackEntry.getName();
            if(data != null) {
                // The result is delivered before any popping, whether or not a class matches.
                setFragmentResult(data);
            }
            for (Class clazz : clazzs) {
                if(clazz.getSimpleName().equals(backStackEntryName)) {
                    navigate2FragmentBeforeTarget(backStackEntryName);
                    return true;
                }
            }
            // No class name matched, so only the top entry is popped and false is returned.
            finishFragment();
        }
        return false;
    }

    public BaseFragmentActivity getActivityAsFragmentActivity() {
        // Throws ClassCastException if the host is not a BaseFragmentActivity, and returns null
        // when detached.
        return (BaseFragmentActivity) getActivity();
    }
    /**
     * By default the back press is not consumed; override and return true to handle it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 重写此方法处理键盘监听事件
     * @return 返回true表示拦截此事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    private void innerFinishFragment(@Nullable String targetTag) {
        FragmentActivity act = getActivity();
        if(act != null) {
            // The keyboard is hidden first so it does not stay over the screen revealed by the
            // pop.
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && getView() != null) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
            try {
                boolean success;
                if(targetTag == null) {
                    // popBackStackImmediate returns false when there is nothing to pop, and then
                    // the whole activity finishes.
                    success = act.getSupportFragmentManager().popBackStackImmediate();
                }else {
                    // The inclusive flag pops every entry above the named one and the named entry
                    // itself.
                    success = act.getSupportFragmentManager().popBackStackImmediate(targetTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                if (!success) {
                    act.finish();
                }
            } catch (IllegalStateException e) {
                // Only failures whose message mentions executing transactions are retried, queued on
                // the activity's manager (an immediate pop would throw again); other failures are
                // only logged.
                LogUtil.e("popBackCurrent error " + e.getMessage());
                /** 本应该能够popBack成功却失败。可能是Live now exception, 重试一遍 */
                if (e.getMessage() != null && e.getMessage().contains("executing transactions")) {
                    // The queued popBackStack removes only the top entry, even when a target tag
                    // was given.
                    if (act.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        act.getSupportFragmentManager().popBackStack();
                    } else {
                        act.finish();
                    }
                }
            }
        }
    }

    protected boolean requestDelayBindView() {
        return false;
    }

    protected void setInterceptBackPressed(boolean intercept) {
        this.mIntercept = intercept;
    }

    public boolean isInterceptBackPressed() {
        boolean result = mIntercept;
        // Reading resets the flag, so one setInterceptBackPressed(true) intercepts exactly one
        // later check.
        mIntercept = false;
        return result;
    }

    @Nullable
    protected FragmentManager.BackStackEntry getBackStackEntryAt(int index) {
        FragmentActivity act = getActivity();
        // Any index at or past the entry count, including every index on an empty stack, returns
        // null instead of throwing.
        if(act != null && act.getSupportFragmentManager().getBackStackEntryCount() > index) {
            return act.getSupportFragmentManager().getBackStackEntryAt(index);
        }
        return null;
    }

    protected void navigate2FragmentBeforeTarget(String targetTag) {
        innerFinishFragment(targetTag);
    }

    protected boolean setFragmentResult(Intent data) {
        if(getTargetFragment() == null) {
            return false;
        }
        // Delivered synchronously, as RESULT_OK with the request code that was set along with the
        // target.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        return true;
    }

    /**
     * Synchronized on this fragment, like handleEvent, so a runnable passed to handleEvent never
     * runs at the same time as a save.
     */
    protected synchronized void saveEvent(@NonNull String key, Object value) {
        mEventMap.put(key, value);
    }

    protected synchronized void handleEvent(@NonNull Runnable runnable) {
        runnable.run();
    }

    protected <T> T getEventObject(@NonNull String key) {
        Object obj = mEventMap.get(key);
        if (obj == null) return null;
        // Unchecked cast; a wrong T fails with ClassCastException at the caller's assignment, not
        // here.
        return (T)obj;
    }

    protected <T> T getAndRemoveEventObject(@NonNull String key) {
        // Returns null both for a missing key and for a stored null value; hasEvent tells the two
        // cases apart.
        Object obj = mEventMap.remove(key);
        if (obj == null) return null;
        return (T)obj;
    }

    protected boolean hasEvent(@NonNull String key) {
        return mEventMap.containsKey(key);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    @Nullable
    protected abstract P createPresenter();

    /**
     * Fragment对用户是否可见的回调，用于替代{@link Fragment#onHiddenChanged(boolean)}
     * 解决在FragmentPagerAdapter中{@link Fragment#onHiddenChanged(boolean)}无回调问题
     *
     * @param isVisible true  不可见 -> 可见 <br/>
     *                  false 可见  -> 不可见
     */
    protected void onFragmentVisibleChanged(boolean isVisible) {

    }

    /**
     * 当前Fragment是否可见
     */
    protected boolean isFragmentVisible() {
        // False until the first onViewCreated finishes; after that it follows the user-visible
        // hint.
        return mIsViewInit && getUserVisibleHint();
    }

}
