/*
 * Process-wide access point to the estate, house, smart access and geography interfaces; the
 * single instance is built when Holder is first loaded, and Java class loading runs that once,
 * even under concurrent getInstance calls.
 */
package cn.aldevia.estate.api.modules.estate;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.AbsApiManager;
import cn.aldevia.estate.api.IEstateApi;
import cn.aldevia.estate.api.component.RetrofitHelper;
import cn.aldevia.estate.api.interfaces.estate.IGeographyApi;
import cn.aldevia.estate.api.interfaces.estate.IHouseApi;
import cn.aldevia.estate.api.interfaces.estate.ISmartAccessApi;

/**
 * Estate interfaces (application, house, smart access, geography), built from the default Retrofit.
 */
public class EstateApiManager extends AbsApiManager {

    public static EstateApiManager getInstance() {
        return Holder.sInstance;
    }

    private EstateApiManager() {
        super();
        // The Retrofit from RetrofitHelper goes to the base class during construction, so
        // getInstance never hands out an instance without it.
        initRetrofit(RetrofitHelper.buildRetrofit());
    }

    @NonNull
    @Override
    protected Class[] getApiInterfacesClazz() {
        // Each getter below asks for one class from this list; a new array is made on each call.
        return new Class[]{
                IEstateApi.class,
                IHouseApi.class,
                ISmartAccessApi.class,
                IGeographyApi.class
        };
    }

    @NonNull
    public IEstateApi getApplicationApi() {
        return getApiInterface(IEstateApi.class);
    }

    @NonNull
    public IHouseApi getHouseApi() {
        return getApiInterface(IHouseApi.class);
    }

    @NonNull
    public ISmartAccessApi getSmartAccessApi() {
        return getApiInterface(ISmartAccessApi.class);
    }

    @NonNull
    public IGeographyApi getGeographyApi() {
        return getApiInterface(IGeographyApi.class);
    }

    private static class Holder {
        private static final EstateApiManager sInstance = new EstateApiManager();
    }
}
