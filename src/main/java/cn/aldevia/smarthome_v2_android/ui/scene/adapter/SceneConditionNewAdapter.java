/*
 * Drives the list of trigger conditions, actions or limit conditions on a scene detail screen,
 * with a footer button for adding a new entry. The type passed to the constructor picks the footer
 * label. The admin flag controls the footer, the row sliding menus, the more arrow and whether
 * child clicks reach the caller. Each row shows the condition's icon, title and description,
 * greyed out with a suffix when the condition is marked removed. Child clicks go through an
 * internal listener, which closes a row's sliding menu on delete and then forwards the click to
 * the caller's listener.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.base.widgets.CommonIconButton;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.base.BaseHeaderFooterQuickAdapter;
import cn.aldevia.smarthome_v2_android.entity.scene.SceneCondition;
import cn.aldevia.smarthome_v2_android.utils.widgets.SlidingMenuLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Desc: 自动化/手控场景详情触发条件、执行动作、限制条件列表Adapter
 */
public class SceneConditionNewAdapter extends BaseHeaderFooterQuickAdapter<SceneCondition, BaseViewHolder> {

    /**
     * The four type values are matched exactly in the switch in createFooterView, not combined as
     * bit flags.
     */
    public static final int TYPE_AUTO_TRIGGER = 0x1;
    public static final int TYPE_AUTO_ACTION = 0x2;
    public static final int TYPE_MANUAL_ACTION = 0x4;
    public static final int TYPE_AUTO_LIMIT = 0x6;

    private RecyclerView recyclerView;
    @Nullable
    private View footerView;
    private boolean isAdmin = true;
    /**
     * Holds the caller's listener. The base class only ever gets internalChildClickListener, which
     * forwards to this one.
     */
    private BaseQuickAdapter.OnItemChildClickListener itemChildClickListener;
    private final OnItemChildClickListener internalChildClickListener = new ItemChildClickListenerImpl();
    /**
     * When set, removed rows get the not-yet-installed suffix instead of the deleted or
     * no-permission suffix.
     */
    private boolean incompleteScene;

    private int type;
    private Context context;

    public SceneConditionNewAdapter(@NonNull Context context, int type) {
        super(R.layout.item_scene_condition, null);

        // type and context must be set before setUserIsAdmin. Showing the footer builds it through
        // createFooterView, which switches on type and inflates with context.
        this.type = type;
        this.context = context;
        setUserIsAdmin(true);
    }

    public void setUserIsAdmin(boolean admin) {
        isAdmin = admin;
        boolean canAdd = isAdmin;
        setFooterViewVisible(canAdd);
    }

    public void setIncompleteSceneMode(boolean incompleteSceneMode) {
        incompleteScene = incompleteSceneMode;
    }

    public void setFooterViewVisible(boolean canAdd) {
        // The footer is built on first need and the same view is reused each time it is shown
        // again. It shows only when both canAdd and isAdmin are true.
        if (canAdd && isAdmin) {
            if (footerView == null) {
                footerView = createFooterView(context);
            }
            addFooterView(footerView);
        } else {
            if (footerView != null) {
                removeFooterView(footerView);
            }
        }
    }

    public int getType() {
        return type;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh = super.onCreateDefViewHolder(parent, viewType);
        // These registrations make clicks on cl_content and tv_delete reach
        // ItemChildClickListenerImpl.
        vh.addOnClickListener(R.id.cl_content)
                .addOnClickListener(R.id.tv_delete);

        SlidingMenuLayout menuLayout = vh.getView(R.id.sml_menu);
        ImageView ivMore = vh.getView(R.id.imageView3);

        // isAdmin is read only when a holder is created, so rows already created keep their
        // sliding and arrow state after setUserIsAdmin changes it.
        menuLayout.setCanSliding(isAdmin);
        ivMore.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        return vh;
    }

    @Override
    protected void convert(BaseViewHolder helper, SceneCondition item) {
        bindHolder(helper, item);
    }

    private void bindHolder(BaseViewHolder helper, SceneCondition item) {
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvDesc = helper.getView(R.id.tv_desc);
        helper.getView(R.id.tv_delete);
        ConstraintLayout clContent = helper.getView(R.id.cl_content);
        helper.getView(R.id.iv_more);
        helper.getView(R.id.sml_menu);

        String title = helper.itemView.getContext().getResources().getString(item.getTitle());
        // Suffix choice for a removed item: incomplete-scene mode comes first. Otherwise a
        // non-admin viewing a device trigger, action or limit gets the no-permission suffix, and
        // all other cases get the deleted suffix. For example, a non-admin with incompleteScene
        // false and a removed ACTION_DEVICE item sees the title followed by （无设备权限）.
        if (item.isRemove()) {
            String appendText = "（已删除）";

            if (incompleteScene) {
                String tip = "（暂未安装设备）";
                appendText = tip;
            } else if (!isAdmin && (item.getConditionType() == SceneCondition.ConditionType.ACTION_DEVICE
                    || item.getConditionType() == SceneCondition.ConditionType.LIMIT_DEVICE
                    || item.getConditionType() == SceneCondition.ConditionType.TRIGGER_DEVICE)) {
                appendText = "（无设备权限）";
            }
            title = title.concat(appendText);
            // Removed rows cannot be opened, and their icon is replaced with the removal marker.
            clContent.setClickable(false);
            ivIcon.setImageResource(R.drawable.ic_scene_condition_del);
        } else {
            clContent.setClickable(true);
            ivIcon.setImageResource(item.getIcon());
        }
        tvTitle.setText(title);

        // The same isRemove test picks the lighter color resource for both the title and the
        // description.
        tvTitle.setTextColor(mContext.getResources().getColor(item.isRemove() ? R.color.color_BFBFBF : R.color.color_333333));
        tvDesc.setTextColor(mContext.getResources().getColor(item.isRemove() ? R.color.color_BFBFBF : R.color.color_666666));

        //条件描述为空且没有模型时，提示未获取到有效动作模型。
        if (StringUtil.isEmpty(item.getDesc()) && !item.isHasTml()) {
            tvDesc.setText("未获取到有效动作模型");
        } else {
            tvDesc.setText(item.getDesc());
        }
    }

    private void setItemViewClickable(Context context, View v, boolean clickable) {
        v.setBackgroundColor(clickable ? 0 : context.getResources().getColor(R.color.color_ECEDF3));
        v.setClickable(clickable);
    }

    @NonNull
    private View createFooterView(@NonNull Context context) {
        // A type outside the four constants leaves stringRes at 0.
        @StringRes int stringRes = 0;
        switch (type) {
            case TYPE_AUTO_TRIGGER:
                stringRes = R.string.add_trigger_condition;
                break;
            case TYPE_AUTO_ACTION:
            case TYPE_MANUAL_ACTION:
                stringRes = R.string.add_perform_the_action;
                break;
            case TYPE_AUTO_LIMIT:
                stringRes = R.string.add_limit_condition;
                break;
        }
        // The layout is inflated without a parent, and its root must be a CommonIconButton for
        // this cast to hold.
        CommonIconButton addBtn = (CommonIconButton) LayoutInflater.from(context).inflate(R.layout.item_scene_footer, null);
        addBtn.setText(stringRes);
        return addBtn;
    }

    @Override
    public void setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener listener) {
        itemChildClickListener = listener;
        super.setOnItemChildClickListener(internalChildClickListener);
    }

    private class ItemChildClickListenerImpl implements BaseQuickAdapter.OnItemChildClickListener {

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            int id = view.getId();
            // A delete tap closes that row's sliding menu before the caller handles the delete.
            // This step is skipped while the adapter is detached, because the holder is found
            // through recyclerView.
            if (id == R.id.tv_delete && recyclerView != null) {
                BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                SlidingMenuLayout menuLayout = viewHolder.getView(R.id.sml_menu);
                menuLayout.closeMenu();
            }

            // Non-admins never get forwarded child clicks, even though rows still register the
            // click listeners.
            if (itemChildClickListener != null && isAdmin) {
                itemChildClickListener.onItemChildClick(adapter, view, position);
            }
        }
    }
}
