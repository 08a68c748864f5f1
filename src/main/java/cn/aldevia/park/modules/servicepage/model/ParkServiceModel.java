/*
 * Loads, converts and caches the park app's service lists behind a single shared instance. Club
 * and news lists come from the information API, newest release first. H5 service lists come from
 * the service API, with a service type picked by business mode, and are turned into ParkService
 * items; the "my" and "recent" groups are also kept in shared preferences as JSON. Most fetches
 * first register the caller's callback with putCallbackCache under a fixed request code (65, 66 or
 * 67), only start the request when that returns true, and hand the result to returnCallbackSuccess
 * under the same code. Cached lists are read back with icons recomputed from names, and clearCache
 * deletes both preference keys.
 */
package cn.aldevia.park.modules.servicepage.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.model.BaseModel;
import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.base.utils.SharedPreferencesUtil;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.informationapi.request.RequestInformationGetInformationList;
import cn.aldevia.estate.api.models.informationapi.response.ResponseInformationGetInformationList;
import cn.aldevia.estate.api.models.serviceapi.ServicesBean;
import cn.aldevia.estate.api.models.serviceapi.request.RequestServiceSaveServices;
import cn.aldevia.estate.api.models.serviceapi.response.ResponseServiceGetServices;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.park.MyApp;
import cn.aldevia.park.R;
import cn.aldevia.park.common.utils.HomePageCommonUtil;
import cn.aldevia.restful.api.CommonQuery;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParkServiceModel extends BaseModel {
    /**
     * The constructor is private, so getInstance is the only way to reach the model.
     */
    private ParkServiceModel() {
    }

    /**
     * The JVM initializes Holder once, on the first getInstance call, so every caller shares the
     * single sInstance built then.
     */
    private static class Holder {
        private static final ParkServiceModel sInstance = new ParkServiceModel();
    }

    public static ParkServiceModel getInstance() {
        return ParkServiceModel.Holder.sInstance;
    }

    public void getClubServiceList(@NonNull String projectId, int limit, @NonNull OnResponseCallback<List<ParkService>> callBack) {
        // Code 65 links this callback to the result that getServiceList later reports, so the same
        // code must be passed on; the release point id comes from the home page config.
        if (putCallbackCache(65, callBack)) {
            getServiceList(65, projectId,MyApp.getHomePageConfig().getServiceClubId(), limit, callBack);
        }
    }

    public void getNewsServiceList(@NonNull String projectId, int limit, @NonNull OnResponseCallback<List<ParkService>> callBack) {
        // Same flow as the club list, using code 66 and the news release point id.
        if (putCallbackCache(66, callBack)) {
            getServiceList(66, projectId, MyApp.getHomePageConfig().getServiceNewsId(), limit, callBack);
        }
    }

    /**
     * callBack is only checked for null here, since success is delivered through requestCode and
     * the cached callback, not through this parameter.
     */
    private void getServiceList(int requestCode, @NonNull String projectId, @NonNull String releasePointId, int limit,
                                @Nullable OnResponseCallback<List<ParkService>> callBack) {
        RequestInformationGetInformationList request = new RequestInformationGetInformationList();
        request.limit = limit;
        Map<String, String> orderMap = new HashMap<>();
        // Sorting release_time in descending order together with limit means, for example, that a
        // limit of 3 returns the three most recently released items.
        orderMap.put("release_time", CommonQuery.Order.DESCEND.getValue());
        request.order = orderMap;
        EstateApiRepository.getInstance().postInformationGetInformationList(projectId, releasePointId, request).subscribe(
                new DefaultApiObserver<ResponseInformationGetInformationList>() {

                    @Override
                    public void onSuccess(ResponseInformationGetInformationList result) {
                        if (callBack != null) {
                            if (result.data != null) {
                                returnCallbackSuccess(requestCode, ParkService.convertMessageList(result.data.list));
                            } else {
                                // When the response has no data, success is still reported but
                                // with a null list instead of an empty one, so callers must handle
                                // null.
                                returnCallbackSuccess(requestCode, null);
                            }
                        }
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                        if (callBack != null) {
                            // Errors go to onCommonError with the callback object itself rather
                            // than by request code.
                            onCommonError(error.code, error.msg, callBack);
                        }
                    }
                }
        );
    }

    public void getH5ServiceList(@NonNull OnResponseCallback<Map<String, List<ParkService>>> callBack) {
        if (putCallbackCache(67, callBack)) {

            // Business mode uses type 3 and every other mode uses type 1; saveH5Services chooses
            // the type the same way, so saved and fetched services match.
            int serviceType;
            if (HomePageCommonUtil.isBusiness()) {
                serviceType = 3;
            } else {
                serviceType = 1;
            }

            EstateApiRepository.getInstance().getServiceGetServices(serviceType, null, null).subscribe(new DefaultApiObserver<ResponseServiceGetServices>() {
                @Override
                public void onSuccess(ResponseServiceGetServices result) {
                    // convertList never returns null and already drops null entries and the two
                    // excluded names, so the cached lists leave them out too.
                    List<ParkService> myServices= convertList(result.services);
                    List<ParkService> recentServices= convertList(result.commonServices);
                    //缓存 我的和最近访问
                    saveMyServicesCache(myServices);
                    saveRecentServicesCache(recentServices);

                    // The callback receives three lists under the keys TYPE_H5_MY, TYPE_H5_RECENT
                    // and TYPE_H5_ALL; only the first two are cached.
                    Map<String,List<ParkService>> map=new HashMap<>();
                    map.put("TYPE_H5_MY",myServices);
                    map.put("TYPE_H5_RECENT",recentServices);
                    map.put("TYPE_H5_ALL",convertList(result.allServices));
                    returnCallbackSuccess(67,map);
                }


                @Override
                public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                    // No null check is made here because the parameter is declared @NonNull.
                    onCommonError(error.code, error.msg, callBack);
                }
            });
        }
    }


    /**
     * Unlike the fetch methods, this save does not use the callback cache: success calls
     * callBack.onSuccess directly with the raw string result, and the request carries both id
     * lists.
     */
    public void saveH5Services(@NonNull List<String> myServiceIds,@NonNull List<String> recentServiceIds,@Nullable OnResponseCallback<String> callBack){

        int serviceType;
        if (HomePageCommonUtil.isBusiness()) {
            serviceType = 3;
        } else {
            serviceType = 1;
        }

        RequestServiceSaveServices request=new RequestServiceSaveServices(myServiceIds,recentServiceIds);
        EstateApiRepository.getInstance().putServiceSaveServices(serviceType,null,null,request).subscribe(new DefaultApiObserver<String>(){

            @Override
            public void onSuccess(String result) {
                if (callBack!=null){
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                if (callBack != null) {
                    onCommonError(error.code, error.msg, callBack);
                }
            }
        });
    }

    /**
     * Builds a fixed local list of ten services, with names from string resources and drawable
     * icons; id, content and type are left unset, so the items cannot be saved by id.
     */
    public List<ParkService> getAllH5Services(){
        Context context = MyApp.getInstance().getApplicationContext();

        List<ParkService> parkServices=new ArrayList<>();

        ParkService maintain = new ParkService();
        maintain.setName(context.getString(R.string.service_maintain));
        maintain.setIconResource(R.drawable.icon_maintenance_nor);
        parkServices.add(maintain);

        ParkService charge = new ParkService();
        charge.setName(context.getString(R.string.service_charge));
        charge.setIconResource(R.drawable.icon_charge_nor);
        parkServices.add(charge);


        ParkService visitor = new ParkService();
        visitor.setName(context.getString(R.string.service_visitor));
        visitor.setIconResource(R.drawable.icon_gate_nor);
        parkServices.add(visitor);

        ParkService doorService = new ParkService();
        doorService.setName(context.getString(R.string.service_open_door));
        doorService.setIconResource(R.drawable.icon_door_nor);
        parkServices.add(doorService);

        ParkService liftService = new ParkService();
        liftService.setName(context.getString(R.string.service_call_lift));
        liftService.setIconResource(R.drawable.icon_elevator_nor);
        parkServices.add(liftService);


        ParkService monitorService = new ParkService();
        monitorService.setName(context.getString(R.string.service_monitor));
        monitorService.setIconResource(R.drawable.icon_monitor_nor);
        parkServices.add(monitorService);


        ParkService keeper = new ParkService();
        keeper.setName(context.getString(R.string.service_housekeeper));
        keeper.setIconResource(R.drawable.icon_housekeeper_nor);
        parkServices.add(keeper);

        ParkService feedback = new ParkService();
        feedback.setName(context.getString(R.string.service_feedback));
        feedback.setIconResource(R.drawable.icon_complaints_nor);
        parkServices.add(feedback);

        ParkService convenient = new ParkService();
        convenient.setName(context.getString(R.string.service_convenient));
        convenient.setIconResource(R.drawable.icon_service_nor);
        parkServices.add(convenient);


        ParkService mall = new ParkService();
        mall.setName(context.getString(R.string.service_mall));
        mall.setIconResource(R.drawable.icon_shopping_nor);
        parkServices.add(mall);


        return parkServices;
    }

    /**
     * Builds the default "my" list: seven of the ten services from getAllH5Services, in a
     * different order, with the same names and icons.
     */
    public List<ParkService> getDefaultMyH5Service(){
        Context context = MyApp.getInstance().getApplicationContext();

        List<ParkService> parkServices=new ArrayList<>();

        ParkService doorService = new ParkService();
        doorService.setName(context.getString(R.string.service_open_door));
        doorService.setIconResource(R.drawable.icon_door_nor);
        parkServices.add(doorService);

        ParkService liftService = new ParkService();
        liftService.setName(context.getString(R.string.service_call_lift));
        liftService.setIconResource(R.drawable.icon_elevator_nor);
        parkServices.add(liftService);


        ParkService monitorService = new ParkService();
        monitorService.setName(context.getString(R.string.service_monitor));
        monitorService.setIconResource(R.drawable.icon_monitor_nor);
        parkServices.add(monitorService);


        ParkService visitor = new ParkService();
        visitor.setName(context.getString(R.string.service_visitor));
        visitor.setIconResource(R.drawable.icon_gate_nor);
        parkServices.add(visitor);

        ParkService keeper = new ParkService();
        keeper.setName(context.getString(R.string.service_housekeeper));
        keeper.setIconResource(R.drawable.icon_housekeeper_nor);
        parkServices.add(keeper);

        ParkService charge = new ParkService();
        charge.setName(context.getString(R.string.service_charge));
        charge.setIconResource(R.drawable.icon_charge_nor);
        parkServices.add(charge);

        ParkService maintain = new ParkService();
        maintain.setName(context.getString(R.string.service_maintain));
        maintain.setIconResource(R.drawable.icon_maintenance_nor);
        parkServices.add(maintain);

        return parkServices;
    }

    @Nullable
    public ParkService convert(ServicesBean servicesBean){
        if (servicesBean!=null){
            ParkService parkService = new ParkService();
            parkService.setServiceId(servicesBean.id);
            parkService.setName(servicesBean.name);
            parkService.setContent(servicesBean.url);
            parkService.setIconResource(ParkService.getIcon(servicesBean.name));
            parkService.setType(servicesBean.type);
            return parkService;
        }
        return null;
    }

    public List<ParkService> convertList(List<ServicesBean> servicesBeans){
        List<ParkService> parkServiceList=new ArrayList<>();
        if (servicesBeans!=null){
            for (int i=0;i<servicesBeans.size();i++){
                ParkService item=convert(servicesBeans.get(i));
                // Items whose name exactly equals either literal string are skipped.
                // TextUtils.equals treats two nulls as equal, so an item with a null name is kept.
                if (item!=null && !TextUtils.equals(item.getName(),"报事报修")&& !TextUtils.equals(item.getName(),"报检报修")){
                    parkServiceList.add(item);
                }
            }
        }
        // A null input list gives an empty list, never null.
        return parkServiceList;
    }

    /**
     * Shared preference keys for the two JSON caches; clearCache removes both.
     */
    private final static String KEY_RECENT_SERVICES = "recent_services";
    private final static String KEY_MY_SERVICES = "my_services";

    public void saveRecentServicesCache(List<ParkService> recentServices) {
        // The whole list is serialized, icon resource included, but the readers below overwrite
        // that stored icon with one derived from the name.
        String jsonValue = JSONHelper.toJson(recentServices);
        SharedPreferencesUtil.keepShared(KEY_RECENT_SERVICES, jsonValue);
    }

    public List<ParkService> getRecentServices() {
        String jsonValue = SharedPreferencesUtil.queryValue(KEY_RECENT_SERVICES);
        Type listType = new TypeToken<List<ParkService>>(){}.getType();
        // A null result from fromJson becomes an empty list, so callers never receive null;
        // otherwise each icon is recomputed from the item's name.
        List<ParkService> parkServiceList = JSONHelper.fromJson(jsonValue, listType);
        if (parkServiceList != null) {
            for (ParkService parkService : parkServiceList) {
                parkService.setIconResource(ParkService.getIcon(parkService.getName()));
            }
        } else {
            parkServiceList = new ArrayList<>();
        }

        return parkServiceList;
    }

    public void removeRecentServices() {
        // Deletes only the recent list; the "my" list stays until removeMyServices or clearCache.
        SharedPreferencesUtil.deleteValue(KEY_RECENT_SERVICES);
    }

    public void saveMyServicesCache(List<ParkService> myServices) {
        String jsonValue = JSONHelper.toJson(myServices);
        SharedPreferencesUtil.keepShared(KEY_MY_SERVICES, jsonValue);
    }

    public List<ParkService> getMyServices() {
        String jsonValue = SharedPreferencesUtil.queryValue(KEY_MY_SERVICES);
        Type listType = new TypeToken<List<ParkService>>(){}.getType();
        // Reads the "my" list the same way as getRecentServices, including the empty-list fallback
        // and icon recomputation.
        List<ParkService> parkServiceList = JSONHelper.fromJson(jsonValue, listType);
        if (parkServiceList != null) {
            for (ParkService parkService : parkServiceList) {
                parkService.setIconResource(ParkService.getIcon(parkService.getName()));
            }
        } else {
            parkServiceList = new ArrayList<>();
        }

        return parkServiceList;
    }

    public void removeMyServices() {
        SharedPreferencesUtil.deleteValue(KEY_MY_SERVICES);
    }

    @Override
    public void clearCache() {
        // Runs the base class cleanup first and then deletes both cached service lists.
        super.clearCache();
        removeMyServices();
        removeRecentServices();
    }
}
