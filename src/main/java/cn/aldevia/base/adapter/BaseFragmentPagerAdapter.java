/*
 * Pager adapter that serves fragments from a list supplied by the caller, with optional page
 * titles matched by position. Both lists are kept by reference, so the count and items reflect
 * whatever the lists hold when the pager queries them.
 */
package cn.aldevia.base.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    protected List<Fragment> fragmentList;
    protected List<String> pageTitleList;

    /**
     * Passing no titles makes `getPageTitle` return null for every position.
     */
    public BaseFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList) {
        this(fragmentManager, fragmentList, null);
    }

    public BaseFragmentPagerAdapter(FragmentManager fm, @NonNull List<Fragment> fragmentList, @Nullable List<String> pageTitleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.pageTitleList = pageTitleList;
    }
    /**
     * Unchecked cast: if the caller's T does not match the fragment at that position, a
     * ClassCastException is thrown where the result is assigned.
     */
    public <T extends Fragment> T getFragmentItem(int position) {
        return (T) getItem(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself, so FragmentPagerAdapter identifies each page's
        // fragment by its index alone.
        return position;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Missing titles give null. Example: with 3 fragments and 2 titles, position 2 returns
        // null.
        if (pageTitleList != null && pageTitleList.size() > position) {
            return pageTitleList.get(position);
        }
        return null;
    }
}
