/*
 * Device card list. The base AbsDeviceCardAdapter gets its icon and status view ids from the
 * getters here and calls convertView for each card. convertView fills the name and optional room
 * name, then styles the card for online or offline state. A 100 dp full-width footer is added at
 * construction, and an optional flag hides room names.
 */
package cn.aldevia.smarthome_v2_android.ui.device.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.utils.ImageLoaderUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.base.AbsDeviceCardAdapter;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;
import cn.aldevia.smarthome_v2_android.utils.widgets.TranslateHelperView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DeviceCardAdapter extends AbsDeviceCardAdapter<SHBaseDevice> {

    //是否显示房间名称
    private boolean mIsShowRoomName = true;

    /**
     * The three-argument form lets callers hide the room-name area; the two-argument form below
     * always shows it.
     */
    public DeviceCardAdapter(@NonNull Context context, @Nullable List<SHBaseDevice> data, boolean isShowRoomName) {
        super(R.layout.item_device);
        setNewData(data);
        mIsShowRoomName = isShowRoomName;
        // A 100 dp spacer below the last card. The height is converted to pixels once, at
        // construction.
        View footerView = TranslateHelperView.getView(context, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(100.0F));
        setFooterView(footerView);
    }

    public DeviceCardAdapter(@NonNull Context context, @Nullable List<SHBaseDevice> data) {
        this(context, data, true);
    }


    @Override
    protected int getDeviceIconStatusViewId() {
        return R.id.iv_power;
    }

    @Override
    protected int getDeviceTextStatusViewId() {
        return R.id.tv_status;
    }

    @Override
    protected int getDeviceIconViewId() {
        return R.id.iv_icon;
    }

    @Override
    protected void convertView(BaseViewHolder helper, SHBaseDevice device, int position) {
        String deviceName = SmartHomeCommonUtil.getDeviceName(device);
        String roomName = device.getRoomName();
        //显示或隐藏房间名
        helper.setGone(R.id.fl_room_name, mIsShowRoomName);
        helper.setText(R.id.tv_name, deviceName)
                .setText(R.id.tv_room_name, roomName)
                .setVisible(R.id.tv_room_name, !StringUtil.isEmpty(roomName))
                .setVisible(R.id.status, false);

        // Exactly one of the two branches runs for each bind. Between them they set the
        // background, name colour, status text and power icon again, since holders are reused
        // between devices.
        if (!DeviceUtil.isDeviceOnline(device)) {
            offLineState(helper, device);
        } else {
            onLineState(helper, device);
        }
    }

    private void offLineState(BaseViewHolder helper, SHBaseDevice bean) {
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        // The offline icon URL is built from the product id, not taken from the device itself.
        ImageLoaderUtil.loadImage(DeviceUtil.getProductOfflineIconUrl(bean.getProductId()), ivIcon);
        helper.setBackgroundRes(R.id.cl_device_bg, R.drawable.smart_home_bg_corner_gray)
                .setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.color_919191))
                .setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.color_999999))
                .setText(R.id.tv_status, R.string.offline)
                .setVisible(R.id.iv_power, false);
    }

    /**
     * The status text is set to an empty string so a recycled card that showed "offline" does not
     * keep it. The power icon is shown again.
     */
    private void onLineState(BaseViewHolder helper, SHBaseDevice bean) {
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        ImageLoaderUtil.loadImage(DeviceUtil.getProductIconUrl(bean.getProductId()), ivIcon);
        helper.setBackgroundRes(R.id.cl_device_bg, R.drawable.smart_home_shape_bg_corner_white)
                .setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.color_222222))
                .setText(R.id.tv_status, "")
                .setVisible(R.id.iv_power, true);
    }

}
