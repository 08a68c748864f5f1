/*
 * Default service-page provider that routes taps on service items and moves custom H5 items to the
 * head of the recent-services list. The constructor registers the instance on the default EventBus
 * and clear() unregisters it, so clear() must be called to stop event delivery to this object.
 * handleConfigItem opens the service editor for the "more" item, shows a notice for disabled
 * services, and for type-2 items calls sortService. sortService updates the local recent cache and
 * uploads both ID lists through ParkServiceModel, posting H5ServiceChangeEvent on success.
 * Web-page-finish events re-run the same reordering for mParkService when it is set.
 */
package cn.aldevia.park.bridge;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.widgets.CustomerToast;
import cn.aldevia.park.R;
import cn.aldevia.park.common.eventbus.H5ServiceChangeEvent;
import cn.aldevia.park.modules.servicepage.model.ParkService;
import cn.aldevia.park.modules.servicepage.model.ParkServiceModel;
import cn.aldevia.park.modules.servicepage.view.EditServicesActivity;
import cn.aldevia.tools.events.WebViewPageFinishEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DefaultServiceProvider implements IServiceProvider {

    /**
     * Service to re-sort when a web page finishes; this class never assigns it, and while it stays
     * null the event handler does nothing.
     */
    protected ParkService mParkService;

    public DefaultServiceProvider(){
        // The isRegistered guard prevents a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    @Nullable
    public List<ParkService> createConfigItems() {
         return null;
    }

    @Override
    public boolean handleConfigItem(@NonNull Context context, @Nullable Fragment fragment, @NonNull ParkService item) {
        String serviceName = item.getName();
        // An item with no name cannot be matched to any branch, so it is reported as unhandled.
        if (serviceName == null) {
            return false;
        }
        // The name is compared with the localized "more" string, so the match follows the current
        // app language.
        if (context.getString(R.string.more).equals(serviceName)) {
            context.startActivity(new Intent(context, EditServicesActivity.class));
            return true;
        } else if (isDisableService(item)){
            if (fragment instanceof BaseFragment){
                ((BaseFragment) fragment).showTipMsg(R.string.service_disable_unopen);
            }else {
                CustomerToast.getInstance().showShortToast(R.string.service_disable_unopen);
            }
            return true;
        }else if (item.getType() == 2) {// 自定义h5项，类型为2
            sortService(item);
            return false;
        }
        return false;
    }

    @Override
    public boolean handleOnContextResult(@NonNull Context context, Fragment fragment, int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean isUnnecessaryCertificateService(ParkService service) {
        return false;
    }

    @Override
    public boolean isDisableService(ParkService service) {
        // No service counts as disabled here, so the disabled branch in handleConfigItem is taken
        // only when a subclass overrides this.
        return false;
    }

    @Override
    public void clear() {
        unregisterEventBus();
    }

    /**
     * 服务置顶
     */
    private void sortService(@NonNull ParkService parkService) {
        List<ParkService> myServices = ParkServiceModel.getInstance().getMyServices();
        List<ParkService> recentServices = ParkServiceModel.getInstance().getRecentServices();
        List<String> myServiceIds = new ArrayList<>();
        List<String> recentServiceIds = new ArrayList<>();
        // Drops any entry with the same service ID before the insert, so the tapped service is not
        // listed twice.
        for (int i = 0; i < recentServices.size(); i++) {
            if (recentServices.get(i).getServiceId().equals(parkService.getServiceId())){
                recentServices.remove(i);
            }
        }
        // Newest goes first and the list is capped at four; e.g. [new, a, b, c, d] becomes [new,
        // a, b, c].
        recentServices.add(0, parkService);
        if (recentServices.size() > 4){
            recentServices = recentServices.subList(0 ,4);
        }
        // The my-services order is uploaded unchanged; only the recent list is reordered.
        for (int i = 0; i < myServices.size(); i++) {
            myServiceIds.add(myServices.get(i).getServiceId());
        }
        for (int i = 0; i < recentServices.size(); i++) {
            recentServiceIds.add(recentServices.get(i).getServiceId());
        }
        // The local cache is written before the upload, so it already shows the new order even if
        // the request fails.
        ParkServiceModel.getInstance().saveRecentServicesCache(recentServices);
        ParkServiceModel.getInstance().saveH5Services(myServiceIds, recentServiceIds, new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Listeners refresh only after the upload succeeds; a failure leaves them
                // unnotified.
                EventBus.getDefault().post(new H5ServiceChangeEvent());
            }

            @Override
            public void onFailed(int errorCode, String error) {

            }
        });
    }

    private void unregisterEventBus(){
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * H5中事件结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewPageFinishEvent(WebViewPageFinishEvent event){
        // Runs on the main thread once a web page finishes and re-sorts the remembered service.
        if (mParkService != null) {
            sortService(mParkService);
        }
    }

}
