/*
 * Shows scenes as rounded tiles with a transparent-looking header, tinting the icon and name with
 * one content color over a fill color. The constructor adds the header and computes both colors
 * before any holder exists. onCreateViewHolder applies the text color and background once per
 * tile, and convert tints the icon and shortens the name.
 */
package cn.aldevia.smarthome_v2_android.ui.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.aldevia.base.helper.ShadowDrawableHelper;
import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.helper.ManualSceneIconHelper;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHScene;
import cn.aldevia.smarthome_v2_android.utils.widgets.TranslateHelperView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HomeSceneNewAdapter extends BaseQuickAdapter<SHScene, BaseViewHolder> {

    // 文字颜色
    private int contentColor = 0;

    // 背景颜色
    private int bgColor = 0;


    /**
     * The adapter starts with no data; items are supplied later through the base adapter.
     */
    public HomeSceneNewAdapter(@NonNull Context context) {
        super(R.layout.item_home_scene, null);
        View headerView = TranslateHelperView.getView(context, DisplayUtils.dip2px(15f), Color.WHITE);
        // The header is a 15dp view built in white and is placed first, at index 0.
        setHeaderView(headerView, 0, 0);

        // Must run here, because onCreateViewHolder reads contentColor and bgColor, which would
        // otherwise still be 0.
        setupColorTint();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // The header holder lacks the scene views, so it is returned before any tile styling.
        if (viewType == HEADER_VIEW) {
            return holder;
        }
        TextView tvName = holder.getView(R.id.tv_home_scene_name);
        tvName.setTextColor(contentColor);
        Drawable bgDrawable = this.createBackgroundDrawable(bgColor);
        holder.itemView.setBackground(bgDrawable);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, SHScene item) {
        ImageView ivIcon = helper.getView(R.id.iv_home_scene_icon);
        TextView tvName = helper.getView(R.id.tv_home_scene_name);
        String iconRes = item.getIconRes();
        // An empty or null iconRes falls back to index 0; any other value must be numeric, or
        // parseInt throws NumberFormatException.
        int index = Integer.parseInt(TextUtils.isEmpty(iconRes) ? "0" : iconRes);
        Drawable sceneIcon = CommonUtil.getDrawable(ManualSceneIconHelper.getInstance().getMSPIcon(index));
        StyleHelper.getInstance().setSingleDrawableTintColor(contentColor, sceneIcon);
        ivIcon.setImageDrawable(sceneIcon);
        String name = item.getName();
        // Names longer than four characters are cut, so "Good night" shows as "Good...".
        if (name.length() > 4) {
            name = name.substring(0, 4) + "...";
        } else if (name.contains("@")) {
            // 去掉最后一个字符
            name = name.substring(0, name.length() - 1);
        }
        tvName.setText(name);
    }

    private void setupColorTint() {
        // When flag 2 is present in the scene flag, the two colors swap, giving a colored tile
        // with original-color text.
        boolean isReserve = CommonUtil.containsFlag(SmartHomeApplication.getSmartHomeConfig().getSceneFlag(), 2);
        int contentColor = StyleHelper.getInstance().getColor(StyleHelper.COLOR_ICON_STATIC);
        int bgColor = StyleHelper.getInstance().getOriginalColor();
        if (isReserve) {
            // 交换文字颜色和背景颜色
            int tmpColor = bgColor;
            bgColor = contentColor;
            contentColor = tmpColor;
        }
        this.contentColor = contentColor;
        this.bgColor = bgColor;
    }

    private Drawable createBackgroundDrawable(int colorInt) {
        // Builds a rounded shape with a corner radius of dp_10; its color is set separately so
        // each tile gets the current bgColor.
        GradientDrawable gradientDrawable = ShadowDrawableHelper.getInstance().createShapeDrawable(0, 0, CommonUtil.getDimenAsDp(R.dimen.dp_10));
        gradientDrawable.setColor(colorInt);
        return gradientDrawable;
    }
}
