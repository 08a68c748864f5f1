/*
 * Shows whether the current user's face photo has been collected and lets them take a new one with
 * the front camera and submit it. If the intent carries a URL, the screen opens straight in the
 * ready-to-submit state; otherwise the presenter is asked for the existing record, and the answer
 * comes back through showFaceCollectResult. "Recollect" opens the camera, which writes to a fresh
 * cache file, and an OK result makes that file the image to submit. Submit hands mCachePath and
 * mCacheUrl to the presenter, and its upload callback redraws the screen. Every redraw goes
 * through updateView, which also decides what mCacheUrl holds.
 */
package cn.aldevia.park.modules.servicepage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.utils.FileUtil;
import cn.aldevia.base.utils.ImageLoaderUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.park.R;
import cn.aldevia.park.R2;
import cn.aldevia.park.modules.servicepage.contract.FaceCollectContract;
import cn.aldevia.park.modules.servicepage.model.FaceMaterial;
import cn.aldevia.park.modules.servicepage.model.FaceUploadResult;
import cn.aldevia.park.modules.servicepage.presenter.FaceCollectPresenterImpl;
import cn.aldevia.park.modules.servicepage.subpage.SubServicePageActivity;
import cn.aldevia.user.UserInfo;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class FaceCollectActivity extends BaseActivity<FaceCollectPresenterImpl> implements FaceCollectContract.FaceCollectView {
    private static final int START_CAMERA_REQUEST_CODE = 0x1001;

    @BindView(R2.id.top_toolbar)
    CustomerToolBar toolBar;

    @BindView(R2.id.iv_face_collect)
    ImageView mIvFaceCollect;
    @BindView(R2.id.tv_collect_title)
    TextView mTvCollectTitle;
    @BindView(R2.id.tv_collect_content)
    TextView mTvCollectContent;

    @BindView(R2.id.tv_collect_next_time)
    TextView mTvCollectNextTime;
    @BindView(R2.id.btn_submit)
    Button mBtnSubmit;
    @BindView(R2.id.btn_recollect)
    Button mBtnRecollect;
    @BindView(R2.id.view_mask)
    View mViewMask;

    /**
     * Assigned only in initView, when a URL extra is present; other redraws pass their own flag to
     * updateView.
     */
    private boolean afterCollection;
    /**
     * Project id sent with the lookup and the upload; it is an empty string when there is no
     * intent.
     */
    private String mProjectId;
    /**
     * Image to submit: the URL extra at start, or later the local file the camera wrote.
     */
    private String mCachePath;
    /**
     * Remote URL of the image on screen, sent with mCachePath on submit; null after a new photo is
     * taken.
     */
    private String mCacheUrl;
    /**
     * Absolute path the camera screen writes to. It becomes mCachePath only when a photo is taken.
     */
    private String mPendingPath;

    /**
     * Without a URL, initView shows loading and fetches the user's existing record.
     */
    public static Intent buildIntent(Context context, String projectId) {
        return buildIntent(context, projectId, null);
    }

    /**
     * A non-null url opens the screen in the ready-to-submit state, with url as the image to
     * submit.
     */
    public static Intent buildIntent(Context context, String projectId, String url) {
        Intent intent = new Intent(context, FaceCollectActivity.class);
        intent.putExtra("KEY_PROJECT_ID", projectId);
        intent.putExtra("KEY_URL", url);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_collect;
    }

    @Override
    public void initView() {
        mProjectId = getIntent() != null ? getIntent().getStringExtra("KEY_PROJECT_ID") : "";
        mCachePath = getIntent().getStringExtra("KEY_URL");

        // Any non-null extra takes this branch, even an empty string; in that case the image falls
        // back to the placeholder drawable.
        if (mCachePath != null) {
            afterCollection = true;
            updateView(mCachePath, null, afterCollection);
        } else {
            showLoading();
            presenter.getFaceCollectResult(mProjectId);
        }
    }

    @Nullable
    @Override
    protected FaceCollectPresenterImpl createPresenter() {
        return new FaceCollectPresenterImpl(this);
    }

    @Override
    public void faceDetectSuccess() {
        // Redraws in the ready-to-submit state with the camera file; that branch ignores content,
        // so null is passed.
        updateView(mCachePath, null, true);
    }

    @Override
    public void showFaceUploadSuccess(@Nullable FaceUploadResult result) {
        String url = null;
        String content = null;
        if (result != null) {
            url = result.url;
            content = result.content;
        }
        updateView(url, content, false);
    }

    @Override
    public void showFaceCollectResult(@Nullable FaceMaterial result) {
        String url = null;
        String content = null;
        if (result != null) {
            url = result.getPicture();
        }
        updateView(url, content, false);
    }

    @OnClick({R2.id.btn_submit, R2.id.btn_recollect, R2.id.tv_collect_next_time})
    public void onViewClicked(View view) {
        // Ids are compared with R, not R2, because R2 is only used for the binding annotations.
        int i = view.getId();
        if (i == R.id.tv_collect_next_time) {
            // Skipping collection goes to the QR open-door service page and closes this screen.
            startActivity(SubServicePageActivity.buildIntent(this, "SERVICE_PAGE_QR_CODE_OPEN_DOOR"));
            finish();
        } else if (i == R.id.btn_submit) {
            showLoading();
            // The presenter gets both the path and the URL: after a new photo, mCachePath is the
            // local file and mCacheUrl is null; after a lookup, mCacheUrl is the URL on screen.
            presenter.uploadFace(mProjectId, UserInfo.getCurrentUserInfo().getNickName(), mCachePath, mCacheUrl);
        } else if (i == R.id.btn_recollect) {
            startCameraActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result counts as a photo taken, because the camera screen was told to write it to
        // mPendingPath.
        if (resultCode == Activity.RESULT_OK) {
            // The path is copied only on success, so a cancelled capture keeps the previous image
            // to submit.
            mCachePath = mPendingPath;
            mCacheUrl = null;
            faceDetectSuccess();
        }
    }

    private void updateView(@Nullable String url, @Nullable String content, boolean afterCollection) {
        // A non-empty url counts as a collected face; null and "" both count as none.
        boolean success = !TextUtils.isEmpty(url);

        // Removes the cover on the first redraw, whatever the state.
        mViewMask.setVisibility(View.GONE);
        if (afterCollection) {
            mBtnSubmit.setVisibility(View.VISIBLE);
            mTvCollectNextTime.setVisibility(View.GONE);
            mBtnRecollect.setTextColor(getResources().getColor(R.color.color_444444));
            mBtnRecollect.setBackgroundResource(R.drawable.business_bg_button_white_corner);

            mTvCollectTitle.setText(R.string.business_service_face_detect_success_title);
            mTvCollectContent.setText(R.string.business_service_face_detect_success_content);
        } else {
            // The "next time" link shows only when nothing is known, neither a cached image nor a
            // URL. For example, opened without a URL and with no picture on record: both are null,
            // so first is true and the link appears.
            boolean first = TextUtils.isEmpty(mCachePath) && TextUtils.isEmpty(url);
            mBtnSubmit.setVisibility(View.GONE);
            mTvCollectNextTime.setVisibility(first ? View.VISIBLE : View.GONE);
            // Example: a record with a picture gives success = true, so the button reads
            // "recollect" and the title reads "collect success".
            mBtnRecollect.setText(success ? R.string.business_service_face_recollect : R.string.business_service_face_go_collect);
            mBtnRecollect.setTextColor(getResources().getColor(R.color.color_FFFFFF));
            mBtnRecollect.setBackgroundResource(R.drawable.selector_business_bg_common_button);

            mTvCollectTitle.setText(success ? R.string.business_service_face_collect_success_title : R.string.business_service_face_never_collect_title);
            if (success) {
                if (TextUtils.isEmpty(content)) {
                    mTvCollectContent.setText(R.string.business_service_face_collect_success_content);
                } else {
                    mTvCollectContent.setText(content);
                }
            } else {
                mTvCollectContent.setText(R.string.business_service_face_never_collect_content);
            }
        }
        if (TextUtils.isEmpty(url)) {
            // Without a URL, the placeholder drawable is loaded through the same helper so the
            // image keeps its rounded crop.
            ImageLoaderUtil.loadCenterCropCornerImage(R.drawable.icon_business_face_h, null, mIvFaceCollect);
        } else {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.icon_business_face_h)
                    .error(R.drawable.icon_business_face_h);
            ImageLoaderUtil.loadCenterCropCornerImage(url, requestOptions, mIvFaceCollect);
        }
        // Kept so submit sends the image that is on screen. A photo just taken is a local file, so
        // it stays null and submit uploads the file.
        mCacheUrl = afterCollection ? null : url;
    }

    private void startCameraActivity() {
        // The file name is the current time in milliseconds plus ".jpg", so each capture gets its
        // own file in the app cache directory.
        File file = FileUtil.createFile(System.currentTimeMillis() + ".jpg", FileUtil.getAppCacheDir(this));
        if (file == null) {
            // Without a file there is nowhere for the camera to write, so only a tip is shown and
            // the camera does not open.
            showTipMsg("创建文件失败");
            return;
        }

        // Stored before launching so that onActivityResult can make it the image to submit.
        mPendingPath = file.getAbsolutePath();

        Intent intent = new Intent(this, CameraActivity.class);
        // The camera screen reads these extras: the output path, front camera, allow switching
        // cameras, and skip cropping.
        intent.putExtra("outputFilePath", mPendingPath);
        //使用前置摄像头
        intent.putExtra("cameraFrontFacing", true);
        //摄像头切换
        intent.putExtra("cameraChanged", true);
        //取消二次裁剪
        intent.putExtra("cancelCrop", true);
        startActivityForResult(intent, START_CAMERA_REQUEST_CODE);
    }
}
