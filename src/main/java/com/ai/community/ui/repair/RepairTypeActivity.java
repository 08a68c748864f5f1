/*
 * Shows the list of repair categories for a community and sends a chosen category on to
 * InitiateRepairActivity. onInit copies any caller extras into the fields, sets up the title bar
 * and builds the list with this activity as the adapter's click listener. The category request is
 * sent only from onUserInfoLoaded, which first overwrites all five identity fields from the loaded
 * user info, so the request and every later navigation use those values. onRequestSuccess reacts
 * only to responses carrying modeOne and pushes the returned list into the adapter.
 */
package com.ai.community.ui.repair;

import app.data.ApiConstants;
import app.data.model.RepairType;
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
import androidx.recyclerview.widget.RecyclerView;

import com.ai.community.R;
import com.ai.community.ui.base.RequestActivity;

public class RepairTypeActivity extends RequestActivity implements RepairTypeAdapter.OnRepairTypeClickListener {
    /**
     * Created in onInit; onRequestSuccess writes the fetched categories into it.
     */
    public RepairTypeAdapter adapter;
    public TextView rightTextView;//右上“故障记录”按钮
    /**
     * Identity values start empty so an absent extra leaves a non-null default; start supplies
     * only communityCode, userId and telNo, so companyCode and userName stay empty until
     * onUserInfoLoaded fills them.
     */
    public String communityCode="";
    public String userId="";
    public String companyCode="";
    public String userName="";
    public String telNo="";

    //故障分类故障列表请求
    private ApiRequest buildClassRequest() {
        // The request code modeOne is what onRequestSuccess matches to recognise this response.
        // The params are sent as one JSON string under "json", built by RequestBuilder2 with the
        // action name obtainRepairClassInf; cellId carries the community code.
        ApiRequest request = new ApiRequest(ApiConstants.modeOne);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("companyCode", companyCode);
        params.put("cellId", communityCode);
        request.putParam("json", RequestBuilder2.toJson2(params, "obtainRepairClassInf"));
        return request;
    }

    /**
     * Entry point for other screens; it passes only three of the five values onInit reads, so
     * companyCode and userName arrive empty.
     */
    @Keep
    public static void start(Context context, String communityCode, String userId,String telNo) {
        Intent intent = new Intent(context, RepairTypeActivity.class);
        intent.putExtra("communityCode",communityCode);
        intent.putExtra("userId",userId);
        intent.putExtra("telNo",telNo);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_repair_type;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onInit so the bus drops its reference once the screen
        // is destroyed.
        EventBusHelper.unregister(this);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        EventBusHelper.register(this);
        Intent intent = getIntent();
        // Each extra is copied only when present, so a missing one keeps the empty default.
        if(intent.hasExtra("userId")){
            userId=intent.getStringExtra("userId");
        }
        if(intent.hasExtra("communityCode")){
            communityCode=intent.getStringExtra("communityCode");
        }
        if(intent.hasExtra("companyCode")){
            companyCode=intent.getStringExtra("companyCode");
        }
        if(intent.hasExtra("userName")){
            userName=intent.getStringExtra("userName");
        }
        if(intent.hasExtra("telNo")){
            telNo = intent.getStringExtra("telNo");
        }
        //中间的标题栏初始化
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.repair_type_title));
        //标题栏右边初始化
        rightTextView = findViewById(R.id.tv_right);
        rightTextView.setText(getString(R.string.repair_type_subtitle));
        //标题栏左边的图标:返回箭头
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //故障记录按钮触发
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the fields at click time, so after onUserInfoLoaded it passes the loaded
                // values.
                RepairRecordActivity.start(RepairTypeActivity.this, communityCode, userId, telNo);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager=new  LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//线性布局管理
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no items, so the list stays empty until the class request
        // succeeds.
        adapter=new RepairTypeAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public ApiRequest createRequest() {
        // Built from whatever identity values are held at the moment it is called.
        return RequestBuilder2.createLoginRequest(communityCode, userId, telNo);
    }

    @Override
    public void onRequestSuccess(ApiRequest request, Bundle data) {
        super.onRequestSuccess(request, data);
        // Only modeOne responses are handled here; anything else is left to the superclass call
        // above.
        if (request.getRequestCode() == ApiConstants.modeOne) {
            BaseData rsp = (BaseData) data.getSerializable("result");
            assert rsp != null;
            // Head code "0" means success and the body's list replaces the adapter items; a null
            // list is ignored by setItems, so the previous rows stay. Any other code shows the
            // server's message as a short toast.
            if ("0".equals(rsp.getHead().code)) {
                adapter.setItems(rsp.getBody().getList());

            } else {
                Toast.makeText(this, rsp.getHead().message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onUserInfoLoaded(UserInfo2 uInfo) {
        // The record button is revealed only once user info is known. The fields must be updated
        // before buildClassRequest, because it reads companyCode and communityCode.
        rightTextView.setVisibility(View.VISIBLE);
        communityCode=uInfo.communityCode;
        userId=uInfo.userId;
        telNo=uInfo.telNumber;
        userName=uInfo.userName;
        companyCode=uInfo.companyCode;
        sendRequest(buildClassRequest());
    }

    @Override
    public void onItemClick(RepairType type) {
        // Forwards the chosen category plus all five identity values, so the next screen receives
        // the same identity the list was loaded with.
        Intent intent =new Intent();
        intent.putExtra("repairCode",type.repairCode);
        intent.putExtra("repairName",type.repairName);
        intent.putExtra("communityCode",communityCode);
        intent.putExtra("userId",userId);
        intent.putExtra("telNo",telNo);
        intent.putExtra("userName",userName);
        intent.putExtra("companyCode",companyCode);
        intent.setClass(this, InitiateRepairActivity.class);
        startActivity(intent);
    }
}
