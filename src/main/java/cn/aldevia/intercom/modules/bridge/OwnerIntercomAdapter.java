/*
 * Maps the intercom module's tag constants to this module's layout and drawable ids, which screens
 * reach through the config adapter.
 */
package cn.aldevia.intercom.modules.bridge;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import cn.aldevia.intercom.IntercomConstants;
import cn.aldevia.intercom.R;

public class OwnerIntercomAdapter implements IntercomAdapterContract {

    /**
     * @param tag               资源文件标签，以标签来获取对应的layout及资源id
     * @return  资源文件id
     */
    @Override
    public int getResourceId(@NonNull String tag) {
        // Carries both annotations because the returned id is a layout or a drawable depending on
        // the tag.
        @LayoutRes @DrawableRes
        int resId = 0;
        switch (tag){
            case IntercomConstants.LAYOUT_PAGE_INTERCOMS:
                resId = R.layout.fragment_intercoms;
                break;

            case IntercomConstants.LAYOUT_ITEM_INTERCOMS:
                resId = R.layout.item_intercoms;
                break;

            case IntercomConstants.RES_ICON_RIGHT_ARROW:
                resId = R.drawable.icon_right_normal;
                break;

            // Any tag without a case returns 0, which is not a valid resource id, so a 0 result
            // means no match.
            default:
                break;
        }
        return resId;
    }
}
