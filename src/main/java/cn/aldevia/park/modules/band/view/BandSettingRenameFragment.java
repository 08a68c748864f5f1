/*
 * Lets the user edit a band's name and save it. initView fills the text box from the arguments and
 * wires the toolbar's right item. A name that passes BandServiceModel's check is sent to the
 * presenter with the IMEI; any other name only shows a prompt. The presenter answers through
 * ViewImpl.setBandNameResult, which on success puts the IMEI and name into an OK activity result
 * and closes the fragment, and on failure shows the returned message.
 */
package cn.aldevia.park.modules.band.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.fragment.BaseViewImplDelegate;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.estate.api.models.bandapi.BandData;
import cn.aldevia.park.R;
import cn.aldevia.park.modules.band.contract.BandServiceContract;
import cn.aldevia.park.modules.band.model.BandServiceModel;
import cn.aldevia.park.modules.band.presenter.BandListPresenterImpl;

import java.util.List;

public class BandSettingRenameFragment extends BaseFragment<BandListPresenterImpl> {

    /**
     * These keys are used both for the argument bundle and for the result extras;
     * BandSettingFragment reads the name back with the same string.
     */
    public static final String BAND_IMEI = "BAND_IMEI";
    public static final String BAND_NAME = "BAND_NAME";
    @BindView(R.id.toolbar)
    CustomerToolBar toolBar;
    @BindView(R.id.et_band_setting_rename_name)
    EditText etName;
    /**
     * Kept in a field so the toolbar click listener can send it along with the new name.
     */
    String bandImei;

    public static BandSettingRenameFragment newInstance(@NonNull String bandImei, @NonNull String bandName) {
        Bundle bundle = new Bundle();
        bundle.putString(BAND_IMEI, bandImei);
        bundle.putString(BAND_NAME, bandName);
        BandSettingRenameFragment fragment = new BandSettingRenameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        bandImei = getArguments().getString(BAND_IMEI);
        String bandName = getArguments().getString(BAND_NAME);
        etName.setText(bandName);
        toolBar.setOnRightItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString();
                // The check runs before any request, so a name it rejects never reaches the
                // presenter.
                if (BandServiceModel.getInstance().isValidBandName(name)) {
                    mPresenter.setBandName(bandImei, name);
                } else {
                    showTipMsg(R.string.text_band_input_valid_name);
                }
            }
        });
    }

    @Nullable
    @Override
    protected BandListPresenterImpl createPresenter() {
        BandServiceContract.BandListView view = new ViewImpl(this);
        return new BandListPresenterImpl(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_band_setting_rename;
    }

    /**
     * Only setBandNameResult does anything here; the other callbacks of the shared contract are
     * left empty.
     */
    private class ViewImpl extends BaseViewImplDelegate implements BandServiceContract.BandListView {

        public ViewImpl(@NonNull BaseContract.BaseView baseView) {
            super(baseView);
        }

        @Override
        public void showBandList(List<BandData> bands) {

        }

        @Override
        public void onShowBandListFail(int errorCode, String tipMsg) {

        }

        @Override
        public void setBandNameResult(boolean isSuccess, String bandImei, String bandName, int errorCode, String tipMsg) {
            if (isSuccess) {
                Intent intent = new Intent();
                // The IMEI and name echoed by the presenter, not the text box contents, are what
                // the caller receives.
                intent.putExtra(BAND_IMEI, bandImei);
                intent.putExtra(BAND_NAME, bandName);
                BandSettingRenameFragment.this.showTipMsg(R.string.text_band_rename_save_success);
                // The result is set on the host activity, where the caller's onActivityResult
                // picks it up.
                BandSettingRenameFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                BandSettingRenameFragment.this.finishFragment();
            } else {
                BandSettingRenameFragment.this.showTipMsg(tipMsg);
            }

        }

        @Override
        public void unboundBandResult(boolean isSuccess, int errorCode, String tipMsg) {

        }

        @Override
        public void setGeoFenceResult(boolean isSuccess, String tipMsg) {

        }

        @Override
        public void removeGeoFenceResult(boolean isSuccess, String geoFenceName) {

        }

        @Override
        public void switchGeoFenceStateResult(boolean isSuccess, boolean enable, String geoFenceName) {

        }

        @Override
        public void getBandAlarmUnreadCountResult(int unReadCount) {

        }
    }
}
