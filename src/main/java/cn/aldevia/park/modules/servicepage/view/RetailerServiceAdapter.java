/*
 * Grid adapter that shows each ParkService's name and icon. Each card gets a gray or white
 * background depending on whether the configured service provider disables that service.
 */
package cn.aldevia.park.modules.servicepage.view;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.aldevia.park.MyApp;
import cn.aldevia.park.R;
import cn.aldevia.park.bridge.IServiceProvider;
import cn.aldevia.park.common.utils.HomePageCommonUtil;
import cn.aldevia.park.modules.servicepage.model.ParkService;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RetailerServiceAdapter extends BaseQuickAdapter<ParkService, BaseViewHolder> {

    public RetailerServiceAdapter(@Nullable List<ParkService> data) {
        // The item layout is looked up by key through HomePageCommonUtil rather than referenced
        // directly.
        super(HomePageCommonUtil.getLayoutId("LAYOUT_ITEM_SERVICE"), data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParkService item) {
        helper.setText(R.id.tv_service_name, item.getName());
        ImageView ivIcon = helper.getView(R.id.iv_service_icon);
        Glide.with(mContext).load(item.getIconResource()).into(ivIcon);
        IServiceProvider provider = MyApp.getHomePageConfig().getServiceProvider();
        // With no service provider configured, every item counts as disabled.
        boolean disable = false;
        if (null != provider) {
            disable = provider.isDisableService(item);
        } else {
            disable = true;
        }
        // In the business skin, the layout's own background is kept and only the other skin
        // switches between gray and white.
        if (!HomePageCommonUtil.isBusiness()) {
            helper.itemView.setBackgroundResource(disable ? R.drawable.smart_home_bg_corner_gray : R.drawable.smart_home_shape_bg_corner_white);
        }
    }
}
