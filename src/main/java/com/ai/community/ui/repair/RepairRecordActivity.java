/*
 * Lists the user's repair orders page by page in a pull-to-refresh list and opens
 * RepairDetailActivity for a tapped order. start packs the community code, user id, phone and a
 * "check" flag that initView reads into fromEntry. When fromEntry is false, buildRequest returns a
 * login request instead of the list; onSearch later stores the returned user data, sets fromEntry
 * and starts a refresh. A refresh resets pageNum to 1 and replaces the adapter contents, while
 * load-more increments pageNum and appends, and a failed page rolls pageNum back.
 */
package com.ai.community.ui.repair;

import app.data.ApiConstants;
import app.data.model.RepairListItem;
import app.data.model.UserInfo2;
import app.model.payment.BaseData;
import app.model.payment.RequestBuilder2;
import app.support.EventBusHelper;
import app.util.request.ApiRequest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ai.community.R;
import com.ai.community.ui.base.RequestActivity;
import com.ai.community.ui.view.SwipeRefreshRecyclerView;

import java.util.List;

public class RepairRecordActivity extends RequestActivity implements SwipeRefreshRecyclerView.CustomRefreshListener{

    public SwipeRefreshRecyclerView recyclerView;
    public RepairRecordAdapter adapter;
    public String userId = "";// 工单请求当前的登录ID
    public String communityCode = "";
    /**
     * One-based page index, sent as the "pageNum" parameter.
     */
    public int pageNum = 1;
    /**
     * Not part of the request; a page with at least this many items is taken to mean more may
     * follow.
     */
    public int pageSize = 10;
    /**
     * True when launched from one of the three repair screens checked in start, or after onSearch.
     */
    public boolean fromEntry;
    public String telNo="";


    @Keep
    public static void start(Context context, String communityCode, String userId,String telNo) {
        Intent starter = new Intent(context, RepairRecordActivity.class);
        starter.putExtra("communityCode", communityCode);
        starter.putExtra("userId", userId);
        starter.putExtra("telNo",telNo);
        // "check" is true only when the caller is RepairTypeActivity, InitiateRepairActivity or
        // RepairDetailActivity.
        starter.putExtra("check", context instanceof RepairTypeActivity || context instanceof InitiateRepairActivity || context instanceof RepairDetailActivity);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_repair_record;
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        sendRequest(buildListRequest());
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before sending, and onResponse moves it back if the reply is an
        // error.
        pageNum += 1;
        sendRequest(buildListRequest());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBusHelper.unregister(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        EventBusHelper.register(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.repair_record_title));
        findViewById(R.id.view_toolbar_line).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        if (intent.hasExtra("userId")){
            userId = intent.getStringExtra("userId");
        }

        if (intent.hasExtra("communityCode")){
            communityCode = intent.getStringExtra("communityCode");
        }
        if (intent.hasExtra("telNo")){
            telNo = intent.getStringExtra("telNo");
        }

        // A missing extra leaves fromEntry false, so the first request is the login request.
        if (intent.hasExtra("check")){
            fromEntry = intent.getBooleanExtra("check", false);
        }

        recyclerView = (SwipeRefreshRecyclerView) findViewById(R.id.swipe_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.getSwipeRefreshLayout().setColorSchemeColors(0xFF3F51B5, 0xFF303F9F, 0xFFFF4081, 0xFF00FFFF);
        recyclerView.setCustomRefreshListener(this);

        adapter = new RepairRecordAdapter();
        adapter.setListener(new RepairRecordAdapter.OnRecordClickListener() {
            @Override
            public void onRecordClick(RepairListItem item) {
                Intent intent = new Intent();
                // Sent as a string extra, which RepairDetailActivity reads with getStringExtra.
                intent.putExtra("repairId", ""+item.repairId);
                intent.putExtra("communityCode", communityCode);
                intent.putExtra("userId", userId);
                intent.putExtra("telNo",telNo);
                intent.setClass(RepairRecordActivity.this, RepairDetailActivity.class);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public ApiRequest buildRequest() {
        if (!fromEntry){
            return RequestBuilder2.createLoginRequest(communityCode, userId, telNo);
        }
        return buildListRequest();
    }

    @Override
    public void onResponse(ApiRequest apiRequest, Bundle bundle) {
        super.onResponse(apiRequest, bundle);
        if (apiRequest.getRequestId() == ApiConstants.modeFive) {
            // Both indicators are stopped before the result is checked, so an error or empty reply
            // still ends the spinner.
            recyclerView.stopRefreshing();
            recyclerView.stopLoadingMore();
            BaseData baseData = (BaseData) bundle.getSerializable("result");
            assert baseData != null;
            if ("0".equals(baseData.getHead().code)) {
                // Page 1 replaces the list and scrolls to the top, while later pages append. With
                // pageSize 10, a page of 10 keeps load-more on, and a page of 7 turns it off.
                if (pageNum == 1) {
                    List<RepairListItem> repairs = baseData.getBody().getList();
                    if (repairs == null) {
                        // A null list returns with the indicators already stopped and haveMore
                        // unchanged.
                        return;
                    }
                    adapter.setRecords(repairs);
                    recyclerView.setHaveMore(repairs.size() >= pageSize);
                    recyclerView.scrollToTop();
                } else {
                    List<RepairListItem> repairs = baseData.getBody().getList();
                    if (repairs == null) {
                        return;
                    }
                    adapter.addRecords(repairs);
                    recyclerView.setHaveMore(repairs.size() >= pageSize);
                }
            } else {
                // Rolling back lets the next load-more ask for the same page again; for example, a
                // failed page 3 sets pageNum to 2, and the retry asks for 3.
                if (pageNum > 1) {
                    pageNum -= 1;
                }
                Toast.makeText(this, baseData.getHead().message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The list request uses the action "getorders_new" with request id modeFive, a fixed type of
     * "1" and blank minid and repairInner.
     */
    private ApiRequest buildListRequest() {
        ApiRequest request = new ApiRequest(ApiConstants.modeFive);
        ArrayMap<String,String> paramsMap = new ArrayMap<>();
        paramsMap.put("userId",userId);
        paramsMap.put("cellId",communityCode);
        paramsMap.put("pageNum",""+pageNum);
        paramsMap.put("type","1");
        paramsMap.put("minid", "");
        paramsMap.put("repairInner", "");

        request.putParam("json", RequestBuilder2.toJson2(paramsMap, "getorders_new"));
        return request;
    }

    @Override
    public void onSearch(UserInfo2 userInfo) {
        // Replaces the ids from the intent with the given user's data, so later list requests and
        // detail launches use them.
        userId = userInfo.userId;
        communityCode = userInfo.communityCode;
        telNo = userInfo.telNumber;
        fromEntry = true;
        recyclerView.startRefresh();

    }
}
