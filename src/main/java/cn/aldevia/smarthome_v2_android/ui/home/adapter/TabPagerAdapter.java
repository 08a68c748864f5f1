/*
 * Backs a view pager with a fixed list of fragments and an optional list of tab titles of any
 * length.
 */
package cn.aldevia.smarthome_v2_android.ui.home.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList;
    private List<String> mTabTitles = null;

    public TabPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList, List<String> tabTitles) {
        super(fragmentManager);
        mFragmentList = fragmentList;
        mTabTitles = tabTitles;
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages, so getItem is never reached.
        return mFragmentList != null ? mFragmentList.size() : 0;
    }

    @Override
    public Fragment getItem(int i) {
        return mFragmentList.get(i);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions beyond the end of a shorter or null title list get no title instead of an
        // exception.
        if (mTabTitles != null && position < mTabTitles.size()) {
            return mTabTitles.get(position);
        }
        return null;
    }

}
