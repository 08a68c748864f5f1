/*
 * Lists room backgrounds with a name, an image and a pick mark, and keeps at most one marked as
 * selected. The selected flag lives on each RoomBackground item. setSelected rewrites it for every
 * item and redraws, and convert shows the mark only for the selected item.
 */
package cn.aldevia.smarthome_v2_android.ui.room.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.aldevia.base.utils.ImageLoaderUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.entity.room.RoomBackground;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RoomChangeBgNewAdapter extends BaseQuickAdapter<RoomBackground, BaseViewHolder> {

    public RoomChangeBgNewAdapter(@Nullable List<RoomBackground> data) {
        super(R.layout.item_room_bg_list, data);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        ImageView imageView = holder.getView(R.id.iv_pick);
        // The pick icon is resolved by name and set once per view holder; rebinding only toggles
        // its visibility.
        imageView.setImageResource(SmartHomeUtil.getDrawableResId("RES_ICON_ROUND_SELECTED"));
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomBackground item) {
        // With this adapter library, setGone shows the view when the flag is true and hides it as
        // GONE otherwise, so only the selected item shows the mark.
        helper.setGone(R.id.iv_pick, item.isSelected())
                .setText(R.id.tv_name, item.getName());
        ImageView imageView = helper.getView(R.id.iv_bg);
        ImageLoaderUtil.loadImage(item.getUrl(), imageView);

    }

    /**
     * Selects exactly one position and clears all others. For example, pos 2 in a five-item list
     * leaves only item 2 selected. A position outside 0..size-1 clears every item. The whole list
     * is redrawn.
     */
    public void setSelected(int pos){
        for (int i = 0; i < mData.size(); i++) {
            RoomBackground background = mData.get(i);
            background.setSelected(i == pos);
        }
        notifyDataSetChanged();
    }
}
