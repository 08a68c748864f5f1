/*
 * Base for single-choice lists of scanned devices. Subclasses supply only a name and an icon URL
 * for each item. The adapter keeps one checked position and shows the tinted pick mark on that row
 * alone. setIndex records a new position and rebinds every row, so the old mark disappears and the
 * new one appears.
 */
package cn.aldevia.smarthome_v2_android.ui.device.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.ImageLoaderUtil;
import cn.aldevia.smarthome_v2_android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class AbsScanDeviceListNewAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * -1 means no row is checked. The value is compared with the holder's adapter position, so
     * callers must pass a position in the same coordinates.
     */
    private int checkIndex = -1;

    public AbsScanDeviceListNewAdapter() {
        super(R.layout.item_scan_device_list);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        final ImageView ivPick = holder.getView(R.id.iv_pick);
        // The tint is applied once per created holder, not on every bind, so recycled rows keep
        // the primary colour.
        Drawable drawable = CommonUtil.getDrawable(R.drawable.ic_manual_scene_pick);
        StyleHelper.getInstance().setSingleDrawableTintColor(StyleHelper.getInstance().getPrimaryColor(), drawable);
        ivPick.setImageDrawable(drawable);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        TextView tvName = helper.getView(R.id.tv_name);
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        ImageView ivPick = helper.getView(R.id.iv_pick);
        tvName.setText(getDeviceName(item));
        ImageLoaderUtil.loadImage(getDeviceIconUrl(item), ivIcon);
        // Only the row whose adapter position equals checkIndex shows the mark. Every other row is
        // set to GONE, which clears a mark left on a recycled holder.
        ivPick.setVisibility(helper.getAdapterPosition() == checkIndex ? View.VISIBLE : View.GONE);
    }

    public void setIndex(int pos) {
        this.checkIndex = pos;
        // A full refresh is needed because both the previously checked row and the newly checked
        // row must be rebound.
        notifyDataSetChanged();
    }


    public int getCheckIndex() {
        return checkIndex;
    }

    @NonNull
    protected abstract String getDeviceName(T item);

    @Nullable
    protected abstract String getDeviceIconUrl(T item);
}
