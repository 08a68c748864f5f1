/*
 * Lists the kinds of scene condition a user can add, each row with a title and, if set, an icon
 * and a description string resource. A row whose icon id and content are both -1 shows only its
 * title. Otherwise both the icon and the description are bound and shown.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.entity.scene.SceneConditionType;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SceneConditionTypeNewAdapter extends BaseQuickAdapter<SceneConditionType, BaseViewHolder> {

    public SceneConditionTypeNewAdapter() {
        super(R.layout.item_scene_condition_type);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh = super.onCreateViewHolder(parent, viewType);
        ImageView ivIcon = vh.getView(R.id.iv_icon);
        // Each new holder starts with the icon found by this resource name; convert replaces or
        // hides it when binding.
        ivIcon.setImageResource(SmartHomeUtil.getDrawableResId("RES_ICON_SCENE_TRIGGER_TIME"));
        return vh;
    }

    @Override
    protected void convert(BaseViewHolder helper, SceneConditionType item) {
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        helper.getView(R.id.iv_more);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvDesc = helper.getView(R.id.tv_desc);

        tvTitle.setText(item.getTitle());

        // -1 in both fields marks a title-only row, so the description and icon views are hidden
        // rather than bound.
        if (item.getIconId() == -1 && item.getContent() == -1) {
            tvDesc.setVisibility(View.GONE);
            ivIcon.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            ivIcon.setVisibility(View.VISIBLE);
            tvDesc.setText(item.getContent());
            ivIcon.setImageResource(item.getIconId());
        }
    }
}
