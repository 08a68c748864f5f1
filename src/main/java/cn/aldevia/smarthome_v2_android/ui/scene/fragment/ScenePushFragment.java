/*
 * Lets the user enter a scene push message, prefilled from the string given to newInstance, and
 * returns the trimmed text to an earlier scene screen. initView reads the argument once. The right
 * toolbar button validates the text and sends it back in an Intent under the same "scenePush" key.
 * The left button closes the keyboard and leaves without a result.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.utils.KeyBoardUtils;

public class ScenePushFragment extends BaseFragment {

    /**
     * Serves both as the argument key written by newInstance and as the extra key of the returned
     * Intent.
     */
    private static final String SCENE_PUSH = "scenePush";
    @BindView(R.id.toolbar)
    CustomerToolBar mToolbar;
    @BindView(R.id.et_content)
    EditText mEtInput;

    public static ScenePushFragment newInstance(String push) {
        ScenePushFragment fragment = new ScenePushFragment();
        Bundle args = new Bundle();
        args.putString(SCENE_PUSH, push);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scene_push;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        String push = getArguments().getString(SCENE_PUSH);
        // A null or empty argument leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(push)) {
            mEtInput.setText(push);
        }
    }

    @OnClick({R.id.toolbar_left_item, R.id.toolbar_right_item})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_left_item) {
            KeyBoardUtils.closeKeyBoard(mEtInput);
            finishFragment();
        } else if (id == R.id.toolbar_right_item) {
            String input = mEtInput.getText().toString();
            // Text made only of whitespace, such as three spaces, gets the not-all-blank tip and
            // stays on screen.
            if (input.length() > 0 && TextUtils.isEmpty(input.trim())) {
                showTipMsg(getString(R.string.not_allow_input_all_blank));
                return;
            }

            // The check above already caught whitespace-only text, so only a truly empty field
            // reaches this tip.
            if (TextUtils.isEmpty(input.trim())) {
                showTipMsg(getString(R.string.please_input_push_content));
                return;
            }
            // Surrounding spaces are dropped, so "  hi " is returned as "hi".
            input = input.trim();
            // The keyboard is closed before leaving, just as on the back path, so it does not stay
            // over the next screen.
            KeyBoardUtils.closeKeyBoard(mEtInput);
            Intent data = new Intent();
            data.putExtra(SCENE_PUSH, input);
            // Passes the result Intent and SceneConditionTypeFragment.class to the base class's
            // result navigation.
            navigate2FragmentBeforeTargetWithResult(data, SceneConditionTypeFragment.class);
        }
    }
}
