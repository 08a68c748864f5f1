/*
 * Shows the scene list, mixing automated scenes (type 1) and manual scenes. Spacer views pad the
 * top by 8dp and the bottom by 100dp. Each row shows an icon, a name capped at ten characters and
 * a description, plus either an execute button or a more arrow. Execute taps reach the caller as
 * child clicks, registered when each holder is created.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.helper.ManualSceneIconHelper;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHScene;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;
import cn.aldevia.smarthome_v2_android.utils.widgets.TranslateHelperView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Desc: 自动/手动化场景列表Adapter
 */
public class SceneListNewAdapter extends BaseQuickAdapter<SHScene, BaseViewHolder> {

    public SceneListNewAdapter(@NonNull Context context) {
        super(R.layout.item_scene);
        // Header and footer are added once, in the constructor, so every list built from this
        // adapter has the same top and bottom spacing.
        View headerView = TranslateHelperView.getView(context, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(8.0F));
        addHeaderView(headerView);
        View footerView = TranslateHelperView.getView(context, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(100.0F));
        addFooterView(footerView);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        holder.addOnClickListener(R.id.btn_scene_execute);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, SHScene item) {
        ImageView ivSceneIcon = helper.getView(R.id.iv_scene_icon);
        TextView tvSceneName = helper.getView(R.id.tv_scene_name);
        TextView tvSceneDesc = helper.getView(R.id.tv_scene_desc);
        Button btnExecute = helper.getView(R.id.btn_scene_execute);
        ImageView ivReadMore = helper.getView(R.id.iv_scene_more);

        if (item.getType() == 1) {
            ivSceneIcon.setImageResource(R.drawable.ic_auto_scene_list);
        } else {
            // Manual scenes store their icon as an index string for ManualSceneIconHelper. An
            // empty or null value falls back to index 0, and any other value must parse as a
            // decimal integer.
            String iconRes = item.getIconRes();
            if(TextUtils.isEmpty(iconRes)){
                iconRes = "0";
            }
            int idx = Integer.parseInt(iconRes);
            ivSceneIcon.setImageResource(ManualSceneIconHelper.getInstance().getMSPIcon(idx));
        }

        String sceneName = item.getName();
        // Names longer than ten characters are cut to the first ten plus "...", so a 12-character
        // name shows as 13 characters. A name of exactly ten characters stays whole.
        tvSceneName.setText(sceneName.length() > 10 ? sceneName.substring(0, 10) + "..." : sceneName);

        // An invalid scene shows the check-scene warning in place of its own description.
        if (item.isInvalidScene()) {
            tvSceneDesc.setText(helper.itemView.getContext().getString(R.string.scene_invalid_and_please_check));
        } else {
            tvSceneDesc.setText(item.getDescription());
        }

        // The execute button shows only for complete manual scenes (the ones the list can fire)
        // that are enabled and valid. All other scenes show the more arrow instead.
        if (item.getType() != 1 && !SmartHomeCommonUtil.isIncompleteScene(item) && item.isEnable() && !item.isInvalidScene()) {
            ivReadMore.setVisibility(View.GONE);
            btnExecute.setVisibility(View.VISIBLE);
        } else {
            ivReadMore.setVisibility(View.VISIBLE);
            btnExecute.setVisibility(View.GONE);
        }
    }
}
