/*
 * Pager adapter that gives each page an id taken from its fragment instead of from its slot
 * position. It falls back to the position only for untagged pages that are not ImageFragment.
 */
package cn.aldevia.park.modules.homepage.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.aldevia.base.adapter.BaseFragmentPagerAdapter;

import java.util.List;

public class ArticleFragmentPagerAdapter extends BaseFragmentPagerAdapter {

    public ArticleFragmentPagerAdapter(FragmentManager fm, @NonNull List<Fragment> fragmentList, @Nullable List<String> pageTitleList) {
        super(fm, fragmentList, pageTitleList);
    }

    public ArticleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, fragmentList);
    }

    @Override
    public long getItemId(int position) {
        Fragment frag = getItem(position);
        if (frag.getTag() != null) {
            // For a tag like "x:y:7" the id is 7. A tag with no ':' is parsed whole, because
            // lastIndexOf returns -1 and the substring starts at 0. A non-numeric tail throws
            // NumberFormatException.
            return Integer.valueOf(frag.getTag().substring(frag.getTag().lastIndexOf(":") + 1));
        } else if (frag instanceof ImageFragment) {
            ImageFragment image = ((ImageFragment) frag);
            // Untagged image pages use the hash of their "id" argument, which must be present, as
            // ImageFragment.newInstance sets it.
            return image.getArguments().getString("id").hashCode();
        } else {
            return position;
        }
    }
}
