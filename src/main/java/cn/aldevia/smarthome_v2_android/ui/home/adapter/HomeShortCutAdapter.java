/*
 * Shows shortcut tiles, each with an icon and a value followed by a smaller unit, all in one tint
 * color. setColorTint must be called before holders are created, because the text color is set
 * only in onCreateViewHolder. convert reads the tint again for each icon, so a later change
 * recolors icons on rebind but not the text of existing tiles.
 */
package cn.aldevia.smarthome_v2_android.ui.home.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.entity.home.HomeShortCut;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HomeShortCutAdapter extends BaseQuickAdapter<HomeShortCut, BaseViewHolder> {
    /**
     * Defaults to 0, which is fully transparent, until setColorTint is called.
     */
    private int colorTint;

    public HomeShortCutAdapter() {
        super(R.layout.item_home_shortcut);
    }

    public void setColorTint(int colorTint) {
        this.colorTint = colorTint;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        TextView tv = holder.getView(R.id.tv_home_shortcut);
        tv.setTextColor(colorTint);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeShortCut item) {
        ImageView iv = helper.getView(R.id.iv_home_shortcut);
        TextView tv = helper.getView(R.id.tv_home_shortcut);

        Drawable drawable = CommonUtil.getDrawable(item.iconRes);
        StyleHelper.getInstance().setSingleDrawableTintColor(this.colorTint, drawable);
        iv.setImageDrawable(drawable);
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(item.text);
        span.append(item.unit);
        // The span covers only the appended unit, so text "26" with unit "°C" gives "26°C" with
        // indices 2 to 4 at 70% size; an empty unit gives an empty span.
        span.setSpan(new RelativeSizeSpan(0.7f), span.length() - item.unit.length(), span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(span);
    }

}
