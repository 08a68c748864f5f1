/*
 * Lists message categories in one layout, each with an icon, a name, the latest title and an
 * unread badge. The constructor builds one tinted dot drawable. Each new view holder uses it as
 * the badge background. convert hides the badge when nothing is unread and caps the number shown.
 */
package cn.aldevia.message.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.aldevia.base.helper.ShadowDrawableHelper;
import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.message.R;
import cn.aldevia.message.model.MessageType;
import cn.aldevia.message.utils.MessageCommonUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MessageCenterAdapter extends BaseQuickAdapter<MessageType, BaseViewHolder> {

    private final Drawable dotDrawable;

    public MessageCenterAdapter(@Nullable List<MessageType> data) {
        // The row layout is resolved by tag through the configured adapter, not taken from a fixed
        // R.layout id.
        super(MessageCommonUtil.getLayoutId("LAYOUT_ITEM_MESSAGE_CENTER"),data);
        dotDrawable = ShadowDrawableHelper.getInstance().createShapeDrawable(1, Color.TRANSPARENT, null);
        StyleHelper.getInstance().setSingleDrawableTintColor(StyleHelper.getInstance().getColor(StyleHelper.COLOR_ALARM), dotDrawable);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder =  super.onCreateViewHolder(parent, viewType);
        TextView tvUnreadCount = holder.getView(R.id.tv_message_count);
        // Unlike MessageAdapter, there is no null check here, so the resolved layout must contain
        // tv_message_count.
        tvUnreadCount.setBackground(dotDrawable);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MessageType item) {
        // A zero count makes the badge invisible while keeping its space. For example, 7 shows
        // "7", 99 shows "99", and 100 or more shows "...".
        helper.setVisible(R.id.tv_message_count, item.getUnreadCount() != 0)
                .setImageResource(R.id.iv_message_icon, item.getIcon())
                .setText(R.id.tv_message_type_name, item.getTypeName())
                .setText(R.id.tv_message_title, item.getTitle())
                .setText(R.id.tv_message_count, item.getUnreadCount() >= 100 ? "..." : String.valueOf(item.getUnreadCount()));
    }
}
