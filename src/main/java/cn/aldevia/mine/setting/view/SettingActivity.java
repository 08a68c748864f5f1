/*
 * Entry activity for the settings screen: callers start it through buildIntent, and the base class
 * shows the SettingFragment that createFragment returns.
 */
package cn.aldevia.mine.setting.view;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.aldevia.base.activity.BaseFragmentActivity;
import cn.aldevia.base.presenter.BasePresenter;

public class SettingActivity extends BaseFragmentActivity {

    public static Intent buildIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return SettingFragment.newInstance();
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        // No presenter here, because the fragment creates its own LogoutPresenterImpl.
        return null;
    }
}
