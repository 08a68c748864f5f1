/*
 * Fills one row of an assistant house list from a BusinessContactEntity, binding the views once in
 * findViewById and then setting them on every visit call. A row with uninstalled houses shows an
 * orange "remaining N sets" label. A row with none hides that label and, only for type 4, shows a
 * colored badge instead. The badge's text, background and text color are looked up from the
 * install status code by three parallel switches.
 */
package cn.aldevia.mine.assistant.adapter;

import android.view.View;
import android.widget.TextView;

import cn.aldevia.mine.R;
import cn.aldevia.mine.house.model.BusinessContactEntity;

import com.umeng.socialize.utils.ContextUtil;

import francis.ciruy.com.infinitefoldingview.controller.viewController.ContactViewController;

public class AssistantHouseContentViewController extends ContactViewController<BusinessContactEntity> {
    protected TextView tvName;   // 名称
    /**
     * Shown only while the entity still has uninstalled houses, and holds the remaining-count
     * text.
     */
    protected TextView tvInstallStatus;  // 未完成数量
    /**
     * Shown only for type 4 entities with no uninstalled houses, and holds the install-status
     * badge.
     */
    protected TextView tvNum;  // 安装状态

    @Override
    public void visit(BusinessContactEntity object) {
        super.visit(object);
        tvName.setText(object.getName());
        // Visibility of both labels is set in each branch, so a reused row never keeps the label
        // of the other state.
        if (object.getUninstallNum() == 0) {
            tvInstallStatus.setVisibility(View.GONE);
            tvNum.setVisibility(object.getType() == 4 ? View.VISIBLE : View.GONE);
            decorateNum(object.getInstallStatus());
        } else {
            // For example, an uninstalled count of 3 gives "剩余3套未安装完成".
            String status = "剩余"+object.getUninstallNum()+"套未安装完成";
            tvInstallStatus.setVisibility(View.VISIBLE);
            tvNum.setVisibility(View.GONE);
            decorateStatus(status, R.drawable.shape_bg_item_uninstall, R.color.color_FF8232);
        }
    }

    @Override
    protected void findViewById(View view) {
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvInstallStatus = (TextView) view.findViewById(R.id.tv_end_num);
        tvNum = (TextView) view.findViewById(R.id.tv_end_num_detail);
    }

    @Override
    public int layout() {
        return R.layout.item_assistant_house;
    }

    private void decorateStatus(String content, int bg, int textColor) {
        tvInstallStatus.setText(content);
        tvInstallStatus.setBackground(ContextUtil.getContext().getResources().getDrawable(bg));
        tvInstallStatus.setTextColor(ContextUtil.getContext().getResources().getColor(textColor));
    }

    /**
     * Status codes 0 to 3 each map to a text, a drawable and a color. Any other code yields null
     * text, clears the background and leaves the text color as it was.
     */
    private void decorateNum(int status) {
        String statusText = getInstallText(status);
        int bg = getInstallBg(status);
        int textColor = getInstallTextColor(status);
        tvNum.setText(statusText);
        tvNum.setBackground(bg == 0 ? null : ContextUtil.getContext().getResources().getDrawable(bg));
        if (textColor != 0) {
            tvNum.setTextColor(ContextUtil.getContext().getResources().getColor(textColor));
        }
    }

    /**
     * Returns null for codes outside 0 to 3, which setText shows as empty text.
     */
    public String getInstallText(int installStatus) {
        switch (installStatus) {
            case 0:
                return "未安装";
            case 1:
                return "安装中";
            case 2:
                return "已安装";
            case 3:
                return "已交付";
        }
        return null;
    }

    public int getInstallTextColor(int installStatus) {
        switch (installStatus) {
            case 0:
                return R.color.color_FF8232;
            case 1:
                return R.color.color_FFE58F;
            case 2:
                return R.color.color_91D5FF;
            case 3:
                return R.color.color_00C6B3;
        }
        return 0;
    }

    public int getInstallBg(int installStatus) {
        switch (installStatus) {
            case 0:
                return R.drawable.shape_bg_item_uninstall;
            case 1:
                return R.drawable.shape_bg_item_installing;
            case 2:
                return R.drawable.shape_bg_item_installed;
            case 3:
                return R.drawable.shape_bg_item_deliver;
        }
        return 0;
    }
}
