/*
 * Shown after registration, with a name field prefilled from a string resource; the entry button
 * is enabled only while that name has non-blank text. The skip link, the entry button and the back
 * key all end the same way. Each looks up the login component service and, when it is registered,
 * starts the intent from its getLoginToIntent. Each then finishes this screen. No presenter is
 * used.
 */
package cn.aldevia.login.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.ClearEditText;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.ILoginActivityService;
import cn.aldevia.login.R;
import cn.aldevia.login.R2;

public class RegisterSuccessActivity extends BaseActivity{

    @BindView(R2.id.et_family_name)
    ClearEditText mEtFamilyName;
    @BindView(R2.id.btnIn)
    Button mBtnIn;
    @BindView(R2.id.tv_skip)
    TextView mTvSkip;

    public static Intent buildIntent(Context context) {
        return new Intent(context, RegisterSuccessActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_success;
    }

    @Override
    public void initView() {
        // Setting the text here fires the same after-text-changed handler as typing, so the entry
        // button's enabled state matches the prefilled name from the start.
        mEtFamilyName.setText(R.string.my_home);
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        // Returning null means this screen has no presenter behind it.
        return null;
    }

    @OnClick({R2.id.tv_skip, R2.id.btnIn})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_skip) {
            // The service lookup may return null, in which case the screen only closes without
            // opening another one.
            ILoginActivityService service = ComponentServiceFactory.getInstance().getComponentService(ILoginActivityService.class);
            if (service != null) {
                startActivity(service.getLoginToIntent());
            }
            finish();
        } else if (id == R.id.btnIn) {
            ILoginActivityService serviceIn = ComponentServiceFactory.getInstance().getComponentService(ILoginActivityService.class);
            if (serviceIn != null) {
                startActivity(serviceIn.getLoginToIntent());
            }
            finish();
        }
    }

    @OnTextChanged(value = R2.id.et_family_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged(Editable editable) {
        String familyName = editable.toString();
        // Trimming makes whitespace-only input count as empty: "   " disables the entry button,
        // while " ab " enables it.
        if (familyName.trim().length() > 0) {
            mBtnIn.setEnabled(true);
        } else {
            mBtnIn.setEnabled(false);
        }
        // When the text is set in code (field not focused), puts the cursor at the trimmed length,
        // which is never past the end. For example, with "Home  " the cursor lands at 4, before the
        // trailing spaces. While the user is typing, the cursor stays where the user put it.
        if (!mEtFamilyName.hasFocus()) {
            mEtFamilyName.setSelection(mEtFamilyName.getText().toString().trim().length());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super.onBackPressed(), so the login intent is still started and finish()
        // still called, as on the two click paths.
        ILoginActivityService service = ComponentServiceFactory.getInstance().getComponentService(ILoginActivityService.class);
        if (service != null) {
            startActivity(service.getLoginToIntent());
        }
        finish();
    }
}
