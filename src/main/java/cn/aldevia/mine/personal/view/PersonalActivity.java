/*
 * Shows and edits the user's profile (avatar, nickname, gender label, birthday) and serves as the
 * view for PersonalPresenterImpl. initView shows the UserInfo passed through buildIntent, or asks
 * the presenter to load it. showUserInfo records the displayed values in mOldFieldStr as a
 * baseline. Every setter updates its view and then calls setSubmitShow, which reveals the submit
 * button only while something differs from that baseline. Clicks go either to the presenter or to
 * EditNicknameActivity, and results return through onActivityResult; leaving while changes are
 * pending asks whether to save first.
 */
package cn.aldevia.mine.personal.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.helper.ImagePickHelper;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;
import cn.aldevia.mine.event.UpdateUserInfoEvent;
import cn.aldevia.mine.personal.contract.PersonalContract;
import cn.aldevia.mine.personal.presenter.PersonalPresenterImpl;
import cn.aldevia.mine.utils.MineCommonUtil;
import cn.aldevia.user.UserInfo;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人信息页面
 */
public class PersonalActivity extends BaseActivity<PersonalPresenterImpl> implements PersonalContract.PersonalView {

    private static final String USER_INFO = "USER_INFO";
    /**
     * Shares the switch in onActivityResult with the ImagePickHelper request codes, so it must
     * differ from all of them.
     */
    private static final int CHANGE_NICKNAME_REQUEST_CODE = 0;

    @BindView(R2.id.iv_personal_avatar)
    ImageView mIvAvatar;
    @BindView(R2.id.btn_personal_submit)
    Button mBtnSubmit;
    @BindView(R2.id.tv_personal_change_avatar)
    TextView mTvChangeAvatar;
    @BindView(R2.id.tv_personal_nickname_content)
    TextView mTvNickname;
    @BindView(R2.id.tv_personal_gender_content)
    TextView mTvGender;
    @BindView(R2.id.tv_personal_birthday_content)
    TextView mTvBirthday;
    @BindView(R2.id.top_toolbar)
    CustomerToolBar mTopToolbar;

    /**
     * 头像地址
     */
    private String mAvatarUrl;
    /**
     * 修改用户资料前的旧资料
     */
    private String[] mOldFieldStr = new String[4];

    public static Intent buildIntent(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, PersonalActivity.class);
        intent.putExtra(USER_INFO, userInfo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return MineCommonUtil.getLayoutId("LAYOUT_PAGE_PERSONAL");
    }

    @Override
    public void initView() {
        mTopToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The extra is null when the caller gave none; the page then shows nothing until the
        // presenter supplies the data.
        UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra(USER_INFO);
        if (userInfo != null) {
            showUserInfo(userInfo);
        } else {
            presenter.getUserInfo();
        }
    }

    @Override
    @Nullable
    protected PersonalPresenterImpl createPresenter() {
        return new PersonalPresenterImpl(this);
    }

    @Override
    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    @Override
    public String getNickname() {
        return mTvNickname.getText().toString();
    }

    @Override
    public int getGender() {
        // Any label other than "男", including empty text before info is loaded, maps to 2; since
        // showUserInfo writes "男" only for gender 1, every other stored code comes back as 2.
        return "男".equals(mTvGender.getText().toString()) ? 1 : 2;
    }

    @Override
    public String getBirthday() {
        return mTvBirthday.getText().toString();
    }

    @Override
    public void setAvatar(String avatarUrl) {
        // showAvatar updates mAvatarUrl before setSubmitShow runs, so the comparison sees the new
        // URL.
        showAvatar(avatarUrl);
        setSubmitShow();
    }

    @Override
    public void setNickname(String nickname) {
        mTvNickname.setText(nickname);
        setSubmitShow();
    }

    @Override
    public void setGender(String gender) {
        mTvGender.setText(gender);
        setSubmitShow();
    }

    @Override
    public void setBirthday(String birthday) {
        mTvBirthday.setText(birthday);
        setSubmitShow();
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        showAvatar(userInfo.getAvatarUrl());
        // The shown nickname is derived by CommonUtil from both nickname and mobile, so the
        // baseline below stores that displayed text rather than the raw nickname.
        mTvNickname.setText(CommonUtil.getUserNickName(this, userInfo.getNickName(), userInfo.getMobile()));
        mTvGender.setText(userInfo.getGender() == 1 ? "男" : "女");
        mTvBirthday.setText(userInfo.getBirthday());
        // Baseline by index: 0 avatar URL, 1 nickname, 2 gender label, 3 birthday. Values are read
        // back from the views so they match exactly what setSubmitShow compares; showUserInfo
        // itself never calls setSubmitShow.
        mOldFieldStr[0] = userInfo.getAvatarUrl();
        mOldFieldStr[1] = mTvNickname.getText().toString();
        mOldFieldStr[2] = mTvGender.getText().toString();
        mOldFieldStr[3] = mTvBirthday.getText().toString();
        // Broadcasts the shown info on the default EventBus so other subscribers can refresh with
        // it.
        EventBus.getDefault().post(new UpdateUserInfoEvent(userInfo));
    }

    @Override
    public void onBackPressed() {
        // A visible submit button is the only marker of unsaved changes. Save runs the same path
        // as tapping submit (validation, then upload); cancel finishes without saving.
        if (mBtnSubmit.getVisibility() == View.VISIBLE) {
            DialogUtil.alert(this,
                    "提示", "您已经修改了个人信息，是否保存修改的内容么？", "保存", "取消",
                    new CocoaDialogAction.OnClickListener() {
                        @Override
                        public void onClick(CocoaDialog dialog) {
                            onViewClicked(mBtnSubmit);
                        }
                    }, new CocoaDialogAction.OnClickListener() {
                        @Override
                        public void onClick(CocoaDialog dialog) {
                            finish();
                        }
                    }).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored, leaving every field as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 选择头像
                case ImagePickHelper.REQUEST_CAPTURE:
                    presenter.dealCapture();
                    break;
                case ImagePickHelper.REQUEST_PICK:
                    presenter.dealPick(data);
                    break;
                case ImagePickHelper.REQUEST_CROP:
                    presenter.dealCrop();
                    break;
                case CHANGE_NICKNAME_REQUEST_CODE:
                    // The literal matches EditNicknameActivity's key; setNickname re-evaluates the
                    // button, so returning an unchanged name keeps it hidden.
                    String nickname = data.getStringExtra("NICK_NAME");
                    setNickname(nickname);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 256 needs one granted entry; code 16 needs the first two granted. Otherwise the
        // denied dialog appears, e.g. for 16 the results {granted, denied} or an empty array both
        // lead there.
        switch (requestCode) {
            // 权限申请
            case 256:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.pickPhoto();
                } else {
                    presenter.showPermissionDeniedDialog();
                }
                break;
            case 16:
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    presenter.takePhoto();
                } else {
                    presenter.showPermissionDeniedDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same rules as the nickname editor, checked again here before any submission starts.
     */
    private boolean isInputValid() {
        // 错误的字符
        if (InputVerifyUtil.hasSpecialCode(getNickname())) {
            showTipMsg(getString(R.string.nickname_format_error));
            return false;
        }
        // 空字符
        if (TextUtils.isEmpty(getNickname())) {
            showTipMsg(getString(R.string.nickname_is_empty));
            return false;
        }
        return true;
    }

    /**
     * A single handler serves every clickable view; a row's title and its content trigger the same
     * action.
     */
    @OnClick({R2.id.iv_personal_avatar, R2.id.tv_personal_change_avatar, R2.id.tv_personal_nickname_title, R2.id.tv_personal_nickname_content, R2.id.tv_personal_gender_title, R2.id.tv_personal_gender_content, R2.id.tv_personal_birthday, R2.id.tv_personal_birthday_content, R2.id.btn_personal_submit})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_personal_avatar || id == R.id.tv_personal_change_avatar) {
            presenter.selectPicture();
        } else if (id == R.id.tv_personal_nickname_title || id == R.id.tv_personal_nickname_content) {
            // Starts the editor from the nickname currently shown, including an edit not yet
            // submitted.
            startActivityForResult(EditNicknameActivity.buildIntent(this, mTvNickname.getText().toString()), CHANGE_NICKNAME_REQUEST_CODE);
        } else if (id == R.id.tv_personal_gender_title || id == R.id.tv_personal_gender_content) {
            presenter.selectGender();
        } else if (id == R.id.tv_personal_birthday || id == R.id.tv_personal_birthday_content) {
            presenter.selectDate();
        } else if (id == R.id.btn_personal_submit) {
            if (isInputValid()) {
                // Submission goes through presenter.uploadAvatar; the presenter can read the
                // current values through the getters above.
                presenter.uploadAvatar();
            }
        }
    }

    private void showAvatar(String avatarUrl) {
        mAvatarUrl = avatarUrl;
        // Disk caching is off, so a new image at an unchanged URL is fetched again rather than
        // served from an earlier file; a placeholder shows until the circle-cropped image loads.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.img_head_nor)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(this).load(avatarUrl).apply(options).into(mIvAvatar);
    }

    private void setSubmitShow() {
        String nowNickName = mTvNickname.getText().toString();
        String nowGender = mTvGender.getText().toString();
        String nowBirthday = mTvBirthday.getText().toString();
        // TextUtils.equals treats two nulls as equal, so a null avatar URL against a null baseline
        // counts as unchanged. Example: switching gender from "男" to "女" makes index 2 differ and
        // shows the button; switching back hides it again.
        if (TextUtils.equals(mAvatarUrl, mOldFieldStr[0])
                && TextUtils.equals(nowNickName, mOldFieldStr[1])
                && TextUtils.equals(nowGender, mOldFieldStr[2])
                && TextUtils.equals(nowBirthday, mOldFieldStr[3])) {
            mBtnSubmit.setVisibility(View.GONE);
        } else {
            mBtnSubmit.setVisibility(View.VISIBLE);
        }
    }
}
