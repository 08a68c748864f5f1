/*
 * Lets the user edit a nickname handed in by the caller, then returns the edited text as the
 * activity result. buildIntent stores the current nickname under the NICK_NAME extra, and initView
 * fills the text field from it. The toolbar's right item returns the new value under the same key
 * with RESULT_OK and closes the page, but only once isInputValid passes. Invalid input shows a tip
 * and leaves the page open for another try.
 */
package cn.aldevia.mine.personal.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;
import cn.aldevia.mine.utils.MineCommonUtil;

/**
 * 编辑昵称页面
 */
public class EditNicknameActivity extends BaseActivity {

    /**
     * Key for both the incoming and the returned nickname; PersonalActivity reads the result with
     * the same literal string, so the two must stay in step.
     */
    private static final String NICK_NAME = "NICK_NAME";

    @BindView(R2.id.top_toolbar)
    CustomerToolBar mTopToolbar;
    @BindView(R2.id.et_nickname)
    EditText mEtNickname;

    public static Intent buildIntent(Context context, @NonNull String nickname) {
        Intent intent = new Intent(context, EditNicknameActivity.class);
        intent.putExtra(NICK_NAME, nickname);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return MineCommonUtil.getLayoutId("LAYOUT_PAGE_EDIT_NICKNAME");
    }

    @Override
    public void initView() {
        mTopToolbar.setOnRightItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInputValid()) {
                    Intent intent = new Intent();
                    intent.putExtra(NICK_NAME, getNickname());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        mEtNickname.setText(getIntent().getStringExtra(NICK_NAME));
        // Places the cursor after the last character, e.g. a 5-character nickname gets selection
        // index 5, so typing appends instead of inserting at the start.
        mEtNickname.setSelection(mEtNickname.getText().length());
    }

    @Override
    @Nullable
    protected BasePresenter createPresenter() {
        // No presenter is needed: validation and the result hand-back are done locally in this
        // activity.
        return null;
    }

    /**
     * The special-character check runs first, so an empty field passes it and is then reported as
     * empty; only the first failing rule shows a tip.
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

    private String getNickname() {
        return mEtNickname.getText().toString();
    }
}
