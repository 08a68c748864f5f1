/*
 * Shows one scene action as a name plus an on/off radio pair. It hands the updated action back
 * when the toolbar's right item is pressed. The action arrives through the fragment arguments and
 * is mutated in place by save. The left item closes the screen without returning anything.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHSceneEnableAction;

/**
 * Chooses whether a scene action switches the picked scene on or off. The action is returned as
 * "sceneEnable" to the fragment before SceneConditionTypeFragment (or, when an existing action is
 * edited, to the editor that opened this).
 */
public class SimpleSceneStatusFragment extends BaseFragment {

    /**
     * Key used both for the argument bundle and for the result Intent, so the receiver reads the
     * action under the same name.
     */
    private static final String SCENE_ENABLE = "sceneEnable";
    private static final String IS_EDIT = "isEdit";

    private SHSceneEnableAction mAction;
    private RadioGroup mRgStatus;

    /**
     * Arguments survive fragment recreation, which is why the action travels through the Bundle
     * rather than a field.
     */
    public static SimpleSceneStatusFragment newInstance(SHSceneEnableAction action, boolean isEdit) {
        SimpleSceneStatusFragment fragment = new SimpleSceneStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SCENE_ENABLE, action);
        bundle.putBoolean(IS_EDIT, isEdit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_simple_scene_status;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // If there are no arguments or the action is absent, a fresh SHSceneEnableAction is used,
        // so the screen still shows and saves something.
        mAction = getArguments() != null ? (SHSceneEnableAction) getArguments().getSerializable(SCENE_ENABLE) : null;
        if (mAction == null) {
            mAction = new SHSceneEnableAction();
        }
        CustomerToolBar toolBar = rootView.findViewById(R.id.toolbar_smart_home);
        TextView tvName = rootView.findViewById(R.id.tv_scene_name);
        mRgStatus = rootView.findViewById(R.id.rg_scene_status);
        // Leaving through the left item returns no result, and the action's enable flag stays as
        // it was.
        toolBar.setOnLeftItemClick(v -> finishFragment());
        toolBar.setOnRightItemClick(v -> save());
        tvName.setText(mAction.getDescription());
        // Preselects the radio that matches the stored flag, so an unchanged save returns the same
        // value.
        mRgStatus.check(mAction.isEnable() ? R.id.rb_scene_enable : R.id.rb_scene_disable);
    }

    private void save() {
        // Only rb_scene_enable counts as on. Any other checked id, or none (-1), saves the action
        // as disabled.
        mAction.setEnable(mRgStatus.getCheckedRadioButtonId() == R.id.rb_scene_enable);
        Intent data = new Intent();
        data.putExtra(SCENE_ENABLE, mAction);
        // The result goes to the fragment just before SceneConditionTypeFragment in the stack,
        // skipping the screens in between.
        navigate2FragmentBeforeTargetWithResult(data, SceneConditionTypeFragment.class);
    }
}
