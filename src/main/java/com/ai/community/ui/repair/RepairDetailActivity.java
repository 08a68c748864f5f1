/*
 * Shows one repair order fetched by its id and, when the order is in state "5", lets the user rate
 * it and submit the rating. initView reads the intent extras and looks up the fixed views;
 * buildRequest builds the "orderdetail" request for repairId. onResponse stores the order and its
 * progress records and calls bindOrderDetail, which fills the summary fields, picture thumbnails
 * and up to three progress steps. Submitting writes the rating, message and state "6" into
 * repairOrder and sends the whole order back as "ordermodify"; on success it opens the record list
 * and closes this screen. ratingBar and evaluationEdit are set only in addEvaluationStep, so the
 * submit path depends on that step having been drawn.
 */
package com.ai.community.ui.repair;

import app.data.ApiConstants;
import app.data.model.RecordTypeFive;
import app.data.model.RepairDetail;
import app.model.payment.BaseData;
import app.model.payment.BaseDataHead;
import app.model.payment.RequestBuilder2;
import app.support.Validator;
import app.util.request.ApiRequest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.ai.community.R;
import com.ai.community.ui.base.RequestActivity;
import com.ai.community.ui.photo.PhotoViewPagerActivity;
import com.ai.community.ui.view.EditTextWithDelete;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RepairDetailActivity extends RequestActivity implements View.OnClickListener {

    public LayoutInflater inflater;

    public TextView repairTypeText; // 报修问题类型

    public TextView contentText; // 报修说明

    public RelativeLayout cameraLayout; // 图片布局

    public ImageView image1View;

    public ImageView image2View;

    public TextView ownerNameText; // 报修人

    public TextView ownerPhoneText; // 联系电话

    public TextView ownerAddressText; // 报修人地址

    public RelativeLayout equipmentLayout;

    public TextView equipmentNameText; // 报修设备

    public TextView equipmentAddressText; // 设备地址

    public ImageView step1Line1;

    public ImageView step1State;

    public ImageView step1Line2;

    public FrameLayout step1Layout; // 和维修人员指派相关联

    public ImageView step2State;

    public ImageView step2Line1;

    public FrameLayout step2Layout;// 和维修进程相关联

    public ImageView step3State;

    public ImageView step3Line1;

    public FrameLayout step3Layout;// 和维修完成，提交评价相关联

    public RatingBar ratingBar; // 提交评价

    public EditTextWithDelete evaluationEdit;

    public TextView submitButton;

    /**
     * Filled from the detail response and null until then; the click handlers and
     * buildCommitRequest read it directly.
     */
    public RepairDetail repairOrder;

    /**
     * Progress records from the detail response; bindProgressSteps maps indexes 0, 1 and 2 to
     * steps 1 to 3.
     */
    public List<RecordTypeFive> progressSteps;

    /**
     * As initialised it equals the "1" that addStep1View compares against, so the assistant row
     * stays hidden.
     */
    public String mode = "1";

    /**
     * These three values keep their empty defaults when the matching extra is missing, and are
     * passed on to the commit request and to RepairRecordActivity.start.
     */
    public String communityCode = "";

    public String userId = "";

    /**
     * Left null when the "repairId" extra is absent, and then sent as a null parameter in the
     * detail request.
     */
    public String repairId; // 工单Id

    public String telNo="";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_repair_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.repair_detail_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        if (intent.hasExtra("repairId")){
            repairId = intent.getStringExtra("repairId");
        }

        if (intent.hasExtra("userId")){
            userId = intent.getStringExtra("userId");
        }

        if (intent.hasExtra("communityCode")){
            communityCode = intent.getStringExtra("communityCode");
        }

        if (intent.hasExtra("telNo")){
            telNo = intent.getStringExtra("telNo");
        }

        repairTypeText = (TextView) findViewById(R.id.order_detail_repair_type);

        contentText = (TextView) findViewById(R.id.order_detail_content);

        cameraLayout = (RelativeLayout) findViewById(R.id.order_detail_camera_layout);

        image1View = (ImageView) findViewById(R.id.order_detail_repair_image_1);
        image1View.setOnClickListener(this);

        image2View = (ImageView) findViewById(R.id.order_detail_repair_image_2);
        image2View.setOnClickListener(this);

        ownerNameText = (TextView) findViewById(R.id.order_detail_owner_name);

        ownerPhoneText = (TextView) findViewById(R.id.order_detail_owner_phone);

        ownerAddressText = (TextView) findViewById(R.id.order_detail_owner_address);

        equipmentLayout = (RelativeLayout) findViewById(R.id.order_detail_equipment_layout);

        equipmentNameText = (TextView) findViewById(R.id.order_detail_equipment_name);

        equipmentAddressText = (TextView) findViewById(R.id.order_detail_equipment_address);

        step1Line1 = (ImageView) findViewById(R.id.order_detail_step_1_line_1);

        step1State = (ImageView) findViewById(R.id.order_detail_step_1_state);

        step1Line2 = (ImageView) findViewById(R.id.order_detail_step_1_line_2);

        step1Layout = (FrameLayout) findViewById(R.id.order_detail_step_1_layout);

        step2State = (ImageView) findViewById(R.id.order_detail_step_2_state);

        step2Line1 = (ImageView) findViewById(R.id.order_detail_step_2_line_1);

        step2Layout = (FrameLayout) findViewById(R.id.order_detail_step_2_layout);

        step3State = (ImageView) findViewById(R.id.order_detail_step_3_state);

        step3Line1 = (ImageView) findViewById(R.id.order_detail_step_3_line_1);

        step3Layout = (FrameLayout) findViewById(R.id.order_detail_step_3_layout);

        // Kept for inflating the step views after the detail response arrives.
        inflater = LayoutInflater.from(this);
    }

    @Override
    public ApiRequest buildRequest() {
        // The request id modeSix is what onResponse uses to recognise the detail reply.
        ApiRequest request = new ApiRequest(ApiConstants.modeSix);
        ArrayMap<String,String> paramsMap = new ArrayMap<>();
        // populate params
        paramsMap.put("repairId", repairId);
        // The parameter map and the action name "orderdetail" go through toJson2 and are sent as
        // the single "json" parameter.
        request.putParam("json", RequestBuilder2.toJson2(paramsMap, "orderdetail"));
        return request;
    }

    @Override
    public void onResponse(ApiRequest apiRequest, Bundle bundle) {
        super.onResponse(apiRequest, bundle);
        // Replies are told apart by request id: modeSix is the order detail and modeThree is the
        // evaluation submit.
        if (apiRequest.getRequestId() == ApiConstants.modeSix) {
            BaseData baseData = (BaseData) bundle.getSerializable("result");
            assert baseData != null;
            // A head code of "0" counts as success; any other code only shows the server message,
            // and the screen stays empty.
            if ("0".equals(baseData.getHead().code)) {
                // The body's data object becomes the order, and its list becomes the progress
                // records used for the step views.
                repairOrder = (RepairDetail) baseData.getBody().getData();
                progressSteps = baseData.getBody().getList();
                bindOrderDetail();
            } else {
                Toast.makeText(this, baseData.getHead().message, Toast.LENGTH_SHORT).show();
            }
        }else if (apiRequest.getRequestId() == ApiConstants.modeThree){
            BaseDataHead baseDataHead = (BaseDataHead) bundle.getSerializable("result");
            assert baseDataHead != null;
            if ("0".equals(baseDataHead.getHead().code)) {
                Toast.makeText(this, R.string.commit_success, Toast.LENGTH_LONG).show();
                // RepairRecordActivity.start sees this activity as the caller and sets "check" to
                // true, so the list loads directly without a login request.
                RepairRecordActivity.start(this, communityCode, userId,telNo);
                finish();
            } else {
                Toast.makeText(this, baseDataHead.getHead().message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.order_detail_step_3_edit_submit) { // 提交评价
            if (checkRatingInput()){
                // The int cast drops any fraction, so a rating of 3.5 is stored as "3".
                repairOrder.satisfaction = String.valueOf((int)ratingBar.getRating());
                repairOrder.satisfactionMsg = evaluationEdit.getText().toString();
                // The new state has to be written before buildCommitRequest runs, because that
                // method reads repairState from repairOrder.
                repairOrder.repairState = "6";// 保存评价并更新状态
                sendRequest(buildCommitRequest()); // 提交评价
            }
        } else if (v.getId() == R.id.order_detail_repair_image_1){
            List<String> pictList = new ArrayList<>();
            for (int i = 0; i < repairOrder.pictureUrlList.size(); i++){
                pictList.add(repairOrder.pictureUrlList.get(i).entireUrl);
            }
            openPhotoViewer(0,pictList);
        } else if (v.getId() == R.id.order_detail_repair_image_2){
            List<String> pictList = new ArrayList<>();
            for (int i = 0; i < repairOrder.pictureUrlList.size(); i++){
                pictList.add(repairOrder.pictureUrlList.get(i).entireUrl);
            }
            // Position 1 is opened only when at least two pictures exist; otherwise the tap does
            // nothing.
            if(pictList.size() > 1)
                openPhotoViewer(1,pictList);
        }
    }

    /**
     * The list is passed as a Serializable extra along with the starting position; the ArrayList
     * built by the callers satisfies that cast.
     */
    private void openPhotoViewer(int index,List<String> pictList) {
        Intent intent = new Intent();
        intent.setClass(this, PhotoViewPagerActivity.class);
        intent.putExtra("position", index);
        intent.putExtra("pic", (Serializable) pictList);

        startActivity(intent);
    }

    /**
     * Sends back every order field together with the user id and community code, with estimateTime
     * blank, under the action "ordermodify" and request id modeThree.
     */
    private ApiRequest buildCommitRequest(){
        ApiRequest request = new ApiRequest(ApiConstants.modeThree);
        ArrayMap<String,String> paramsMap = new ArrayMap<>();
        // String concatenation turns the id into text; a null reference would become the text
        // "null".
        paramsMap.put("repairId",""+repairOrder.repairId);// 订单ID
        paramsMap.put("repairPerson",repairOrder.repairPerson);// 报修人
        paramsMap.put("repairType",""+repairOrder.repairType);// 报修类型
        paramsMap.put("remarks",repairOrder.remarks);// 备注
        paramsMap.put("repairAddress",repairOrder.repairAddress);// 报修地址
        paramsMap.put("repairReason",repairOrder.repairReason);// 报修原因
        paramsMap.put("satisfaction",repairOrder.satisfaction);//满意度
        paramsMap.put("repairTel",repairOrder.repairTel);// 报修人电话
        paramsMap.put("satisfactionMsg",repairOrder.satisfactionMsg);//意见反馈
        paramsMap.put("repairState",repairOrder.repairState);// 报修状态
        paramsMap.put("repairsNote",repairOrder.repairsNote);// 报修说明

        paramsMap.put("userId",userId);//登录人ID
        paramsMap.put("cellId",communityCode);

        paramsMap.put("equipmentId",repairOrder.equipmentId);//设备编号
        paramsMap.put("estimateTime","");//预计完成时间


        request.putParam("json", RequestBuilder2.toJson2(paramsMap, "ordermodify"));
        return request;
    }

    private void bindOrderDetail() {
        RepairDetail repair = repairOrder;
        if (repair == null) {
            return;
        }

        // The picture area is made visible only when there is at least one picture.
        if (repair.pictureUrlList != null && repair.pictureUrlList.size() > 0) {
            cameraLayout.setVisibility(View.VISIBLE);
            if (repairOrder.pictureUrlList != null){
                for (int i = 0; i < repairOrder.pictureUrlList.size(); i++){
                    // Index 0 loads into the first slot and every later index loads into the
                    // second, so with three pictures the second slot ends up showing the third.
                    ImageView imageView = i == 0 ? image1View:image2View;
                    Glide.with(this).load(repairOrder.pictureUrlList.get(i).entireSmallUrl).into(imageView);
                }
            }
        }
        // The equipment fields are not passed in; bindOrderFields reads them from repairOrder directly.
        bindOrderFields(repair.repairTypeName, repair.repairReason, repair.repairPerson, repair.repairTel, repair.repairAddress);
        // Progress is bound after the summary fields; it also reads repairOrder.repairState.
        bindProgressSteps();
    }

    /**
     * The equipment row is shown when either the equipment address or the equipment name is
     * non-empty, and both texts are set in either case. When both are null or empty, the row keeps
     * the visibility set by the layout.
     */
    private void bindOrderFields(String repairTypeStr, final String descText, final String repairPerson, final String repairTel, final String repairAddress) {
        this.repairTypeText.setText(repairTypeStr);
        this.contentText.setText(descText);

        this.ownerPhoneText.setText(repairTel);
        this.ownerAddressText.setText(repairAddress);
        this.ownerNameText.setText(repairPerson);

        // 设备
        if(repairOrder.equipmentAddress != null && !repairOrder.equipmentAddress.equals("")){
            equipmentLayout.setVisibility(View.VISIBLE);
            equipmentAddressText.setText(repairOrder.equipmentAddress);
            equipmentNameText.setText(repairOrder.equipmentName);
        }else if(repairOrder.equipmentName != null && !repairOrder.equipmentName.equals("")){
            equipmentLayout.setVisibility(View.VISIBLE);
            equipmentAddressText.setText(repairOrder.equipmentAddress);
            equipmentNameText.setText(repairOrder.equipmentName);
        }
    }

    // 维修进度
    private void bindProgressSteps() {
        List<RecordTypeFive> records = progressSteps;
        // Without progress records no step is drawn, but the summary fields are already filled.
        if (records == null) {
            return;
        }
        String progressState = repairOrder.repairState;
        // Each step is considered only if the one before it has a record whose state is not "0".
        // For example, records with states "1", "1", "0" and order state "5" give steps 1 and 2
        // plus the evaluation input. With order state "6" and a third record of state "1", the
        // read-only result is drawn instead.
        if (records.size() > 0 && !"0".equals(records.get(0).state)) {
            addStep1View(records.get(0));
            if (records.size() > 1 && !"0".equals(records.get(1).state)) {
                addStep2View(records.get(1));
                if ("5".equals(progressState)) {
                    addEvaluationStep();
                } else if (records.size() > 2 && !"0".equals(records.get(2).state)) {
                    addStep3ResultView(records.get(2));
                }
            }
        }
    }

    private void addStep1View(RecordTypeFive record) {
        // Only a state of "1" draws anything; another non-"0" state passes the check in
        // bindProgressSteps but adds no view here.
        if (record.state.equals("1")) {
            String showRepairPersonOnly = "1";
            // The view is inflated without a parent and then added to step1Layout, so each call
            // appends one more child.
            View step1View = inflater.inflate(R.layout.item_repair_detail_step_1, null);
            ((TextView) step1View.findViewById(R.id.order_detail_step_1_time)).setText(record.time);
                ((TextView) step1View.findViewById(R.id.order_detail_step_1_repairer)).setText(record.value);
                ((TextView) step1View.findViewById(R.id.order_detail_step_1_repair_content)).setText(record.content);

                TextView helper_info = (TextView) step1View.findViewById(R.id.order_detail_step_1_repairer_assist_info);
                TextView helper = (TextView) step1View.findViewById(R.id.order_detail_step_1_repairer_assist);

                // The assistant labels are shown only when mode is not "1" and the assist group
                // text is non-empty.
                if (!mode.equals(showRepairPersonOnly)){
                    if(repairOrder.assistPersonGroup != null && !"".equals(repairOrder.assistPersonGroup)){
                        helper_info.setVisibility(View.VISIBLE);
                        helper.setVisibility(View.VISIBLE);
                        helper.setText(repairOrder.assistPersonGroup);
                    }
                }

            step1Layout.addView(step1View);

            // Selecting the line and state images marks the step as reached in the indicator
            // drawables.
            step1Line1.setSelected(true);
            step1State.setSelected(true);
            step1Line2.setSelected(true);
        }
    }

    private void addStep2View(RecordTypeFive record) {
        if (record.state.equals("1")) {
            View step2View = inflater.inflate(R.layout.item_repair_detail_step_2, null);
            ((TextView) step2View.findViewById(R.id.order_detail_step_2_time)).setText(record.time);

            ((TextView) step2View.findViewById(R.id.order_detail_step_2_repair_state)).setText(Validator.statusText(repairOrder.repairState));
            ((TextView) step2View.findViewById(R.id.order_detail_step_2_repair_description)).setText(record.content);

            TextView estimeate_info = (TextView) step2View.findViewById(R.id.order_detail_step_2_repair_estimeate_info);
            TextView estimeate = (TextView) step2View.findViewById(R.id.order_detail_step_2_repair_estimeate);

            ImageView image1 = (ImageView)step2View.findViewById(R.id.order_detail_step_2_repair_picture1);
            ImageView image2 = (ImageView)step2View.findViewById(R.id.order_detail_step_2_repair_picture2);

            // Order state "3" shows the estimate row, and its text is set only when estimateTime
            // is not null.
            if ("3".equals(repairOrder.repairState)){ // 显示预计完成时间
                estimeate_info.setVisibility(View.VISIBLE);
                estimeate.setVisibility(View.VISIBLE);
                if (repairOrder.estimateTime != null){
                    estimeate.setText(repairOrder.estimateTime);
                }
            }

            // Order state "4" makes both repair picture slots visible even when repairUrlList is
            // null or empty; thumbnails use the same first-slot and second-slot mapping as the
            // order pictures.
            if ("4".equals(repairOrder.repairState)){ // 显示维修图片
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                if (repairOrder.repairUrlList != null){
                    for (int i = 0; i < repairOrder.repairUrlList.size(); i++){
                        ImageView imageView = i == 0 ? image1 : image2;
                        Glide.with(this).load(repairOrder.repairUrlList.get(i).repairPictureSmall).into(imageView);
                    }
                }

            }


            step2Layout.addView(step2View);

            step2State.setSelected(true);
            step2Line1.setSelected(true);
        }
    }

    private void addStep3ResultView(RecordTypeFive record) {
        if (record.state.equals("1")) {
            // The read-only result uses the step 4 layout. An empty value shows as a rating of 0,
            // and a non-numeric value makes Float.parseFloat throw NumberFormatException.
            View step3View = inflater.inflate(R.layout.item_repair_detail_step_4, null);

            ((TextView) step3View.findViewById(R.id.order_detail_step_3_time)).setText(record.time);
            ((RatingBar) step3View.findViewById(R.id.order_detail_step_3_ratingBar1)).setRating(Float.parseFloat(TextUtils.isEmpty(record.value)? "0":record.value));
            ((TextView) step3View.findViewById(R.id.order_detail_step_3_leavemessage)).setText(record.content);

            step3Layout.addView(step3View);

            step3Line1.setSelected(true);
            step3State.setSelected(true);
        }
    }

    // 显示评价输入区域
    private void addEvaluationStep() {
        // Assigns the ratingBar, evaluationEdit and submitButton fields that onClick and
        // checkRatingInput read later.
        View step3View = inflater.inflate(R.layout.item_repair_detail_step_3, null);
        ratingBar = (RatingBar) step3View.findViewById(R.id.order_detail_step_3_edit_ratingBar);
        evaluationEdit = (EditTextWithDelete) step3View.findViewById(R.id.order_detail_step_3_edit_evaluation);
        evaluationEdit.setContsSize(50);
        submitButton = (TextView) step3View.findViewById(R.id.order_detail_step_3_edit_submit);
        submitButton.setOnClickListener(this);

        step3Layout.addView(step3View);

        step3Line1.setSelected(true);
        step3State.setSelected(true);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Moving to 5 stars replaces any typed text with the fixed phrase; lower ratings
                // leave the text as it is.
                if(rating == 5){
                    evaluationEdit.setText("非常满意");
                }
            }
        });
    }



    /**
     * A rating of 0 is rejected, and empty text is rejected unless the rating is 5. For example, 3
     * stars with no text fails, while 5 stars with no text passes.
     */
    private Boolean checkRatingInput(){
        if(ratingBar.getRating() == 0){
            Toast.makeText(this, "对不起，请先打分", Toast.LENGTH_LONG).show();
            return false;
        }else if(TextUtils.isEmpty(evaluationEdit.getText().toString()) && ratingBar.getRating() < 5){
            Toast.makeText(this, "您还没有填写评价内容", Toast.LENGTH_LONG).show();
            return false;
        }else{
            return true;
        }
    }
}
