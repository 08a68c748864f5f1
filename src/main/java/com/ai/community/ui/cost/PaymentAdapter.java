/*
 * Adapts a list of Payload items, rendering rows through four delegates (title, amount, address
 * and date) registered with the inherited delegatesManager in that order.
 */
package com.ai.community.ui.cost;

import app.model.payment.Payload;
import app.core.common.ui.delegate.TitleDelegate;
import app.core.common.ui.delegate.AmountDelegate;
import app.core.common.ui.delegate.DateDelegate;
import app.core.common.ui.delegate.AddressDelegate;

import android.content.Context;

import com.ai.community.ui.base.adapter.ListDelegationAdapter;

import java.util.List;

public class PaymentAdapter extends ListDelegationAdapter<List<Payload>> {

    public PaymentAdapter(Context context) {
        super();

        delegatesManager.addDelegate(new TitleDelegate(context));
        delegatesManager.addDelegate(new AmountDelegate(context));
        delegatesManager.addDelegate(new AddressDelegate(context));
        delegatesManager.addDelegate(new DateDelegate(context));
    }

}
