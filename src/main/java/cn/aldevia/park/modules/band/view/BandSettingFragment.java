/*
 * Shows one band's IMEI and name and lets the user rename or unbind it. Tapping the name row opens
 * a rename screen for a result, and the name it returns replaces the shown one in
 * onActivityResult. Tapping unbind asks for confirmation and then calls the presenter. The
 * presenter reports back through the inner ViewImpl, whose unboundBandResult hides the loading
 * view, sets an OK result carrying BAND_UNBIND and closes the fragment. initView has to run before
 * either click, since it is what loads bandImei and bandName from the arguments.
 */
package cn.aldevia.park.modules.band.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.fragment.BaseViewImplDelegate;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.estate.api.models.bandapi.BandData;
import cn.aldevia.park.R;
import cn.aldevia.park.modules.band.contract.BandServiceContract;
import cn.aldevia.park.modules.band.presenter.BandListPresenterImpl;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;

import java.util.List;

public class BandSettingFragment extends BaseFragment<BandListPresenterImpl> {

    public static final int REQUEST_CODE_BAND_RENAME = 0x301;
    /**
     * Extra key set to true in the activity result after a successful unbind, so the caller can
     * tell that the band was removed.
     */
    public static final String BAND_UNBIND = "BAND_UNBIND";
    /**
     * These key strings equal the public keys of BandSettingRenameFragment, so the same names
     * serve both for the arguments and for reading the rename result.
     */
    private static final String BAND_IMEI = "BAND_IMEI";
    private static final String BAND_NAME = "BAND_NAME";
    @BindView(R.id.tv_band_setting_imei)
    TextView tvImei;
    @BindView(R.id.tv_band_setting_name)
    TextView tvName;

    private String bandImei;
    private String bandName;

    /**
     * Both values go into the argument bundle and are read back in initView; the fragment has no
     * other source for them.
     */
    public static final BandSettingFragment newInstance(@NonNull String bandImei, @NonNull String bandName) {
        Bundle bundle = new Bundle();
        bundle.putString(BAND_NAME, bandName);
        bundle.putString(BAND_IMEI, bandImei);
        BandSettingFragment fragment = new BandSettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        bandImei = getArguments().getString(BAND_IMEI);
        bandName = getArguments().getString(BAND_NAME);
        tvImei.setText(String.format("IMEI：%s", bandImei));
        tvName.setText(bandName);
    }

    @Nullable
    @Override
    protected BandListPresenterImpl createPresenter() {
        // The presenter talks to ViewImpl rather than to this fragment, so only the callbacks
        // overridden there reach the screen.
        BandServiceContract.BandListView view = new ViewImpl(this);
        return new BandListPresenterImpl(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_band_setting;
    }

    @OnClick({R.id.btn_band_setting_unbound, R.id.cl_band_setting_container,})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_band_setting_unbound) {
            DialogUtil.alert(getActivity(),
                    "提示",
                    "解绑手表后将无法继续在地图上查看宝贝的手表位置",
                    "确认解绑",
                    "取消",
                    new CocoaDialogAction.OnClickListener() {
                        @Override
                        public void onClick(CocoaDialog dialog) {
                            // The loading view shown here is hidden in ViewImpl.unboundBandResult
                            // on both success and failure.
                            showLoading();
                            mPresenter.unbindBand(bandImei);
                        }
                    },
                    null)
                    .show();
        } else if (view.getId() == R.id.cl_band_setting_container) {
            // The current IMEI and name go to the rename screen, and its reply arrives in
            // onActivityResult.
            startActivityForResult(BandActivity.buildRenameIntent(getActivity(), bandImei, bandName), REQUEST_CODE_BAND_RENAME);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is tested, so any OK result is read as a rename reply with the new
        // name under BAND_NAME.
        if (resultCode == Activity.RESULT_OK) {
            String bandName = data.getStringExtra(BAND_NAME);
            data.getStringExtra(BAND_IMEI);
            // The field is kept in step with the label so that a later rename screen opens with
            // the latest name.
            this.bandName = bandName;
            tvName.setText(bandName);
        }
    }

    private class ViewImpl extends BaseViewImplDelegate implements BandServiceContract.BandListView {

        public ViewImpl(@NonNull BaseContract.BaseView baseView) {
            super(baseView);
        }

        @Override
        public void showTipMsg(String tipMsg) {

        }

        @Override
        public void showBandList(List<BandData> bands) {

        }

        @Override
        public void onShowBandListFail(int errorCode, String tipMsg) {

        }

        @Override
        public void setBandNameResult(boolean isSuccess, String bandImei, String bandName, int errorCode, String tipMsg) {
            // Stores and shows the name the presenter reports.
            BandSettingFragment.this.bandName = bandName;
            tvName.setText(bandName);
        }

        @Override
        public void unboundBandResult(boolean isSuccess, int errorCode, String tipMsg) {
            BandSettingFragment.this.hideLoading();
            if (isSuccess) {
                BandSettingFragment.this.showTipMsg(R.string.text_band_unbind_success);
                Intent intent = new Intent();
                intent.putExtra(BAND_UNBIND, true);
                // The result is set on the host activity, so whoever started that activity
                // receives the BAND_UNBIND flag.
                BandSettingFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                BandSettingFragment.this.finishFragment();
            } else {
                BandSettingFragment.this.showTipMsg(tipMsg);
            }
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
