/*
 * Hosts the member screen as a single fragment, built from the home id that the launching intent
 * carries. buildIntent stores that id under the same key that createFragment reads, so the two
 * must stay in step. The activity supplies no presenter of its own.
 */
package cn.aldevia.smarthome_v2_android.ui.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.aldevia.base.activity.BaseFragmentActivity;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.smarthome_v2_android.ui.member.fragment.MemberFragment;

public class MemberActivity extends BaseFragmentActivity {

    /**
     * Must equal the literal key used in buildIntent and createFragment, or the fragment receives
     * a null home id.
     */
    public static final String HOME_ID = "homeId";

    /**
     * Puts no extras on the intent, so the fragment is created with whatever getStringExtra
     * returns for the absent home id.
     */
    public static void startMemberActivityForResult(@NonNull Activity act, int requestCode) {
        Intent intent = new Intent(act, MemberActivity.class);
        act.startActivityForResult(intent, requestCode);
    }

    public static Intent buildIntent(Context context, String homeId) {
        Intent intent = new Intent(context, MemberActivity.class);
        intent.putExtra("homeId", homeId);
        return intent;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected Fragment createFragment() {
        // Throws only when there is no intent at all; an intent without the extra still reaches
        // newInstance.
        if (getIntent() == null) {
            throw new RuntimeException(getClass().getSimpleName() + " requests homeId and userId!");
        }
        return MemberFragment.newInstance(getIntent().getStringExtra("homeId"));
    }
}
