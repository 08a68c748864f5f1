/*
 * Ties IdentityActivity's photo and form inputs to IdentifyManager requests. Its state is two
 * pairs of values. The two side file ids are written by uploadFile and read by submit. The capture
 * and crop files are written by takePhoto and startCrop and read by dealCapture and dealCrop. The
 * photo steps run in order: takePhoto or pickPhoto, then dealCapture or dealPick with the returned
 * result, then dealCrop once cropping ends. Every network callback checks isViewValid before
 * touching the view, because the activity may close while a request is still running.
 */
package cn.aldevia.mine.identity.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.base.helper.ImagePickHelper;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.utils.FileUtil;
import cn.aldevia.estate.api.models.userapi.UserIdentifyCertificate;
import cn.aldevia.mine.MineApplication;
import cn.aldevia.mine.MineConfig;
import cn.aldevia.mine.MineConstants;
import cn.aldevia.mine.R;
import cn.aldevia.mine.api.converter.UserIdentifyCertificate2IdentifyConverter;
import cn.aldevia.mine.identity.contract.IdentityContract;
import cn.aldevia.mine.identity.model.Identity;
import cn.aldevia.mine.identity.view.IdentityActivity;
import cn.aldevia.mine.manager.IdentifyManager;
import cn.aldevia.user.UserInfo;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;

import java.io.File;

/**
 * ID-card verification: each photographed side is uploaded at once (its file id is kept), and
 * submit applies with both file ids, the name and the ID number. With automatic certification
 * configured the server checks the card at once; a card it cannot recognise goes to the OCR-failed
 * page. The photo helpers (capture, pick, crop) hand the cropped picture to the selected side.
 */
public class IdentityPresenterImpl extends BasePresenter<IdentityActivity> implements IdentityContract.IdentityPresenter {

    /**
     * Uploaded file ids of the front (0) and back (1) photo.
     */
    private final String[] mFileIds = new String[2];

    /**
     * File the camera writes into. takePhoto sets it and dealCapture reads it, so it must keep its
     * value until the camera returns.
     */
    private File mCaptureImage;

    /**
     * Output file of the latest crop. startCrop replaces it on every crop and dealCrop displays
     * it.
     */
    private File mCroppedImage;

    public IdentityPresenterImpl(IdentityActivity view) {
        super(view);
    }

    /**
     * Uploads the picture currently shown for one side, 0 for the front and 1 for the back. Any
     * other index, or a view that is gone, is ignored. The id stored on success is the one submit
     * later sends.
     */
    @Override
    public void uploadFile(final int in) {
        if (!isViewValid() || (in != 0 && in != 1)) {
            return;
        }
        // Cleared first so that a failed or still running upload leaves null for this side rather
        // than the id of an earlier picture.
        mFileIds[in] = null;
        String path = in == 0 ? getView().getFrontUrl() : getView().getBackUrl();
        IdentifyManager.getInstance().uploadCertificationFile(getView(), path, new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String fileId) {
                // Stored even when the view has gone, so the id is kept for a later submit.
                mFileIds[in] = fileId;
                if (isViewValid()) {
                    getView().showUploadResult(in, true);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (isViewValid()) {
                    getView().showUploadResult(in, false);
                }
            }
        });
    }

    /**
     * Both endpoints take the same arguments and share one callback. A side whose upload has not
     * succeeded is sent as null.
     */
    @Override
    public void submit() {
        if (!isViewValid()) {
            return;
        }
        // With this flag off the manual endpoint is used, and the OCR-failed branch in the
        // callback can never be taken.
        final boolean autoCertification = CommonUtil.containsFlag(MineApplication.getMineConfig().getIdentifyFlag(),
                MineConfig.Builder.FLAG_IDENTIFY_AUTO_CERTIFICATION);
        String identityId = getView().getIdentityId();
        String userName = getView().getUserName();
        String phone = UserInfo.getCurrentMobile();
        OnResponseCallback<UserIdentifyCertificate> callback = new OnResponseCallback<UserIdentifyCertificate>() {
            @Override
            public void onSuccess(UserIdentifyCertificate certificate) {
                // The converted identity is saved as current before the view check, so the stored
                // state is updated even after the screen has closed.
                Identity identity = EntityConverter.getConverter(UserIdentifyCertificate2IdentifyConverter.class).convert(certificate);
                if (identity != null) {
                    Identity.saveCurrentIdentity(identity);
                }
                if (!isViewValid()) {
                    return;
                }
                // 自动认证未通过：证件识别失败
                if (autoCertification && identity != null && identity.getStatus() == Identity.STATUS_FAILED) {
                    getView().showOcrFailed();
                } else {
                    // Reached for the manual endpoint, for any status other than failed, and when
                    // conversion returned null; in that last case the view receives null.
                    getView().showApplyIdentitySuccess(identity);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (isViewValid()) {
                    getView().showApplyIdentityFailed(msg);
                }
            }
        };
        if (autoCertification) {
            IdentifyManager.getInstance().applyIdCardAutoCertification(identityId, userName, phone, mFileIds[0], mFileIds[1], callback);
        } else {
            IdentifyManager.getInstance().applyIdCardCertification(identityId, userName, phone, mFileIds[0], mFileIds[1], callback);
        }
    }

    /**
     * Creates a file named by the current time in milliseconds plus .jpg in the app cache
     * directory. If creation fails, a tip is shown and the camera is not started.
     */
    public void takePhoto() {
        mCaptureImage = FileUtil.createFile(System.currentTimeMillis() + ".jpg", FileUtil.getAppCacheDir(getView()));
        if (mCaptureImage == null) {
            getView().showTipMsg("创建文件失败");
            return;
        }
        ImagePickHelper.startCapture(getView(), getUri(mCaptureImage));
    }

    public void pickPhoto() {
        ImagePickHelper.startPick(getView());
    }

    /**
     * Called after the camera returns. It crops the captured file through the same URI the camera
     * wrote to, and does nothing if takePhoto never created a file.
     */
    public void dealCapture() {
        if (mCaptureImage != null) {
            startCrop(getUri(mCaptureImage));
        }
    }

    /**
     * Crops the gallery picture by the URI the picker returned. A null intent or null data is
     * ignored.
     */
    public void dealPick(Intent data) {
        if (data != null && data.getData() != null) {
            startCrop(data.getData());
        }
    }

    /**
     * Shows the crop output path. This is skipped when no crop file exists or the view is gone.
     */
    public void dealCrop() {
        if (mCroppedImage != null && isViewValid()) {
            getView().showSelectedPicture(mCroppedImage.getAbsolutePath());
        }
    }

    /**
     * Explains that a permission was denied. The positive button opens this app's system details
     * page; the cancel button has no listener.
     */
    public void showPermissionDeniedDialog() {
        DialogUtil.alert(getView(), R.string.alert, R.string.header_permission_denied,
                R.string.cancel, R.string.go_to_open, null,
                new CocoaDialogAction.OnClickListener() {
                    @Override
                    public void onClick(CocoaDialog alert) {
                        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.fromParts("package", getView().getPackageName(), null));
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getView().startActivity(localIntent);
                    }
                }).show();
    }

    /**
     * Creates a fresh output file for each crop. The requested output of 321 by 202 dp gives 321 /
     * 202 ≈ 1.589, close to the card's 85.6 / 54 ≈ 1.585.
     */
    private void startCrop(Uri src) {
        mCroppedImage = FileUtil.createFile(System.currentTimeMillis() + ".jpg", FileUtil.getAppCacheDir(getView()));
        if (mCroppedImage == null) {
            getView().showTipMsg("创建文件失败");
            return;
        }
        // 身份证长宽比约为 85.6 : 54
        ImagePickHelper.startCrop(getView(), src, DisplayUtils.dip2px(321), DisplayUtils.dip2px(202), Uri.fromFile(mCroppedImage));
    }

    private Uri getUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(getView(), MineConstants.FILE_PROVIDER, file);
        }
        return Uri.fromFile(file);
    }
}
