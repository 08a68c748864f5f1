/*
 * Collects invoice details for either a personal or a unit title and hands the chosen name back to
 * the calling screen. Two tabs switch which form is visible, and whether personalTab is selected
 * decides which fields the confirm button checks. On success returnResult sets RESULT_OK with the
 * name under "result" and the fixed "resultId" value "hisId", then leaves through onBackPressed.
 */
package com.ai.community.ui.cost;

import app.support.Validator;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ai.community.R;
import com.ai.community.ui.base.RequestActivity;

public class PaymentInvoiceActivity extends RequestActivity implements View.OnClickListener {

    /**
     * unitTab is the tv_payment_invoice_name_02 view and personalTab is name_01. Exactly one of
     * them is selected after each tab tap.
     */
    public TextView unitTab;
    public TextView personalTab;

    public EditText unitNameEdit;
    public EditText unitTelEdit;
    public EditText unitAddressEdit;
    public EditText unitIdentifierEdit;
    public EditText unitCarEdit;
    public EditText unitCarAddressEdit;

    public EditText personalNameEdit;
    public EditText emailEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_payment_invoice;
    }

    private void returnResult(String result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("resultId", "hisId");
        // The result is set before onBackPressed so it is in place when the activity finishes and
        // the caller's onActivityResult runs.
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    /**
     * Binds only the unit form fields; the personal name and the shared email field are bound in
     * initView. Of these, only the unit name and identifier are checked on confirm.
     */
    private void bindFormViews() {
        unitNameEdit = (EditText) findViewById(R.id.et_payment_invoice_unit_name);
        unitTelEdit = (EditText) findViewById(R.id.et_payment_invoice_unit_tel);
        unitAddressEdit = (EditText) findViewById(R.id.et_payment_invoice_unit_address);
        unitIdentifierEdit = (EditText) findViewById(R.id.et_payment_invoice_unit_identifier);
        unitCarEdit = (EditText) findViewById(R.id.et_payment_invoice_unit_car);
        unitCarAddressEdit = (EditText) findViewById(R.id.et_payment_invoice_unit_car_address);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.tv_right == viewId) {

        } else if (R.id.iv_back == viewId) {
            onBackPressed();
        } else if (R.id.tv_payment_invoice_name_01 == viewId) {
            // The personal tab shows view_invoice_01 and hides view_invoice_02 and view_space; the
            // unit tab below does the reverse.
            unitTab.setSelected(false);
            personalTab.setSelected(true);
            findViewById(R.id.view_invoice_01).setVisibility(View.VISIBLE);
            findViewById(R.id.view_invoice_02).setVisibility(View.GONE);
            findViewById(R.id.view_space).setVisibility(View.GONE);
        } else if (R.id.tv_payment_invoice_name_02 == viewId) {
            unitTab.setSelected(true);
            personalTab.setSelected(false);
            findViewById(R.id.view_invoice_01).setVisibility(View.GONE);
            findViewById(R.id.view_invoice_02).setVisibility(View.VISIBLE);
            findViewById(R.id.view_space).setVisibility(View.VISIBLE);
        } else if (R.id.btn_payment_invoice_confirm == viewId) {
            // Checks stop at the first failure with a toast. For personal, the name must be
            // non-empty and then the email must pass Validator.isEmail. For a unit, the name and
            // taxpayer identifier must be non-empty before the same email check. The email field
            // is shared by both tabs.
            if (personalTab.isSelected()) {
                if (TextUtils.isEmpty(personalNameEdit.getText().toString())) {
                    Toast.makeText(PaymentInvoiceActivity.this, "请填写个人名称", Toast.LENGTH_SHORT).show();
                } else if (!Validator.isEmail(emailEdit.getText().toString())) {
                    Toast.makeText(PaymentInvoiceActivity.this, "请填写有效邮箱", Toast.LENGTH_SHORT).show();
                } else {
                    returnResult(personalNameEdit.getText().toString());
                }
            } else {
                if (TextUtils.isEmpty(unitNameEdit.getText().toString())) {
                    Toast.makeText(PaymentInvoiceActivity.this, "请填写单位名称", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(unitIdentifierEdit.getText().toString())) {
                    Toast.makeText(PaymentInvoiceActivity.this, "请填写纳税人识别码", Toast.LENGTH_SHORT).show();
                } else if (!Validator.isEmail(emailEdit.getText().toString())) {
                    Toast.makeText(PaymentInvoiceActivity.this, "请填写有效邮箱", Toast.LENGTH_SHORT).show();
                } else {
                    returnResult(unitNameEdit.getText().toString());
                }
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.title_invoice);
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView sub = findViewById(R.id.tv_right);
        sub.setText(R.string.title_invoice_subtitle);
        sub.setOnClickListener(this);

        // These two views are marked selected at start, and no handler here changes them.
        findViewById(R.id.tv_payment_invoice_type).setSelected(true);
        findViewById(R.id.tv_payment_invoice_mx).setSelected(true);
        findViewById(R.id.btn_payment_invoice_confirm).setOnClickListener(this);

        unitTab = (TextView) findViewById(R.id.tv_payment_invoice_name_02);
        personalTab = (TextView) findViewById(R.id.tv_payment_invoice_name_01);
        personalTab.setOnClickListener(this);
        unitTab.setOnClickListener(this);
        // The personal tab starts selected, so confirm checks the personal form until the unit tab
        // is tapped.
        personalTab.setSelected(true);

        personalNameEdit = (EditText) findViewById(R.id.et_payment_invoice_personal_name);
        emailEdit = (EditText) findViewById(R.id.et_payment_invoice_email);

        bindFormViews();
    }
}
