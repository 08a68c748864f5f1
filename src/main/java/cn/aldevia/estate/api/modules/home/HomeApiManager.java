/*
 * Singleton manager that builds one Retrofit instance for the home-related APIs and hands out
 * interface proxies from it. The constructor first installs the Retrofit from
 * RetrofitHelper.buildRetrofit, then looks up five interfaces and bundles them into a
 * CombineHomeApiImpl, which is kept in a field. getApiInterfacesClazz tells the AbsApiManager base
 * which six interface classes this manager serves. IDeviceApi is among those six but is left out
 * of the combined object; it is reached only through getHomeDeviceApi.
 */
package cn.aldevia.estate.api.modules.home;

import androidx.annotation.NonNull;

import cn.aldevia.api.apis.IDeviceApi;
import cn.aldevia.api.apis.IHomeApi;
import cn.aldevia.api.base.AbsApiManager;
import cn.aldevia.estate.api.bridge.home.CombineHomeApiImpl;
import cn.aldevia.estate.api.component.RetrofitHelper;
import cn.aldevia.estate.api.interfaces.home.ICombineHomeApi;
import cn.aldevia.estate.api.interfaces.home.ISHHomeApi;
import cn.aldevia.estate.api.interfaces.home.ISHHomeLinkApi;
import cn.aldevia.estate.api.interfaces.home.ISHProductApi;
import cn.aldevia.estate.api.interfaces.home.ISHSceneApi;

public class HomeApiManager extends AbsApiManager {

    public static HomeApiManager getInstance() {
        return Holder.sInstance;
    }

    /**
     * Runs once, when Holder is initialised; initRetrofit is called before any getApiInterface
     * lookup below.
     */
    private HomeApiManager() {
        super();
        initRetrofit(RetrofitHelper.buildRetrofit());

        ISHHomeApi shHomeApi = getApiInterface(ISHHomeApi.class);
        IHomeApi homeApi = getApiInterface(IHomeApi.class);
        ISHProductApi shProductApi = getApiInterface(ISHProductApi.class);
        ISHHomeLinkApi shHomeLinkApi = getApiInterface(ISHHomeLinkApi.class);
        ISHSceneApi shSceneApi = getApiInterface(ISHSceneApi.class);

        // The argument order here (home, SH home, product, home link, scene) must match the
        // CombineHomeApiImpl constructor.
        combineHomeApi = new CombineHomeApiImpl(homeApi, shHomeApi,
                shProductApi, shHomeLinkApi, shSceneApi);
    }

    @Override
    @NonNull
    protected Class[] getApiInterfacesClazz() {
        // A new array is returned on each call, listing the six interfaces: IDeviceApi plus the
        // five bundled in the constructor.
        return new Class[] {
                IDeviceApi.class,
                ISHHomeApi.class,
                IHomeApi.class,
                ISHProductApi.class,
                ISHHomeLinkApi.class,
                ISHSceneApi.class
        };
    }

    @NonNull
    public ISHHomeLinkApi getHomeLinkApi() {
        // Looked up from the base class on every call rather than held in a field like
        // combineHomeApi.
        return getApiInterface(ISHHomeLinkApi.class);
    }

    @NonNull
    public IDeviceApi getHomeDeviceApi() {
        return getApiInterface(IDeviceApi.class);
    }

    @NonNull
    public ICombineHomeApi getHomeActionApi() {
        // Returns the object built in the constructor, so every caller shares the same combined
        // instance.
        return combineHomeApi;
    }

    /**
     * Assigned only in the constructor; Java allows the field to be declared below the code that
     * uses it.
     */
    private CombineHomeApiImpl combineHomeApi;

    private static class Holder {
        private static final HomeApiManager sInstance = new HomeApiManager();
    }
}
