/*
 * Runs the identity card check: the user photographs the front and back of an ID card, fills in
 * name and ID number, and submits. Each picture is shown at once and uploaded through the
 * presenter, while a Timer posts a simulated progress value through IdentityHandler to the card's
 * progress view until the upload result arrives. mCurrentSelectItem records which side the camera
 * was opened for, and mCacheUrl records where the camera writes the photo. The upload callbacks
 * and the text listener enable submit only when both uploads have succeeded and both fields have
 * content. Submit validates the input, then the presenter's callbacks open a success or failure
 * screen.
 */
package cn.aldevia.mine.identity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.helper.ImagePickHelper;
import cn.aldevia.base.utils.ButtonEnableUtil;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.utils.FileUtil;
import cn.aldevia.base.utils.IdcardUtils;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.ProcessImageView;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IMainActivityService;
import cn.aldevia.component.base.IMineFragmentService;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;
import cn.aldevia.mine.event.RefreshIdentityEvent;
import cn.aldevia.mine.identity.contract.IdentityContract;
import cn.aldevia.mine.identity.model.Identity;
import cn.aldevia.mine.identity.presenter.IdentityPresenterImpl;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class IdentityActivity extends BaseActivity<IdentityPresenterImpl> implements IdentityContract.IdentityView{
    /**
     * Request code for the OCR camera screen. An OK result shows the file at mCacheUrl on the side
     * that mCurrentSelectItem names.
     */
    private static final int SELECT_FRONT_REQUEST_CODE = 0x3E9;
    /**
     * Shared by the other-identity screen and the success screen, so an OK result from either one
     * closes this activity.
     */
    private static final int IDENTIFY_SUCCESS_REQUEST_CODE = 0;

    @BindView(R2.id.top_toolbar)
    CustomerToolBar mTopToolbar;
    @BindView(R2.id.iv_identify_card_front)
    ProcessImageView mIvIdentifyCardFront;
    @BindView(R2.id.cv_identify_card_front)
    CardView mCvIdentifyCardFront;
    @BindView(R2.id.layout_upload_failed_front)
    ConstraintLayout mLayoutUploadFailedFront;
    @BindView(R2.id.iv_identify_card_back)
    ProcessImageView mIvIdentifyCardBack;
    @BindView(R2.id.cv_identify_card_back)
    CardView mCvIdentifyCardBack;
    @BindView(R2.id.layout_upload_failed_back)
    ConstraintLayout mLayoutUploadFailedBack;
    @BindView(R2.id.btn_submit)
    Button mBtnSubmit;
    @BindView(R2.id.et_user_name)
    EditText mEtUserName;
    @BindView(R2.id.et_identity_id)
    EditText mEtIdentityId;
    @BindView(R2.id.sv_car_identify)
    ScrollView mSvCarIdentify;

    /**
     * 0 means front, 1 means back, -1 means nothing selected yet. It must be set before
     * startCameraActivity, because both sides use the same request code and this field alone
     * routes the returned picture.
     */
    private int mCurrentSelectItem = -1;
    /**
     * Mirrors ButtonEnableUtil's report of whether both text fields have content. showUploadResult
     * reads it, so a finished upload can enable submit without waiting for another edit.
     */
    private boolean isEditHasContent = false;
    /**
     * Success flags turn true only on a successful upload result. They are reset to false each
     * time a new picture is chosen for that side.
     */
    private boolean isUploadFrontSuccess = false;
    private boolean isUploadBackSuccess = false;
    /**
     * Complete flags turn true on any upload result, success or failure. The progress TimerTasks
     * poll them from the timer thread to jump to 100 and stop.
     */
    private boolean isUploadFrontComplete = false;
    private boolean isUploadBackComplete = false;
    /**
     * Local paths of the chosen pictures, empty until a side has a picture. getFrontUrl and
     * getBackUrl return them.
     */
    private String mFrontUrl = "";
    private String mBackUrl = "";
    /**
     * Output path of the most recent camera capture, set just before the camera is launched.
     */
    private String mCacheUrl ="";
    /**
     * One timer per side, so retaking one side cancels only that side's animation.
     */
    private Timer mUploadFrontTimer;
    private Timer mUploadBackTimer;
    /**
     * Created in showIdentity. Timer tasks use it to move progress values from the timer thread to
     * the thread that created it.
     */
    private IdentityHandler mHandler;
    /**
     * Optional prefill read from the "data" extra; it stays null when the plain buildIntent is
     * used.
     */
    private Identity mIdentity;

    public static Intent buildIntent(Context context) {
        return new Intent(context, IdentityActivity.class);
    }

    /**
     * The identity goes in as the "data" extra, which showIdentity reads back with
     * getSerializableExtra to prefill name and ID number.
     */
    public static Intent buildIntent(Context context, Identity identity) {
        Intent intent = new Intent(context, IdentityActivity.class);
        intent.putExtra("data", identity);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_identity;
    }

    @Override
    public void initView() {
        // The toolbar back arrow goes through onBackPressed, so it gets the same navigation to the
        // main screen as the system back key.
        mTopToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Creates mHandler before any click can start an upload timer that posts to it.
        showIdentity();
    }

    @Nullable
    @Override
    protected IdentityPresenterImpl createPresenter() {
        return new IdentityPresenterImpl(this);
    }

    @OnClick({R2.id.cv_identify_card_front, R2.id.cv_identify_card_back, R2.id.btn_submit, R2.id.tv_other_identify_type})
    public void onViewClicked(View view) {
        // The annotation uses R2 ids, while the runtime comparison uses R ids, because a library
        // module's R fields are not compile-time constants.
        int id = view.getId();
        if (id == R.id.cv_identify_card_front) {
            // Set before launching the camera, so onActivityResult knows which side the photo
            // belongs to.
            mCurrentSelectItem = 0;
            startCameraActivity(0);

        } else if (id == R.id.cv_identify_card_back) {
            mCurrentSelectItem = 1;
            startCameraActivity(1);

        } else if (id == R.id.btn_submit) {
            // Validation failures only show a tip. On success the loading indicator stays up until
            // a submit callback calls hideLoading.
            if (isInputValid()) {
                showLoading();
                presenter.submit();
            }
        } else if (id == R.id.tv_other_identify_type) {
            // Uses IDENTIFY_SUCCESS_REQUEST_CODE so that a successful verification on the other
            // screen also closes this one.
            startActivityForResult(OtherIdentityActivity.buildIntent(this), IDENTIFY_SUCCESS_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a cancelled capture leaves the previous
        // picture, path and flags as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IDENTIFY_SUCCESS_REQUEST_CODE:
                    finish();
                    break;
                // Crop, capture and pick results from ImagePickHelper are passed to the presenter.
                // Only the pick case needs the returned intent.
                case ImagePickHelper.REQUEST_CROP:
                    presenter.dealCrop();
                    break;
                case ImagePickHelper.REQUEST_CAPTURE:
                    presenter.dealCapture();
                    break;
                case ImagePickHelper.REQUEST_PICK:
                    presenter.dealPick(data);
                    break;
                // The camera wrote to mCacheUrl, so the intent data is not read.
                // mCurrentSelectItem picks the side.
                case SELECT_FRONT_REQUEST_CODE:
                    showSelectedPicture(mCacheUrl);
                default:
                    break;
            }
        }
    }

    /**
     * When the main activity service is registered, opens the main screen and switches it to the
     * mine page before finishing. Without the service it only finishes.
     */
    @Override
    public void onBackPressed() {
        IMainActivityService mainActivityService = ComponentServiceFactory.getInstance().getComponentService(IMainActivityService.class);
        if(mainActivityService != null){
            startActivity(mainActivityService.createTargetIntent());
            mainActivityService.toPage(IMineFragmentService.class.getSimpleName());
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 16 checks two grant results and needs both granted to take a photo. Code 256 checks
        // one to pick a photo. Any denial shows the permission dialog.
        switch (requestCode) {
            case 16:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    presenter.takePhoto();
                } else {
                    presenter.showPermissionDeniedDialog();
                }
                break;
            case 256:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.pickPhoto();
                } else {
                    presenter.showPermissionDeniedDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cancels both timers so their tasks stop posting progress after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUploadFrontTimer != null) {
            mUploadFrontTimer.cancel();
        }

        if (mUploadBackTimer != null) {
            mUploadBackTimer.cancel();
        }

    }

    /**
     * Static, holding the activity through a WeakReference, so queued progress messages do not
     * keep a destroyed activity alive. what selects the bar (0 front, 1 back) and obj carries the
     * progress value. Messages with a null obj, or arriving after the activity is collected, are
     * dropped.
     */
    private static class IdentityHandler extends Handler {
        private WeakReference<IdentityActivity> weakReference;

        public IdentityHandler(IdentityActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() != null && msg.obj != null) {
                switch (msg.what) {
                    case 0:
                        // obj is the boxed Integer set by the timer task and is unboxed here.
                        weakReference.get().mIvIdentifyCardFront.setProgress((int) msg.obj);
                        break;
                    case 1:
                        weakReference.get().mIvIdentifyCardBack.setProgress((int) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void showSelectedPicture(String uri) {
        switch (mCurrentSelectItem) {
            case 0:
                showIdentifyCardFront(uri);
                break;
            case 1:
                showIdentifyCardBack(uri);
                break;
            default:
                break;
        }
    }

    @Override
    public void showIdentifyCardFront(String path) {
        Log.d(TAG, "showIdentifyCardFront: " + path);
        mFrontUrl = path;
        isUploadFrontSuccess = false;
        isUploadFrontComplete = false;
        mBtnSubmit.setEnabled(false);
        mLayoutUploadFailedFront.setVisibility(View.GONE);
        // Raises the image above the failure overlay that shares the card.
        mIvIdentifyCardFront.bringToFront();
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).transform(new RoundedCorners(DisplayUtils.dip2px(4)));
        Glide.with(this).load(path).apply(options).into(mIvIdentifyCardFront);
        presenter.uploadFile(0);
        showUploadProgress(0);
    }

    @Override
    public void showIdentifyCardBack(String path) {
        Log.d(TAG, "showIdentifyCardBack: "+path);
        mBackUrl = path;
        isUploadBackSuccess = false;
        isUploadBackComplete = false;
        mBtnSubmit.setEnabled(false);
        mLayoutUploadFailedBack.setVisibility(View.GONE);
        mIvIdentifyCardBack.bringToFront();
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).transform(new RoundedCorners(DisplayUtils.dip2px(4)));
        Glide.with(this).load(path).apply(options).into(mIvIdentifyCardBack);
        presenter.uploadFile(1);
        showUploadProgress(1);
    }

    @Override
    public void showUploadResult(int in, boolean result) {
        switch (in) {
            case 0:
                isUploadFrontComplete = true;
                if (result) {
                    isUploadFrontSuccess = true;
                    if (isEditHasContent && isUploadBackSuccess) {
                        mBtnSubmit.setEnabled(true);
                    }
                } else {
                    mLayoutUploadFailedFront.setVisibility(View.VISIBLE);
                    mLayoutUploadFailedFront.bringToFront();
                }
                break;
            case 1:
                isUploadBackComplete = true;
                if (result) {
                    isUploadBackSuccess = true;
                    if (isEditHasContent && isUploadFrontSuccess) {
                        mBtnSubmit.setEnabled(true);
                    }
                } else {
                    mLayoutUploadFailedBack.setVisibility(View.VISIBLE);
                    mLayoutUploadFailedBack.bringToFront();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showOcrFailed() {
        hideLoading();
        startActivity(IdentityFailedActivity.buildIntent(this, IdentityFailedActivity.TYPE_OCR_FAILED,
                getString(R.string.tip), getString(R.string.identity_ocr_failed_tips)));
    }

    @Override
    public void showApplyIdentitySuccess(Identity identity) {
        hideLoading();
        if (identity == null) {
            showTipMsg("提交身份认证成功");
            finish();
        } else {
            startActivityForResult(IdCardSuccessActivity.buildIntent(this, identity), IDENTIFY_SUCCESS_REQUEST_CODE);
        }
        EventBus.getDefault().post(new RefreshIdentityEvent());
    }

    @Override
    public void showApplyIdentityFailed(String message) {
        hideLoading();
        startActivity(IdentityFailedActivity.buildIntent(this, IdentityFailedActivity.TYPE_SUBMIT_FAILED, message));
    }

    @Override
    public String getIdentityId() {
        return mEtIdentityId.getText().toString();
    }

    @Override
    public String getUserName() {
        return mEtUserName.getText().toString();
    }

    @Override
    public String getFrontUrl() {
        return mFrontUrl;
    }

    @Override
    public String getBackUrl() {
        return mBackUrl;
    }

    /**
     * 显示上传进度条
     */
    private void showUploadProgress(int in) {
        // Each side cancels its old timer, then starts a new one whose task runs at once and then
        // every 50 ms on the timer thread. Example: the bar climbs by 1 per tick, 1 through 91,
        // taking about 4.5 seconds, then holds at 91 until the complete flag is seen.
        switch (in) {
            case 0:
                if (mUploadFrontTimer != null) {
                    mUploadFrontTimer.cancel();
                }
                final Timer frontTimer = new Timer();
                mUploadFrontTimer = frontTimer;
                mIvIdentifyCardFront.setProgress(0);
                TimerTask frontTask = new TimerTask() {
                    int progress = 0;

                    @Override
                    public void run() {
                        Message msg = new Message();
                        // in selects the bar in IdentityHandler: 0 front, 1 back.
                        msg.what = in;
                        if (isUploadFrontComplete) {
                            msg.obj = 100;
                            // Cancels the local frontTimer, not the field, so a task that is
                            // finishing cannot stop a newer timer started by a retake.
                            frontTimer.cancel();
                        } else if (progress <= 90) {
                            progress++;
                            msg.obj = progress;
                        }
                        mHandler.sendMessage(msg);
                    }
                };
                mUploadFrontTimer.schedule(frontTask, 0, 50);
                break;
            case 1:
                // Mirrors the front branch for the back card, using isUploadBackComplete and
                // mUploadBackTimer.
                if (mUploadBackTimer != null) {
                    mUploadBackTimer.cancel();
                }
                final Timer backTimer = new Timer();
                mUploadBackTimer = backTimer;
                mIvIdentifyCardBack.setProgress(0);
                TimerTask backTask = new TimerTask() {
                    int progress = 0;

                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = in;
                        if (isUploadBackComplete) {
                            msg.obj = 100;
                            backTimer.cancel();
                        } else if (progress <= 90) {
                            progress++;
                            msg.obj = progress;
                        }
                        mHandler.sendMessage(msg);
                    }
                };
                mUploadBackTimer.schedule(backTask, 0, 50);
                break;
            default:
                break;
        }
    }

    /**
     * 显示身份认证
     */
    private void showIdentity() {
        // Built here, on the thread running initView, so progress posted from timer threads is
        // applied on that thread.
        mHandler = new IdentityHandler(this);
        // Both bars start full, so no partial progress shows before a picture is chosen.
        mIvIdentifyCardFront.setProgress(100);
        mIvIdentifyCardBack.setProgress(100);

        ButtonEnableUtil buttonEnableUtil = new ButtonEnableUtil(mBtnSubmit);
        buttonEnableUtil.addEditText(mEtIdentityId, mEtUserName);
        // Receives whether both fields have content. Submit is enabled only if both uploads have
        // also succeeded, and is disabled again as soon as a field is emptied.
        buttonEnableUtil.setListener(new ButtonEnableUtil.EditTextChangeListener() {
            @Override
            public void allHasContent(boolean isHasContent) {
                isEditHasContent = isHasContent;
                if (isHasContent && isUploadBackSuccess && isUploadFrontSuccess) {
                    mBtnSubmit.setEnabled(true);
                } else {
                    mBtnSubmit.setEnabled(false);
                }
            }
        });
        // Present when opened from the checking-failed screen or with buildIntent(context,
        // identity). Only the text fields are prefilled; pictures must still be taken again.
        mIdentity = (Identity) getIntent().getSerializableExtra("data");
        if (mIdentity != null) {
            mEtUserName.setText(mIdentity.getUserName());
            mEtIdentityId.setText(mIdentity.getIdentityNumber());
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows its tip: name characters,
     * then a blank-only name, then the ID number.
     */
    private boolean isInputValid() {
        String name = getUserName();
        if (InputVerifyUtil.hasSpecialCodeExceptBlank(name) || (InputVerifyUtil.hasDigit(name))) {
            showTipMsg(getString(R.string.name_contains_special_character));
            return false;
        }
        // Example: "  " has length 2 but is empty after removing spaces, so it is rejected. An
        // empty name skips this check.
        if (name.length() > 0 && name.replace(" ", "").length() == 0) {
            showTipMsg(getString(R.string.name_invalid));
            return false;
        }
        String cardId = getIdentityId();
        if (!IdcardUtils.getInstance().isValidatedAllIdcard(cardId)) {
            showTipMsg(getString(R.string.identity_id_invalid));
            return false;
        }
        return true;
    }

    /**
     * Makes a timestamped jpg in the app cache directory for the camera to write to. If the file
     * cannot be created, it shows a tip and the camera is not opened. contentType tells the camera
     * screen which side it is capturing. Both sides use the same request code.
     */
    private void startCameraActivity(int in) {
        File file = FileUtil.createFile(System.currentTimeMillis() + ".jpg", FileUtil.getAppCacheDir(IdentityActivity.this));
        if (file == null) {
            showTipMsg("创建文件失败");
            return;
        }
        mCacheUrl = file.getAbsolutePath();
        final Intent intent = new Intent(IdentityActivity.this, CameraActivity.class);
        intent.putExtra("outputFilePath", mCacheUrl);
        intent.putExtra("contentType", in == 0 ? "IDCardFront" : "IDCardBack");
        startActivityForResult(intent, SELECT_FRONT_REQUEST_CODE);
    }
}
