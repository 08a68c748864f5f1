/*
 * Renders each PayInfo row with the payment-type layout and fills in its name and label;
 * PaymentDelegate passes a tap on to the screen's onItemClick.
 */
package app.core.common.ui.delegate;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ai.community.R;

import app.data.PayInfo;

/**
 * 缴费方式 (PayInfo): 名称和标签, 点击进入确认订单.
 */
public class AmountDelegate extends PaymentDelegate<PayInfo> {

    public AmountDelegate(Context context) {
        super(context, PayInfo.class, R.layout.item_payment_type);
    }

    @Override
    protected void bind(View itemView, PayInfo item) {
        ((TextView) itemView.findViewById(R.id.tv_payment_item_name)).setText(item.payName);
        ((TextView) itemView.findViewById(R.id.tv_payment_item_label)).setText(item.payLabel);
    }
}
