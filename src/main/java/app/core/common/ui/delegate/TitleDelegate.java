/*
 * Renders ChoiceIndex rows with the payment-title layout; bind sets nothing, so each row shows
 * only what that layout contains.
 */
package app.core.common.ui.delegate;

import android.content.Context;
import android.view.View;

import com.ai.community.R;

import app.data.model.ChoiceIndex;

/**
 * 缴费类型标题 (ChoiceIndex).
 */
public class TitleDelegate extends PaymentDelegate<ChoiceIndex> {

    public TitleDelegate(Context context) {
        super(context, ChoiceIndex.class, R.layout.item_payment_title);
    }

    @Override
    protected void bind(View itemView, ChoiceIndex item) {
    }
}
