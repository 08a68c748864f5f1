/*
 * Drives the profile edit screen of a PersonalActivity. It keeps one UserInfo, refreshes it from
 * the server, and on save copies the view's nickname, gender and birthday into it before sending
 * it. Avatar changes run as a chain through the activity: takePhoto or pickPhoto starts an
 * external screen, dealCapture or dealPick then starts a crop into a new cache file, and dealCrop
 * marks that file as the chosen avatar. uploadAvatar is the save entry point; it uploads the image
 * first only after a crop has completed, then calls updateUserInfo. The date and gender pickers
 * only write their choice back into the view.
 */
package cn.aldevia.mine.personal.presenter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.aldevia.base.helper.ImagePickHelper;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.utils.FileUtil;
import cn.aldevia.base.widgets.DatePickerDialog;
import cn.aldevia.mine.MineConstants;
import cn.aldevia.mine.R;
import cn.aldevia.mine.event.UpdateUserInfoEvent;
import cn.aldevia.mine.personal.contract.PersonalContract;
import cn.aldevia.mine.personal.view.PersonalActivity;
import cn.aldevia.user.UserInfo;
import cn.aldevia.user.UserInfoModel;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;
import com.berwin.cocoadialog.CocoaDialogActionStyle;
import com.berwin.cocoadialog.CocoaDialogStyle;

import java.io.File;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class PersonalPresenterImpl extends BasePresenter<PersonalActivity> implements PersonalContract.PersonalPresenter{

    /**
     * Working copy that is sent on save. getUserInfo's result replaces it, and it is posted in an
     * UpdateUserInfoEvent after a successful update.
     */
    private UserInfo mUserInfo;

    /**
     * Camera output file, set by takePhoto and read again by dealCapture, so the capture must have
     * been started by this presenter instance.
     */
    private File mAvatarImage;

    /**
     * Last completed crop result, copied from mPendingCrop in dealCrop.
     */
    private File mCropedAvatar;

    /**
     * Target file of the crop in progress. Only dealCrop copies it into mCropedAvatar, so starting
     * a crop alone does not change the chosen avatar.
     */
    private File mPendingCrop;


    public PersonalPresenterImpl(PersonalActivity view) {
        super(view);

        // When there is no current info, falls back to an empty UserInfo that carries only the
        // current user id, so the setters on the save path have an object to work on.
        mUserInfo = UserInfo.getCurrentUserInfo();
        if(mUserInfo == null){
            mUserInfo = new UserInfo();
            mUserInfo.setUserId(Long.valueOf(UserInfo.getCurrentUserId()));
        }
    }

    @Override
    public void getUserInfo() {
        getView().showLoading();
        UserInfoModel.getInstance().getUserInfo(getContext(), new OnResponseCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // The reply may arrive after the activity is gone, so every view call is guarded
                // and mUserInfo is replaced only while the view is still valid.
                if(isViewValid()){
                    getView().hideLoading();
                    mUserInfo = data;
                    getView().showUserInfo(mUserInfo);
                }
            }

            @Override
            public void onFailed(int failCode, String failMessage) {
                if(isViewValid()){
                    getView().hideLoading();
                    getView().showTipMsg(failMessage);
                }
            }
        });
    }

    @Override
    public void uploadAvatar() {
        String imageUrl = getView().getAvatarUrl();

        // mCropedAvatar stays null until a crop completes, so this branch saves only the profile
        // fields.
        if(mCropedAvatar == null){
            getView().showLoading();
            mUserInfo.setAvatarUrl(imageUrl);
            updateUserInfo();
        }
        else{
            String mediaType = "image/";

            // Takes the extension after the last dot. For example, /cache/a.JPG gives JPG, which
            // lowercases to jpg, so mediaType becomes image/jpeg. With no dot, lastIndexOf is -1
            // and the whole string is compared.
            String subfix = imageUrl.substring(imageUrl.lastIndexOf(".")+1);
            if(subfix.toLowerCase().equals("jpg") || subfix.toLowerCase().equals("jpeg")) {
                mediaType += "jpeg";
            }
            else if(subfix.toLowerCase().equals("png")){
                mediaType += "png";
            }
            else {
                // Any other extension returns here before loading is shown, so nothing is uploaded
                // and no loading indicator is left running.
                getView().showTipMsg("\u8bf7\u9009\u62e9\u6b63\u786e\u7684\u56fe\u7247\u683c\u5f0f");
                return;
            }
            getView().showLoading();
            UserInfoModel.getInstance().uploadAvatar(imageUrl, mediaType, new OnResponseCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // The returned string is stored as the avatar URL even if the screen is gone,
                    // but the follow-up save runs only while the view is valid. Its callbacks hide
                    // the loading indicator shown before the upload.
                    mUserInfo.setAvatarUrl(data);
                    if(isViewValid()){
                        updateUserInfo();
                    }
                }

                @Override
                public void onFailed(int failCode, String failMessage) {
                    if(getView() != null) {
                        getView().showTipMsg(failMessage);
                        getView().hideLoading();
                    }
                }
            });

        }
    }

    @Override
    public void updateUserInfo() {

        // The form values are read from the view at call time, so edits on screen override what
        // getUserInfo loaded. Callers such as uploadAvatar set the avatar URL just before this.
        mUserInfo.setGender(getView().getGender());
        mUserInfo.setNickName(getView().getNickname());
        mUserInfo.setBirthday(getView().getBirthday());

        UserInfoModel.getInstance().updateUserInfo(mUserInfo, new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Posted before the view check, so subscribers elsewhere learn of the change even
                // when this screen has already closed.
                EventBus.getDefault().post(new UpdateUserInfoEvent(mUserInfo));

                if(isViewValid()){
                    getView().hideLoading();
                    getView().showTipMsg("\u4fdd\u5b58\u6210\u529f");

                    // A successful save closes the screen; a failure leaves it open for another
                    // attempt.
                    getView().finish();
                }
            }

            @Override
            public void onFailed(int failCode, String failMessage) {
                if(isViewValid()){
                    getView().hideLoading();
                    getView().showTipMsg("\u4fdd\u5b58\u5931\u8d25");
                }

            }
        });

    }

    @Override
    public void selectPicture() {
        DialogUtil.actionSheet(getView(), 0, 0, R.string.cancel,
                R.string.take_photo, R.string.select_from_album,
                null, new CocoaDialogAction.OnClickListener() {
                    @Override
                    public void onClick(CocoaDialog actionSheet) {
                        // Capturing needs both storage and camera permission, while picking from
                        // the album, below, checks storage only.
                        if(getView().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                && getView().checkPermission(Manifest.permission.CAMERA))
                            takePhoto();
                        else
                            requestCapturePermission();
                    }
                },
                new CocoaDialogAction.OnClickListener() {
                    @Override
                    public void onClick(CocoaDialog actionSheet) {
                        if(!getView().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            requestPickPermission();
                        else
                            pickPhoto();
                    }
                }).show();
    }


    private void requestCapturePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Uses request code 16 here and 256 for picking, so a permission result can be told
            // apart by its code.
            getView().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    16);
        } else {
            // Below API 23 permissions cannot be requested at run time, so the only option offered
            // is the settings dialog.
            showPermissionDeniedDialog();
        }
    }

    private void requestPickPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getView().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    256);
        } else {
            showPermissionDeniedDialog();
        }
    }

    public void showPermissionDeniedDialog(){
        DialogUtil.alert(getView(), R.string.alert, R.string.header_permission_denied,
                R.string.cancel, R.string.go_to_open, null,
                new CocoaDialogAction.OnClickListener() {
                    @Override
                    public void onClick(CocoaDialog alert) {
                        // Opens this app's system settings page, addressed by a package URI built
                        // from the activity's package name, so the user can grant the permission
                        // by hand.
                        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", getView().getPackageName(), null);
                        localIntent.setData(uri);
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getView().startActivity(localIntent);
                    }
                }).show();
    }

    public void takePhoto() {
        // A timestamped name in the app cache directory gives each capture its own file.
        mAvatarImage = FileUtil.createFile(System.currentTimeMillis() + ".jpg", FileUtil.getAppCacheDir(getView()));

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getView(), MineConstants.FILE_PROVIDER, mAvatarImage);
        } else {
            uri = Uri.fromFile(mAvatarImage);
        }

        ImagePickHelper.startCapture(getView(), uri);
    }

    public void pickPhoto() {
        ImagePickHelper.startPick(getView());
    }


    private void startCrop(Uri src) {
        // A new timestamped file is made on every crop. It becomes mCropedAvatar only when the crop
        // completes, and that non-null value later switches uploadAvatar to the upload path.
        mPendingCrop = FileUtil.createFile(System.currentTimeMillis()+".jpg", FileUtil.getAppCacheDir(getView()));
        Uri dst = Uri.fromFile(mPendingCrop);

        // Width and height are both dip2px(100), a square of 100dp in pixels.
        ImagePickHelper.startCrop(getView(), src,
                                  DisplayUtils.dip2px(100),
                                  DisplayUtils.dip2px(100), dst);
    }

    @Override
    public void dealCapture() {
        Uri src;
        // Rebuilds the same URI form that takePhoto gave the camera, so the crop reads the file
        // the camera wrote. mAvatarImage must already be set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            src = FileProvider.getUriForFile(getView(), MineConstants.FILE_PROVIDER, mAvatarImage);
        } else {
            src = Uri.fromFile(mAvatarImage);
        }

        startCrop(src);
    }

    @Override
    public void dealPick(Intent data) {
        // The picker's result URI goes straight to the crop, so data must be non-null.
        startCrop(data.getData());
    }

    @Override
    public void dealCrop() {
        // Promotes the pending crop to the chosen avatar, which makes uploadAvatar take the upload
        // branch. startCrop must have run first, or mPendingCrop is null.
        mCropedAvatar = mPendingCrop;
        getView().setAvatar(mCropedAvatar.getAbsolutePath());
    }

    @Override
    public void selectDate() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // An existing birthday pre-selects the picker; otherwise today's date is used.
        if(TextUtils.isEmpty(getView().getBirthday()) == false){
            String[] dates = getView().getBirthday().split("-");
            if(dates.length == 3){
                year =  Integer.parseInt(dates[0]);
                // Calendar months run 0 to 11, so 1990-05-20 gives year 1990, month 4, day 20. A
                // string that does not split into exactly three dash parts keeps today's values.
                month = Integer.parseInt(dates[1]) - 1;
                day = Integer.parseInt(dates[2]);
            }
        }

        DatePickerDialog dialog = new DatePickerDialog(
                getView(), CommonUtil.getString(R.string.date_select),
                year, month, day);
        dialog.setOnDatePickResultListener(new DatePickerDialog.OnDatePickResultListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete(String year, String month, String day) {
                // Joins the parts with dashes in the order selectDate splits them, so a picked
                // date can be parsed again the next time the picker opens.
                getView().setBirthday(year + "-" + month + "-" + day);
            }
        });

        dialog.show();

    }

    @Override
    public void selectGender() {
        String[] genders = getView().getResources().getStringArray(R.array.gender);

        CocoaDialog.Builder actionSheetBuilder = new CocoaDialog.Builder(getContext(), CocoaDialogStyle.actionSheet);

        // Adds one action per entry of the gender array. Each item is copied into a final local,
        // so each listener reports its own label.
        for(int i = 0; i < genders.length; i++){
            final String item = genders[i];
            CocoaDialogAction projectAction = new CocoaDialogAction(item, CocoaDialogActionStyle.normal, new CocoaDialogAction.OnClickListener() {
                @Override
                public void onClick(CocoaDialog dialog) {
                    getView().setGender(item);
                    dialog.dismiss();
                }
            });
            actionSheetBuilder.addAction(projectAction);
        }
        // The cancel action only dismisses the sheet, leaving the view's gender unchanged.
        CocoaDialogAction cancelAction = new CocoaDialogAction(CommonUtil.getString(R.string.cancel),
                CocoaDialogActionStyle.cancel, new CocoaDialogAction.OnClickListener() {
            @Override
            public void onClick(CocoaDialog dialog) {
                dialog.dismiss();
            }
        });
        actionSheetBuilder.addAction(cancelAction);
        actionSheetBuilder.build().show();
    }
}
