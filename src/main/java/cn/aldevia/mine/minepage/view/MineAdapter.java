/*
 * Binds each MineItem to a row of the mine list: its name, its icon, optional content text and an
 * optional status badge whose colours depend on the item type. The two badge backgrounds are built
 * once in the constructor and shared by every row. On each bind, convert reads the business-module
 * switch to decide whether to recolour the badge.
 */
package cn.aldevia.mine.minepage.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.helper.ShadowDrawableHelper;
import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.mine.R;
import cn.aldevia.mine.minepage.model.MineItem;
import cn.aldevia.mine.utils.MineCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MineAdapter extends BaseQuickAdapter<MineItem, BaseViewHolder> {

    /**
     * Index 0 holds the error-coloured badge used for item type 2; index 1 holds the primary
     * colour at 10% alpha, used for every other type.
     */
    private Drawable[] drawables = new Drawable[2];

    public MineAdapter(@Nullable List<MineItem> data) {
        super(MineCommonUtil.getLayoutId("LAYOUT_ITEM_MINE"), data);
        int bgSecondary = StyleHelper.getInstance().setColorAlpha(StyleHelper.getInstance().getPrimaryColor(), 0.1f);
        drawables[0] = createBackgroundDrawable(StyleHelper.getInstance().getColor(StyleHelper.COLOR_ERROR));
        drawables[1] = createBackgroundDrawable(bgSecondary);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineItem mineItem) {
        View vDivider = helper.getView(R.id.v_item_mine_divider);
        TextView tvStatus = helper.getView(R.id.tv_item_mine_status);
        TextView tvContent = helper.getView(R.id.tv_item_content);

        boolean isBussinessModule = MineCommonUtil.isBusinessModule();
        tvStatus.setVisibility(!TextUtils.isEmpty(mineItem.getItemStatus()) ? View.VISIBLE : View.GONE);
        tvStatus.setText(mineItem.getItemStatus());
        if (!isBussinessModule) {
            // Outside the business module, type 2 gets the error background with white text and
            // all other types get the tinted background with dark text; inside the business module
            // the layout's own badge styling is left as is.
            tvStatus.setBackground(mineItem.getItemType() == 2 ? drawables[0] : drawables[1]);
            tvStatus.setTextColor(mContext.getResources().getColor
                    (mineItem.getItemType() == 2 ? R.color.color_FFFFFF : R.color.color_333333));
        }

        if(tvContent != null) {
            tvContent.setVisibility(!TextUtils.isEmpty(mineItem.getItemContent()) ? View.VISIBLE : View.GONE);
            tvContent.setText(mineItem.getItemContent());
        }

        if (vDivider != null) {
            // The divider on the last row is made INVISIBLE rather than GONE, so it keeps its
            // space but draws nothing.
            vDivider.setVisibility(helper.getAdapterPosition() == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        }

        helper.setText(R.id.tv_item_mine_name, mineItem.getItemName());
        helper.setImageResource(R.id.iv_item_mine_icon, mineItem.getItemIcon());
        // An icon resource of zero hides the icon view entirely.
        helper.setGone(R.id.iv_item_mine_icon, mineItem.getItemIcon() != 0);
    }

    @NonNull
    private GradientDrawable createBackgroundDrawable(int color) {
        GradientDrawable draw = ShadowDrawableHelper.getInstance()
                .createShapeDrawable(0, 0, CommonUtil.getDimenAsDp(R.dimen.dp_2));
        draw.setColor(color);
        return draw;
    }
}
