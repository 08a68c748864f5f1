/*
 * Collects a user name, an identity type and an identity number, and submits them through
 * OtherIdentityPresenterImpl. The type field opens a cached action-sheet picker, the number field
 * filters what may be entered, and the submit button is enabled only while all three fields have
 * text. The contract getters expose the current field text. On success, the typed values go to
 * OtherSuccessActivity for a result, and when that screen returns RESULT_OK this one also returns
 * RESULT_OK and closes. On failure, IdentityFailedActivity opens.
 */
package cn.aldevia.mine.identity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.utils.ButtonEnableUtil;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.mine.R;
import cn.aldevia.mine.identity.contract.OtherIdentityContract;
import cn.aldevia.mine.identity.model.Identity;
import cn.aldevia.mine.identity.presenter.OtherIdentityPresenterImpl;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;
import com.berwin.cocoadialog.CocoaDialogActionStyle;
import com.berwin.cocoadialog.CocoaDialogStyle;

public class OtherIdentityActivity extends BaseActivity<OtherIdentityPresenterImpl>
        implements OtherIdentityContract.View {

    /**
     * Request code that onActivityResult() matches to recognise the return from
     * OtherSuccessActivity.
     */
    private static final int IDENTIFY_SUCCESS_REQUEST_CODE = 0;

    @BindView(R.id.et_user_name)
    EditText mEtUserName;
    @BindView(R.id.et_identity_type)
    EditText mEtIdentityType;
    @BindView(R.id.et_identity_id)
    EditText mEtIdentityId;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;

    private Dialog mIdentityTypeDialog;

    public static Intent buildIntent(Context context) {
        return new Intent(context, OtherIdentityActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_identity;
    }

    @Override
    public void initView() {
        // Each insertion into the number field is checked as a whole. If InputVerifyUtil rejects
        // the inserted text, returning an empty result discards all of it, so a paste is either
        // kept whole or dropped whole.
        mEtIdentityId.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (!InputVerifyUtil.matchedValidateNumberWord4SingleCharacter(source)) {
                            return "";
                        }
                        return source;
                    }
                }
        });

        // ButtonEnableUtil watches all three fields and reports whether every one has content, and
        // the listener copies that flag onto the submit button.
        ButtonEnableUtil buttonEnableUtil = new ButtonEnableUtil(mBtnSubmit);
        buttonEnableUtil.addEditText(mEtIdentityId, mEtUserName, mEtIdentityType);
        buttonEnableUtil.setListener(new ButtonEnableUtil.EditTextChangeListener() {
            @Override
            public void allHasContent(boolean isHasContent) {
                mBtnSubmit.setEnabled(isHasContent);
            }
        });
    }

    @Nullable
    @Override
    protected OtherIdentityPresenterImpl createPresenter() {
        return new OtherIdentityPresenterImpl(this);
    }

    @Override
    public String getUserName() {
        return mEtUserName.getText().toString();
    }

    @Override
    public String getIdentityType() {
        return mEtIdentityType.getText().toString();
    }

    @Override
    public String getIdentityNumber() {
        return mEtIdentityId.getText().toString();
    }

    @Override
    public void showApplyIdentitySuccess() {
        // The Identity is built from the fields' current text, not from any server response, so
        // the success screen echoes exactly what was typed.
        Identity identity = new Identity();
        identity.setIdentityNumber(getIdentityNumber());
        identity.setUserName(getUserName());
        identity.setType(getIdentityType());
        startActivityForResult(OtherSuccessActivity.buildIntent(this, identity), IDENTIFY_SUCCESS_REQUEST_CODE);
    }

    @Override
    public void showApplyIdentityFailed(String errorMsg) {
        // Opens the failure screen with type 1 and the generic upload-failed tips string, and this
        // form stays open beneath it.
        startActivity(IdentityFailedActivity.buildIntent(OtherIdentityActivity.this, 1, getString(R.string.identity_upload_failed_tips)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed return from OtherSuccessActivity passes RESULT_OK on to this activity's
        // own caller. Coming back with Back leaves the form open.
        if (resultCode == RESULT_OK && requestCode == IDENTIFY_SUCCESS_REQUEST_CODE) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @OnClick({R.id.et_identity_type, R.id.btn_submit})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.et_identity_type) {
            showIdentityTypeDialog();
            mEtIdentityId.clearFocus();
            mEtUserName.clearFocus();
        } else if (id == R.id.btn_submit) {
            // showLoading() comes before submit() so the wait indicator is already up when the
            // request starts.
            showLoading();
            presenter.submit();
        }
    }

    private void showIdentityTypeDialog() {
        // The sheet is built on first use and kept in mIdentityTypeDialog, so later taps reuse the
        // same dialog and the options from R.array.identity_type are read only once.
        if (mIdentityTypeDialog == null) {
            String[] identityTypes = getResources().getStringArray(R.array.identity_type);
            CocoaDialog.Builder builder = new CocoaDialog.Builder(this, CocoaDialogStyle.actionSheet);
            for (final String item : identityTypes) {
                builder.addAction(new CocoaDialogAction(item, CocoaDialogActionStyle.normal, new CocoaDialogAction.OnClickListener() {
                    @Override
                    public void onClick(CocoaDialog dialog) {
                        // Each action captures its own item string, so the chosen label is written
                        // into the type field word for word.
                        mEtIdentityType.setText(item);
                        dialog.dismiss();
                    }
                }));
            }
            builder.addAction(new CocoaDialogAction(getString(R.string.cancel), CocoaDialogActionStyle.cancel, new CocoaDialogAction.OnClickListener() {
                @Override
                public void onClick(CocoaDialog dialog) {
                    dialog.dismiss();
                }
            }));
            mIdentityTypeDialog = builder.build();
        }
        mIdentityTypeDialog.show();
    }
}
