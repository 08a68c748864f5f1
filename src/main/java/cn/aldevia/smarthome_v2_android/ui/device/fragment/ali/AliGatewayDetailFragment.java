/*
 * Drives a gateway's detail screen: a picture and status text show whether the gateway is online,
 * and an optional button re-adds its sub-devices. Reported properties go into an OnSwitchDevice
 * model, and online-state changes swap the image and text. The button looks up the gateway's
 * external device record in the home cache. It passes that record's id, plus room and home ids, to
 * a HomeLinkPresenter created on first use. The presenter's result callback shows a tip and, on
 * success, posts a device-list refresh event.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.ali;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.event.CommonEvent;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.cache.home.HomeCacheManager;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.helper.UserInfoHelper;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.BaseNativeDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.model.OnSwitchDevice;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHExtDevice;
import cn.aldevia.smarthome_v2_android.ui.homelink.contract.HomeLinkContract;
import cn.aldevia.smarthome_v2_android.ui.homelink.presenter.HomeLinkPresenter;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import org.greenrobot.eventbus.EventBus;

public class AliGatewayDetailFragment extends BaseNativeDetailFragment {


    @BindView(R.id.toolbar_smart_home)
    CustomerToolBar mToolBar;
    @BindView(R.id.iv_gateway_img)
    ImageView mIvImage;
    @BindView(R.id.tv_gateway_state)
    TextView mTvState;
    @BindView(R.id.tv_gateway_reload_sub_device)
    TextView mTvReloadSubDevice;
    @BindView(R.id.layout_empty_view)
    View mEmptyView;

    /**
     * Model built from the base device in init. It supplies the gateway id used in the click
     * handler.
     */
    private OnSwitchDevice mOnSwitchDevice;

    /**
     * Created on the first reload click that finds an external record, then reused for later
     * clicks.
     */
    private HomeLinkPresenter mPresenter;

    @Override
    protected int getChanged2OfflineImageViewId() {
        return 0;
    }

    @Override
    protected int getChanged2OnlineImageViewId() {
        return 0;
    }

    @NonNull
    @Override
    protected CustomerToolBar getToolbarView() {
        return mToolBar;
    }

    @Nullable
    @Override
    protected View getEmptyView() {
        return mEmptyView;
    }

    @Override
    protected void init() {
        mOnSwitchDevice = new OnSwitchDevice(getDevice());
        boolean isInstall = SmartHomeCommonUtil.isHomeModeInstall();
        // The reload button is made visible only for admins or when home mode install is true.
        if(UserInfoHelper.getInstance().isAdmin() || isInstall){
            mTvReloadSubDevice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void deviceStatusObserver(XGDeviceProperty oneProperty) {
        mOnSwitchDevice.initPropertyState(mOnSwitchDevice.getSHBaseDevice().getProductId(),oneProperty);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_gateway;
    }

    @Override
    protected void widgetChangeObserver() {

    }

    @Override
    protected void deviceOnlineStateChangedObserver(boolean isOnline, boolean ignoreOfflineState) {
        super.deviceOnlineStateChangedObserver(isOnline, ignoreOfflineState);
        // The status text reads "gateway online" or "gateway offline", with the matching image.
        if (isOnline){
            mIvImage.setImageResource(R.drawable.img_gateway_online);
            mTvState.setText("网关在线中");
        }else {
            mIvImage.setImageResource(R.drawable.img_gateway_offline);
            mTvState.setText("网关已离线");
        }
    }

    @OnClick(R.id.tv_gateway_reload_sub_device)
    public void onViewClicked(@NonNull View view) {
        SHExtDevice extDevice = HomeCacheManager.getInstance().getHomeCacheHelper().getExtraDevice(mOnSwitchDevice.getDeviceId());
        // If the cache holds no external record for this gateway, the click does nothing.
        if (extDevice != null) {
            if (mPresenter == null){
                mPresenter = new HomeLinkPresenter(new AddSubDeviceViewImpl());
            }
            String gatewayId = mOnSwitchDevice.getDeviceId();
            // The room id is resolved from the gateway's own device id.
            String roomId = SmartHomeCommonUtil.getDeviceBelongRoomId(gatewayId);
            String homeId = SmartHomeCommonUtil.getHomeId();

            mPresenter.addExtGatewaySubDevices2XlinkPlatform(extDevice.getExtDeviceId(), roomId, homeId);

        }
    }

    private class AddSubDeviceViewImpl extends HomeLinkContract.ViewImpl{
        @Override
        public void addExtGatewaySubDevices2XlinkPlatformResult(boolean success, String result, String errorMsg) {
            // The tip shows errorMsg whether or not the call succeeded.
            AliGatewayDetailFragment.this.showTipMsg(errorMsg);
            if (success){
                // On success, a "updateDeviceList" CommonEvent is posted on the default EventBus
                // for its subscribers.
                EventBus.getDefault().post(new CommonEvent("updateDeviceList"));
            }
        }
    }
}
