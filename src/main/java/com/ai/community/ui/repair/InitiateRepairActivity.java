/*
 * Builds and submits a repair order from a form: type from the intent, a typed or dictated
 * description, up to two photos, the user's name and phone, an optional scanned device and a
 * property chosen from the user's list. restoreState binds the views, reads the intent extras and
 * sets up the picker, voice dialog and permissions, while getCurrentRequest supplies the modeTwo
 * property query whose reply fills the property list and the default address. Submitting with
 * photos first sends a modeFour upload, and its reply stores the returned URLs and then sends the
 * modeThree order; without photos the order goes out directly. voiceHandler joins the voice dialog
 * to the form, and onRequestSuccess also uses it to re-enable submit after a rejected order.
 */
package com.ai.community.ui.repair;

import app.data.ApiConstants;
import app.support.Validator;
import app.data.model.HouseInfo;
import app.data.model.PlaceInfo;
import app.model.payment.BaseData;
import app.model.payment.BaseDataHead;
import app.model.payment.RequestBuilder2;
import app.voice.ui.VoiceRecognitionDialog;
import app.image.picker.ImagePicker;
import app.util.request.ApiRequest;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ai.community.R;
import com.ai.community.ui.base.RequestActivity;
import com.ai.community.ui.view.EditTextWithDelete;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.cloud.SpeechUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发起报修
 */

public class InitiateRepairActivity extends RequestActivity implements View.OnClickListener{

    public static final int REQUEST_CODE = 1;
    //报修类型
    public TextView typeText;
    //描述
    public EditTextWithDelete descEdit;
    //描述父布局
    public LinearLayout editLayout;
    //相机显示布局
    public RelativeLayout cameraLayout;
    //设备信息
    public RelativeLayout scanLayout;
    //设备名称
    public TextView equipmentNameText;
    //设备地址
    public TextView equipmentAddressText;
    //图片1
    public ImageView image1;
    //图片2
    public ImageView image2;
    //拍照
    public ImageView cameraButton;
    //语音识别
    public ImageView voiceButton;
    //扫描按钮
    public ImageView scanningButton;
    //报修人
    public EditTextWithDelete personNameEdit;
    //电话号码
    public EditTextWithDelete phoneEdit;
    //地址
    public EditTextWithDelete addressEdit;
    //更换地址
    public ImageView changeRoomButton;
    //提交
    public LinearLayout commitButton;

    /**
     * Created in restoreState; onActivityResult forwards every result to it, and its listener
     * stores each picked image in the slot named by imageIndex.
     */
    public ImagePicker imagePicker;
    //当前房产列表
    public List<HouseInfo> rooms=new ArrayList<>();
    //设备ID
    public String equipmentId="";
    //当前房产编码
    public String houseCode="";
    //报修类型名称
    public String repairName;
    //报修类型编码
    public String repairCode;
    //当前图片index
    public int imageIndex=0;
    //房产名称列表
    public CharSequence [] roomNames;
    //上传图片地址的map
    public Map<Integer,String> imagePaths=new HashMap<>();
    //上传图片地址
    public ArrayList<CharSequence> uploadedUrls;
    //输入法管理
    public InputMethodManager inputMethodManager;
    //语音识别框
    public VoiceRecognitionDialog voiceDialog;
    //语音
    public StringBuilder voiceBuffer=new StringBuilder();
    //语音监听
    @SuppressLint("HandlerLeak")
    public Handler voiceHandler=new Handler() {
        // Message 0 carries dictated text from the voice dialog; message 1 comes from
        // onRequestSuccess when the server rejects the order.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0: {

                    String results = (String) msg.obj;
                    if(results!=null&&!"".equals(results)){
                        // The buffer is cleared and refilled from the field each time, so
                        // dictation is appended after the current text: "door" plus " broken"
                        // gives "door broken".
                        voiceBuffer.delete(0, voiceBuffer.toString().length());
                        voiceBuffer.append(descEdit.getText().toString());
                        voiceBuffer.append(results);

                        descEdit.setText(voiceBuffer.toString());

                    }
                    break;
                }
                case 1:{
                    // Undoes the disabling done in submit so the user can try again.
                    commitButton.setEnabled(true);
                    break;
                }
            }
        }
    };
    //小区id
    public String communityCode="";
   //用户id
    public String userId="";
    //用户名字
    public String userName="";
    //电话
    public String telNo="";
   //物业code
    public String companyCode="";

    /****
     * 提交报修
     */
    private void submit() {
            // The phone check runs first, so neither an upload nor an order is sent while it
            // fails.
            if (!Validator.isDigits(phoneEdit.getText().toString())) {
                Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                return;
            }
            // With any photo the description may be empty; the photos are uploaded first and the
            // order is sent from onRequestSuccess once the upload reply arrives.
            if (imagePaths.size()>0){
                //提交图片
                submitRequest(buildPhotoParams());
            }else {
                // Without photos the description is the only content, so an empty one stops the
                // submit.
                if(TextUtils.isEmpty(descEdit.getText().toString())){
                    Toast.makeText(this, "请输入报修内容或选择图片！", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitRequest(buildRepairParams());
            }
            // Disabled to block a second submit; the only re-enable in this class is voiceHandler
            // message 1, and a successful order finishes the activity.
            commitButton.setEnabled(false);
    }

    /**
     * 封装提交报修 参数
     */
    private ApiRequest buildRepairParams() {
        // Flag modeThree routes the reply to the order branch of onRequestSuccess.
        ApiRequest request = new ApiRequest(ApiConstants.modeThree);
        ArrayMap<String, String> map = new ArrayMap<>();
        // The description text is sent both as repairReason and as remarks.
        map.put("repairReason", descEdit.getText().toString());
        map.put("repairPerson", personNameEdit.getText().toString());
        map.put("repairType", this.repairCode);
        map.put("remarks", descEdit.getText().toString());
        map.put("repairAddress", addressEdit.getText().toString());
        map.put("repairTel", phoneEdit.getText().toString());
        map.put("userId", userId);
        map.put("cellId", communityCode);
        map.put("companyCode", companyCode);
        map.put("equipmentId", equipmentId);
        map.put("repairStatus", "0");
        map.put("houseCode", houseCode);

        // Null when no photos were uploaded; otherwise each URL becomes a numbered key, e.g. two
        // URLs give url1 and url2.
        if (uploadedUrls != null) {
            for (int i = 0; i < uploadedUrls.size(); i++) {
                map.put("url" + (i + 1), uploadedUrls.get(i).toString());
            }
        }



        // The whole map is wrapped by RequestBuilder2.toJson2 with the "ordermodify" name and sent
        // as the single "json" parameter.
        request.addParam("json", RequestBuilder2.toJson2(map, "ordermodify"));
        return request;
    }

    /**
     * 封装上传图片参数
     */
    private ApiRequest buildPhotoParams() {
        // Flag modeFour matches neither tested flag in onRequestSuccess, so its reply takes the
        // final branch that reads the uploaded URLs.
        ApiRequest request = new ApiRequest(ApiConstants.modeFour);
        Gson gson = new Gson();
        // Sends the picked local paths, the map's values, as one JSON array.
        request.addParam("json", gson.toJson(imagePaths.values()));
        return request;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result goes to the picker first so it can hand a chosen image to onImageReady.
        imagePicker.onActivityResult(requestCode, resultCode, intent);
        // Result code 200 with a "result" extra is read as scanned device JSON and parsed into a
        // PlaceInfo.
        if (200 == resultCode && intent.hasExtra("result")) {
            String s = intent.getStringExtra("result");
            Gson gson=new Gson();
            if(s!=null){
                try {
                    PlaceInfo placeInfo =gson.fromJson(s, PlaceInfo.class);
                    scanLayout.setVisibility(View.VISIBLE);

                    equipmentNameText.setText(placeInfo.placeName);
                    equipmentAddressText.setText(placeInfo.address);
                    // The placeId becomes equipmentId, which buildRepairParams sends with the
                    // order.
                    equipmentId=placeInfo.placeId;
                }catch (JsonSyntaxException exception){
                    // Malformed JSON leaves the previous device details and equipmentId unchanged.
                    exception.printStackTrace();
                    Toast.makeText(this, "没有设备信息", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(this, "没有设备信息", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id== R.id.initiate_repair_image_1){
            // Tapping a thumbnail picks a replacement for that slot: image 1 is slot 0, image 2 is
            // slot 1.
            imageIndex=0;
            imagePicker.showSourceDialog();
        }else if(id== R.id.initiate_repair_image_2){
            imageIndex=1;
            imagePicker.showSourceDialog();
        }else if(id== R.id.initiate_repair_camera_btn){
            // The camera button takes the next slot by count: no photos gives slot 0, one photo
            // gives slot 1, two photos shows the limit message.
            if(imagePaths.size()<2){
                if(imagePaths.size()==1){
                    imageIndex=1;
                }else{
                    //默认index 0
                    imageIndex=0;
                }
                imagePicker.showSourceDialog();
            }else{
                Toast.makeText(InitiateRepairActivity.this,"最多可拍两张照片",Toast.LENGTH_SHORT).show();
            }
        }else if(id== R.id.initiate_repair_voice_btn){
            //语音识别
            voiceDialog.show();
        }else if(id== R.id.initiate_repair_scanning_btn){
        }else if(id== R.id.initiate_repair_change_room){
            //选择房产
            if(roomNames!=null&&roomNames.length!=0){
                // Lists the property names loaded by the modeTwo reply; picking one sets the
                // address field and houseCode.
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.repair_house);
                builder.setTitle("房产列表");
                builder.setItems(roomNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String houseName=roomNames[which].toString();
                        addressEdit.setText(houseName);
                        // rooms and roomNames are built together in onRequestSuccess, so the index
                        // normally matches; otherwise houseCode stays unchanged.
                        if(rooms.size()>which){
                            houseCode=rooms.get(which).houseCode;
                        }

                    }
                });
                builder.show();
            }else{
                Toast.makeText(InitiateRepairActivity.this,"暂无房产信息！",Toast.LENGTH_SHORT).show();
            }

        }else if (id==R.id.initiate_repair_commit_btn){
            submit();
        }else if(id==R.id.initiate_repair_edit_layout){
            //输入状态
            descEdit.requestFocus();
            // Fetched on first use and reused afterwards.
            if (inputMethodManager == null) {
                inputMethodManager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            // Focuses the description and toggles the soft keyboard when its surrounding layout is
            // tapped.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Walks the results until the first denied permission, and the break below stops after it,
        // so at most one dialog appears.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // When a rationale may still be shown nothing happens; otherwise the user is
                // offered the settings page.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setMessage("获取" +permissions[i] + "权限失败,将导致部分功能无法正常使用，需要到设置页面手动授权")
                            .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this app's details page in system settings, where
                                    // permissions can be granted by hand.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package",
                                            getApplicationContext().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            }).create();
                    alertDialog.show();
                    // Button colours are set after show because AlertDialog creates its buttons
                    // only when shown.
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.text_title_tab_pre));
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.text_title_tab_pre));
                }
                break;
            }
        }
    }

    @Override
    public ApiRequest getCurrentRequest() {
        // Flag modeTwo marks this property query, sent with "queryroom", userId and cellId.
        ApiRequest request=new ApiRequest(ApiConstants.modeTwo);
        ArrayMap<String, String> map =new ArrayMap<>();
        map.put("userId",userId);
        map.put("cellId",communityCode);
        request.addParam("json", RequestBuilder2.toJson2(map, "queryroom"));
        return request;
    }


    @Override
    public void onRequestSuccess(ApiRequest apiRequest, Bundle bundle) {
        super.onRequestSuccess(apiRequest, bundle);
        // Replies are told apart by the flag given to each ApiRequest when it was built.
        if(apiRequest.getFlag()==ApiConstants.modeTwo){
            BaseData baseData = ( BaseData)bundle.getSerializable("result");
            assert baseData != null;
            // Head code "0" means success; any other code shows the server's message.
            if ("0".equals(baseData.getHead().code)) {
                rooms=baseData.getBody().getList();
                // roomNames is a parallel array of display names, e.g. 3 rooms give 3 names in the
                // same order as rooms.
                roomNames=new CharSequence[rooms.size()];
                for(int i=0;i<rooms.size();i++){
                    roomNames[i]=rooms.get(i).houseInfo;
                }
                // The first property is the default, giving houseCode and the address text before
                // the user picks another.
                if(rooms.size()>0){
                    HouseInfo houseInfo =rooms.get(0);
                    houseCode=houseInfo.houseCode;
                    addressEdit.setText(houseInfo.houseInfo);
                }

            } else {
                Toast.makeText(this, baseData.getHead().message, Toast.LENGTH_SHORT).show();
            }
        }else if(apiRequest.getFlag()==ApiConstants.modeThree){
            BaseDataHead baseDataHead =(BaseDataHead) bundle.getSerializable("result");
            assert baseDataHead != null;
            if ("0".equals(baseDataHead.getHead().code)) {
                // A successful order opens the repair record screen with the community, user and
                // phone, then closes this form.
                com.ai.community.ui.repair.RepairRecordActivity.start(this,communityCode,userId,telNo);
                finish();
            } else {
                Toast.makeText(this, baseDataHead.getHead().message, Toast.LENGTH_SHORT).show();
                // A rejected order re-enables submit through the handler.
                voiceHandler.sendEmptyMessage(1);
            }
        }else{
            // Any other flag is the photo upload reply; its URL list is stored before the order is
            // built, so buildRepairParams adds the url keys.
            uploadedUrls = bundle.getCharSequenceArrayList("result");
            // 上传图片完成
            submitRequest(buildRepairParams());
        }
    }

    //视图id
    @Override
    public int getLayoutId() {
        return R.layout.activity_repair;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Binds all views and click listeners, then reads the intent extras that fill the form and
        // the order fields.
        super.restoreState(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.repair_type_title));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        typeText=findViewById(R.id.initiate_repair_type);
        editLayout=findViewById(R.id.initiate_repair_edit_layout);
        editLayout.setOnClickListener(this);
        cameraLayout=findViewById(R.id.initiate_repair_camera_layout);
        scanLayout=findViewById(R.id.initiate_repair_scan_layout);
        descEdit=findViewById(R.id.initiate_repair_edit);
        descEdit.setContsSize(150);
        equipmentNameText=findViewById(R.id.initiate_repair_equipment_name);
        equipmentAddressText=findViewById(R.id.initiate_repair_equipment_address);
        image1=findViewById(R.id.initiate_repair_image_1);
        image2=findViewById(R.id.initiate_repair_image_2);
        cameraButton=findViewById(R.id.initiate_repair_camera_btn);
        voiceButton=findViewById(R.id.initiate_repair_voice_btn);
        scanningButton=findViewById(R.id.initiate_repair_scanning_btn);
        personNameEdit=findViewById(R.id.initiate_repair_person_name);
        phoneEdit=findViewById(R.id.initiate_repair_phone_number);
        addressEdit=findViewById(R.id.initiate_repair_address);
        changeRoomButton=findViewById(R.id.initiate_repair_change_room);
        commitButton=findViewById(R.id.initiate_repair_commit_btn);

        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        scanningButton.setOnClickListener(this);
        changeRoomButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        Intent intent=getIntent();
        // Read without a hasExtra check, so repairCode can be null; it is sent as the order's
        // repairType.
        repairCode=intent.getStringExtra("repairCode");
        repairName=intent.getStringExtra("repairName");

        // Each remaining extra keeps its empty default when absent.
        if (intent.hasExtra("communityCode")) {
            communityCode=intent.getStringExtra("communityCode");
        }
        if (intent.hasExtra("userId")) {
            userId=intent.getStringExtra("userId");
        }
        if (intent.hasExtra("userName")) {
            userName=intent.getStringExtra("userName");
        }
        if (intent.hasExtra("telNo")) {
            telNo=intent.getStringExtra("telNo");
        }
        // 物业code
        if (intent.hasExtra("companyCode")) {
            companyCode=intent.getStringExtra("companyCode");
        }
        // Name and phone are prefilled from the intent but stay editable; submit reads the fields,
        // not these values.
        personNameEdit.setText(userName);
        phoneEdit.setText(telNo);
        typeText.setText(repairName);

        imagePicker =new ImagePicker(this);
        // imageIndex is set only to 0 or 1 in onClick, so imagePaths holds at most two entries and
        // a new pick replaces the one in its slot.
        this.imagePicker.setListener(new ImagePicker.OnImageListener() {
            @Override
            public void onImageReady(String path) {
                //放入图片地址列表中
                if (imagePaths.containsKey(imageIndex)) {
                    imagePaths.remove(imageIndex);
                }
                imagePaths.put(imageIndex, path);
                // The photo layout is shown once any image is ready; slot 0 fills image1 and slot
                // 1 fills image2.
                cameraLayout.setVisibility(View.VISIBLE);
                Glide.with(InitiateRepairActivity.this).load(path).into(imageIndex == 0 ? image1 : image2);
            }
        });
            //初始化语音
        SpeechUtility.createUtility(InitiateRepairActivity.this, "appid=YOUR_APP_ID");
        // Created once; results are delivered through voiceHandler as message 0 and appended to
        // the description.
        if(voiceDialog==null){
            voiceDialog=new VoiceRecognitionDialog(this,R.style.FullScreenDialog);
            voiceDialog.setResultHandler(voiceHandler);
        }
        //请求相关权限
        ActivityCompat.requestPermissions(InitiateRepairActivity.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION}, 0x64);

    }
}
