/*
 * Shows a grid of control items. Each item has a text label and an icon above the text, tinted
 * with the theme's primary colour.
 */
package cn.aldevia.smarthome_v2_android.ui.device.adapter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.model.ControlItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ControlItemAdapter extends BaseQuickAdapter<ControlItem, BaseViewHolder> {

    public ControlItemAdapter(@Nullable List<ControlItem> data) {
        super(R.layout.item_func_control, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ControlItem item) {
        TextView tvName = helper.getView(R.id.tv_item_name);
        tvName.setText(item.resName);
        // getDrawable may return null; a null icon is still passed on, and the text then shows
        // without one.
        Drawable drawable = CommonUtil.getDrawable(item.resId);
        if (drawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //android5.0及以上可以直接调用 Drawable.setTint()
            drawable.setTint(StyleHelper.getInstance().getPrimaryColor());
        }
        // The icon goes in the top slot, above the label, and is drawn at whatever bounds it
        // already has.
        tvName.setCompoundDrawables(null, drawable, null, null);
    }
}
