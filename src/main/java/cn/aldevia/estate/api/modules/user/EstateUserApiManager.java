/*
 * Process-wide access point to the user, third-party and space-user interfaces; the single
 * instance is built once, when Holder is first loaded by getInstance.
 */
package cn.aldevia.estate.api.modules.user;

import androidx.annotation.NonNull;

import cn.aldevia.api.apis.IThirdPartyApi;
import cn.aldevia.api.apis.IUserApi;
import cn.aldevia.api.base.AbsApiManager;
import cn.aldevia.estate.api.component.RetrofitHelper;
import cn.aldevia.estate.api.interfaces.user.ISpaceUserApi;

/**
 * User, third-party and identity interfaces, built from the default Retrofit.
 */
public class EstateUserApiManager extends AbsApiManager {

    public static EstateUserApiManager getInstance() {
        return Holder.sInstance;
    }

    private EstateUserApiManager() {
        super();
        // The Retrofit is given to the base class before getInstance can return the instance.
        initRetrofit(RetrofitHelper.buildRetrofit());
    }

    @NonNull
    @Override
    protected Class[] getApiInterfacesClazz() {
        // Each getter below asks for one class from this list; a new array is made on each call.
        return new Class[]{
                IUserApi.class,
                IThirdPartyApi.class,
                ISpaceUserApi.class
        };
    }

    @NonNull
    public IUserApi getUserApi() {
        return getApiInterface(IUserApi.class);
    }

    @NonNull
    public IThirdPartyApi getThirdPartyApi() {
        return getApiInterface(IThirdPartyApi.class);
    }

    @NonNull
    public ISpaceUserApi getSpaceUserApi() {
        return getApiInterface(ISpaceUserApi.class);
    }

    private static class Holder {
        private static final EstateUserApiManager sInstance = new EstateUserApiManager();
    }
}
