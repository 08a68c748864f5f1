/*
 * Lists another member's authorized devices, showing each device's product icon, name and room,
 * with a footer view added once in the constructor. Each row has a sliding menu, and its content
 * and delete children are registered for the child-click listener. The sliding setup happens when
 * the holder is created, while convert only fills the icon and the two texts.
 */
package cn.aldevia.smarthome_v2_android.ui.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.aldevia.base.utils.ImageLoaderUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.base.BaseHeaderFooterQuickAdapter;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;
import cn.aldevia.smarthome_v2_android.utils.widgets.SlidingMenuLayout;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 其他成员的授权设备列表
 */
public class OthersNewAdapter extends BaseHeaderFooterQuickAdapter<SHBaseDevice, BaseViewHolder> {

    /**
     * Set to true in the constructor and never cleared in this class.
     */
    private boolean hasFooter;
    /**
     * Never assigned in this class, so it stays false.
     */
    private boolean isSelf;

    public OthersNewAdapter(@NonNull Context context) {
        super(R.layout.item_others_devices, null);
        View view = LayoutInflater.from(context).inflate(R.layout.item_others_assign_device_footer, null);
        addFooterView(view);
        hasFooter = true;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        SlidingMenuLayout smlMenu = (SlidingMenuLayout)holder.getView(R.id.sml_menu);
        // Sliding is turned off only when there is no footer and the list is not the user's own;
        // with hasFooter true, the menu keeps its layout default.
        if (!hasFooter && !isSelf) {
            smlMenu.setCanSliding(false);
        }
        holder.addOnClickListener(R.id.cl_content)
                .addOnClickListener(R.id.tv_delete);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, SHBaseDevice item) {
        TextView tvDevName = helper.getView(R.id.tv_device_name);
        TextView tvRoomName = helper.getView(R.id.tv_room);
        ImageView ivDevIcon = helper.getView(R.id.iv_device_icon);

        String url = DeviceUtil.getProductIconUrl(item.getProductId());
        ImageLoaderUtil.loadImage(url, ivDevIcon);

        tvDevName.setText(SmartHomeCommonUtil.getDeviceName(item));
        // Uses the room name stored on the device itself; no room cache lookup is made here.
        tvRoomName.setText(item.getRoomName());
    }

}
