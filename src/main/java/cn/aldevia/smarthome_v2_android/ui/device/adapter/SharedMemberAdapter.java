/*
 * Lists home members with a checkbox each and records which rows are ticked in a
 * SparseBooleanArray keyed by adapter position. convert restores a row's tick from that map and
 * installs a click listener on the whole row that flips both the box and the map entry.
 * getCheckedItems reads the map back. Because the state is keyed by position rather than by
 * member, it stays with positions if the list changes.
 */
package cn.aldevia.smarthome_v2_android.ui.device.adapter;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.entity.family.HomeUser;
import cn.aldevia.smarthome_v2_android.helper.UserInfoHelper;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享家庭成员列表适配器
 */
public class SharedMemberAdapter extends BaseQuickAdapter<HomeUser, BaseViewHolder> {

    /**
     * Positions that were never tapped have no entry and read as false; once a position is tapped
     * it keeps an entry, either true or false.
     */
    private SparseBooleanArray mArrys = new SparseBooleanArray();

    /**
     * 是否显示身份（非独立家庭模式时显示）
     */
    private boolean isShowIdentify = !SmartHomeCommonUtil.isHomeModeIndependent();

    public SharedMemberAdapter(@Nullable List<HomeUser> data) {
        super(R.layout.item_device_authorize, data);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_icon);
        imageView.setVisibility(View.VISIBLE);
        CheckBox cbBinding = (CheckBox) baseViewHolder.getView(R.id.iv_pick);
        cbBinding.setButtonDrawable(StyleHelper.createThreeStateRoundIconDrawable());
        return baseViewHolder;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final HomeUser item) {
        final CheckBox mIvPick = (CheckBox) helper.getView(R.id.iv_pick);
        mIvPick.setChecked(mArrys.get(helper.getAdapterPosition()));
        ImageView mIvAvatar = (ImageView) helper.getView(R.id.iv_icon);
        TextView tvRelation = (TextView)helper.getView(R.id.tv_relation);
        // The label is hidden first, so every bind starts from the same state before
        // setUserHouseIdentityRole receives it.
        tvRelation.setVisibility(View.GONE);

        helper.setText(R.id.tv_name, CommonUtil.getUserNickName(helper.itemView.getContext(), item.getNickname(), item.getPhone()));
        UserInfoHelper.getInstance().setUserHouseIdentityRole(item.getHouseRole(), mIvAvatar, tvRelation);
        //人员列表点击
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a row that moved after binding is
                // recorded under its current position.
                int checkedPos = helper.getAdapterPosition();
                // The new state is derived from the box itself, which convert has already synced
                // with the map.
                boolean isChecked = mIvPick.isChecked();
                mIvPick.setChecked(!isChecked);
                mArrys.put(checkedPos, !isChecked);
            }
        });
    }
    /**
     * 获取全部被勾选的成员的位置
     *
     * @return 全部被勾选的成员的索引
     */
    public List<Integer> getCheckedItems() {
        List<Integer> mCheckeds = new ArrayList<>();
        // SparseBooleanArray keeps its keys in ascending order, so the returned positions are
        // sorted, and entries that were unticked again are skipped. For example, tapping rows 2, 0
        // and then 2 again returns [0].
        for (int i = 0; i < mArrys.size(); i++) {
            if (mArrys.valueAt(i)) {
                mCheckeds.add(mArrys.keyAt(i));
            }
        }
        return mCheckeds;
    }
}
