/*
 * Shows a list of homes and marks the current one, matched by id, with a bold name and a visible
 * check icon tinted in the primary style color. setCurHomeId stores the selected id and rebinds
 * every row, and convert recomputes the marking for each row from that id.
 */
package cn.aldevia.smarthome_v2_android.ui.home.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<SHHome, BaseViewHolder> {

    private String mCurHomeId;

    /**
     * Every row uses the item_main_home layout; a null list is passed straight to the base
     * adapter.
     */
    public HomeAdapter(@Nullable List<SHHome> data) {
        super(R.layout.item_main_home, data);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // The check icon is tinted once per created holder, so convert only has to toggle its
        // visibility.
        ImageView ivSelect = holder.getView(R.id.iv_select);
        Drawable drawable = CommonUtil.getDrawable(R.drawable.ic_manual_scene_pick);
        StyleHelper.getInstance().setSingleDrawableTintColor(StyleHelper.getInstance().getPrimaryColor(), drawable);
        ivSelect.setImageDrawable(drawable);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, SHHome item) {
        // TextUtils.equals also treats two nulls as equal, so a home with a null id shows as
        // selected while no id has been set.
        boolean isSelected = TextUtils.equals(item.getId(), mCurHomeId);
        TextView tvName = helper.getView(R.id.tv_house_name);
        tvName.setText(item.getName());
        tvName.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
        ImageView ivSelectedIcon = helper.getView(R.id.iv_select);
        // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or not
        // the row is selected.
        ivSelectedIcon.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCurHomeId(String homeId) {
        this.mCurHomeId = homeId;
        // A full rebind is needed because both the old and the new selected rows must change their
        // look.
        notifyDataSetChanged();
    }
}
