/*
 * Hosts a BandListFragment for the project id passed through buildIntent's extra. No presenter is
 * used here.
 */
package cn.aldevia.park.modules.band.view;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.aldevia.base.activity.BaseFragmentActivity;
import cn.aldevia.base.presenter.BasePresenter;

public class BandServiceActivity extends BaseFragmentActivity {
    public static final String CURRENT_PROJECT_ID="CURRENT_PROJECT_ID";

    public static Intent buildIntent(Context context,String currentProjectId){
        Intent intent=new Intent();
        intent.putExtra(CURRENT_PROJECT_ID,currentProjectId);
        intent.setClass(context,BandServiceActivity.class);
        return intent;
    }

    private Fragment mCurrentFragment;
    @Override
    protected Fragment createFragment() {

        // Only a null Intent throws. An Intent without the extra still goes ahead, and the
        // fragment receives a null project id.
        if (getIntent() == null) {
            throw new RuntimeException(getClass().getSimpleName() + " request currentProjectId!");
        }
        String currentProjectId=getIntent().getStringExtra(CURRENT_PROJECT_ID);

        mCurrentFragment = BandListFragment.newInstance(currentProjectId);
        return mCurrentFragment;
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
