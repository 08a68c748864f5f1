/*
 * Hosts one scene fragment, choosing the automatic or the manual scene fragment from an int extra.
 * buildIntent writes the scene id, the incomplete scene id and the type into the Intent, and
 * createFragment reads the same keys back, so the two must stay in step.
 */
package cn.aldevia.smarthome_v2_android.ui.scene;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.aldevia.base.activity.BaseFragmentActivity;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.smarthome_v2_android.ui.scene.fragment.AutoSceneFragment;
import cn.aldevia.smarthome_v2_android.ui.scene.fragment.ManualFragment;

public class SceneActivity extends BaseFragmentActivity {
    private static final String TAG = "AutoSceneActivity";

    public static final String TYPE_FRAGMENT = "type";
    /**
     * These are the values of the TYPE_FRAGMENT extra: createFragment maps 1 to AutoSceneFragment
     * and 2 to ManualFragment.
     */
    public static final int TYPE_AUTO = 1;
    public static final int TYPE_MANUAL = 2;

    public static Intent buildIntent(@NonNull Activity activity, int type, @Nullable String sceneId, @Nullable String incompleteSceneId) {
        Intent intent = new Intent(activity, SceneActivity.class);
        // Both ids may be null; they are stored as string extras and passed unchanged to whichever
        // fragment is created.
        intent.putExtra("KEY_SCENE_ID", sceneId);
        intent.putExtra("KEY_INCOMPLETE_SCENE_ID", incompleteSceneId);
        intent.putExtra(TYPE_FRAGMENT, type);
        return intent;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected Fragment createFragment() {
        if (getIntent() == null) {
            return null;
        }
        Fragment fragment = null;
        String sceneId = getIntent().getStringExtra("KEY_SCENE_ID");
        String incompleteSceneId = getIntent().getStringExtra("KEY_INCOMPLETE_SCENE_ID");
        // A missing type reads as -1, which matches neither case, so the method returns null, just
        // as it does when there is no Intent.
        switch (getIntent().getIntExtra(TYPE_FRAGMENT, -1)) {
            case TYPE_AUTO:
                fragment = AutoSceneFragment.newInstance(sceneId,incompleteSceneId);
                break;
            case TYPE_MANUAL:
                fragment = ManualFragment.newInstance(sceneId,incompleteSceneId);
                break;
            default:
                break;
        }
        return fragment;
    }


}
