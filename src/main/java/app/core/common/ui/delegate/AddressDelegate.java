/*
 * Renders ChoiceCode rows with the record-title layout; bind sets nothing, so each row shows only
 * what that layout itself contains.
 */
package app.core.common.ui.delegate;

import android.content.Context;
import android.view.View;

import com.ai.community.R;

import app.data.model.ChoiceCode;

/**
 * 缴费记录标题 (ChoiceCode).
 */
public class AddressDelegate extends PaymentDelegate<ChoiceCode> {

    public AddressDelegate(Context context) {
        super(context, ChoiceCode.class, R.layout.item_payment_record_title);
    }

    @Override
    protected void bind(View itemView, ChoiceCode item) {
    }
}
