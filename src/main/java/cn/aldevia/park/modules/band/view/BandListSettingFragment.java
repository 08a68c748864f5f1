/*
 * Lists the bands of one project and opens the single-band settings screen for the tapped row. The
 * list is reloaded on every onResume through BandListPresenterImpl, which reports back to the
 * private ViewImpl delegate. ViewImpl acts only on list results and list failures. When the
 * settings screen returns an unbind and the list held at most one band, the whole host activity
 * finishes with RESULT_OK.
 */
package cn.aldevia.park.modules.band.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.fragment.BaseViewImplDelegate;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.SpaceItemDecoration;
import cn.aldevia.estate.api.models.bandapi.BandData;
import cn.aldevia.park.R;
import cn.aldevia.park.modules.band.contract.BandServiceContract;
import cn.aldevia.park.modules.band.presenter.BandListPresenterImpl;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Band的设置列表，点击条目进入单个Band的设置
 */
public class BandListSettingFragment extends BaseFragment<BandListPresenterImpl> implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Request code for the settings screen started from onItemClick.
     */
    public static final int REQUEST_CODE_UNBIND = 1281;
    private static final String CURRENT_PROJECT_ID = "CURRENT_PROJECT_ID";

    @BindView(R.id.toolbar) CustomerToolBar toolbar;
    @BindView(R.id.rv_content) RecyclerView rvContent;

    BandSettingAdapter adapter;
    String projectId;

    public static BandListSettingFragment newInstance(@NonNull String currentProjectId) {
        Bundle bundle = new Bundle();
        bundle.putString(CURRENT_PROJECT_ID, currentProjectId);
        BandListSettingFragment fragment = new BandListSettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The project id comes from the arguments set in newInstance, so the fragment expects to
        // be built through that factory.
        projectId = getArguments().getString(CURRENT_PROJECT_ID);
        adapter = new BandSettingAdapter();
        adapter.setOnItemClickListener(this);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.addItemDecoration(new SpaceItemDecoration(CommonUtil.getDimenAsPx(getActivity(), R.dimen.dp_5), 0));
        rvContent.setAdapter(adapter);
    }

    @Nullable
    @Override
    protected BandListPresenterImpl createPresenter() {
        // The presenter talks to a delegate instead of the fragment, so the fragment does not have
        // to implement every BandListView callback itself.
        BandServiceContract.BandListView viewImpl = new ViewImpl(this);
        return new BandListPresenterImpl(viewImpl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_band_list_setting;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume updates the list after returning from the settings screen,
        // using the current user's id and the project id.
        String userId = XLinkAgent.getInstance().getUserManager().getUserId();
        mPresenter.getBandList(userId, projectId, false);
    }

    @Override
    public void onDestroyView() {
        mPresenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            boolean result = data.getBooleanExtra("BAND_UNBIND", false);
            if (result) {
                if (adapter.getItemCount() <= 1) {
                    // 移除的是最后一个光环
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped band's IMEI and name open BandActivity in settings mode, and the result comes
        // back to onActivityResult.
        BandData response = (BandData) adapter.getItem(position);
        if (response != null) {
            Intent intent = BandActivity.buildSettingIntent(getActivity(), response.imei, response.name);
            startActivityForResult(intent, REQUEST_CODE_UNBIND);
        }
    }

    /**
     * Passes list results to the fragment's adapter and list failures to its tip; the other
     * callbacks in the contract are left empty here.
     */
    private class ViewImpl extends BaseViewImplDelegate implements BandServiceContract.BandListView {

        public ViewImpl(@NonNull BaseContract.BaseView view) {
            super(view);
        }

        @Override
        public void setBandNameResult(boolean result, String imei, String bandName, int errCode, String errMsg) {

        }

        @Override
        public void getBandAlarmUnreadCountResult(int count) {

        }

        @Override
        public void unboundBandResult(boolean result, int errCode, String errMsg) {

        }

        @Override
        public void showBandList(List<BandData> response) {
            // Replaces the whole list with the latest response.
            BandListSettingFragment.this.adapter.setNewData(response);
        }

        @Override
        public void onShowBandListFail(int errCode, String errMsg) {
            BandListSettingFragment.this.showTipMsg(errMsg);
        }

        @Override
        public void setGeoFenceResult(boolean result, String errMsg) {

        }

        @Override
        public void removeGeoFenceResult(boolean result, String errMsg) {

        }

        @Override
        public void switchGeoFenceStateResult(boolean isEnable, boolean isSwitchOn, String errMsg) {

        }
    }
}
