/*
 * Renders the home's member list, one row per member, each with a swipe-to-reveal menu holding a
 * delete action. On every bind the swipe is first turned off and then re-enabled only when the
 * current user is an admin, the row is someone else, and that member is not an admin. The
 * displayed name is the remark if set, otherwise a nickname-or-phone fallback. Clicks on the
 * content area and the delete action are registered for the adapter's child-click listener.
 */
package cn.aldevia.smarthome_v2_android.ui.member.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.entity.family.HomeUser;
import cn.aldevia.smarthome_v2_android.helper.UserInfoHelper;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;
import cn.aldevia.smarthome_v2_android.utils.widgets.SlidingMenuLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 成员列表
 */
public class MemberNewAdapter extends BaseQuickAdapter<HomeUser, BaseViewHolder> {

    /**
     * Evaluated once, when the adapter is constructed.
     */
    private boolean isShowIdentify = !SmartHomeCommonUtil.isHomeModeIndependent();
    /**
     * Read only in onCreateViewHolder; convert resets sliding on every bind, so this value applies
     * only until a row is first bound.
     */
    private boolean isManager;

    public MemberNewAdapter() {
        super(R.layout.item_member_list);
    }

    public void setManager(boolean manager) {
        isManager = manager;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        SlidingMenuLayout smlMenu = (SlidingMenuLayout)holder.getView(R.id.sml_menu);
        smlMenu.setCanSliding(isManager);
        // Registers these children so the adapter's child-click listener receives content taps and
        // delete taps separately.
        holder.addOnClickListener(R.id.cl_content)
                .addOnClickListener(R.id.tv_delete);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeUser item) {
        SlidingMenuLayout smlMenu = (SlidingMenuLayout)helper.getView(R.id.sml_menu);
        TextView tvName = (TextView) helper.getView(R.id.tv_name);
        TextView tvIdentify = (TextView) helper.getView(R.id.tv_identify);
        TextView tvHomeIdentify = (TextView) helper.getView(R.id.tv_home_identify);
        ImageView ivMore = (ImageView) helper.getView(R.id.iv_more);
        ImageView ivAvatar = (ImageView) helper.getView(R.id.iv_home_manager_avatar);
        boolean isSelfAdmin = UserInfoHelper.getInstance().isAdmin();
        String curId = HomeCacheManager.getInstance().getHomeCacheHelper().getCurrentUserId();
        boolean isSelf = StringUtil.equals(curId,item.getUserId());
        // Reset first because holders are recycled; otherwise a row could keep the swipe state of
        // the member it showed before.
        smlMenu.setCanSliding(false);
        //判断用户是否为管理员
        if(isSelfAdmin && !isSelf){
            if (!item.isAdmin()){
                smlMenu.setCanSliding(true);
            }
        }

        String name;
        // A non-empty remark always wins; an empty or null remark falls back to the nickname and
        // phone.
        if (TextUtils.isEmpty(item.getRemark())){
            name = CommonUtil.getUserNickName(helper.itemView.getContext(), item.getNickname(), item.getPhone());
        }else{
            name = item.getRemark();
        }
        tvName.setText(name);
        boolean isAdmin = item.isAdmin();
        tvIdentify.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        // The "more" arrow is hidden only for an admin's own row; INVISIBLE keeps its space so the
        // row layout does not shift.
        if (isSelfAdmin && isSelf) {
            ivMore.setVisibility(View.INVISIBLE);
        } else{
            ivMore.setVisibility(View.VISIBLE);
        }
        UserInfoHelper.getInstance().setUserHouseIdentityRole(item.getHouseRole(), ivAvatar, tvHomeIdentify);
    }
}
