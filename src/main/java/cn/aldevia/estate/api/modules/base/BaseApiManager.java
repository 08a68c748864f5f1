/*
 * Process-wide holder of the plugin and other API interfaces, built once on the first getInstance
 * through the Holder class and given its Retrofit at construction.
 */
package cn.aldevia.estate.api.modules.base;

import androidx.annotation.NonNull;

import cn.aldevia.api.apis.IOtherApi;
import cn.aldevia.api.apis.IPluginApi;
import cn.aldevia.api.base.AbsApiManager;
import cn.aldevia.estate.api.component.RetrofitHelper;

/**
 * Plugin and file-service interfaces, built from the default Retrofit.
 */
public class BaseApiManager extends AbsApiManager {

    public static BaseApiManager getInstance() {
        return Holder.sInstance;
    }

    private BaseApiManager() {
        super();
        // Hands the Retrofit to the base class during construction, so getInstance never returns
        // an instance without it.
        initRetrofit(RetrofitHelper.buildRetrofit());
    }

    @NonNull
    @Override
    protected Class[] getApiInterfacesClazz() {
        // A new array is built on each call; each getter below asks for a class listed here.
        return new Class[]{
                IPluginApi.class,
                IOtherApi.class
        };
    }

    @NonNull
    public IPluginApi getPluginApi() {
        return getApiInterface(IPluginApi.class);
    }

    @NonNull
    public IOtherApi getOtherApi() {
        return getApiInterface(IOtherApi.class);
    }

    private static class Holder {
        private static final BaseApiManager sInstance = new BaseApiManager();
    }
}
