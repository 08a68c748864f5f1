/*
 * Shows a list of payment types and payment records in a RecyclerView, and lets the user pick a
 * community on another screen. On start the adapter holds a single ChoiceIndex row. Five seconds
 * later a Handler starts a chain of timed refreshes through advanceStage and loadStage. Each stage
 * replaces the adapter data with fixed PayInfo entries, one ChoiceCode row and two PayRecord rows,
 * then schedules the next stage. Tapping the community text opens QueryCommunityActivity with
 * request code 402, and onActivityResult writes the returned community's name into that text.
 * onDestroy clears the Handler so queued stages stop.
 */
package com.ai.community.ui.cost;

import app.data.PayInfo;
import app.data.model.ChoiceCode;
import app.data.model.ChoiceIndex;
import app.data.model.Community;
import app.data.model.PayRecord;
import app.data.model.UserInfo2;
import app.model.payment.Payload;
import app.util.request.ApiRequest;
import app.core.common.ui.callback.ActivityCallback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.community.R;
import com.ai.community.ui.base.RequestActivity;

import java.util.ArrayList;
import java.util.List;

public class PaymentTypeActivity extends RequestActivity implements View.OnClickListener, ActivityCallback {

    public RecyclerView recyclerView;
    public TextView paymentCommunityText;

    public PaymentAdapter adapter;
    public static final String className = PaymentTypeActivity.class.getName();

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * activity. It is shared by the first delayed post and by every stage's follow-up post, which
     * lets onDestroy cancel all of them with one call.
     */
    private final Handler stageHandler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_payment_type;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.payment_type_title));
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_right);
        title.setText(getString(R.string.payment_type_subtitle));
        title.setOnClickListener(this);
        paymentCommunityText = (TextView) findViewById(R.id.tv_payment_community);
        paymentCommunityText.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PaymentAdapter(this);
        recyclerView.setAdapter(adapter);
        // The list holds only the ChoiceIndex row until the first stage replaces it.
        List<Payload> items = new ArrayList<>();
        items.add(new ChoiceIndex());
        adapter.updateData(items);
        // The first stage runs 5000 ms after initView, and each later stage follows 3000 ms after
        // the one before it. Stage 1 runs at 5 s, stage 2 at 8 s, stage 3 at 11 s, and the stage-4
        // call at 14 s returns at once.
        stageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                advanceStage(PaymentTypeActivity.this, 1);
            }
        }, 5000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 402 matches the request code used in onSelectCommunity. data is null when the picker
        // closes without calling setResult, for example when the user presses back, so that case
        // leaves the text unchanged. resultCode is not checked.
        if (requestCode == 402 && data != null) {
            Community community = data.getParcelableExtra("result");
            assert community != null;
            paymentCommunityText.setText(community.communityName);
        }
    }

    /**
     * Static entry point that the posted Runnables call to reach the instance's private loadStage.
     */
    public static void advanceStage(PaymentTypeActivity activity, int stage) {
        activity.loadStage(stage);
    }

    // 按阶段填充示例数据，每 3 秒进入下一阶段，超过第 3 阶段后停止
    private void loadStage(int stage) {
        // Any stage above 3 returns before it posts again, so this check is the only thing that
        // ends the chain.
        if (stage > 3) {
            return;
        }
        List<Payload> items = new ArrayList<>();
        // Stage 1 adds one PayInfo and stage 2 adds two. Any other value that gets past the guard,
        // stage 3 or a value below 1, takes the else branch and adds three.
        if (stage == 1) {
            PayInfo info = new PayInfo();
            info.payName = "电费";
            info.payLabel = "充值缴费";
            info.payType = 1011;
            items.add(info);
        } else if (stage == 2) {
            PayInfo info = new PayInfo();
            info.payName = "电费";
            info.payLabel = "充值缴费";
            info.payType = 1010;
            items.add(info);

            PayInfo info2 = new PayInfo();
            info2.payName = "水费";
            info2.payLabel = "充值缴费";
            info2.payType = 9000;
            items.add(info2);
        } else {
            PayInfo info = new PayInfo();
            info.payName = "电费";
            info.payLabel = "充值缴费";
            info.payType = 1010;
            items.add(info);

            PayInfo info2 = new PayInfo();
            info2.payName = "水费";
            info2.payLabel = "充值缴费";
            items.add(info2);

            PayInfo info3 = new PayInfo();
            info3.payName = "物业费";
            info3.payLabel = "充值缴费";
            info3.payType = 9000;
            items.add(info3);
        }

        // The shared tail appends one ChoiceCode and two PayRecords after the PayInfo entries. The
        // list therefore holds 4, 5 and 6 items for stages 1, 2 and 3.
        ChoiceCode choiceCode = new ChoiceCode();
        items.add(choiceCode);

        PayRecord record1 = new PayRecord();
        record1.state = "充值中";
        record1.time = "06-12 12:45";
        record1.address = "星河大厦A座";
        record1.amount = "-200";
        record1.date = "2020年6月";
        record1.payName = "电费";
        record1.payLabel = "充值缴费";

        items.add(record1);

        PayRecord record2 = new PayRecord();
        record2.state = "完成";
        record2.time = "06-13 12:45";
        record2.address = "星河大厦A座";
        record2.amount = "-100";
        record2.payName = "水费";
        record2.payLabel = "充值缴费";

        items.add(record2);
        // Replaces the whole list each stage instead of appending, then forces a full redraw.
        adapter.updateData(items);
        adapter.notifyDataSetChanged();
        // stage is captured by the Runnable, so the next call gets stage + 1. For example, stage 2
        // posts a call with 3 that runs 3000 ms later.
        stageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                advanceStage(PaymentTypeActivity.this, stage + 1);
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending Runnable and message on this Handler. A queued stage
        // then cannot update the adapter after the activity is destroyed.
        stageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRightActionClick() {

    }

    @Override
    public ApiRequest getRequest() {
        return super.getRequest();
    }

    @Override
    public void onUserInfo(UserInfo2 userInfo) {
        super.onUserInfo(userInfo);
    }

    @Override
    public void handleRequest(ApiRequest request, Bundle extra) {
        super.handleRequest(request, extra);
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id. The title-bar right text, the back icon and the community text
        // all share this listener, registered in initView.
        int viewId = v.getId();
        if (viewId == R.id.tv_right) {
            onRightActionClick();
        } else if (viewId == R.id.iv_back) {
            onBackPressed();
        } else if (viewId == R.id.tv_payment_community) {
            onSelectCommunity();
        }
    }

    @Override
    public void onSelectCommunity() {
        // The chosen community comes back through onActivityResult under the same request code
        // 402.
        Intent intent = new Intent(this, QueryCommunityActivity.class);
        startActivityForResult(intent, 402);
    }

    @Override
    public void onItemClick(Payload item) {
        // A PayInfo tap opens PaymentConfirmOrderActivity with no extras attached.
        if (item instanceof PayInfo) {
            PayInfo info = (PayInfo) item;
            Intent intent = new Intent(this, PaymentConfirmOrderActivity.class);
            startActivity(intent);
        } else if (item instanceof PayRecord) {
            PayRecord record = (PayRecord) item;
        }
    }
}
