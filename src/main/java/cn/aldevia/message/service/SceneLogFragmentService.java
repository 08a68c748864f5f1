/*
 * Creates SceneLogFragment instances for other modules through ISceneLogFragmentService.
 * newInstance passes the home ID and the disableRefresh flag straight to
 * SceneLogFragment.newInstance. getFragment returns null for every tag, and newFragment and init
 * do nothing.
 */
package cn.aldevia.message.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.aldevia.component.message.ISceneLogFragmentService;
import cn.aldevia.message.view.SceneLogFragment;

/**
 * 创建场景日志Fragment
 */
public class SceneLogFragmentService implements ISceneLogFragmentService {

    @Override
    public Fragment newInstance(String homeId, boolean disableRefresh) {
        // Each call creates a new fragment; nothing is cached here.
        return SceneLogFragment.newInstance(homeId, disableRefresh);
    }

    @Override
    public Fragment getFragment(String tag) {
        return null;
    }

    @Override
    public void newFragment(Activity activity, int containerViewId, FragmentManager targetFragmentManager, Bundle arguments, String tag) {

    }

    @Override
    public void init(Context context) {

    }
}
