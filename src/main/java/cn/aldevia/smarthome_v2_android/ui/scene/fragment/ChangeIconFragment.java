/*
 * Shows the available scene icons in a four-column grid and returns the chosen position to the
 * fragment that opened this one. getInstance stores the currently picked position in the
 * arguments, and initView reads it back to preselect an item in ChangeIconNewAdapter. The
 * toolbar's right item sends the adapter's checked position to the target fragment's
 * onActivityResult under the same ICON_PICK key, then closes. The left item closes without sending
 * a result.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.helper.ManualSceneIconHelper;
import cn.aldevia.smarthome_v2_android.ui.scene.adapter.ChangeIconNewAdapter;

public class ChangeIconFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key for the initial selection and also the extra key of the result Intent.
     */
    public static final String ICON_PICK = "icon_pick";

    private static final String TAG = "ChangeIconFragment";

    @BindView(R.id.toolbar_smart_home)
    CustomerToolBar mToolBar;
    @BindView(R.id.recycler_view_icon)
    RecyclerView mRecyclerView;

    private ChangeIconNewAdapter mIconAdapter;

    public static ChangeIconFragment getInstance(int sceneIconPick) {
        Bundle bundle = new Bundle();
        bundle.putInt(ICON_PICK, sceneIconPick);
        ChangeIconFragment instance = new ChangeIconFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_icon;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        mToolBar.setOnLeftItemClick(this);
        mToolBar.setOnRightItemClick(this);
        mToolBar.setCenterText(R.string.scene_add_manual);
        // getArguments is not null-checked, so the fragment has to be created through getInstance.
        // If the key is absent, getInt gives 0, the first icon.
        int pickPosition = this.getArguments().getInt(ICON_PICK);
        mIconAdapter = new ChangeIconNewAdapter(pickPosition);
        mIconAdapter.setNewData(ManualSceneIconHelper.getInstance().getSceneIcons());
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRecyclerView.setAdapter(mIconAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_left_item) {
            finishFragment();
        } else if (id == R.id.toolbar_right_item) {
            // With no target fragment, nothing is sent and the screen stays open.
            if (getTargetFragment() == null) {
                return;
            }
            Intent data = new Intent();
            data.putExtra(ICON_PICK, mIconAdapter.getCheckedItemPosition());
            // The result is delivered by calling onActivityResult directly, before the fragment
            // finishes.
            getTargetFragment().onActivityResult(this.getTargetRequestCode(), Activity.RESULT_OK, data);
            finishFragment();
        }
    }


}
