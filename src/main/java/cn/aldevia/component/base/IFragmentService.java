/*
 * ARouter provider contract for pages shown as fragments: getFragment returns one by tag, and
 * newFragment creates one from a Bundle and puts it in a container.
 */
package cn.aldevia.component.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 提供页面 Fragment 的组件服务
 */
public interface IFragmentService extends IProvider {

    Fragment getFragment(String tag);

    /**
     * 创建 Fragment 并放入 containerId 对应的容器
     */
    void newFragment(Activity activity, int containerId, FragmentManager fragmentManager, Bundle bundle, String tag);
}
