/*
 * Lists household members, each with a pick CheckBox. The name comes from the remark if one
 * exists, otherwise from nickname and phone. Members with role 1 or 2 get no CheckBox. Taps on the
 * CheckBox reach the caller as child clicks, and the caller keeps checkedIndexs up to date through
 * the add, remove and reset methods. convert never reads that set.
 */
package cn.aldevia.smarthome_v2_android.ui.device.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.entity.family.HomeUser;
import cn.aldevia.smarthome_v2_android.helper.UserInfoHelper;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 用于列表分配所属成员的Adapter
 */
public class AssignBelongUserNewAdapter extends BaseQuickAdapter<HomeUser, BaseViewHolder> {

    private final Set<Integer> checkedIndexs;
    /**
     * Read once at construction, so a later change of home mode shows up only in a new adapter.
     */
    private boolean isShowIdentify;

    public AssignBelongUserNewAdapter() {
        super(R.layout.item_device_authorize);
        checkedIndexs = new HashSet<>();
        isShowIdentify = !SmartHomeCommonUtil.isHomeModeIndependent();
    }

    public void addCheckedIndex(int position) {
        // Positions outside 0 to getItemCount()-1 are ignored.
        if (position < getItemCount() && position >= 0) {
            checkedIndexs.add(position);
        }
    }

    public void removeCheckedIndex(int position) {
        // Boxed and removed as a value, since Set has no remove(int).
        checkedIndexs.remove(position);
    }

    public void resetCheckedIndexs() {
        checkedIndexs.clear();
    }

    public Collection<Integer> getCheckedIndexs() {
        return checkedIndexs;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        // Makes CheckBox taps arrive through the child-click listener instead of the row click.
        holder.addOnClickListener(R.id.iv_pick);
        ImageView ivAvatar;
        ivAvatar = holder.getView(R.id.iv_icon);
        ivAvatar.setVisibility(View.VISIBLE);

        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeUser item) {
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvRelation = helper.getView(R.id.tv_relation);
        CheckBox cbPick = helper.getView(R.id.iv_pick);
        ImageView ivAvatar = helper.getView(R.id.iv_icon);

        String remark = item.getRemark();
        // A non-empty remark takes priority over nickname and phone.
        if (!TextUtils.isEmpty(remark)) {
            tvName.setText(remark);
        } else {
            tvName.setText(CommonUtil.getUserNickName(helper.itemView.getContext(), item.getNickname(), item.getPhone()));
        }

        // roles 2 and 1 cannot be picked
        if (item.getRole() == 2 || item.getRole() == 1) {
            cbPick.setEnabled(false);
            cbPick.setVisibility(View.GONE);
        } else {
            // Both enabled state and visibility are set back here because a recycled holder may
            // have hidden them for another member.
            cbPick.setEnabled(true);
            cbPick.setVisibility(View.VISIBLE);
        }

        tvRelation.setVisibility(isShowIdentify ? View.VISIBLE : View.GONE);
        cbPick.setBackground(helper.itemView.getResources().getDrawable(R.drawable.ic_round_delete));
        // Fills the avatar and relation views from the member's house role.
        UserInfoHelper.getInstance().setUserHouseIdentityRole(item.getHouseRole(), ivAvatar, tvRelation);
    }
}
