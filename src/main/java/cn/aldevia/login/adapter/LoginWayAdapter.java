/*
 * Binds each LoginWay to a row of the item_login_way layout, showing its icon (tinted with the
 * primary color when the item uses the style) and, if enabled, its platform name.
 */
package cn.aldevia.login.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.login.R;
import cn.aldevia.login.model.LoginWay;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class LoginWayAdapter extends BaseQuickAdapter<LoginWay, BaseViewHolder> {

    public LoginWayAdapter() {
        super(R.layout.item_login_way);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoginWay item) {
        ImageView ivIcon = helper.getView(R.id.iv_login_way_icon);
        TextView tvName = helper.getView(R.id.tv_login_way_name);

        // the original drawable is cached in the view tag so tinting never stacks
        Drawable drawable;
        // Key combines resource and style flag, e.g. drawRes 42 with usingStyle true gives
        // "42/true"; a recycled row reuses its cached drawable only when both match.
        String cacheKey = item.drawRes + "/" + item.usingStyle;
        if (ivIcon.getTag() instanceof Drawable && cacheKey.equals(ivIcon.getTag(R.id.iv_login_way_icon))) {
            drawable = (Drawable) ivIcon.getTag();
        } else {
            drawable = CommonUtil.getDrawable(item.drawRes);
            ivIcon.setTag(drawable);
            ivIcon.setTag(R.id.iv_login_way_icon, cacheKey);
        }

        Drawable useDrawable = drawable;
        if (item.usingStyle) {
            // mutate() gives this drawable its own state, so tinting does not change other
            // drawables loaded from the same resource.
            useDrawable = useDrawable.mutate();
            StyleHelper.getInstance().setSingleDrawableTintColor(StyleHelper.getInstance().getPrimaryColor(), useDrawable);
        }
        ivIcon.setImageDrawable(useDrawable);

        // Setting null rather than skipping clears a name left over from a recycled row.
        tvName.setText(item.showPlatformName ? item.name : null);
    }
}
