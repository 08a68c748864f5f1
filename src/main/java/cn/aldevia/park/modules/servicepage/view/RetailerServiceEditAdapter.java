/*
 * Adapter for the service-editing grid. Each item shows its name and icon, plus a join/remove
 * badge that is visible only in edit mode. setEdit flips the mode and redraws every row.
 * getItemPosition and refreshItem find items by service id, so the caller can locate an item or
 * copy a changed "added" flag onto it. Backgrounds follow the skin: the business skin shows a
 * shadow card while editing; otherwise the card is gray or white depending on whether the service
 * provider disables the item.
 */
package cn.aldevia.park.modules.servicepage.view;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.aldevia.park.MyApp;
import cn.aldevia.park.R;
import cn.aldevia.park.bridge.IServiceProvider;
import cn.aldevia.park.common.utils.HomePageCommonUtil;
import cn.aldevia.park.modules.servicepage.model.ParkService;
import cn.aldevia.sdk.common.StringUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RetailerServiceEditAdapter extends BaseQuickAdapter<ParkService, BaseViewHolder> {
    private boolean isEdit = false;
    /**
     * Read once when the adapter is created; a later skin change is not picked up.
     */
    private boolean isBusiness = HomePageCommonUtil.isBusiness();

    public RetailerServiceEditAdapter(@Nullable List<ParkService> data) {
        super(HomePageCommonUtil.getLayoutId("LAYOUT_ITEM_COMMON_SERVICE_EDIT"), data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParkService item) {
        // The badge shows "remove" for added services and "join" for others; setGone(id, isEdit)
        // makes it visible only while editing.
        helper.setText(R.id.tv_service_name, item.getName())
                .setImageResource(R.id.iv_service_status, HomePageCommonUtil.getResourceId(item.isAdded() ? "DRAWABLE_REMOVE_N" : "DRAWABLE_JOIN_N"))
                .setGone(R.id.iv_service_status, isEdit);

        ConstraintLayout clService = helper.getView(R.id.cl_service);
        if (isBusiness) {
            if (isEdit) {
                clService.setBackgroundResource(R.drawable.bg_white_corner_shadow);
            } else {
                // Outside edit mode the business card has no background at all.
                clService.setBackground(null);
            }
        } else {
            IServiceProvider provider = MyApp.getHomePageConfig().getServiceProvider();
            boolean disable = false;
            // With no provider configured, the item is drawn as disabled.
            if (null != provider) {
                disable = provider.isDisableService(item);
            } else {
                disable = true;
            }

            if (disable) {
                clService.setBackgroundResource(R.drawable.smart_home_bg_corner_gray);
            } else {
                clService.setBackgroundResource(R.drawable.smart_home_shape_bg_corner_white);
            }
        }

        ImageView ivIcon = helper.getView(R.id.iv_service_icon);
        Glide.with(mContext).load(item.getIconResource()).into(ivIcon);
    }

    /**
     * Redraws all rows, because the badge and the business background both depend on the flag.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    /**
     * Linear search that returns the index of the first item with the same service id, or -1 when
     * none matches.
     */
    public int getItemPosition(@NonNull ParkService parkService) {
        for (int i = 0; i < getData().size(); i++) {
            ParkService item = getData().get(i);
            if (StringUtil.equals(parkService.getServiceId(), item.getServiceId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies only the added flag onto the first matching item and redraws that one row; null items
     * are skipped, and when nothing matches nothing changes.
     */
    public void refreshItem(@NonNull ParkService parkService) {
        for (int i = 0; i < getData().size(); i++) {
            ParkService item = getData().get(i);
            if (item != null && StringUtil.equals(parkService.getServiceId(), item.getServiceId())) {
                item.setAdded(parkService.isAdded());
                notifyItemChanged(i);
                break;
            }
        }
    }
}
