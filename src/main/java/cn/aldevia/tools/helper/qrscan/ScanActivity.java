/*
 * Runs a QR scanning screen on top of CaptureBaseActivity. onCreate reads title, right-button
 * text, album option and result mode from an intent shaped by buildIntent, then inflates and binds
 * the layout and sets up the toolbar, the animated scan line and either the torch or the album
 * control. Decoded text goes to QrCodeParserHandler.parserQrCodes through handleResult and the
 * screen closes. That text can come from the base-class hook or from an album image decoded in
 * onActivityResult. The geometry getters report the bound views' layout to the base class.
 */
package cn.aldevia.tools.helper.qrscan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.base.helper.ImagePickHelper;
import cn.aldevia.base.utils.LightStatusBarUtils;
import cn.aldevia.base.utils.ToastUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.tools.R;
import cn.aldevia.tools.R2;

import com.xlink.ext.CaptureBaseActivity;
import com.zxing.qrcode.produce.QRCodeUtils;

public class ScanActivity extends CaptureBaseActivity {

    @BindView(R2.id.capture_preview)
    SurfaceView mSurfaceview;
    @BindView(R2.id.capture_scan_line)
    ImageView mCaptureScanLine;
    @BindView(R2.id.capture_crop_layout)
    RelativeLayout mCaptureCropLayout;
    @BindView(R2.id.capture_containter)
    RelativeLayout mCaptureContainter;
    @BindView(R2.id.top_toolbar)
    CustomerToolBar top_toolbar;
    @BindView(R2.id.tv_light)
    TextView tvLight;
    @BindView(R2.id.tv_scan_tips)
    TextView mTvScanTips;
    @BindView(R2.id.tv_album)
    TextView mTvOpenAlbum;
    @BindView(R2.id.btn_open_album)
    Button mBtnOpenAlbum;

    private boolean isTurnOnLight;
    /**
     * These are intent extra keys shared by buildIntent and onCreate. REQUEST_CODE holds the
     * result-mode boolean, not a numeric request code.
     */
    private static final String TITLE = "TITLE", RIGHT_TEXT = "RIGHT_TEXT";
    private static final String ENABLE_SCAN_PICTURE = "ENABLE_SCAN_PICTURE";
    private static final String REQUEST_CODE = "REQUEST_CODE";
    private boolean mRequestForResult = false;
    public static final String ADD_BAND_RESULT = "ADD_BAND_RESULT";
    public static final String RIGHT_TEXT_CLICK = "RIGHT_TEXT_CLICK";
    private static final int REQUEST_CODE_OPEN_ADD_WITH_IMEI = 0x0005;
    private static final int REQUEST_CODE_PICK_QR_CODE=0x0003;

    public static final String SCAN_RESULT = "SCAN_RESULT";

    public static final int IS_FROM_H5=0x1001;
    public static final int IS_FROM_BIND_WATCH=0x1002;
    public static final int IS_FROM_SCAN_TO_HOME=0x1003;
    private static final String FROM_RESOURCE="FROM_RESOURCE";

    /**
     * Opens the screen with defaults: fallback title, no right button, album hidden and result
     * mode off.
     */
    public static void open(Context context) {
        Intent intent = buildIntent(context, null, null, false, false);
        context.startActivity(intent);
    }

    /**
     * requestData turns on result mode, in which the toolbar buttons set an activity result before
     * finishing. A caller reads that result only if it started the intent with
     * startActivityForResult.
     */
    public static Intent buildIntent(Context context, String title, String rightText, boolean enableScanPicture, boolean requestData) {
        Intent intent = new Intent(context, ScanActivity.class);
        intent.putExtra(TITLE, title)
                .putExtra(RIGHT_TEXT, rightText)
                .putExtra(ENABLE_SCAN_PICTURE, enableScanPicture)
                .putExtra(REQUEST_CODE, requestData);
        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mRequestForResult = intent.getBooleanExtra(REQUEST_CODE, false);
        String title = intent.getStringExtra(TITLE);
        String rightText = intent.getStringExtra(RIGHT_TEXT);
        boolean enableScanPicture = intent.getBooleanExtra(ENABLE_SCAN_PICTURE, false);
        if(StringUtil.isEmpty(title)){
            title=getString(R.string.text_scan_to_home_title);
        }
        LightStatusBarUtils.setLightStatusBar(this, true);
        setContentView(R.layout.activity_scan);
        ButterKnife.bind(this);
        initView(title, rightText, enableScanPicture);
    }



    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * 初始化View
     */
    private void initView(@NonNull String title, @Nullable String rightText, boolean enableScanPicture) {
        //执行动画条上下走动。
        TranslateAnimation mAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        // Moves the scan line from the top of its parent down to 90% of the parent's height in
        // 1500 ms, then back, endlessly, at constant speed.
        mAnimation.setDuration(1500);
        //重复次数
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        mCaptureScanLine.setAnimation(mAnimation);

        /**要增加android6.0权限申请，让弹出程序申请框*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Camera and storage are requested together under code 2, but only when the camera
            // permission is missing. onRequestPermissionsResult acts only on
            // REQUEST_CODE_PICK_QR_CODE.
            int REQUEST_CODE_CONTACT = 2;
            String[] permiss = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (ContextCompat.checkSelfPermission(ScanActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permiss, REQUEST_CODE_CONTACT);
            }
        }
        top_toolbar.setBackgroundColor(getResources().getColor(R.color.color_FFFFFF));
        ScanActivity activity = this;
        // In result mode the right button returns RESULT_OK with RIGHT_TEXT_CLICK set to true, and
        // the left button returns RESULT_CANCELED. Outside result mode both buttons simply finish.
        top_toolbar.setOnRightItemClick(v -> {
            if (activity.mRequestForResult) {
                Intent intent = new Intent();
                intent.putExtra(RIGHT_TEXT_CLICK, true);
                activity.setResult(RESULT_OK, intent);
            }
            activity.finish();
        });
        top_toolbar.setOnLeftItemClick(v -> {
            if (activity.mRequestForResult) {
                activity.setResult(RESULT_CANCELED);
            }
            activity.finish();
        });
        top_toolbar.setCenterText(title);
        top_toolbar.setRightItemText(rightText);
        // The right item is enabled only for non-empty text, so a null rightText leaves it
        // disabled.
        top_toolbar.setRightItemEnable(!StringUtil.isEmpty(rightText));

        // Enabling picture scanning shows the album tips and buttons and hides the torch text, so
        // only one of the two controls is offered.
        if(enableScanPicture){
            mTvScanTips.setVisibility(View.VISIBLE);
            mBtnOpenAlbum.setVisibility(View.VISIBLE);
            mTvOpenAlbum.setVisibility(View.VISIBLE);
            tvLight.setVisibility(View.GONE);
        }else{
            mTvScanTips.setVisibility(View.GONE);
            mBtnOpenAlbum.setVisibility(View.GONE);
            mTvOpenAlbum.setVisibility(View.GONE);
            tvLight.setVisibility(View.VISIBLE);
        }
    }


    @OnClick({R2.id.tv_light,R2.id.btn_open_album})
    @SuppressLint("ResourceAsColor")
    public void clickTab(View view) {
        int i = view.getId();
        if (i == R.id.tv_light) {
            toggleLight();
            // isTurnOnLight starts false and flips after each toggleLight call, so the icon
            // matches the torch only while every toggle goes through this tap.
            isTurnOnLight = !isTurnOnLight;
            Drawable scanIcon;
            if (isTurnOnLight) {
                scanIcon = getResources().getDrawable(R.drawable.icon_light_on);
                // setCompoundDrawables draws at the drawable's current bounds, so the bounds are
                // set to its minimum size first.
                scanIcon.setBounds(0, 0, scanIcon.getMinimumWidth(), scanIcon.getMinimumHeight());
                tvLight.setCompoundDrawables(null, scanIcon, null, null);
            } else {
                scanIcon = getResources().getDrawable(R.drawable.icon_light_off);
                scanIcon.setBounds(0, 0, scanIcon.getMinimumWidth(), scanIcon.getMinimumHeight());
                tvLight.setCompoundDrawables(null, scanIcon, null, null);
            }

        } else if (i == R.id.btn_open_album) {
            // On API 23+ without storage permission, it asks under REQUEST_CODE_PICK_QR_CODE and
            // returns. The picker then opens from onRequestPermissionsResult once the permission
            // is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(ScanActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                String[] permiss = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permiss, REQUEST_CODE_PICK_QR_CODE);
                return;
            }
            ImagePickHelper.startPick(this);
        }
    }

    @Override
    protected void handleResult(int type, String text) {
        QrCodeParserHandler.parserQrCodes(text);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with data under request code 2 are handled. The cursor reads the
        // MediaStore DATA column to turn the picked URI into a file path.
        int IMAGE_REQUEST_CODE = 2;
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if(requestCode==IMAGE_REQUEST_CODE) {
            String[] proj = {MediaStore.Images.Media.DATA};
            if (data.getData() == null) {
                return;
            }
            Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
            if (cursor == null) {
                return;
            }
            if (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String photoPath = cursor.getString(columnIndex);
                if (TextUtils.isEmpty(photoPath)) {
                    ToastUtil.getInstance().shortToast("文件为空");
                    cursor.close();
                    return;
                }
                int dotIndex = photoPath.lastIndexOf(".");
                // The extension is taken from the last dot. For example, /a/scan.jpeg gives .jpeg
                // and passes, while a path with no dot gives an empty string and is rejected.
                String fileType = dotIndex < 0 ? "" : photoPath.substring(dotIndex, photoPath.length());
                if (!fileType.contains("jpg") && !fileType.contains("png") && !fileType.contains("jpeg")) {
                    ToastUtil.getInstance().shortToast("文件类型错误");
                    cursor.close();
                    return;
                }

                String decodeResult = QRCodeUtils.parseQRCode(photoPath);
                if (TextUtils.isEmpty(decodeResult)) {
                    ToastUtil.getInstance().shortToast("未发现二维码/条形码");
                    cursor.close();
                    return;
                }
                // handleResult finishes the activity, but control returns here, so the cursor
                // below is still closed.
                handleResult(1, decodeResult);
            }
            cursor.close();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When storage is granted, the picker that the album tap could not open is opened now. A
        // denial does nothing.
        if(requestCode==REQUEST_CODE_PICK_QR_CODE){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImagePickHelper.startPick(this);
            }
        }
    }

    @Override
    protected SurfaceView getSurfaceView() {
        return mSurfaceview;
    }

    @Override
    public int getScanAreaWidth() {
        return mCaptureCropLayout.getWidth();
    }

    @Override
    public int getScanAreaHeight() {
        return mCaptureCropLayout.getHeight();
    }

    @Override
    public int getScanAreaPointX() {
        return mCaptureCropLayout.getLeft();
    }

    @Override
    public int getScanAreaPointY() {
        return mCaptureCropLayout.getTop();
    }

    @Override
    public int getContainerWidth() {
        return mCaptureContainter.getWidth();
    }

    @Override
    public int getContainerHeight() {
        return mCaptureContainter.getHeight();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
