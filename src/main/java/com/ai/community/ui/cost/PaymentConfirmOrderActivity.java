/*
 * Shows the payment confirmation form with an amount field, a remarks field, an invoice choice and
 * a fee item picked from a bottom-sheet list. initView binds the views, then initBottomSheet
 * creates the adapter and dialog, then loadTestData fills the list and shows the first item. The
 * order matters because loadTestData uses typeAdapter. Picking a meter copies its fields into the
 * type, address, date and margin texts. Tapping the invoice text opens PaymentInvoiceActivity with
 * request code 402, and the name it returns is written into the invoice text.
 */
package com.ai.community.ui.cost;

import app.data.model.Meter;
import app.core.common.ui.widget.DecimalInputWatcher;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.community.R;
import com.ai.community.ui.base.RequestActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class PaymentConfirmOrderActivity extends RequestActivity implements View.OnClickListener {

    public EditText amountEdit;
    public EditText remarksEdit;
    public TextView invoiceText;
    public TextView addressText;
    public TextView typeText;
    public TextView titleText;
    public TextView marginText;
    public TextView dateText;
    public TextView tipsText;

    public BottomSheetDialog bottomSheetDialog;
    /**
     * The dialog's inner sheet view, used only to get its BottomSheetBehavior; it may be null if
     * the lookup finds nothing.
     */
    public View bottomSheetView;
    public BottomSheetRecyclerViewAdapter typeAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_payment_confirm_order;
    }

    private void initBottomSheet() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because it becomes the dialog's whole content view.
        final View view = inflater.inflate(R.layout.dialog_bottom_sheet_view, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_popup_window);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        typeAdapter = new BottomSheetRecyclerViewAdapter();
        typeAdapter.setItemListener(new BottomSheetRecyclerViewAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(Meter meter) {
                // Picking a meter shows it in the type, address, date and margin texts and closes
                // the sheet.
                typeText.setText(meter.meterName);
                addressText.setText(meter.meterAddress);
                dateText.setText(meter.updateTime);
                marginText.setText(meter.availableValue);
                if (bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }
            }
        });
        recyclerView.setAdapter(typeAdapter);

        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        // design_bottom_sheet is the container id that Material's BottomSheetDialog wraps the
        // content in, so it can only be found after setContentView.
        bottomSheetView = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
    }

    /**
     * Builds ten meters named "测试费项0" to "测试费项9" with ids "0" to "9" and the same address, date
     * and balance "18.02". It then shows the first as the default choice.
     */
    private void loadTestData() {
        List<Meter> meters = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            Meter meter = new Meter();
            meter.meterName = "测试费项" + i;
            meter.meterId = "" + i;
            meter.updateTime = "2020-07-08";
            meter.meterAddress = "示例市示例区示例路1号示例大厦*****b座1001";
            meter.availableValue = "18.02";
            meters.add(meter);
        }
        typeAdapter.setItems(meters);

        Meter meter = meters.get(0);
        typeText.setText(meter.meterName);
        addressText.setText(meter.meterAddress);
        dateText.setText(meter.updateTime);
        marginText.setText(meter.availableValue);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 402: result of PaymentInvoiceActivity
        if (402 == requestCode && null != data) {
            String result = data.getStringExtra("result");
            data.getStringExtra("resultId");
            // For a returned name "ABC" the text becomes a red "电子" followed by "（充值明细-ABC）",
            // parsed with Html.fromHtml.
            String invoiceType = "<font color='#ff0000'>电子</font>";
            invoiceType += "（充值明细-" + result + "）";
            invoiceText.setText(Html.fromHtml(invoiceType));
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.tv_right == viewId) {

        } else if (R.id.iv_back == viewId) {
            onBackPressed();
        } else if (R.id.btn_payment_confirm == viewId) {

        } else if (R.id.tv_payment_confirm_invoice == viewId) {
            final Intent intent = new Intent(this, PaymentInvoiceActivity.class);
            startActivityForResult(intent, 402);
        } else if (R.id.tv_payment_confirm_type == viewId) {
            // When bottomSheetView is null the state reset is skipped, but the dialog is still
            // shown.
            if (null != bottomSheetView) {
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
                // expand the sheet again if it was hidden
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
            bottomSheetDialog.show();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        TextView title = findViewById(R.id.tv_title);
        title.setText(getString(R.string.payment_type_title));
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView sub = findViewById(R.id.tv_right);
        sub.setText(getString(R.string.payment_type_subtitle));
        sub.setOnClickListener(this);

        amountEdit = (EditText) findViewById(R.id.et_payment_order_price);
        amountEdit.addTextChangedListener(new DecimalInputWatcher(amountEdit, 4, 2));

        invoiceText = (TextView) findViewById(R.id.tv_payment_confirm_invoice);
        invoiceText.setOnClickListener(this);
        // Starts with only the red "电子" label. onActivityResult replaces it with the same label
        // plus the chosen invoice name.
        String invoiceType = "<font color='#ff0000'>电子</font>";
        invoiceText.setText(Html.fromHtml(invoiceType));

        addressText = (TextView) findViewById(R.id.tv_payment_confirm_address);

        typeText = (TextView) findViewById(R.id.tv_payment_confirm_type);
        typeText.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_payment_confirm_title);

        marginText = (TextView) findViewById(R.id.tv_payment_confirm_margin);
        dateText = (TextView) findViewById(R.id.tv_payment_confirm_date);

        remarksEdit = (EditText) findViewById(R.id.et_payment_confirm_remarks);
        tipsText = (TextView) findViewById(R.id.tv_payment_confirm_tips);

        findViewById(R.id.btn_payment_confirm).setOnClickListener(this);

        // Must run before loadTestData, which fills typeAdapter created here.
        initBottomSheet();
        loadTestData();
    }
}
