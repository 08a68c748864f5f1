package cn.aldevia.estate.api.interfaces.home;

import cn.aldevia.api.apis.IHomeApi;

import retrofit2.Call;

/**
 * All home actions behind one interface: home, space, product and scene endpoints, plus the
 * home-link device list.
 */
public interface ICombineHomeApi extends IHomeApi, ISHHomeApi, ISHProductApi, ISHSceneApi {

    Call<String> getHomeLinkDevices(String home_id);
}
