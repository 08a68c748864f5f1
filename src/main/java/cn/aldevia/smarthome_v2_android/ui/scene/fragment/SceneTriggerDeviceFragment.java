/*
 * Shows a list of trigger devices in a RecyclerView through SceneTriggerDeviceNewAdapter and keeps
 * the device type passed to newInstance. initView sets up the list, the adapter, a divider and the
 * item click listener, in that order. The toolbar's left button closes the screen and the right
 * one asks the adapter for its checked index. No presenter is created.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.entity.scene.SceneConditionAction;
import cn.aldevia.smarthome_v2_android.ui.scene.adapter.SceneTriggerDeviceNewAdapter;
import cn.aldevia.smarthome_v2_android.utils.widgets.DividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class SceneTriggerDeviceFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Argument key written by newInstance and read back in initView.
     */
    private static final String DEVICE_TYPE = "deviceType";
    @BindView(R.id.toolbar)
    CustomerToolBar mToolbar;
    @BindView(R.id.rl_content)
    RecyclerView mRecyclerView;

    private String mDeviceType;
    private SceneTriggerDeviceNewAdapter mTriggerDeviceAdapter;
    /**
     * Backing list for the adapter; it is created empty in initView.
     */
    private List<SceneConditionAction> mTriggerDeviceList;

    public static SceneTriggerDeviceFragment newInstance(String deviceType) {
        SceneTriggerDeviceFragment fragment = new SceneTriggerDeviceFragment();
        Bundle args = new Bundle();
        args.putString(DEVICE_TYPE, deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scene_trigger_device;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Without arguments the method returns before the RecyclerView gets a layout manager or
        // adapter, so mTriggerDeviceAdapter stays null.
        if (getArguments() == null) {
            return;
        }

        mDeviceType = getArguments().getString(DEVICE_TYPE);

        mTriggerDeviceList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTriggerDeviceAdapter = new SceneTriggerDeviceNewAdapter();
        // The adapter is given this list instance, so later changes to mTriggerDeviceList appear
        // once the adapter is notified.
        mTriggerDeviceAdapter.setNewData(mTriggerDeviceList);
        mRecyclerView.setAdapter(mTriggerDeviceAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        // The fragment itself receives row clicks through its BaseQuickAdapter.OnItemClickListener
        // implementation.
        mTriggerDeviceAdapter.setOnItemClickListener(this);
        mTriggerDeviceAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.toolbar_left_item, R.id.toolbar_right_item})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_left_item) {
            finishFragment();
        } else if (id == R.id.toolbar_right_item) {
            mTriggerDeviceAdapter.getCheckIndex();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
