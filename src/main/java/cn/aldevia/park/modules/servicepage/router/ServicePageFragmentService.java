/*
 * Supplies the service page fragment to other components through the IServicePageFragmentService
 * interface.
 */
package cn.aldevia.park.modules.servicepage.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.aldevia.component.base.IServicePageFragmentService;
import cn.aldevia.park.modules.servicepage.view.ServicePageFragment;

public class ServicePageFragmentService implements IServicePageFragmentService {

    /**
     * bottomMenu is not read, so every call returns a fresh ServicePageFragment whatever menu is
     * asked for.
     */
    @Override
    public Fragment getFragment(String bottomMenu) {
        return ServicePageFragment.newInstance();
    }

    @Override
    public void newFragment(Activity activity, int containId, FragmentManager fragmentManager, Bundle bundle, String bottomMenu) {

    }

    @Override
    public void init(Context context) {

    }
}
