/*
 * Supplies the home page to the component router: getFragment ignores its argument and returns
 * HomeFragment.getInstance(), while newFragment and init have empty bodies.
 */
package cn.aldevia.smarthome_v2_android.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.aldevia.component.base.IFragmentService;
import cn.aldevia.smarthome_v2_android.ui.home.HomeFragment;

public class HomePageRouterImpl implements IFragmentService {

    @Override
    public Fragment getFragment(String args) {
        return HomeFragment.getInstance();
    }

    @Override
    public void newFragment(Activity context, int container, FragmentManager fragmentManager, Bundle bundle, String args) {

    }

    @Override
    public void init(Context context) {

    }
}
