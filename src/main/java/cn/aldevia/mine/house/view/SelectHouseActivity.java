/*
 * Hosts either the project picker or the final house picker, chosen by a string extra that the two
 * static builders write and createFragment reads.
 */
package cn.aldevia.mine.house.view;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.aldevia.base.activity.BaseFragmentActivity;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;

public class SelectHouseActivity extends BaseFragmentActivity {
    public static final String KEY_FRAGMENT_TYPE = "KEY_FRAGMENT_TYPE";
    public static final String KEY_NAVIGATE_SELECT_HOUSE = "KEY_NAVIGATE_SELECT_HOUSE";
    public static final String KEY_PROJECT_ID = "KEY_PROJECT_ID";
    public static final String KEY_PROJECT_NAME = "KEY_PROJECT_NAME";

    /**
     * Marks the intent for SelectProjectFragment; the flag is passed to it unchanged.
     */
    public static Intent buildSelectProjectIntent(final Context context,
                                                  final boolean navigate2SelectHouse) {
        Intent intent = new Intent(context, SelectHouseActivity.class);
        intent.putExtra(KEY_FRAGMENT_TYPE, SelectProjectFragment.class.getSimpleName());
        intent.putExtra(KEY_NAVIGATE_SELECT_HOUSE, navigate2SelectHouse);
        return intent;
    }

    /**
     * Marks the intent for SelectFinalHouseFragment and carries the project id and name it needs.
     */
    public static Intent buildSelectHouseIntent(final Context context,
                                                final String projectId,
                                                final String projectName) {
        Intent intent = new Intent(context, SelectHouseActivity.class);
        intent.putExtra(KEY_FRAGMENT_TYPE, SelectFinalHouseFragment.class.getSimpleName());
        intent.putExtra(KEY_PROJECT_ID, projectId);
        intent.putExtra(KEY_PROJECT_NAME, projectName);
        return intent;
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected Fragment createFragment() {
        Intent intent = getIntent();
        String fragmentType = intent.getStringExtra(KEY_FRAGMENT_TYPE);
        // The type is matched by simple class name, so the builders' extras and these checks must
        // stay in step.
        if (SelectProjectFragment.class.getSimpleName().equals(fragmentType)) {
            boolean navigate2SelectHouse = intent.getBooleanExtra(KEY_NAVIGATE_SELECT_HOUSE, false);
            return SelectProjectFragment.newInstance(navigate2SelectHouse);
        } else if (SelectFinalHouseFragment.class.getSimpleName().equals(fragmentType)) {
            String projectId = intent.getStringExtra(KEY_PROJECT_ID);
            String projectName = intent.getStringExtra(KEY_PROJECT_NAME);
            return SelectFinalHouseFragment.newInstance(projectId, projectName);
        }
        // A missing or unknown type gives null, so no fragment is created.
        return null;
    }

    @Override
    public void onBackPressed() {
        // The project fragment is checked first; the first resumed one gets the back press, and
        // its return value is ignored. The default back runs only when neither fragment is
        // resumed.
        for (Class aClass : new Class[]{SelectProjectFragment.class, SelectFinalHouseFragment.class}) {
            BaseFragment baseFragment = (BaseFragment) findFragment(aClass);
            if (baseFragment != null && baseFragment.isResumed()) {
                baseFragment.onBackPressed();
                return;
            }
        }
        super.onBackPressed();
    }
}
