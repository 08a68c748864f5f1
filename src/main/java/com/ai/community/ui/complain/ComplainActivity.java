/*
 * A screen for filing a property complaint: the user picks a type, types or dictates a description
 * and adds up to two photos. The submit button is disabled at first and is enabled only in
 * onUserInfoLoaded, which also fills the user fields and requests the complaint types. Submitting
 * without photos sends the complaint straight away. With photos, it first uploads them, and the
 * upload reply starts the complaint request with the returned picture paths. A successful
 * complaint opens the record list and closes this screen. Dictated text reaches contentEdit
 * through the handler field.
 */
package com.ai.community.ui.complain;

import app.data.ApiConstants;
import app.data.model.ComplaintType;
import app.data.model.UserInfo2;
import app.model.payment.BaseData;
import app.model.payment.BaseDataHead;
import app.model.payment.RequestBuilder2;
import app.voice.ui.VoiceRecognitionDialog;
import app.image.picker.ImagePicker;
import app.image.model.ImageInfo;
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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ai.community.R;
import com.ai.community.ui.base.RequestActivity;
import com.ai.community.ui.view.EditTextWithDelete;
import com.ai.community.ui.view.spinner.ListPopupWindow;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报事报障
 */
public class ComplainActivity extends RequestActivity implements View.OnClickListener {

    public ImageView image1, image2;
    public Button submitButton;
    public TextView typeText;
    public EditTextWithDelete contentEdit;
    public VoiceRecognitionDialog invoiceDialog;
    public com.ai.community.ui.view.spinner.ListPopupWindow typePopupWindow;
    public ImagePicker photoHelper;
    /**
     * Slot the next picked photo goes into, 0 or 1; it flips after every pick so the two slots
     * alternate.
     */
    public int currentIndex = 0;
    /**
     * Local paths of picked photos keyed by slot 0 or 1, so a slot picked again replaces its old
     * path instead of adding a third.
     */
    public Map<Integer, String> picUrls = new HashMap<>();
    public String userId = "", complaintName = "";
    public String complainTypeCode = "";
    public String telNo = "";
    /**
     * Paths returned by the photo upload; it stays null until an upload reply arrives, and then it
     * feeds the complainPic fields.
     */
    public ArrayList<CharSequence> picPaths;
    public String communityCode = "";
    public String complainTypeName = "";
    public List<ComplaintType> complainTypes = new ArrayList<>();
    /**
     * Reused buffer for merging recognised speech into the text already in contentEdit.
     */
    public StringBuilder contentBuilder = new StringBuilder();

    @Keep
    public static void start(Context context, String communityCode, String userId, String telNo) {
        Intent intent = new Intent(context, ComplainActivity.class);
        intent.putExtra("communityCode", communityCode);
        intent.putExtra("userId", userId);
        intent.putExtra("telNo", telNo);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_complain;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra("userId")) {
            userId = intent.getStringExtra("userId");
        }
        if (intent.hasExtra("communityCode")) {
            communityCode = intent.getStringExtra("communityCode");
        }
        if (intent.hasExtra("telNo")) {
            telNo = intent.getStringExtra("telNo");
        }
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.complaint_title);
        TextView textView = (TextView) findViewById(R.id.tv_right);
        textView.setVisibility(View.VISIBLE);
        textView.setText(getString(R.string.complaint_subtitle));
        textView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        this.contentEdit = findViewById(R.id.edittext);
        contentEdit.setContsSize(150);
        contentEdit.setSelection(contentEdit.length());
        contentEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        contentEdit.setTextIsSelectable(false);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.complaint_type);
        RelativeLayout edit_outLayout = findViewById(R.id.complaint_edit_layout);
        edit_outLayout.setOnClickListener(this);
        layout.setOnClickListener(this);
        typeText = (TextView) findViewById(R.id.complaint_type_text);
        findViewById(R.id.complaint_type_icon).setOnClickListener(this);
        image1 = (ImageView) findViewById(R.id.complaint_image1);
        image2 = (ImageView) findViewById(R.id.complaint_image2);
        findViewById(R.id.complaint_imagebutton).setOnClickListener(this);
        submitButton = findViewById(R.id.tijiao);
        submitButton.setOnClickListener(this);
        // Stays disabled until onUserInfoLoaded supplies the user fields that buildComplainParams
        // sends.
        submitButton.setEnabled(false);
        typePopupWindow = new com.ai.community.ui.view.spinner.ListPopupWindow(this);
        photoHelper = new ImagePicker(this);
        // Each ready photo is stored in the current slot and shown in the matching ImageView. For
        // example, the first pick fills slot 0 and image1, and the second fills slot 1 and image2;
        // both views become visible on the first pick.
        photoHelper.setListener(new ImagePicker.OnImageListener() {
            @Override
            public void onImageReady(String path) {
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                if (picUrls.containsKey(currentIndex)) {
                    picUrls.remove(currentIndex);
                }
                picUrls.put(currentIndex, path);
                if (currentIndex == 0) {
                    Glide.with(ComplainActivity.this).load(path).into(image1);
                } else {
                    Glide.with(ComplainActivity.this).load(path).into(image2);
                }
                // After two picks the index is back at 0, but by then picUrls holds 2 entries and
                // the photo button no longer opens the picker.
                currentIndex = currentIndex == 0 ? 1 : 0;
            }
        });
        findViewById(R.id.complaint_invoice).setOnClickListener(this);
        SpeechUtility.createUtility(ComplainActivity.this, "appid=YOUR_APP_ID");
        if (invoiceDialog == null) {
            invoiceDialog = new VoiceRecognitionDialog(this, R.style.FullScreenDialog);
            invoiceDialog.setResultHandler(handler);
        }
        // Asks for audio, camera, storage and location permissions together; denials are handled
        // in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes camera and gallery results on to the picker, which is what later calls
        // onImageReady.
        photoHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public ApiRequest buildRequest() {
        // Hook of RequestActivity; it returns a login request built from the communityCode, userId
        // and telNo read in initView.
        return RequestBuilder2.createLoginRequest(communityCode, userId, telNo);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_right) {
            ComplainRecordActivity.start(this, communityCode, userId, telNo);
        } else if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tijiao) {//提交
            // The check counts trimmed characters, the same content that is sent. With no
            // text, only a toast is shown and nothing is sent.
            if (contentEdit.getText().toString().trim().length() > 0) {
                // With no photos, the complaint goes out directly. Otherwise the photos are
                // uploaded first and the complaint is sent from the modeFour branch of onResponse.
                if (picUrls.size() <= 0) {
                    sendRequest(buildComplainParams());
                } else {
                    sendRequest(buildPicParams());
                }
            } else {
                Toast.makeText(ComplainActivity.this, "内容不能为空！", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.complaint_imagebutton) {
            // Caps photos at two, matching the two slots and two ImageViews.
            if (picUrls.size() < 2) {
                photoHelper.showSourceDialog();
            } else {
                Toast.makeText(ComplainActivity.this, "最多可拍两张照片", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.complaint_invoice) {
            invoiceDialog.show();
        } else if (id == R.id.complaint_type) {
            // The list is set again on every open, so types loaded after an earlier open still
            // appear.
            typePopupWindow.setData(complainTypes);
            typePopupWindow.show(v);
            typePopupWindow.setOnItemSelectListener(new com.ai.community.ui.view.spinner.ListPopupWindow.OnItemSelectListener() {
                @Override
                public void onItemSelected(ImageInfo item) {
                    // The popup items carry the type code in their path and the type name in their
                    // display name.
                    complainTypeCode = item.getPath();
                    complainTypeName = item.getDisplayName();
                    typeText.setText(item.getDisplayName());
                }
            });
        }
    }

    /**
     * Builds the complaint request from the user fields set in onUserInfoLoaded, the trimmed text
     * and the chosen type. Uploaded pictures are numbered from 1, so two paths become complainPic1
     * and complainPic2.
     */
    private ApiRequest buildComplainParams() {
        ApiRequest request = new ApiRequest(ApiConstants.modeSeven);
        Map<String, Object> map = new ArrayMap<>();
        map.put("userId", userId);
        map.put("complaintName", complaintName);
        map.put("complainContent", contentEdit.getText().toString().trim());
        map.put("telNo", telNo);
        map.put("cellId", communityCode);
        map.put("complainTypeCode", complainTypeCode);
        map.put("complainTypeName", complainTypeName);
        if (null != picPaths) {
            for (int i = 0; i < picPaths.size(); i++) {
                map.put("complainPic" + (i + 1), picPaths.get(i).toString());
            }
        }
        // The map is wrapped under the complaintNew name and sent as the single json field.
        request.put("json", RequestBuilder2.toJson2(map, "complaintNew"));
        return request;
    }

    private ApiRequest buildPicParams() {
        ApiRequest request = new ApiRequest(ApiConstants.modeFour);
        // Sends the local photo paths as one JSON array, in the order of the map's values.
        request.put("json", new Gson().toJson(picUrls.values()));
        return request;
    }

    @Override
    public void onResponse(ApiRequest request, Bundle bundle) {
        super.onResponse(request, bundle);
        // Upload reply: keep the returned paths, then send the complaint so they are included as
        // complainPic fields.
        if (request.getType() == ApiConstants.modeFour) {
            picPaths = bundle.getCharSequenceArrayList("result");
            sendRequest(buildComplainParams());
        } else if (request.getType() == ApiConstants.modeEight) {

            BaseData baseData = (BaseData) bundle.getSerializable("result");
            assert baseData != null;
            // A head code of "0" means success for the type list; any other code shows the server
            // message.
            if ("0".equals(baseData.getHead().code)) {

                // The first type is preselected, so the complaint has a type even if the user
                // never opens the popup.
                complainTypes = baseData.getBody().getList();
                if (complainTypes != null && complainTypes.size() > 0) {
                    complainTypeCode = complainTypes.get(0).typeCode;
                    complainTypeName = complainTypes.get(0).typeName;
                    typeText.setText(complainTypes.get(0).typeName);
                }
            } else {
                Toast.makeText(this, baseData.getHead().message, Toast.LENGTH_SHORT).show();
            }
        } else if (request.getType() == ApiConstants.modeSeven) {
            BaseDataHead baseDataHead = (BaseDataHead) bundle.getSerializable("result");

            assert baseDataHead != null;
            // On success, the record list opens; because it is started from this activity, it
            // receives check=true and queries records directly.
            if ("0".equals(baseDataHead.getHead().code)) {
                Toast.makeText(ComplainActivity.this, "您的投诉已提交到物业，将尽快联系，并处理您的投诉。", Toast.LENGTH_LONG).show();
                ComplainRecordActivity.start(this, communityCode, userId, telNo);
                finish();
            } else {
                Toast.makeText(this, baseDataHead.getHead().message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 权限申请结果回调
     *
     * @param requestCode  请求码
     * @param permissions  权限String数组
     * @param grantResults 权限结果int数组 PERMISSION_GRANTED:已授权 PERMISSION_DENIED：拒绝
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Walks the results in the order they were requested and stops at the first denial.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                //申请失败,判断权限是否需要再动态申请,false:被拒绝并禁止再申请(不再询问)
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    //弹窗提示去手动授权
                    AlertDialog dialog = new AlertDialog.Builder(this).setMessage("获取" + permissions[i] + "权限失败,将导致部分功能无法正常使用，需要到设置页面手动授权").setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                        }
                    }).create();
                    dialog.show();

                    // Button colours can only be set after show(), because the dialog's buttons do
                    // not exist before that.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.text_title_tab_pre));
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.text_title_tab_pre));
                }
                // only the first denied permission is handled
                break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message with what 0 carries recognised text in obj; null or empty text is ignored.
            if (msg.what == 0) {
                String result = (String) msg.obj;
                if (result != null && !"".equals(result)) {
                    // Clears the buffer, then appends the new text to what is already typed. For
                    // example, "pipe " plus "leak" gives "pipe leak", and the edit text is
                    // replaced with that.
                    contentBuilder.delete(0, contentBuilder.toString().length());
                    contentBuilder.append(contentEdit.getText().toString());
                    contentBuilder.append(result);
                    contentEdit.setText(contentBuilder.toString());
                }
            }
        }
    };

    @Override
    public void onUserInfoLoaded(UserInfo2 userInfo) {
        // The loaded user info replaces the values from the intent extras, and complaintName is
        // set only here.
        communityCode = userInfo.companyCode;
        userId = userInfo.userId;
        telNo = userInfo.telNumber;
        complaintName = userInfo.userName;
        submitButton.setEnabled(true);
        // The type list for typePopupWindow; its reply lands in the type-8 branch of onResponse.
        sendRequest(buildTypeParams());
    }

    private ApiRequest buildTypeParams() {
        // Requests the complaint types for this community; the reply is handled in the modeEight
        // branch of onResponse.
        ApiRequest request = new ApiRequest(ApiConstants.modeEight);
        Map<String, Object> map = new ArrayMap<>();
        map.put("cellId", communityCode);
        request.put("json", RequestBuilder2.toJson2(map, "obtainComplainType"));
        return request;
    }
}
