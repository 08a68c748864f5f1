/*
 * Shows the outcome of an ID-card submission from the Identity passed in the intent. The status
 * picks the heading text, and the name, document type and number are shown masked. The complete
 * button and the back key both return RESULT_OK and close the page. No presenter is used.
 */
package cn.aldevia.mine.identity.view;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;
import cn.aldevia.mine.identity.model.Identity;

/**
 * @desc 身份证认证提交结果页：已通过自动认证时显示认证成功，否则显示等待审核；完成时返回 RESULT_OK
 */
public class IdCardSuccessActivity extends BaseActivity {
    /**
     * Intent extra key; buildIntent and initView must use the same key for the Identity to arrive.
     */
    private static final String DATA = "data";

    @BindView(R2.id.tv_identify_result_content)
    TextView mTvIdentifyResultContent;
    @BindView(R2.id.tv_identify_info)
    TextView mTvIdentifyInfo;

    public static Intent buildIntent(Context context, Identity identity) {
        Intent intent = new Intent(context, IdCardSuccessActivity.class);
        intent.putExtra(DATA, identity);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_success;
    }

    @Override
    public void initView() {
        Identity identity = (Identity) getIntent().getSerializableExtra(DATA);
        // A missing extra falls back to a blank Identity, so the lines below read from an empty
        // object instead of failing.
        if (identity == null) {
            identity = new Identity();
        }
        boolean passed = identity.getStatus() == Identity.STATUS_PASSED;
        mTvIdentifyResultContent.setText(getString(passed ? R.string.identity_verified_tips : R.string.identity_upload_success_tips));
        // 证件信息脱敏显示
        String type = identity.getType() != null ? identity.getType() : getString(R.string.identity_type_id_card);
        mTvIdentifyInfo.setText("姓名：" + CommonUtil.hideUserName(identity.getUserName())
                + "\n证件类型：" + type
                + "\n证件号码：" + CommonUtil.hideIdCardNumber(identity.getIdentityNumber()));
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the complete button, so leaving either way reports RESULT_OK.
        onViewClicked();
    }

    /**
     * RESULT_OK makes IdentityActivity finish too, so the user does not land back on the filled-in
     * form.
     */
    @OnClick(R2.id.btn_complete)
    public void onViewClicked() {
        setResult(RESULT_OK);
        finish();
    }
}
