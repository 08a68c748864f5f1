/*
 * Shows the result screen for a failed identity step. The "type" extra chooses the image, result
 * label and button text. Optional "title" and "result" extras replace the layout's title and
 * content text. The button reopens IdentityActivity with the stored identity only for a checking
 * failure, and always closes this screen.
 */
package cn.aldevia.mine.identity.view;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;
import cn.aldevia.mine.identity.model.Identity;

public class IdentityFailedActivity extends BaseActivity {
    /**
     * Values carried in the "type" extra. initView and onViewClicked both switch on them.
     */
    public static final int TYPE_SUBMIT_FAILED = 1;
    public static final int TYPE_CHECKING_FAILED = 2;
    public static final int TYPE_OCR_FAILED = 3;

    @BindView(R2.id.iv_identify_result)
    ImageView mIvIdentifyResult;
    @BindView(R2.id.tv_identify_result)
    TextView mTvIdentifyResult;
    @BindView(R2.id.btn_complete)
    Button mBtnComplete;
    @BindView(R2.id.tv_identify_result_title)
    TextView mTvIdentifyResultTitle;
    @BindView(R2.id.tv_identify_result_content)
    TextView mTvIdentifyResultContent;

    private int mType;
    private Identity identity;

    /**
     * The three builders differ only in their extra: none, a serialized identity as "data", or a
     * content string as "result".
     */
    public static Intent buildIntent(Context context, int type, String title) {
        Intent intent = new Intent(context, IdentityFailedActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * The identity is used only when the checking-failed button reopens IdentityActivity with its
     * fields prefilled.
     */
    public static Intent buildIntent(Context context, int type, String title, Identity identity) {
        Intent intent = new Intent(context, IdentityFailedActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("data", identity);
        return intent;
    }

    public static Intent buildIntent(Context context, int type, String title, String result) {
        Intent intent = new Intent(context, IdentityFailedActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("result", result);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_identity_failed;
    }

    @Override
    public void initView() {
        // A missing type extra is treated as a submit failure.
        mType = getIntent().getIntExtra("type", TYPE_SUBMIT_FAILED);
        identity = (Identity) getIntent().getSerializableExtra("data");
        String title = getIntent().getStringExtra("title");
        String result = getIntent().getStringExtra("result");
        // A null title or result leaves the layout's default text in place.
        if (title != null) {
            mTvIdentifyResultTitle.setText(title);
        }
        if (result != null) {
            mTvIdentifyResultContent.setText(result);
        }

        // Every known type sets the button to resubmit. An unknown type keeps the layout's default
        // image and text.
        switch (mType) {
            case TYPE_SUBMIT_FAILED:
                mIvIdentifyResult.setImageResource(R.drawable.img_submit_failure);
                mTvIdentifyResult.setText(getString(R.string.submit_failed));
                mBtnComplete.setText(getString(R.string.resubmit));
                break;
            case TYPE_CHECKING_FAILED:
                mIvIdentifyResult.setImageResource(R.drawable.img_audit_failure);
                mTvIdentifyResult.setText(getString(R.string.check_failed));
                mBtnComplete.setText(getString(R.string.resubmit));
                break;
            case TYPE_OCR_FAILED:
                mIvIdentifyResult.setImageResource(R.drawable.img_identify_failure);
                mTvIdentifyResult.setText(getString(R.string.ocr_failed));
                mBtnComplete.setText(getString(R.string.resubmit));
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @OnClick(R2.id.btn_complete)
    public void onViewClicked() {
        // For submit and OCR failures the screen only closes, returning to the IdentityActivity
        // that stayed open underneath. A checking failure opens a new IdentityActivity first, and
        // identity may be null if the builder without "data" was used.
        switch (mType) {
            case TYPE_SUBMIT_FAILED:
                break;
            case TYPE_CHECKING_FAILED:
                startActivity(IdentityActivity.buildIntent(this, identity));
                break;
            case TYPE_OCR_FAILED:
                break;
            default:
                break;
        }
        // Runs for every type, including unknown ones.
        finish();
    }
}
