/*
 * Lists home members so that one can be picked to receive admin power, with one selection held as
 * a data position in mCheckedItem. Clicking a non-admin row stores its position and then sets the
 * check boxes of the rows on screen directly, without rebinding. convert rebuilds the same state
 * for any row that is bound later. Admin rows ignore clicks and show a disabled box. The
 * RecyclerView reference used for the direct update exists only between attach and detach.
 */
package cn.aldevia.smarthome_v2_android.ui.member.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.entity.family.HomeUser;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 转让管理员权限，选择其他管理员的Adapter
 */
public class TransferPowerNewAdapter extends BaseQuickAdapter<HomeUser, BaseViewHolder> {
    /**
     * -1 means no member is picked. Otherwise it holds the position passed to the item click,
     * which convert compares against the layout position minus the header count.
     */
    private int mCheckedItem = -1;
    /**
     * Set on attach and cleared on detach, so the click handler only walks views while the list is
     * attached.
     */
    private RecyclerView recyclerView;

    public TransferPowerNewAdapter() {
        super(R.layout.item_transfer_power);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeUser item = getItem(position);
                // Clicking an admin row leaves the current selection unchanged.
                if (!item.isAdmin()) {
                    mCheckedItem = position;

                    if (null != recyclerView) {
                        // getChildCount covers only the attached rows. Rows off screen pick up the
                        // new state from convert when they are bound.
                        int count = recyclerView.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View child = recyclerView.getChildAt(i);
                            BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(child);
                            CheckBox cbPick = holder.getView(R.id.iv_pick);
                            cbPick.setChecked(false);

                            // Every visible box is cleared first, so only the holder whose adapter
                            // position matches the click ends up checked.
                            if (holder.getAdapterPosition() == position) {
                                cbPick.setChecked(true);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns -1 until a non-admin row has been clicked.
     */
    public int getCheckedItem() {
        return mCheckedItem;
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
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);

        CheckBox cbPick = holder.getView(R.id.iv_pick);
        // The three-state round drawable is set once per holder here, not on each bind.
        cbPick.setButtonDrawable(StyleHelper.createThreeStateRoundIconDrawable());

        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeUser item) {
        ImageView ivAvatar = helper.getView(R.id.iv_transfer_power_avatar);
        TextView tvName = helper.getView(R.id.tv_name);
        CheckBox cbPick = helper.getView(R.id.iv_pick);

        String name = "";
        // A non-empty remark takes priority. Otherwise the name comes from the nickname or phone.
        if (!TextUtils.isEmpty(item.getRemark())) {
            name = item.getRemark();
        } else {
            name = CommonUtil.getUserNickName(helper.itemView.getContext(), item.getNickname(), item.getPhone());
        }
        tvName.setText(name);

        if (item.isAdmin()) {
            cbPick.setEnabled(false);
        } else {
            cbPick.setEnabled(true);
        }
        // Example: with one header, the row at layout position 3 is checked when mCheckedItem is
        // 2.
        cbPick.setChecked(helper.getLayoutPosition() - getHeaderLayoutCount() == mCheckedItem);

        SmartHomeCommonUtil.setHouseRoleImageAvatar(item.getHouseRole(), ivAvatar);
    }
}
