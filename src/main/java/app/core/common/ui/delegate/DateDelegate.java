/*
 * Renders each PayRecord row with the payment-record layout, copying six of the record's text
 * fields into their own TextViews.
 */
package app.core.common.ui.delegate;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ai.community.R;

import app.data.model.PayRecord;

/**
 * 缴费记录 (PayRecord): 月份, 名称, 地址, 金额, 时间, 状态.
 */
public class DateDelegate extends PaymentDelegate<PayRecord> {

    public DateDelegate(Context context) {
        super(context, PayRecord.class, R.layout.item_payment_record);
    }

    /**
     * The name line joins payName and payLabel with a single space; Java string concatenation
     * writes a null on either side as the text "null", so "水费" plus a null label shows "水费 null".
     * The other five fields are set as they are.
     */
    @Override
    protected void bind(View itemView, PayRecord item) {
        ((TextView) itemView.findViewById(R.id.tv_payment_record_date)).setText(item.date);
        ((TextView) itemView.findViewById(R.id.tv_payment_record_name)).setText(item.payName + " " + item.payLabel);
        ((TextView) itemView.findViewById(R.id.tv_payment_record_address)).setText(item.address);
        ((TextView) itemView.findViewById(R.id.tv_payment_record_amount)).setText(item.amount);
        ((TextView) itemView.findViewById(R.id.tv_payment_record_time)).setText(item.time);
        ((TextView) itemView.findViewById(R.id.tv_payment_record_state)).setText(item.state);
    }
}
