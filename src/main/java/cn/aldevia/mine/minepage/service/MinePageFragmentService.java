/*
 * Supplies the mine page to callers of IMineFragmentService: getFragment returns a new
 * MineFragment on every call, whatever page is asked for, while init and newFragment do nothing.
 */
package cn.aldevia.mine.minepage.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.aldevia.component.base.IMineFragmentService;
import cn.aldevia.mine.minepage.view.MineFragment;

public class MinePageFragmentService implements IMineFragmentService {
    @Override
    public void init(Context context) {

    }

    @Override
    public Fragment getFragment(String page) {
        return new MineFragment();
    }

    @Override
    public void newFragment(Activity activity, int containerId, FragmentManager fragmentManager, Bundle args, String tag) {

    }
}
