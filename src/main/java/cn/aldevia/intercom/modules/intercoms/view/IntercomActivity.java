/*
 * Hosts the intercom list as a single fragment: buildIntent stores the caller's key under the
 * "key" extra, and createFragment reads that same extra and passes it to IntercomsFragment, so
 * both string literals must stay equal.
 */
package cn.aldevia.intercom.modules.intercoms.view;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.aldevia.base.activity.BaseFragmentActivity;
import cn.aldevia.base.presenter.BasePresenter;

/**
 * 对讲应用列表页面（外部跳转入口）
 */
public class IntercomActivity extends BaseFragmentActivity {

    public static Intent buildIntent(Context context,@NonNull String intercomKey) {
        Intent intent = new Intent(context, IntercomActivity.class);
        intent.putExtra("key",intercomKey);
        return intent;
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected Fragment createFragment() {
        // If the extra is missing this is null, and the fragment then pins nothing and lists only
        // installed apps.
        String key = getIntent().getStringExtra("key");
        return IntercomsFragment.newInstance(key);
    }
}
