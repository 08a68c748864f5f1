/*
 * Shows the user's complaint history as a paged list with pull-to-refresh and load-more, and opens
 * a detail screen when an item is tapped. The check extra decides the first request. When the
 * screen is opened from ComplainActivity, it queries records at once. Otherwise it logs in first,
 * and onUserInfoLoaded switches to record queries and triggers a refresh. pageNum is shared by
 * refresh, load-more and onResume; on a failed later page it is stepped back so the same page is
 * asked for again.
 */
package com.ai.community.ui.complain;

import app.data.ApiConstants;
import app.data.model.ComplaintListItem;
import app.data.model.UserInfo2;
import app.model.payment.BaseData;
import app.model.payment.RequestBuilder2;
import app.util.request.ApiRequest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ai.community.R;
import com.ai.community.ui.base.RequestActivity;
import com.ai.community.ui.view.SwipeRefreshRecyclerView;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class ComplainRecordActivity extends RequestActivity implements SwipeRefreshRecyclerView.CustomRefreshListener {

    public SwipeRefreshRecyclerView recyclerView;
    public String communityCode = "";
    public String telNo = "";
    /**
     * Page to request next; it starts at 1 and is reset to 1 by refresh and resume.
     */
    public int pageNum = 1;
    /**
     * Not sent to the server; it is only the threshold for deciding whether another page is
     * likely.
     */
    public int pageSize = 10;
    /**
     * Cleared by the first record reply; until then onResume does not query, which avoids a second
     * load during start-up.
     */
    public boolean firstLoad = true;
    public String userId = "";
    public ComplainRecordAdapter adapter;
    /**
     * True when started by ComplainActivity or after user info has loaded; it decides what
     * buildRequest returns.
     */
    public boolean fromComplain;

    @Keep
    public static void start(Context context, String communityCode, String userId, String telNo) {
        Intent intent = new Intent(context, ComplainRecordActivity.class);
        intent.putExtra("communityCode", communityCode);
        intent.putExtra("userId", userId);
        intent.putExtra("telNo", telNo);
        intent.putExtra("check", context instanceof ComplainActivity);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_repair_record;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.complaint_record_title));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        if (intent.hasExtra("communityCode")) {
            communityCode = intent.getStringExtra("communityCode");
        }
        if (intent.hasExtra("telNo")) {
            telNo = intent.getStringExtra("telNo");
        }
        if (intent.hasExtra("userId")) {
            userId = intent.getStringExtra("userId");
        }
        if (intent.hasExtra("check")) {
            // The start method sets this to whether the caller was ComplainActivity.
            fromComplain = intent.getBooleanExtra("check", false);
        }
        recyclerView = findViewById(R.id.swipe_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.getSwipeRefreshLayout().setColorSchemeColors(0xff3f51b5, 0xff303f9f, 0xffff4081, 0xff00ffff);
        recyclerView.setCustomRefreshListener(this);
        adapter = new ComplainRecordAdapter();
        adapter.setItemClickListener(new ComplainRecordAdapter.ItemClickListener() {
            @Override
            public void onItemClick(ComplaintListItem bean) {
                Log.d("onItemClick", bean.toString());
                Intent intent = new Intent(ComplainRecordActivity.this, ComplaintDetailActivity.class);
                // The tapped record is passed to the detail screen as a JSON string under "data".
                intent.putExtra("data", new Gson().toJson(bean));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }


    @Override
    public ApiRequest buildRequest() {
        // The user fields are known already, so the list is queried directly instead of logging
        // in.
        if (fromComplain) {
            return buildRecordParams();
        } else {
            return RequestBuilder2.createLoginRequest(communityCode, userId, telNo);
        }
    }

    /**
     * Queries one page of records for the community and phone number, using the current pageNum as
     * a string.
     */
    private ApiRequest buildRecordParams() {
        ApiRequest request = new ApiRequest(ApiConstants.modeNine);
        Map<String, Object> map = new ArrayMap<>();
        map.put("cellId", communityCode);
        map.put("pageNum", pageNum + "");
        map.put("telNo", telNo);
        request.put("json", RequestBuilder2.toJson2(map, "complaintQueryNew"));
        return request;
    }

    @Override
    public void onResponse(ApiRequest request, Bundle bundle) {
        super.onResponse(request, bundle);
        if (request.getType() == ApiConstants.modeNine) {
            // Any record reply, success or failure, enables reloading in onResume.
            firstLoad = false;
            recyclerView.stopRefresh();
            BaseData baseData = (BaseData) bundle.getSerializable("result");
            assert baseData != null;
            if ("0".equals(baseData.getHead().code)) {
                // Page 1 replaces the adapter's list; later pages are appended to it.
                if (pageNum == 1) {
                    List<ComplaintListItem> items = baseData.getBody().getList();
                    // A null list returns early, after the refresh spinner has already stopped.
                    if (items == null) return;
                    adapter.setComplains(items);
                    // A full page means more may follow. For example, 10 items with pageSize 10
                    // keeps load-more on, while 7 turns it off.
                    recyclerView.setHaveMore(items.size() >= pageSize);
                    recyclerView.resetLoadState();
                } else {
                    recyclerView.stopLoadMore();
                    List<ComplaintListItem> items = baseData.getBody().getList();
                    if (items == null) return;
                    adapter.appendComplains(items);
                    recyclerView.setHaveMore(items.size() >= pageSize);
                }
            } else {
                // A failed later page undoes the increment from loadMore. For example, if page 3
                // fails, pageNum goes back to 2, so the next loadMore asks for page 3 again.
                if (pageNum > 1) {
                    recyclerView.stopLoadMore();
                    pageNum--;
                }
                Toast.makeText(this, baseData.getHead().message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onUserInfoLoaded(UserInfo2 userInfo) {
        super.onUserInfoLoaded(userInfo);
        // The login path ends here, and from now on every request is a record query.
        fromComplain = true;
        communityCode = userInfo.companyCode;
        userId = userInfo.userId;
        telNo = userInfo.telNumber;
        recyclerView.refresh();
    }

    @Override
    public void loadMore() {
        pageNum++;
        sendRequest(buildRecordParams());
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        sendRequest(buildRecordParams());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page when coming back to the screen, for example after the detail
        // screen, so state changes show up.
        if (!firstLoad) {
            pageNum = 1;
            sendRequest(buildRecordParams());
        }
    }
}
