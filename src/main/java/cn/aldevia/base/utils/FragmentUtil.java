package cn.aldevia.base.utils;

import androidx.annotation.AnimRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.aldevia.base.R;

public class FragmentUtil {


    /**
     * 导航到目标Fragment
     *
     * @param target 目标Fragment
     * @param manager FragmentManager
     * @param containerId fragment容器ID
     * @param addToBackStack 是否加入回退栈
     * @param isAnimate 是否有动画
     */
    public static void navigateTo(@NonNull Fragment target, @NonNull FragmentManager manager, @IdRes int containerId,
                                  boolean addToBackStack, boolean isAnimate) {
        if (isAnimate){
            navigateTo(target, manager, containerId, addToBackStack, R.anim.anim_enter_right_to_left, R.anim.anim_exit_right_to_left,
                    R.anim.anim_enter_left_to_right, R.anim.anim_exit_left_to_right);
        }else {
            navigateTo(target, manager, containerId, addToBackStack, 0, 0, 0, 0);
        }
    }

    /**
     * 导航到目标Fragment
     *
     * @param target 目标Fragment
     * @param manager FragmentManager
     * @param containerId fragment容器ID
     * @param addToBackStack 是否加入回退栈
     * @param enter 进入动画
     * @param exit 退出动画
     * @param popEnter 弹出时进入动画
     * @param popExit 弹出时退出动画
     */
    public static void navigateTo(@NonNull Fragment target, @NonNull FragmentManager manager, @IdRes int containerId,
                                  boolean addToBackStack, @AnimRes int enter, @AnimRes int exit,
                                  @AnimRes int popEnter, @AnimRes int popExit) {
        FragmentTransaction transaction = manager.beginTransaction();
        // All four zero means the fade transition. Any non-zero value switches to custom
        // animations, where a zero slot plays nothing.
        if (enter == 0 && exit == 0 && popEnter == 0 && popExit == 0) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        } else {
            transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        }
        // The simple class name is both the tag and the back-stack name. findFragment and
        // popBackStack look it up, so two classes with the same simple name collide.
        transaction.replace(containerId, target, target.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(target.getClass().getSimpleName());
        }
        // This allows a commit after state is saved, but such a transaction can be lost if the
        // activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 返回指定Fragment,类似activity的回退栈效果
     *
     * @param manager    FragmentManager实例
     * @param goal       目标Fragment Class
     * @param includeSelf 是否同时弹出goal本身
     */
    public static void popBackStack(@NonNull FragmentManager manager, @NonNull Class<? extends Fragment> goal,
                                    boolean includeSelf) {
        // Matches only entries pushed with addToBackStack true. It pops synchronously and does
        // nothing when no entry has that name.
        manager.popBackStackImmediate(goal.getSimpleName(), includeSelf ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    /**
     * 获取Fragment实例
     *
     * @param manager FragmentManager实例
     * @param clazz   目标Fragment Class
     * @param <T>     Fragment具体类型
     * @return 目标Fragment实例,不存在则返回null
     */
    public static <T extends Fragment> T findFragment(@NonNull FragmentManager manager, @NonNull Class<T> clazz) {
        //noinspection unchecked
        return (T) manager.findFragmentByTag(clazz.getSimpleName());
    }

}
