/*
 * Validates the phone, asks the presenter for image and SMS codes, and submits the phone with the
 * SMS code. The presenter answers through the View callbacks below. The image-code row stays
 * hidden until the presenter asks for it, and any edit of the phone hides and clears it again. A
 * countdown on the verify button starts after each successful send and is cancelled when the view
 * is destroyed. A successful submit passes the returned address list to OwnerHouseMatchFragment.
 */
package cn.aldevia.mine.owner.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.contract.Result;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.ButtonEnableUtil;
import cn.aldevia.base.utils.CountDownUtils;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;
import cn.aldevia.mine.event.RefreshSortedHouseIdentifyEvent;
import cn.aldevia.mine.owner.contract.OwnerIdentifyContact;
import cn.aldevia.mine.owner.presenter.OwnerIdentifyPresenter;
import cn.aldevia.user.UserInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 业主认证：用物业登记的手机号获取短信验证码（服务器要求时先填图形验证码），验证通过后加入该手机号名下的房屋，
 * 并显示匹配到的房屋
 */
public class OwnerIdentifyFragment extends BaseFragment<OwnerIdentifyPresenter> implements OwnerIdentifyContact.View {

    @BindView(R2.id.top_toolbar)
    CustomerToolBar mToolBar;
    @BindView(R2.id.et_owner_identify_phone)
    EditText mEtPhone;
    @BindView(R2.id.et_owner_identify_image_verify_code)
    EditText mEtImageVerifyCode;
    @BindView(R2.id.iv_owner_identify_image_verify_code)
    ImageView mIvImageVerifyCode;
    @BindView(R2.id.et_owner_identify_verify_code)
    EditText mEtVerifyCode;
    @BindView(R2.id.btn_owner_identify_verify)
    Button mBtnVerify;
    @BindView(R2.id.btn_owner_identify_submit)
    Button mBtnSubmit;

    /**
     * Countdown shown on the verify button. It is null once the view is destroyed, which
     * getVerifyCodeResult checks.
     */
    private CountDownUtils mCountDown;

    public static Fragment newInstance() {
        return new OwnerIdentifyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_owner_identify;
    }

    @Nullable
    @Override
    protected OwnerIdentifyPresenter createPresenter() {
        return new OwnerIdentifyPresenter(this);
    }

    /**
     * The phone watcher is attached before the saved mobile is filled in, so the prefill runs the
     * watcher too.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mToolBar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        mCountDown = new CountDownUtils(getActivity(), mBtnVerify)
                .setInitTextColorState(getResources().getColorStateList(R.color.selector_verify_color))
                .setInitText(getString(R.string.verify_button));
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 更换手机号后原图形验证码作废
                mBtnVerify.setEnabled(InputVerifyUtil.matchesPhoneNumber(getPhone()));
                setVerifyImageCodeVisible(false);
                mEtImageVerifyCode.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        String mobile = UserInfo.getCurrentMobile();
        if (!TextUtils.isEmpty(mobile)) {
            mEtPhone.setText(mobile);
        }
        // Repeated here because when there is no saved mobile, setText is skipped and the watcher
        // never runs.
        mBtnVerify.setEnabled(InputVerifyUtil.matchesPhoneNumber(getPhone()));
        setVerifyImageCodeVisible(false);

        // Submit is enabled only while both the phone and the SMS code fields hold text. The
        // formats are checked on click.
        ButtonEnableUtil buttonEnableUtil = new ButtonEnableUtil(mBtnSubmit);
        buttonEnableUtil.addEditText(mEtPhone, mEtVerifyCode);
        buttonEnableUtil.setListener(new ButtonEnableUtil.EditTextChangeListener() {
            @Override
            public void allHasContent(boolean isHasContent) {
                mBtnSubmit.setEnabled(isHasContent);
            }
        });
        // Starts disabled because the SMS code field is still empty at this point.
        mBtnSubmit.setEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops further ticks on a button whose view is gone. Setting it to null tells
        // getVerifyCodeResult not to start it.
        if (mCountDown != null) {
            mCountDown.cancel();
            mCountDown = null;
        }
    }

    /**
     * Dispatches by view id, and all three branches use the phone with spaces removed.
     */
    @OnClick({R2.id.btn_owner_identify_verify, R2.id.iv_owner_identify_image_verify_code, R2.id.btn_owner_identify_submit})
    public void onViewClicked(View view) {
        int id = view.getId();
        String phone = getPhone();
        if (id == R.id.btn_owner_identify_verify) {
            // Empty when the row is hidden, since every phone edit clears this field.
            String imageVerifyCode = mEtImageVerifyCode.getText().toString().trim();
            getPresenter().getVerifyCode(phone, imageVerifyCode);
        } else if (id == R.id.iv_owner_identify_image_verify_code) {
            getPresenter().getImageVerifyCode(phone);
        } else if (id == R.id.btn_owner_identify_submit) {
            String code = mEtVerifyCode.getText().toString().trim();
            // The phone is checked before the code, so only one tip shows. Loading starts only
            // when both checks pass, and submitOwnerIdentifyResult hides it.
            if (!InputVerifyUtil.matchesPhoneNumber(phone)) {
                showTipMsg(getString(R.string.error_mobile_phone));
            } else if (!InputVerifyUtil.matchesValidateCode(code)) {
                showTipMsg(getString(R.string.number_verify_code_error));
            } else {
                showLoading();
                getPresenter().submitOwnerIdentify(phone, code);
            }
        }
    }

    /**
     * Shows or hides the image-code input and picture together. The tip appears only when
     * switching from hidden to shown, so repeated requests to show it do not repeat the tip.
     */
    @Override
    public void setVerifyImageCodeVisible(boolean show) {
        if (show && mEtImageVerifyCode.getVisibility() != View.VISIBLE) {
            showTipMsg(getString(R.string.need_image_verify_code));
        }
        mEtImageVerifyCode.setVisibility(show ? View.VISIBLE : View.GONE);
        mIvImageVerifyCode.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * On success a tip shows and the countdown starts. On failure the server message is shown and
     * the button is left as it is.
     */
    @Override
    public void getVerifyCodeResult(Result<Boolean> result) {
        if (result.isSuccess()) {
            showTipMsg(getString(R.string.verify_send_successfully));
            if (mCountDown != null) {
                mCountDown.start();
            }
        } else {
            showTipMsg(result.msg);
        }
    }

    /**
     * A successful result carries the image-code bitmap, which replaces the picture. Tapping the
     * picture requests a new one.
     */
    @Override
    public void getImageVerifyCodeResult(Result<Bitmap> result) {
        hideLoading();
        if (result.isSuccess()) {
            mIvImageVerifyCode.setImageBitmap(result.result);
        } else {
            showTipMsg(result.msg);
        }
    }

    @Override
    public void submitOwnerIdentifyResult(Result<List<String>> result) {
        hideLoading();
        if (result.isSuccess()) {
            // 房屋列表有变化，刷新我的页面和认证列表
            EventBus.getDefault().post(new RefreshSortedHouseIdentifyEvent());
            // result.result is the list of matched house addresses, handed to the next page.
            getActivityAsFragmentActivity().navigateTo(OwnerHouseMatchFragment.newInstance(result.result), false);
        } else {
            showTipMsg(result.msg);
        }
    }

    /**
     * Spaces are removed so formatted input passes the checks. For example, "138 1234 5678"
     * becomes "13812345678".
     */
    private String getPhone() {
        return mEtPhone.getText().toString().replace(" ", "");
    }
}
