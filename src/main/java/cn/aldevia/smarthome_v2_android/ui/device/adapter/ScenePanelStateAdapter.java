/*
 * Binds scene-panel buttons into rows that show the button name and the manual scene it triggers.
 * The arrow drawable and both colors are resolved once in the constructor and shared by every row.
 * Each bind decides from the property name whether the button is clickable, and then chooses the
 * scene text by a fixed priority.
 */
package cn.aldevia.smarthome_v2_android.ui.device.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.model.ScenePanelButtonProperty;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 场景面板按键状态列表的适配器
 */
public class ScenePanelStateAdapter extends BaseQuickAdapter<ScenePanelButtonProperty, BaseViewHolder> {
    private final Drawable moreDrawable;
    private final int hintColor;
    private final int defaultColor;

    public ScenePanelStateAdapter(@NonNull Context context) {
        super(R.layout.item_scene_panel_state);
        moreDrawable = CommonUtil.getDrawable(R.drawable.ic_more);
        hintColor = CommonUtil.getColor(R.color.tint_color_config_text_hint);
        defaultColor = StyleHelper.getInstance().getColor(StyleHelper.COLOR_TEXT_DEFAULT);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScenePanelButtonProperty item) {
        TextView tvName = helper.getView(R.id.tv_scene_panel_rename);
        TextView tvSceneName = helper.getView(R.id.tv_scene_panel_sceneName);
        tvName.setText(item.getButtonName());
        // A button with no property name counts as unclickable. It gets no arrow, it uses the hint
        // color, and its scene text is cleared.
        boolean unclickableItem = TextUtils.isEmpty(item.getPropertyName());
        // All clickable rows share the same moreDrawable instance.
        tvSceneName.setCompoundDrawables(null, null, unclickableItem ? null : moreDrawable, null);
        tvName.setTextColor(unclickableItem ? hintColor : defaultColor);
        // Scene text appears only for a clickable button that has a target scene id. An empty
        // scene name takes priority over the flags and shows "场景已删除". Otherwise the disabled check
        // comes before the invalid one, so a scene that is both shows only "已禁用". For a disabled
        // scene named "Home", the text is "Home(已禁用)".
        if (!unclickableItem && !TextUtils.isEmpty(item.getTargetManualSceneId())) {
            String format = "%s(%s)";
            String manualName = item.getTargetManualName();
            if (TextUtils.isEmpty(manualName)) {
                manualName = "场景已删除";
            } else if( !item.isEnabled()) {
                manualName = String.format(format, manualName, "已禁用");
            } else if ( item.isInvalid()) {
                manualName = String.format(format, manualName, "已失效");
            }
            tvSceneName.setText(manualName);
        } else {
            // Clearing the text keeps a recycled row from showing the previous button's scene.
            tvSceneName.setText("");
        }
    }
}
