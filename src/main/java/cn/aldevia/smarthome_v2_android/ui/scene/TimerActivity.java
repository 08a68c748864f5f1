/*
 * Shows a TimerFragment for choosing a scene time and finishes once the fragment reports a
 * selection or a cancel. buildIntent stores the fragment type and an optional starting SHSceneTime
 * as extras, and createFragment rebuilds the fragment from them. Back presses are routed to the
 * fragment.
 */
package cn.aldevia.smarthome_v2_android.ui.scene;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.aldevia.base.activity.BaseFragmentActivity;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.smarthome_v2_android.ui.scene.fragment.TimerFragment;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHSceneTime;

public class TimerActivity extends BaseFragmentActivity {
    public static final String INIT_SCENE_TIME = "sceneTime";
    public static final String TYPE = "type";

    public static Intent buildIntent(Context context, int type, SHSceneTime timer) {
        Intent intent = new Intent(context, TimerActivity.class);
        intent.putExtra(TYPE, type);
        // The time is stored as a Serializable extra and read back with getSerializableExtra and a
        // cast, so a null timer reaches the fragment as null.
        intent.putExtra(INIT_SCENE_TIME, timer);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        TimerFragment timerFragment=null;
        if (getIntent() == null) {
            timerFragment= TimerFragment.getInstance(TimerFragment.TYPE_LIMIT,null);
        } else {
            // Without a type extra, the type defaults to 1; with no Intent at all, TYPE_LIMIT and
            // no starting time are used.
            int type = getIntent().getIntExtra(TYPE, 1);
            SHSceneTime timer = (SHSceneTime) getIntent().getSerializableExtra(INIT_SCENE_TIME);
            timerFragment=  TimerFragment.getInstance(type, timer);
        }
        timerFragment.setOnTimeSelectListener(new TimerFragment.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(@NonNull SHSceneTime time) {
                // Selecting and cancelling both just finish the activity; the chosen time is not
                // used here.
                TimerActivity.this.finish();
            }

            @Override
            public void onCancel() {
                TimerActivity.this.finish();
            }
        });
        return timerFragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // While a TimerFragment is current, back goes to its own onBackPressed instead of the
        // default handling, which would close the activity.
        if (getCurrentFragment() instanceof TimerFragment) {
            ((TimerFragment) getCurrentFragment()).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
