package cn.aldevia.base.fragment;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.aldevia.base.activity.BaseFragmentActivity;
import cn.aldevia.base.presenter.BasePresenter;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 使用Fragment作为启动页面, 所有不需要启动一个新activity都可以使用此activity启动fragment页面
 *
 */
public class FragmentLauncherActivity extends BaseFragmentActivity{

    static Map<String, Fragment> sFragmentHolder = new HashMap<>();
    static Random sRandom = new Random();

    public static final String KEY_UNION_ID = "KEY_UNION_ID";

    public static Intent buildIntent(@NonNull Context context, @NonNull Fragment fragment) {
        // The key joins a random double and the fragment hash, e.g. 0.25 and 77 give "0.2577"; the
        // intent carries only this key while the fragment waits in the static map until the
        // launched activity takes it.
        String unionId = sRandom.nextDouble() + "" + fragment.hashCode();
        sFragmentHolder.put(unionId, fragment);
        Intent intent = new Intent(context, FragmentLauncherActivity.class);
        intent.putExtra(KEY_UNION_ID, unionId);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        // Returns null when the intent is not valid or no fragment is held under its key. Taking
        // the fragment removes it from the map.
        if (isIntentValid()) {
            String unionId = getIntent().getStringExtra(KEY_UNION_ID);
            return sFragmentHolder.remove(unionId);
        }
        return null;
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
