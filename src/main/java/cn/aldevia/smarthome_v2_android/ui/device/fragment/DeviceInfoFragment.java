/*
 * Guides adding a device of one product: shows the product's intro image and text, and its next
 * button opens a scan screen unless the product's subscription check takes over. The product
 * config is read from the arguments in initView and used by every handler afterwards. When the
 * scan screen returns any result other than cancelled together with data, the view switches to a
 * scan-failed state with a search-again label. A cancelled result or one without data restores the
 * intro. In debug builds a long press on next opens adding by serial number instead.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.ImageLoaderUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

public class DeviceInfoFragment extends BaseFragment {

    private static final String PRODUCT = "product";

    /**
     * Request code under which the scan screen's result comes back to onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN_DEVICE = 0;

    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_text)
    TextView mTvText;
    @BindView(R.id.btn_next)
    Button mBtnNext;
    @BindView(R.id.tv_tip)
    TextView mTvTip;


    private ProductConfig mProduct;

    public static DeviceInfoFragment newInstance(@NonNull ProductConfig product) {
        DeviceInfoFragment fragment = new DeviceInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(PRODUCT, product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_info;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The screen makes no presenter calls, so none is created.
        return null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        if (getArguments() == null) {
            return;
        }
        mProduct = (ProductConfig) getArguments().getSerializable(PRODUCT);

        updateView(false);
    }

    @OnClick({R.id.toolbar_left_item, R.id.btn_next})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_left_item) {
            this.finishFragment();
        } else if (id == R.id.btn_next) {
            // When the subscribed type's params contain "scan", the subscription check is skipped
            // and the scan screen opens directly. Otherwise a true return from
            // checkDeviceSnSubscribedMethod means the check handled the step and the scan screen
            // is not opened.
            String request = null;
            if (mProduct.getSubscribedType() != null){
                request = mProduct.getSubscribedType().getParams();
            }
            if (request == null || !request.contains("scan")){
                if (DeviceUtil.checkDeviceSnSubscribedMethod(getActivityAsFragmentActivity(),mProduct,null)){
                    return;
                }
            }

            getActivityAsFragmentActivity().showHideWithTarget(ScanDeviceFragment.newInstance(mProduct),
                    this, REQUEST_CODE_SCAN_DEVICE);

            // Resets to the intro state while the scan screen is shown.
            updateView(false);
        }
    }

    @OnLongClick(R.id.btn_next)
    public boolean onViewLongClicked(View view) {
        // Outside debug builds this returns false, leaving the long press unconsumed.
        if (BaseApplication.getInstance().getAppConfig().isDebug()){
            String pid = mProduct.getId();
            String homeId = SmartHomeCommonUtil.getHomeId();
            getActivityAsFragmentActivity().showHideFragment(AddDeviceBySnFragment.newInstance(pid, homeId, null));
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_CANCELED counts here, but only when data is present; only
        // the scan request code shows the failure state.
        if (resultCode != Activity.RESULT_CANCELED && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_SCAN_DEVICE:
                    updateView(true);
                    break;
                default:
                    break;
            }
            return;
        }

        // 取消或无返回数据时恢复引导界面
        ImageLoaderUtil.loadImage(mProduct.getGuide().getIntroImg().get(0), mIvIcon);
        mTvText.setText(mProduct.getGuide().getIntroText());
        mTvText.setGravity(Gravity.NO_GRAVITY);
        mBtnNext.setText(R.string.next);
        mTvTip.setVisibility(View.GONE);
    }

    /**
     * error=true shows the failure icon, the search-again label, the tip and centred text. false
     * restores the intro image and text but leaves the button label unchanged.
     */
    private void updateView(boolean error) {

        if (error) {
            ImageLoaderUtil.loadImage(R.drawable.ic_scan_failed, mIvIcon);
            mBtnNext.setText(R.string.search_again);
            mTvTip.setVisibility(View.VISIBLE);
            mTvText.setText(R.string.scan_device_failed_content);
            mTvText.setGravity(Gravity.CENTER);
        } else {
            DeviceUtil.setProductIntroImge2ImageView(mProduct, mIvIcon);
            mTvText.setText(mProduct.getGuide().getIntroText());
            mTvText.setGravity(Gravity.NO_GRAVITY);
            mTvTip.setVisibility(View.GONE);
        }
    }
}
