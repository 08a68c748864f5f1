/*
 * Shows scene conditions as read-only rows: sliding, the more icon and clicks are turned off when
 * each holder is created. A row is greyed out and titled as a deleted device when its item is
 * null, or when it is a device trigger or device limit whose base device is null. Each holder's
 * first background is kept in a view tag, so normal rows get it back after a holder that showed
 * the grey state is reused.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.adapter;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.entity.scene.SceneCondition;
import cn.aldevia.smarthome_v2_android.utils.widgets.SlidingMenuLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SimpleSceneActionListNewAdapter extends BaseQuickAdapter<SceneCondition, BaseViewHolder> {

    public SimpleSceneActionListNewAdapter() {
        super(R.layout.item_scene_condition);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        SlidingMenuLayout smlMenu = (SlidingMenuLayout) holder.getView(R.id.sml_menu);
        ImageView ivMore = (ImageView) holder.getView(R.id.imageView3);
        ConstraintLayout clContent = (ConstraintLayout) holder.getView(R.id.cl_content);

        smlMenu.setCanSliding(false);
        ivMore.setVisibility(View.GONE);
        clContent.setClickable(false);
        // Saved before any bind can replace the background, so the else branch below can restore
        // it.
        clContent.setTag(R.id.cl_content, clContent.getBackground());

        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, SceneCondition item) {
        ImageView ivIcon = (ImageView) helper.getView(R.id.iv_icon);
        TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
        TextView tvDesc = (TextView) helper.getView(R.id.tv_desc);
        ConstraintLayout clContent = (ConstraintLayout) helper.getView(R.id.cl_content);
        boolean show_error_state = false;
        // A null item only clears the description; the title is set by the error branch below.
        if (item == null) {
            show_error_state = true;
            tvDesc.setText("");
        }

        if (item != null) {
            // Time and weather conditions never show the error state. Any type not listed leaves
            // it false.
            switch (item.getConditionType()) {
                case TRIGGER_TIME:
                case TRIGGER_DEVICE:
                case TRIGGER_WEATHER:
                    show_error_state = item.getConditionType() == SceneCondition.ConditionType.TRIGGER_DEVICE && item.getBaseDevice() == null;
                    break;
                case LIMIT_TIME:
                case LIMIT_DEVICE:
                case LIMIT_WEATHER:
                    show_error_state = item.getConditionType() == SceneCondition.ConditionType.LIMIT_DEVICE && item.getBaseDevice() == null;
                    break;
            }

            tvTitle.setText(item.getTitle());
            tvDesc.setText(item.getDesc());
        }
        // Every row gets the same icon, whatever its condition type.
        ivIcon.setBackgroundResource(SmartHomeUtil.getDrawableResId("RES_ICON_SCENE_ACTION_DEVICE"));

        if (show_error_state) {
            tvTitle.setText("(设备已删除)");
            clContent.setBackground(new ColorDrawable(helper.itemView.getContext().getResources().getColor(R.color.color_DDDDDD)));
        } else {
            // Needed because holders are reused: without it a row bound after an error row would
            // stay grey.
            clContent.setBackground((Drawable) clContent.getTag(R.id.cl_content));
        }
    }
}
