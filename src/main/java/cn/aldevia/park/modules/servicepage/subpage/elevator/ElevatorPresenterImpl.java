/*
 * Loads the elevators the current user may use in the current project and hands them to the
 * elevator view. One RxJava chain runs four steps in order: trade the configured platform id and
 * secret for an access token, look up the user's platform person record with that token, fetch
 * that person's authorized elevators, then filter, convert and cache them. The cache key is shared
 * by both paths: the success path writes it and the failure path reads it back for two specific
 * error codes. The view is called only while isViewValid() holds.
 */
package cn.aldevia.park.modules.servicepage.subpage.elevator;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.base.Restful;
import cn.aldevia.api.model.common.Error;
import cn.aldevia.api.model.common.IQuery;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.base.utils.SharedPreferencesUtil;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.elevatorapi.Elevator;
import cn.aldevia.estate.api.models.elevatorapi.RequestElevatorGetAuthorizedElevators;
import cn.aldevia.estate.api.models.elevatorapi.ResponseElevaotrGetAuthorizedElevators;
import cn.aldevia.estate.api.models.platformapi.request.RequestGetPlatformPerson;
import cn.aldevia.estate.api.models.platformapi.request.RequestPlatformExchangeAuth;
import cn.aldevia.estate.api.models.platformapi.response.ResponseGetPlatformPerson;
import cn.aldevia.estate.api.models.platformapi.response.ResponsePlatformExchangeAuth;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.house.HouseBean;
import cn.aldevia.park.MyApp;
import cn.aldevia.park.api.converter.ElevatorConverter;
import cn.aldevia.restful.XLinkApiConfig;
import cn.aldevia.user.UserInfo;

import com.google.gson.reflect.TypeToken;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ElevatorPresenterImpl extends BasePresenter<ElevatorContract.ElevatorView> implements ElevatorContract.ElevatorPresenter {
    public ElevatorPresenterImpl(ElevatorContract.ElevatorView view) {
        super(view);
    }

    @Override
    public void getElevators() {
        String currentProjectId = HouseBean.getCurrentHouseBean().getProjectId();
        // Both ids are read once, so the whole chain and the cache key use the values current when
        // the call began. The key joins project id, user id and "elevator": project "p1" and user
        // "42" give "p142elevator".
        String currentUserId = UserInfo.getCurrentUserId();
        // cache key for the last valid elevator list of this user in this project
        final String key = currentProjectId.concat(currentUserId).concat("elevator");
        RequestPlatformExchangeAuth param = new RequestPlatformExchangeAuth();
        // The platform credentials come from the dynamic home page config and are cast to String.
        // They are the only input to the first request.
        param.id = (String) MyApp.getHomePageConfig().getDynamicConfigParam("KEY_CONFIG_PLATFORM_ID");
        param.secret = (String) MyApp.getHomePageConfig().getDynamicConfigParam("KEY_CONFIG_PLATFORM_KEY");
        // Each flatMap sends its request only after the previous step emits, so the requests run
        // strictly in sequence. An error at any step skips every later step.
        EstateApiRepository.getInstance().postPlatformExchangeAuth(param)
                .flatMap((Function<ResponsePlatformExchangeAuth, ObservableSource<ResponseGetPlatformPerson>>) responsePlatformExchangeAuth -> {
                    String accessToken = responsePlatformExchangeAuth.accessToken;
                    // The exchanged token is stored under "changedAccessToken" and the API config
                    // flag is set before the person query. The token is also passed directly to
                    // that query.
                    SharedPreferencesUtil.keepShared("changedAccessToken", accessToken);
                    XLinkApiConfig.getInstance().setAllowUsingOriginalToken(true);
                    // With a limit of one and an offset of zero, only a single person record
                    // matching both project and user is requested. user_id is sent as an Integer,
                    // so the current user id must parse as a number.
                    RequestGetPlatformPerson paramGetPlatformPerson = new RequestGetPlatformPerson()
                            .withSingleLimit()
                            .withZeroOffset()
                            .withQuery(IQuery.Equal.class, "project_id", currentProjectId)
                            .withQuery(IQuery.Equal.class, "user_id", Integer.valueOf(currentUserId));
                    return EstateApiRepository.getInstance().postGetPlatformPerson(accessToken, paramGetPlatformPerson);
                })
                .flatMap((Function<ResponseGetPlatformPerson, ObservableSource<ResponseElevaotrGetAuthorizedElevators>>) responseGetPlatformPerson -> {
                    String personId = null;
                    // Only the first list entry is used. Missing data, a missing list or an empty
                    // list all leave personId null.
                    if (responseGetPlatformPerson.data != null && responseGetPlatformPerson.data.list != null && responseGetPlatformPerson.data.list.size() > 0) {
                        personId = responseGetPlatformPerson.data.list.get(0).id;
                    }
                    if (TextUtils.isEmpty(personId)) {
                        // Throwing here ends the chain with code 4001001 before any elevator
                        // request is sent.
                        throw new Error("personId not exist", 4001001);
                    }
                    // One page of up to 1000 entries is requested, so at most the first 1000
                    // authorized elevators are seen.
                    RequestElevatorGetAuthorizedElevators paramAuthorizedElevators = new RequestElevatorGetAuthorizedElevators()
                            .withFirstPage()
                            .withSize(1_000);
                    paramAuthorizedElevators
                            .withQueryWithoutMongo("project_id", currentProjectId)
                            .withQueryWithoutMongo("user_id", personId);
                    return EstateApiRepository.getInstance().postElevatorGetAuthorizedElevators(paramAuthorizedElevators);
                })
                .map(new Function<ResponseElevaotrGetAuthorizedElevators, List<SPElevator>>() {
                    @Override
                    public List<SPElevator> apply(ResponseElevaotrGetAuthorizedElevators responseGetAuthorizedElevators) throws Exception {
                        List<Elevator> elevators = null;
                        // Null data or a null list counts as no elevators. The resulting empty
                        // list is still cached.
                        if (responseGetAuthorizedElevators.data != null && responseGetAuthorizedElevators.data.list != null) {
                            elevators = responseGetAuthorizedElevators.data.list;

                        } else {
                            elevators = Collections.emptyList();
                        }
                        List<SPElevator> result = new ArrayList<>();
                        ElevatorConverter entityConverter = EntityConverter.getConverter(ElevatorConverter.class);
                        for (Elevator elevator : elevators) {
                            // Kept entries are non-null, have authValidFlag 0 and have prohibit
                            // false. For example, 0/false is kept, while 1/false and 0/true are
                            // dropped.
                            if (elevator != null && elevator.authValidFlag == 0 && !elevator.prohibit) {
                                SPElevator convert2SP = entityConverter.convert(elevator);
                                result.add(convert2SP);
                            }
                        }
                        // Every successful load overwrites the cached value under key, even when
                        // the list is empty, so a later fallback shows the latest filtered list.
                        String validElevatorsJsonStr = Restful.getInstance().getDefaultGson().toJson(result);
                        SharedPreferencesUtil.keepShared(key, validElevatorsJsonStr);
                        return result;
                    }
                })
                .subscribe(new DefaultApiObserver<List<SPElevator>>() {

                    @Override
                    public void onSuccess(List<SPElevator> data) {
                        if (isViewValid()) {
                            getView().setGetElevatorsResult(data, null);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        // result stays null for any other error code, and also when nothing is
                        // cached under key.
                        List<SPElevator> result = null;
                        // for these errors fall back to the cached list
                        if (error.code == -7001998 || error.code == -7001997){
                            String validElevatorsJsonStr = SharedPreferencesUtil.queryValue(key);
                            if (validElevatorsJsonStr != null) {
                                // The cached JSON is read back with the same Gson instance and a
                                // TypeToken, so the SPElevator element type is kept.
                                result = Restful.getInstance().getDefaultGson().fromJson(validElevatorsJsonStr, new TypeToken<List<SPElevator>>() {
                                }.getType());
                            }
                            LogUtil.e("电梯加载", "来自缓存的数据="+(result != null));
                        }
                        if (isViewValid()) {
                            // The error message goes along with any cached list, so the view can
                            // show stale data and the failure together.
                            getView().setGetElevatorsResult(result, error.msg);
                        }
                    }
                });
    }
}
