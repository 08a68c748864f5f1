/*
 * Renders scene log rows with a time, name, content and a success or fail icon, plus a nested list
 * of action results that a tap expands or collapses. onCreateViewHolder gives every row holder its
 * own nested adapter, which is stored in the row view's tag. showExpandLogs feeds an item's action
 * logs into that nested adapter and shows or hides the nested list to match the item's expanded
 * flag. The adapter keeps the RecyclerView it is attached to, so the click handler can find a
 * row's holder.
 */
package cn.aldevia.message.view;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.base.model.ActionLog;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DateUtil;
import cn.aldevia.message.R;
import cn.aldevia.message.model.SHSceneLogDetail;
import cn.aldevia.message.utils.MessageCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SceneLogAdapter extends BaseQuickAdapter<SHSceneLogDetail, BaseViewHolder> {

    /**
     * Set while the adapter is attached to a RecyclerView and null otherwise; clicks are ignored
     * while it is null.
     */
    private RecyclerView rvContent;
    private final ColorStateList successColorState;
    /**
     * Both tints are built once from resource ids looked up by name.
     */
    private final ColorStateList failColorState;

    public SceneLogAdapter(@Nullable List<SHSceneLogDetail> data) {
        super(R.layout.item_scene_log, data);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SHSceneLogDetail item = getItem(position);
                if(item == null || rvContent == null) {
                    return;
                }

                item.setExpanded(!item.isExpanded());
                // The holder is found from the clicked row view, and its nested list is updated at
                // once. notifyItemChanged then rebinds the whole row.
                BaseViewHolder helper = (BaseViewHolder) rvContent.getChildViewHolder(view);
                showExpandLogs(item, helper);
                notifyItemChanged(position);
            }
        });
        int successColor = MessageCommonUtil.getResourceId("RES_COLOR_SCENE_EXECUTE_SUCCESS");
        int failColor = MessageCommonUtil.getResourceId("RES_COLOR_SCENE_EXECUTE_FAIL");
        successColorState = ColorStateList.valueOf(CommonUtil.getColor(successColor));
        failColorState = ColorStateList.valueOf(CommonUtil.getColor(failColor));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Running setup with expansion on means every holder has a nested adapter in its tag
        // before convert runs. convert then hides the nested list again for collapsed items.
        setupLogAdapter(holder, true);

        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, SHSceneLogDetail item) {
        // The time string is converted from one DateUtil format to another before it is shown.
        helper.setText(R.id.tv_log_time, DateUtil.getStringByFormat(item.getTime(), DateUtil.FORMAT_yyyy_MM_dd_T_HH_mm_ss_SS_Z, DateUtil.FORMAT_yyyy_MM_dd_HH_mm_ss))
                .setText(R.id.tv_scene_name, item.getName())
                .setText(R.id.tv_log_content, item.getContent());
        ImageView ivType = (ImageView) helper.getView(R.id.iv_log_type);
        ivType.setImageResource(item.isSuccess() ? R.drawable.ic_round_selected : R.drawable.ic_round_fail);
        // Image tint lists exist only from API 21, so older versions keep the untinted icon.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivType.setImageTintList(item.isSuccess() ? successColorState : failColorState);
        }

        // 展开的内容
        showExpandLogs(item, helper);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        rvContent = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        rvContent = null;
    }

    private void setupLogAdapter(@NonNull BaseViewHolder holder, boolean isExpand) {
        RecyclerView rvAction = holder.getView(R.id.rv_scene_action);
        View divider = holder.getView(R.id.divider);
        ImageView ivLogExpand = holder.getView(R.id.iv_log_expand);
        // If the row layout lacks any of the three views, the method returns without changes.
        if(rvAction == null || divider == null || ivLogExpand == null) {
            return;
        }

        if(isExpand) {
            ActionLogAdapter actionLogAdapter = (ActionLogAdapter) holder.itemView.getTag();
            // The nested adapter is made once per holder and reused when the holder is rebound to
            // other items.
            if(actionLogAdapter == null) {
                actionLogAdapter = new ActionLogAdapter(null);
                rvAction.setLayoutManager(new LinearLayoutManager(mContext));
                rvAction.setAdapter(actionLogAdapter);

                holder.itemView.setTag(actionLogAdapter);
            }

            rvAction.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            ivLogExpand.setImageResource(R.drawable.icon_down_normal);
        } else {
            rvAction.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            ivLogExpand.setImageResource(R.drawable.icon_right_normal);
        }
    }

    private void showExpandLogs(@NonNull SHSceneLogDetail item, @NonNull BaseViewHolder helper) {
        // A collapsed item, or one with no action logs, leaves the nested adapter's old data in
        // place and changes only visibility; the tag is expected to have been set in
        // onCreateViewHolder.
        if (item.isExpanded() && item.getActionLogs() != null) {
            ActionLogAdapter actionLogAdapter = (ActionLogAdapter) helper.itemView.getTag();
            actionLogAdapter.setNewData(item.getActionLogs());
        }

        setupLogAdapter(helper, item.isExpanded());
    }


    public static class ActionLogAdapter extends BaseQuickAdapter<ActionLog, BaseViewHolder> {

        public ActionLogAdapter(@Nullable List<ActionLog> data) {
            super(R.layout.item_scene_action_log, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ActionLog item) {
            // The color of the result text depends on the action's success flag.
            helper.setText(R.id.tv_device_name, item.getDeviceName())
                    .setText(R.id.tv_device_action, item.getAction())
                    .setText(R.id.tv_result, item.getResult())
                    .setTextColor(R.id.tv_result, item.isSuccess() ? mContext.getResources().getColor(R.color.color_333333): mContext.getResources().getColor(R.color.color_f65050));
        }
    }
}
