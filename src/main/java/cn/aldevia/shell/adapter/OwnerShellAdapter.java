/*
 * Gives the shell this app's resources: a ShellConstants tag maps to a layout or drawable id, and
 * the guide pictures come as three ids in display order.
 */
package cn.aldevia.shell.adapter;

import androidx.annotation.NonNull;

import cn.aldevia.base.BaseConfigAdapter;
import cn.aldevia.shell.R;
import cn.aldevia.shell.constants.ShellConstants;

import java.util.Arrays;
import java.util.List;

/**
 * Maps the shell's resource keys to this app's resources.
 */
public class OwnerShellAdapter extends BaseConfigAdapter implements ShellAdapterContract {

    @Override
    public int getResourceId(@NonNull String tag) {
        // A String switch calls hashCode on the tag first, so a null tag throws
        // NullPointerException.
        switch (tag) {
            case ShellConstants.LAYOUT_ACTIVITY_SPLASH: {
                return R.layout.activity_splash;
            }
            case ShellConstants.LAYOUT_ITEM_TAB: {
                return R.layout.item_main_tab;
            }
            case ShellConstants.DRAWABLE_TAB_HOME: {
                return R.drawable.bg_tab_home_page;
            }
            case ShellConstants.DRAWABLE_TAB_PERSONAL: {
                return R.drawable.bg_tab_personal;
            }
            default:
        }
        // Unknown tags return 0, which is never a valid resource id.
        return 0;
    }

    @NonNull
    @Override
    public List<Integer> getGuideImages() {
        // Arrays.asList gives a fixed-size list, so add or remove on the returned list throws
        // UnsupportedOperationException.
        return Arrays.asList(R.drawable.img_guide_1, R.drawable.img_guide_2, R.drawable.img_guide_3);
    }
}
