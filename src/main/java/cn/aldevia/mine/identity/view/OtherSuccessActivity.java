/*
 * Confirms that the identity details were uploaded, showing the name, type and number carried in
 * the launching Intent. It closes with RESULT_OK when the complete button is pressed, so the form
 * that submitted them can close too.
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
import cn.aldevia.mine.R;
import cn.aldevia.mine.identity.model.Identity;

/**
 * @desc 身份认证初审结果页
 */
public class OtherSuccessActivity extends BaseActivity {
    private static final String DATA = "data";

    @BindView(R.id.tv_identify_result_content)
    TextView mTvIdentifyResultContent;
    @BindView(R.id.tv_identify_info)
    TextView mTvIdentifyInfo;

    /**
     * Stores the Identity as a Serializable extra under DATA, the same key initView() reads.
     */
    public static Intent buildIntent(Context context, Identity identity) {
        Intent intent = new Intent(context, OtherSuccessActivity.class);
        intent.putExtra(DATA, identity);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_success;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        Identity identity = (Identity) intent.getSerializableExtra(DATA);

        String userName = identity.getUserName();
        String identityType = identity.getType();
        String identityNumber = identity.getIdentityNumber();

        mTvIdentifyResultContent.setText(getString(R.string.identity_upload_success_tips));
        // Unlike the status screen, this one shows the name and number without masking, one per
        // line.
        mTvIdentifyInfo.setText("姓名：" + userName + "\n证件类型：" + identityType + "\n证件号码：" + identityNumber);
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * RESULT_OK is the result OtherIdentityActivity waits for before finishing. Leaving with Back
     * returns no such result.
     */
    @OnClick(R.id.btn_complete)
    public void onViewClicked() {
        setResult(RESULT_OK);
        finish();
    }
}
