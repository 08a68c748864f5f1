/*
 * Room list for assigning a device to a room. Each row shows a room name. The constructor adds a
 * fixed "add room" footer whose icon is tinted with the theme's primary colour. The adapter starts
 * with no data.
 */
package cn.aldevia.smarthome_v2_android.ui.device.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.base.BaseHeaderFooterQuickAdapter;
import cn.aldevia.smarthome_v2_android.entity.room.SHRoom;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 *@Description: 用于分配设备所属房间的
 */
public class AssignRoomNewAdapter extends BaseHeaderFooterQuickAdapter<SHRoom, BaseViewHolder> {


    public AssignRoomNewAdapter(@NonNull Context context) {
        // Null data at construction; rooms are supplied later.
        super(R.layout.item_assign_device_to_room, null);
        Drawable drawable = CommonUtil.getDrawable(R.drawable.icon_add_nor);
        StyleHelper.getInstance().setSingleDrawableTintColor(StyleHelper.getInstance().getPrimaryColor(),drawable);
        // Inflated with no parent, so the layout gets no params from XML and full-width params are
        // set explicitly below.
        View view = LayoutInflater.from(context).inflate(R.layout.item_assign_room_footer, null);
        view.setBackgroundResource(R.drawable.common_shadow_bg);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv = view.findViewById(R.id.tv_name);
        tv.setText("添加房间");
        // setCompoundDrawables uses the drawable's current bounds rather than its intrinsic size.
        tv.setCompoundDrawables(drawable, null, null, null);
        // The footer sits below the last room row and is not bound by convert.
        addFooterView(view);
    }


    @Override
    protected void convert(BaseViewHolder helper, SHRoom item) {
        TextView tvRoomName = helper.getView(R.id.tv_name);
        tvRoomName.setText(item.getName());
    }
}
