/*
 * Activity that shows fragments in a single container and offers helpers to replace, show/hide,
 * navigate through FragmentUtil, pop and find them. `initView` is final: it stores the fragment
 * manager and places the fragment from `createFragment` only when the container holds none. Back
 * presses and key events are offered to the fragment in the container before the activity handles
 * them. Those fragments are cast to BaseFragment.
 */
package cn.aldevia.base.activity;

import android.view.KeyEvent;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.aldevia.base.R;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.FragmentUtil;

/**
 * 内置FragmentManager的Activity，
 * 提供新增、切换、删除、查找Fragment等方法
 */
public abstract class BaseFragmentActivity<P extends BasePresenter> extends BaseActivity<P> {
    private FragmentManager mFragmentManager;

    /**
     * Marked final so subclasses provide `createFragment` instead of overriding setup.
     */
    @Override
    public final void initView() {
        mFragmentManager = getSupportFragmentManager();

        Fragment fragment = mFragmentManager.findFragmentById(getContainerId());
        if (fragment == null) {
            fragment = createFragment();
            if (fragment != null) {
                // The first fragment goes in without a back-stack entry or animation, so pressing
                // back from it leaves the activity.
                navigateTo(fragment, false, false);
            }
        }

    }

    protected abstract Fragment createFragment();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_frame_container;
    }

    protected int getContainerId() {
        return R.id.fl_container;
    }

    @Override
    public void onBackPressed() {
        // The fragment in the container must be a BaseFragment for this cast to work.
        BaseFragment fragment = (BaseFragment) mFragmentManager.findFragmentById(getContainerId());
        // The fragment consumes back only if it opts in through `isInterceptBackPressed` and also
        // returns true from `onBackPressed`. Otherwise the default back handling runs.
        if (fragment == null || !fragment.isInterceptBackPressed() || !fragment.onBackPressed()) {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment frament = (BaseFragment) getCurrentFragment();
        // A true result from the fragment consumes the key, and the activity's own handling is
        // skipped.
        if (frament != null && frament.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 切换Fragment
     *
     * @param fragment 目标Fragment
     * @param isAddBackStack 是否添加到回退栈中
     */
    public void replaceFragment(@NonNull Fragment fragment, boolean isAddBackStack) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // The simple class name serves as both the fragment tag and the back-stack entry name.
        String tag = fragment.getClass().getSimpleName();
        ft.replace(getContainerId(), fragment, tag);
        if (isAddBackStack) {
            ft.addToBackStack(tag);
        }
        // Allowing state loss lets the commit run even after the activity state is saved. The
        // change may then be missing if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    public void showHideFragment(@NonNull Fragment targetFragment) {
        // Defaults to adding a back-stack entry.
        showHideFragment(targetFragment,true);
    }

    public void showHideFragment(@NonNull Fragment targetFragment,boolean isAddBackStack) {
        Fragment fragment = mFragmentManager.findFragmentById(getContainerId());
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Nothing is committed when the container is empty or the target is already the current
        // fragment.
        if (fragment != null && fragment != targetFragment) {
            ft.hide(fragment);
            String tag = targetFragment.getClass().getSimpleName();
            // A target that was added before is only shown again, not added a second time, so its
            // existing instance is reused.
            if (!targetFragment.isAdded()) {
                ft.add(getContainerId(), targetFragment, tag);
            }
            if (isAddBackStack) {
                ft.addToBackStack(tag);
            }
            ft.show(targetFragment);
            ft.commitAllowingStateLoss();
        }
    }

    public void showHideWithTarget(Fragment fragment, Fragment targetFragment, int requestCode) {
        // The target and request code are set on the fragment before it is shown.
        fragment.setTargetFragment(targetFragment, requestCode);
        showHideFragment(fragment);
    }

    public void showHideWithTarget(Fragment fragment, Fragment targetFragment, int requestCode,boolean isAddBackStack) {
        fragment.setTargetFragment(targetFragment, requestCode);
        showHideFragment(fragment,isAddBackStack);
    }

    public void popBackStack() {
        // popBackStackImmediate returns false when there is nothing to pop, and in that case the
        // activity finishes.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            finish();
        }
    }

    /**
     * 获取当前容器中的Fragment
     */
    public Fragment getCurrentFragment() {
        return mFragmentManager.findFragmentById(getContainerId());
    }

    public void navigateTo(@NonNull Fragment topFragment) {
        // Expands to `navigateTo(topFragment, true, true)`, which uses the back stack and shows
        // the animation.
        navigateTo(topFragment, true);
    }

    /**
     * This resolves to exactly the same call as `navigateTo(topFragment)`.
     */
    public void navigateAnimationTo(@NonNull Fragment topFragment){
        navigateTo(topFragment, true, true);
    }

    public void navigateTo(@NonNull Fragment topFragment, boolean addToBackStack) {
        navigateTo(topFragment, addToBackStack, true);
    }

    public void navigateTo(@NonNull Fragment topFragment, boolean addToBackStack,boolean isShowAnimation) {
        // The manager is fetched fresh here instead of using `mFragmentManager`, so this works
        // before `initView` has stored it.
        FragmentUtil.navigateTo(topFragment, getSupportFragmentManager(), getContainerId(), addToBackStack,isShowAnimation);

    }

    public void navigateTo(@NonNull Fragment topFragment, boolean addToBackStack, @AnimRes int enter, @AnimRes int exit, @AnimRes int pop_enter, @AnimRes int pop_exit) {
        FragmentUtil.navigateTo(topFragment, getSupportFragmentManager(), getContainerId(), addToBackStack, enter, exit, pop_enter, pop_exit);
    }

    /**
     * 切换相关Fragment，主要用于获取下一个Fragment可能需要返回数据的情况使用
     *
     * @param topFragment (当前要展示的) Fragment
     * @param handleInfo 来自 (传给当前显示Fragment) 的Fragment
     * @param requestCode 上一个Fragment需要获取的数据，简单的
     */
    public void navigateToWithTarget(@NonNull Fragment topFragment, @NonNull Fragment handleInfo, int requestCode) {
        // The target is set before navigating, and the fragment is always added to the back stack.
        topFragment.setTargetFragment(handleInfo, requestCode);
        navigateTo(topFragment, true);
    }

    public void navigateAnimationToWithTarget(@NonNull Fragment topFragment, @NonNull Fragment handleInfo, int requestCode) {
        topFragment.setTargetFragment(handleInfo, requestCode);
        navigateAnimationTo(topFragment);
    }

    public void popBackTo(Class<? extends Fragment> clazz, boolean includeTarget) {
        // `includeTarget` is passed straight to FragmentUtil, which decides whether the fragment
        // of that class is popped as well.
        FragmentUtil.popBackStack(getSupportFragmentManager(), clazz, includeTarget);
    }

    public <T extends Fragment> T findFragment(Class<T> clazz) {
        return FragmentUtil.findFragment(getSupportFragmentManager(), clazz);
    }

}
