/*
 * Exercises the payment screens under Robolectric without starting a server: picking a community
 * by pinyin search, the invoice form's checks and the staged payment type list. Three lower-level
 * cases are also covered: PayInfo's Gson round trip, Java serialisation of a head-only reply from
 * HeadOperation, and RequestService handling a result that arrives inside execute. The test itself
 * hands results between activities over with receiveResult.
 */
package com.ai.community;

import static com.ai.community.CommunityTestSupport.clickRow;
import static com.ai.community.CommunityTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ai.community.ui.base.RequestService;
import com.ai.community.ui.cost.PaymentInvoiceActivity;
import com.ai.community.ui.cost.PaymentTypeActivity;
import com.ai.community.ui.cost.QueryCommunityActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import app.data.PayInfo;
import app.data.RemoteRequestManager;
import app.lib.core.request.callback.RequestCallbackSource;
import app.net.operation.HeadOperation;
import app.util.request.ApiRequest;

/** Payment screens: pick a community by pinyin; the invoice form's checks. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    @Test
    public void communityIsPickedByPinyin() throws Exception {
        PaymentTypeActivity payment = open(PaymentTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentTypeActivity.class));
        payment.findViewById(R.id.tv_payment_community).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(payment).getNextStartedActivityForResult();
        // The payment screen opens the community search for a result with request code 402; the
        // same intent is used below to return the choice.
        assertEquals(402, pick.requestCode);

        QueryCommunityActivity query = open(QueryCommunityActivity.class, pick.intent);
        // Pinyin input; the five matches are not there at once, so the loop below waits for them.
        query.searchInput.setText("linle");
        // Polls at most 200 times, sleeping 10 ms of real time and then idling the main looper,
        // about two seconds in all, and stops as soon as five items are listed.
        for (int i = 0; i < 200 && query.adapter.items.size() != 5; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, query.adapter.items.size());
        assertEquals("邻乐汇小区1", query.adapter.items.get(0).communityName);

        // Tapping a row is expected to set RESULT_OK and a result intent on the search screen.
        clickRow(query, query.recyclerView, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(query).getResultCode());
        // Robolectric does not route one activity's result to another, so the test passes the
        // search screen's result intent to the payment screen itself.
        shadowOf(payment).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(query).getResultIntent());
        assertEquals("邻乐汇小区1", payment.paymentCommunityText.getText().toString());
    }

    @Test
    public void invoiceRefusesABadEmail() {
        PaymentInvoiceActivity invoice = open(PaymentInvoiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentInvoiceActivity.class));
        ((EditText) invoice.findViewById(R.id.et_payment_invoice_personal_name)).setText("张三");
        ((EditText) invoice.findViewById(R.id.et_payment_invoice_email)).setText("zhangsan@");
        // An address with nothing after the at sign is refused with a toast, and the form stays
        // open.
        invoice.findViewById(R.id.btn_payment_invoice_confirm).performClick();
        assertEquals("请填写有效邮箱", ShadowToast.getTextOfLatestToast());
        assertFalse(invoice.isFinishing());

        ((EditText) invoice.findViewById(R.id.et_payment_invoice_email)).setText("zhang.san@my-mail.info");
        invoice.findViewById(R.id.btn_payment_invoice_confirm).performClick();
        assertTrue(invoice.isFinishing());
        // A valid address closes the form, and the personal name comes back in the result extra
        // "result".
        assertEquals("张三", shadowOf(invoice).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void unitInvoiceNeedsTheTaxpayerId() {
        PaymentInvoiceActivity invoice = open(PaymentInvoiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentInvoiceActivity.class));
        // Switches the form to a unit invoice, which adds the taxpayer id check.
        invoice.findViewById(R.id.tv_payment_invoice_name_02).performClick();
        ((EditText) invoice.findViewById(R.id.et_payment_invoice_unit_name)).setText("示例公司");
        ((EditText) invoice.findViewById(R.id.et_payment_invoice_email)).setText("finance@example.com");
        invoice.findViewById(R.id.btn_payment_invoice_confirm).performClick();
        // The unit name and email are filled but the taxpayer id is not, so confirm stops there.
        assertEquals("请填写纳税人识别码", ShadowToast.getTextOfLatestToast());
        assertFalse(invoice.isFinishing());
    }

    @Test
    public void paymentItemsSerialiseWithTheirOwnNames() {
        PayInfo info = new PayInfo();
        info.payName = "电费";
        info.payLabel = "充值缴费";
        // Round trip through Gson: both fields must come back under the names they were written
        // with.
        String json = new Gson().toJson(info);
        PayInfo back = new Gson().fromJson(json, PayInfo.class);
        assertEquals("电费", back.payName);
        assertEquals("充值缴费", back.payLabel);
    }

    @Test
    public void aHeadOnlyReplySerialises() throws Exception {
        Object reply = new HeadOperation().parseResponse("{\"head\":{\"resultCode\":\"0\"}}").getSerializable("result");
        // writeObject throws if the parsed result, or anything it holds, is not serialisable, and
        // that fails the test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(reply);
    }

    @Test
    public void aResultDeliveredBeforeExecuteReturnsIsHandled() {
        // A one-slot array lets the anonymous subclass record the bundle it receives.
        Bundle[] got = new Bundle[1];
        RequestService service = new RequestService() {
            @Override
            public void onRequestSuccess(ApiRequest request, Bundle resultData) {
                got[0] = resultData;
            }

            @Override
            public IBinder onBind(Intent intent) {
                return null;
            }
        };
        // The test gives the service its pending list before the request is executed.
        service.pendingRequests = new ArrayList<>();
        // a manager that answers from a cache at once
        service.requestManager = new RemoteRequestManager(RuntimeEnvironment.getApplication()) {
            @Override
            public void execute(ApiRequest request, RequestCallbackSource listener) {
                // Completes synchronously, so the result reaches the service before executeRequest
                // returns.
                listener.onRequestComplete(request, new Bundle());
            }
        };
        service.executeRequest(new ApiRequest(3));
        assertNotNull(got[0]);
        // The early result must still reach onRequestSuccess and must leave nothing in
        // pendingRequests.
        assertTrue(service.pendingRequests.isEmpty());
    }

    @Test
    public void paymentTypeListFillsInStages() {
        PaymentTypeActivity payment = open(PaymentTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentTypeActivity.class));
        // Only one row is shown right after the screen opens; the rest arrives later.
        assertEquals(1, payment.adapter.getItemCount());
        // Advances the main looper's clock by 12 seconds, running every delayed task that falls
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(12));
        // stage 3: three payment types, the record title and two records
        assertEquals(6, payment.adapter.getItemCount());
        CommunityTestSupport.clickRow(payment, payment.recyclerView, 0);
        Intent next = shadowOf(payment).getNextStartedActivity();
        // Row 0 is a payment type; tapping it opens the order confirmation screen.
        assertEquals("com.ai.community.ui.cost.PaymentConfirmOrderActivity", next.getComponent().getClassName());
        // No community was picked, so the placeholder text stays.
        assertEquals("请选择小区", ((TextView) payment.findViewById(R.id.tv_payment_community)).getText().toString());
    }
}
