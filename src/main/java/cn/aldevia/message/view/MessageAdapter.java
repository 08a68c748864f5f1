/*
 * Renders ParkMessage rows in one of three layouts, picked by item type: social notice, device
 * alarm or message notice. The constructor maps each type to a layout resolved by tag through
 * MessageCommonUtil, and the last two types share the alarm layout. onCreateViewHolder puts one
 * tinted dot drawable into whichever unread indicator the row has. convert then sends each row to
 * a per-type binder that fills in time, title, content and unread state. For the two expandable
 * types, the binder writes expand changes back into the item.
 */
package cn.aldevia.message.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.base.helper.ShadowDrawableHelper;
import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.DateUtil;
import cn.aldevia.base.utils.ImageLoaderUtil;
import cn.aldevia.base.widgets.ExpandableTextView;
import cn.aldevia.component.message.IMessageService;
import cn.aldevia.message.R;
import cn.aldevia.message.model.ParkMessage;
import cn.aldevia.message.utils.MessageCommonUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MessageAdapter  extends BaseMultiItemQuickAdapter<ParkMessage, BaseViewHolder> {

    /**
     * One drawable instance is shared by the unread dot of every row this adapter creates; it is
     * tinted with the style's alarm colour.
     */
    private final Drawable dotDrawable;


    public MessageAdapter(List<ParkMessage> data) {
        super(data);
        addItemType(IMessageService.MessageType.TYPE_SOCIAL_NOTICE, MessageCommonUtil.getLayoutId("LAYOUT_ITEM_SOCIAL_SERVICE"));
        addItemType(IMessageService.MessageType.TYPE_DEVICE_ALARM, MessageCommonUtil.getLayoutId("LAYOUT_ITEM_DEVICE_ALARM"));
        // Message notices use the device-alarm layout tag, so both binders find the same view ids.
        addItemType(IMessageService.MessageType.TYPE_MESSAGE_NOTICE, MessageCommonUtil.getLayoutId("LAYOUT_ITEM_DEVICE_ALARM"));
        dotDrawable = ShadowDrawableHelper.getInstance().createShapeDrawable(1, Color.TRANSPARENT, null);
        StyleHelper.getInstance().setSingleDrawableTintColor(StyleHelper.getInstance().getColor(StyleHelper.COLOR_ALARM), dotDrawable);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Each lookup is null-checked because the social layout and the alarm layout each use a
        // different unread id. getView returns null when the id is absent from the inflated
        // layout.
        ImageView ivUnread = holder.getView(R.id.iv_unread);
        if (ivUnread != null) {
            ivUnread.setImageDrawable(dotDrawable);
        }
        ImageView unread_point = holder.getView(R.id.id_unread_point);
        if(unread_point != null){
            unread_point.setImageDrawable(dotDrawable);
        }
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ParkMessage item) {
        // The view type comes from the item's multi-item type. A type not registered in the
        // constructor matches no case and is left unbound.
        switch (helper.getItemViewType()) {
            case IMessageService.MessageType.TYPE_SOCIAL_NOTICE:
                convertSocialService(helper, item);
                break;
            case IMessageService.MessageType.TYPE_DEVICE_ALARM:
                convertDeviceAlarm(helper,item);
                break;
            case IMessageService.MessageType.TYPE_MESSAGE_NOTICE:
                convertMessageNotification(helper,item);
                break;
        }
    }

    private void convertSocialService(BaseViewHolder helper,final ParkMessage item) {
        String time = "";
        // A missing time shows as an empty string. Otherwise the value is reparsed from DateUtil's
        // FORMAT_yyyy_MM_dd_T_HH_mm_ss_SS_Z pattern and printed with FORMAT_yyyy_MM_dd_HH_mm.
        if (!TextUtils.isEmpty(item.getTime())) {
            time = DateUtil.getStringByFormat(item.getTime(), DateUtil.FORMAT_yyyy_MM_dd_T_HH_mm_ss_SS_Z, DateUtil.FORMAT_yyyy_MM_dd_HH_mm);
        }
        // setGone drops the content view from the layout when the intro is empty. setVisible hides
        // the unread dot for read items but keeps its space.
        helper.setText(R.id.tv_message_time, time)
                .setText(R.id.tv_message_title, item.getMessageTitle())
                .setText(R.id.tv_message_content, item.getMessageIntro())
                .setGone(R.id.tv_message_content,!TextUtils.isEmpty(item.getMessageIntro()))
                .setVisible(R.id.iv_unread, !item.isRead());
        ImageView ivMessage = helper.getView(R.id.iv_message);
        // Falls back to the bundled social icon when the message has no image URL.
        if (TextUtils.isEmpty(item.getMessageImg())) {
            ImageLoaderUtil.loadCenterCropCornerImage(R.drawable.icon_social_message, null, ivMessage);
        } else {
            ImageLoaderUtil.loadCenterCropCornerImage(item.getMessageImg(), null, ivMessage);
        }

    }

    private void convertDeviceAlarm(BaseViewHolder helper,final ParkMessage item) {
        String time = "";
        if (!TextUtils.isEmpty(item.getTime())) {
            time = DateUtil.getStringByFormat(item.getTime(), DateUtil.FORMAT_yyyy_MM_dd_T_HH_mm_ss_SS_Z, DateUtil.FORMAT_yyyy_MM_dd_HH_mm);
        }
        helper.setText(R.id.tv_message_title, item.getMessageTitle())
                .setText(R.id.tv_message_time, time)
                .addOnClickListener(R.id.v_bg);

        ExpandableTextView mExpandText = helper.getView(R.id.v_bg);
        ImageView mUnreadIcon = helper.getView(R.id.id_unread_point);
        mUnreadIcon.setVisibility(item.isRead() ? View.GONE : View.VISIBLE);
        // The HTML content is reduced to plain text. The view also gets the negated expand flag,
        // so a recycled row shows this item's own state instead of the previous item's.
        mExpandText.setText(Html.fromHtml(item.getMessageContent()).toString(),!item.isExpand());
        // Copies expand changes made inside the view back into the item, so the state survives
        // scrolling and rebinding.
        mExpandText.setOnExpandChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(boolean isExpand) {
                item.setExpand(isExpand);
            }
        });
    }

    private void convertMessageNotification(BaseViewHolder helper,final ParkMessage item) {
        String time = "";
        if (!TextUtils.isEmpty(item.getTime())) {
            time = DateUtil.getStringByFormat(item.getTime(), DateUtil.FORMAT_yyyy_MM_dd_T_HH_mm_ss_SS_Z, DateUtil.FORMAT_yyyy_MM_dd_HH_mm);
        }
        // Binds like convertDeviceAlarm, except that the title may span any number of lines.
        helper.setText(R.id.tv_message_title, item.getMessageTitle())
                .setText(R.id.tv_message_time, time)
                .addOnClickListener(R.id.v_bg);

        //将标题的最大行数设置为int最大值就可以实现标题全部显示
        TextView title = helper.getView(R.id.tv_message_title);
        title.setMaxLines(Integer.MAX_VALUE);
        ExpandableTextView mMessageExpandText = helper.getView(R.id.v_bg);
        ImageView mUnreadIcon = helper.getView(R.id.id_unread_point);
        mUnreadIcon.setVisibility(item.isRead() ? View.GONE : View.VISIBLE);
        mMessageExpandText.setText(Html.fromHtml(item.getMessageContent()).toString(),!item.isExpand());
        mMessageExpandText.setOnExpandChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(boolean isExpand) {
                item.setExpand(isExpand);
            }
        });
    }

}
