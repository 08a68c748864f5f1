/*
 * Collects a band IMEI and a custom band name typed by the user, checks them, and returns them to
 * the caller in a result Intent instead of adding the band here. The complete button, wired by the
 * generated binding class, runs the checks in order: IMEI first, then a non-empty name, then the
 * model's name rule. Each failed check shows a tip and keeps the screen open. The presenter
 * callback addBandDone also finishes with RESULT_OK, but its Intent carries only a "close" extra.
 */
package cn.aldevia.park.modules.band.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.park.R;
import cn.aldevia.park.modules.band.contract.BandServiceContract;
import cn.aldevia.park.modules.band.model.BandServiceModel;
import cn.aldevia.park.modules.band.presenter.OperateBandPresenterImpl;

/**
 * @Description手环的添加，需要手动输入IMEI和自定义的手环名称
 */
public class AddBindActivity extends BaseActivity<OperateBandPresenterImpl> implements BandServiceContract.OperateBandView{

    /**
     * Keys under which the accepted IMEI and name are returned to the caller in onViewClicked.
     */
    public static final String EXTRA_BAND_IMEI = "EXTRA_BAND_IMEI";
    public static final String EXTRA_BAND_NAME = "EXTRA_BAND_NAME";

    @BindView(R.id.et_imei_num)
    EditText mEtImeiNum;
    @BindView(R.id.et_band_name)
    EditText mEtBandName;

    /**
     * Sets only the target class; the caller is expected to start it for a result to receive the
     * extras.
     */
    public static Intent buildIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AddBindActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_band_with_imei;
    }

    @Override
    public void initView() {

    }
    @OnClick({R.id.btn_complete})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_complete) {
            String imeiNum=mEtImeiNum.getText().toString().trim();
            String bandName=mEtBandName.getText().toString().trim();
            // The IMEI must be non-empty after trimming and at least 15 characters long, so a
            // 14-character entry gets the invalid-IMEI tip and one of 15 or more goes on to the
            // name checks.
            if(!TextUtils.isEmpty(imeiNum) && imeiNum.length() >= 15){
                if(TextUtils.isEmpty(bandName)){
                    showTipMsg(getString(R.string.text_band_input_name));
                }else{
                    // A non-empty name can still be rejected by the shared model's rule, which
                    // shows a separate invalid-name tip.
                    if(BandServiceModel.getInstance().isValidBandName(bandName)){
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_BAND_IMEI, imeiNum);
                        intent.putExtra(EXTRA_BAND_NAME, bandName);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else{
                        showTipMsg(getString(R.string.text_band_input_valid_name));
                    }

                }
            }else {
                showTipMsg(getString(R.string.text_band_input_valid_imei_hint));
            }
        }

    }

    @Nullable
    @Override
    protected OperateBandPresenterImpl createPresenter() {
        return new OperateBandPresenterImpl(this);
    }

    @Override
    public void addBandDone(String imei) {
        // Clears any loading indicator before returning RESULT_OK with a "close" marker instead of
        // the IMEI and name extras.
        hideLoading();
        Intent intent=new Intent();
        intent.putExtra("close", "close");
        setResult(RESULT_OK, intent);
        finish();
    }
}
