/*
 * Binds one HouseIdentify record into a row. The status maps to the result text, the button's
 * label and visibility, and whether the failure reason shows. In the business module the row also
 * shows the certificate id and a status icon; otherwise the result text is coloured by failure.
 * Button taps are reported as child clicks, which the list fragment handles.
 */
package cn.aldevia.mine.house.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.mine.MineApplication;
import cn.aldevia.mine.R;
import cn.aldevia.mine.house.model.HouseIdentify;
import cn.aldevia.mine.utils.MineCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HouseIdentifyAdapter extends BaseQuickAdapter<HouseIdentify, BaseViewHolder> {

    public HouseIdentifyAdapter(@Nullable List<HouseIdentify> data) {
        // The row layout is resolved by name at runtime through MineCommonUtil.
        super(MineCommonUtil.getLayoutId("LAYOUT_ITEM_HOUSE_IDENTIFY"), data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseIdentify item) {

        // These defaults stay in effect for a status outside 0 to 3: success text, dismiss label,
        // button shown.
        @StringRes
        int identifyResultStr = R.string.identify_success;
        @StringRes
        int btnStr = R.string.identify_dismiss;
        boolean isShownCancelBtn = true;
        boolean isFailed = false;
        // status: 0 processing, 1 success, 2 and 3 failed
        switch (item.getStatus()) {
            case 0:
                isShownCancelBtn = true;
                identifyResultStr = R.string.identifying;
                btnStr = R.string.identify_cancel;
                isFailed = false;
                break;
            case 1:
                identifyResultStr = R.string.identify_success;
                // An identified record shows the exit button only when CommonUtil.containsFlag
                // finds flag 1 in the configured house flag.
                isShownCancelBtn = CommonUtil.containsFlag(MineApplication.getMineConfig().getHouseFlag(), 1);
                btnStr = R.string.house_identify_exit;
                isFailed = false;
                break;
            case 2:
            case 3:
                // Failed records keep the default label but hide the button, so they get no click
                // action.
                identifyResultStr = R.string.identify_failed;
                isShownCancelBtn = false;
                isFailed = true;
                break;
        }

        TextView tvResult = helper.getView(R.id.tv_house_identify_result);
        TextView tvOwnerName = helper.getView(R.id.tv_item_house_identify_owner_name);
        TextView tvHouseName = helper.getView(R.id.tv_item_house_identify_house_name);
        TextView tvReason = helper.getView(R.id.tv_house_identify_unpass_reason);
        Button btnCancel = helper.getView(R.id.btn_house_identify_cancel);
        tvResult.setText(identifyResultStr);
        tvOwnerName.setText(item.getUsername());
        tvHouseName.setText(item.getHouseFullName());
        // The reason text is always set and then shown only for failed records.
        tvReason.setText(String.format("失败原因：%s",item.getUnpassReason()));
        tvReason.setVisibility(isFailed ? View.VISIBLE : View.GONE);
        btnCancel.setVisibility(isShownCancelBtn ? View.VISIBLE : View.GONE);
        btnCancel.setText(btnStr);
        // The business branch sets no text colour, and the other branch leaves the certificate id
        // and icon views untouched.
        if (MineCommonUtil.isBusinessModule()) {
            TextView tvCertificationId = helper.getView(R.id.tv_item_house_identify_certificate_id);
            ImageView ivResult = helper.getView(R.id.iv_item_house_identify_result);
            tvCertificationId.setText(item.getMarkCertificateId());
            if (item.getStatus() == 1) {
                ivResult.setImageResource(R.drawable.icon_business_approve_success);
            } else if (item.getStatus() == 0) {
                ivResult.setImageResource(R.drawable.icon_business_approve_processing);
            } else if (item.getStatus() == 2 || item.getStatus() == 3) {
                ivResult.setImageResource(R.drawable.icon_business_approve_failed);
            }
        } else {
            // Failed records use the warning colour and all others the normal text colour.
            int textColor = isFailed ? mContext.getResources().getColor(R.color.color_FC453B) : mContext.getResources().getColor(R.color.color_404040);
            tvResult.setTextColor(textColor);
        }

        // Registering the button as a child view routes its taps to the fragment's
        // OnItemChildClickListener with this row's position.
        helper.addOnClickListener(R.id.btn_house_identify_cancel);
    }
}
