/*
 * Loads, creates, edits, deletes, completes and fires smart-home scenes for one home, and resolves
 * geography codes into display names, reporting each outcome to the bound SceneContract view.
 * Scene operations go through the HomeApiRepository singleton, and their results are converted to
 * SHScene and written to the shared SceneCacheManager cache, which fireScene later reads. View
 * callbacks run only while isViewValid() holds. Create and modify requests are both built by
 * convertSHScene2SceneCreated. Firing a scene takes two steps: the execute call, then a log query
 * one second later that alone decides whether the view is told the scene succeeded.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.presenter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.common.Error;
import cn.aldevia.base.contract.Result;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.cache.scene.SceneCacheManager;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.sceneapi.SceneActionObject;
import cn.aldevia.estate.api.models.sceneapi.SceneConditionObject;
import cn.aldevia.estate.api.models.sceneapi.SceneCreated;
import cn.aldevia.estate.api.models.sceneapi.SceneEdgeGateway;
import cn.aldevia.estate.api.models.sceneapi.SceneLogAction;
import cn.aldevia.estate.api.models.sceneapi.SceneLogDetail;
import cn.aldevia.estate.api.models.sceneapi.ScenePushConfig;
import cn.aldevia.estate.api.models.sceneapi.SceneThingTrigger;
import cn.aldevia.estate.api.models.sceneapi.request.RequestSceneCompleteIncompleteScene;
import cn.aldevia.estate.api.models.sceneapi.request.RequestSceneCreateScene;
import cn.aldevia.estate.api.models.sceneapi.request.RequestSceneGetSceneLogsDetail;
import cn.aldevia.estate.api.models.sceneapi.request.RequestSceneGetScenes;
import cn.aldevia.estate.api.models.sceneapi.request.RequestSceneModifyScene;
import cn.aldevia.estate.api.models.sceneapi.response.ResponseSceneCreateScene;
import cn.aldevia.estate.api.models.sceneapi.response.ResponseSceneGetIncompleteScenes;
import cn.aldevia.estate.api.models.sceneapi.response.ResponseSceneGetSceneLogsDetail;
import cn.aldevia.estate.api.models.sceneapi.response.ResponseSceneGetScenes;
import cn.aldevia.estate.api.models.sceneapi.response.ResponseSceneModifyScene;
import cn.aldevia.estate.api.modules.home.HomeApiRepository;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.smarthome_v2_android.api.converter.IncompleteScene2SHSceneConverter;
import cn.aldevia.smarthome_v2_android.api.converter.SHPushConfigMapConverter;
import cn.aldevia.smarthome_v2_android.api.converter.SHSceneConverter;
import cn.aldevia.smarthome_v2_android.api.response.GeographiesResponse;
import cn.aldevia.smarthome_v2_android.helper.request.GeographiesHelper;
import cn.aldevia.smarthome_v2_android.ui.scene.SceneHelper;
import cn.aldevia.smarthome_v2_android.ui.scene.contract.SceneContract;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHScene;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Holds no fields of its own; the only state it shares with other code is the singleton scene
 * cache and the view held by BasePresenter.
 */
public class ScenePresenter extends BasePresenter<SceneContract.View> implements SceneContract.Presenter {

    /**
     * The contract's ViewImpl is passed to BasePresenter, which backs the isViewValid() and
     * getView() calls every callback below relies on.
     */
    public ScenePresenter(SceneContract.ViewImpl impl) {
        super(impl);
    }

    @Override
    public void getSceneList(String homeId) {
        // The request asks for at most 100 scenes starting at offset 0, so a home with more scenes
        // gets only this first page here, and the cache replace below keeps only that page.
        RequestSceneGetScenes requestSceneGetScenes = new RequestSceneGetScenes();
        requestSceneGetScenes.offset = 0;
        requestSceneGetScenes.limit = 100;
        Observable<ResponseSceneGetScenes> sceneListObservable = HomeApiRepository.getInstance().postHomeSceneGetScenes(homeId, requestSceneGetScenes);

         Observable<List<SHScene>> finalObservable;

        // In install mode the incomplete scenes are fetched alongside; zipWith waits for both
        // responses, and if either request fails the combined stream fails and onFail runs with no
        // partial list.
        if (SmartHomeCommonUtil.isHomeModeInstall()) {
            Observable<ResponseSceneGetIncompleteScenes> incompleteSceneObservable = HomeApiRepository.getInstance().getHomeSceneIncompleteScenes(homeId);
            finalObservable = incompleteSceneObservable.zipWith(sceneListObservable, new BiFunction<ResponseSceneGetIncompleteScenes, ResponseSceneGetScenes, List<SHScene>>() {
                @Override
                public List<SHScene> apply(ResponseSceneGetIncompleteScenes responseSceneGetIncompleteScenes, ResponseSceneGetScenes responseSceneGetScenes) throws Exception {
                    List<SHScene> sceneList = EntityConverter.getConverter(SHSceneConverter.class).convertList(responseSceneGetScenes.list);
                    List<SHScene> incompleteSceneList = EntityConverter.getConverter(IncompleteScene2SHSceneConverter.class).convertList(responseSceneGetIncompleteScenes.data.scenes);
                    // Complete scenes come first and incomplete ones are appended after them,
                    // which is the order both the cache and the view receive.
                    sceneList.addAll(incompleteSceneList);
                    return sceneList;
                }
            });
        } else {
            // Outside install mode only the regular scene list is requested and converted.
            finalObservable = sceneListObservable.map(new Function<ResponseSceneGetScenes, List<SHScene>>() {
                @Override
                public List<SHScene> apply(ResponseSceneGetScenes responseSceneGetScenes) throws Exception {
                    return EntityConverter.getConverter(SHSceneConverter.class).convertList(responseSceneGetScenes.list);
                }
            });
        }
        // The cache is replaced inside the stream before the observer runs, so it is refreshed
        // even when the view has already gone, and it always matches the list the view is about to
        // receive.
        finalObservable.map(new Function<List<SHScene>, List<SHScene>>() {
                    @Override
                    public List<SHScene> apply(List<SHScene> shScenes) throws Exception {
                        SceneCacheManager.getInstance().getSceneCacheHelper().replace(shScenes);
                        return shScenes;
                    }
                })
                .subscribe(new DefaultApiObserver<List<SHScene>>() {
                    @Override
                    public void onSuccess(List<SHScene> result) {
                        if (isViewValid()) {
                            getView().getSceneList(new Result<>(result));
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        // On failure the cache is only marked as failed, not cleared, so
                        // previously cached scenes stay readable, for example by fireScene; the
                        // view gets a Result carrying the error instead of a list.
                        SceneCacheManager.getInstance().getSceneCacheHelper().markRefreshDataFailed();
                        if (isViewValid()) {
                            getView().getSceneList(new Result<>(error));
                        }
                    }
                });
    }


    /**
     * Creates a scene with request type 2; addAutoScene follows the same flow with type 1. On
     * success the server response is converted back to an SHScene and added to the cache.
     */
    @Override
    public void addManualScene(String homeId, @NonNull SHScene scene) {
        SceneCreated sceneCreated = convertSHScene2SceneCreated(scene);
        RequestSceneCreateScene requestSceneCreateScene = new RequestSceneCreateScene(sceneCreated);
        requestSceneCreateScene.type = 2;
        HomeApiRepository.getInstance().postHomeSceneCreateScene(homeId, requestSceneCreateScene)
                .subscribe(new DefaultApiObserver<ResponseSceneCreateScene>() {
                    @Override
                    public void onSuccess(ResponseSceneCreateScene result) {
                        if (isViewValid()) {
                            // Conversion and the cache put sit inside the isViewValid() check, so
                            // a response that arrives after the view is gone leaves the cache
                            // unchanged.
                            SHScene shScene = EntityConverter.getConverter(SHSceneConverter.class).convert(result);
                            SceneCacheManager.getInstance().getSceneCacheHelper().put(shScene);
                            getView().addManualScene(shScene);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (isViewValid()) {
                            // Failures of create, modify and delete calls all go to the generic
                            // onFailed with the error's code and message rather than to a typed
                            // result.
                            getView().onFailed(error.code, error.msg);
                        }
                    }
                });
    }

    /**
     * Sends a modify request with type 2; editAutoScene is the same with type 1. The request is
     * addressed by scene.getId(), not by the sceneId argument.
     */
    @Override
    public void editManualScene(final String homeId, @NonNull final String sceneId, @NonNull SHScene scene) {
        SceneCreated sceneCreated = convertSHScene2SceneCreated(scene);
        RequestSceneModifyScene requestSceneModifyScene = new RequestSceneModifyScene(sceneCreated);
        requestSceneModifyScene.type = 2;
        // Status is copied from the scene being edited, so the modify request carries the scene's
        // current status along with its new content.
        requestSceneModifyScene.status = scene.getStatus();
        HomeApiRepository.getInstance().putHomeSceneModifyScene(homeId, scene.getId(), requestSceneModifyScene)
                .subscribe(new DefaultApiObserver<ResponseSceneModifyScene>() {
                    @Override
                    public void onSuccess(ResponseSceneModifyScene result) {
                        if (isViewValid()) {
                            SHScene shScene = EntityConverter.getConverter(SHSceneConverter.class).convert(result);
                            // update, unlike put in the create paths, replaces the existing cache
                            // entry for the returned scene.
                            SceneCacheManager.getInstance().getSceneCacheHelper().update(shScene);
                            getView().editManualScene(shScene);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (isViewValid()) {
                            getView().onFailed(error.code, error.msg);
                        }
                    }
                });
    }

    /**
     * Auto counterpart of addManualScene: identical flow, except the request type is 1.
     */
    @Override
    public void addAutoScene(String homeId, @NonNull SHScene scene) {
        SceneCreated sceneCreated = convertSHScene2SceneCreated(scene);
        RequestSceneCreateScene requestSceneCreateScene = new RequestSceneCreateScene(sceneCreated);
        requestSceneCreateScene.type = 1;
        HomeApiRepository.getInstance().postHomeSceneCreateScene(homeId, requestSceneCreateScene)
                .subscribe(new DefaultApiObserver<ResponseSceneCreateScene>() {
                    @Override
                    public void onSuccess(ResponseSceneCreateScene result) {
                        if (isViewValid()) {
                            SHScene shScene = EntityConverter.getConverter(SHSceneConverter.class).convert(result);
                            SceneCacheManager.getInstance().getSceneCacheHelper().put(shScene);
                            getView().addAutoScene(shScene);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (isViewValid()) {
                            getView().onFailed(error.code, error.msg);
                        }
                    }
                });
    }

    /**
     * Auto counterpart of editManualScene: type 1, status copied from the scene, addressed by
     * scene.getId().
     */
    @Override
    public void editAutoScene(String homeId, @NonNull final String sceneId, @NonNull SHScene scene) {
        SceneCreated sceneCreated = convertSHScene2SceneCreated(scene);
        RequestSceneModifyScene requestSceneModifyScene = new RequestSceneModifyScene(sceneCreated);
        requestSceneModifyScene.type = 1;
        requestSceneModifyScene.status = scene.getStatus();
        HomeApiRepository.getInstance().putHomeSceneModifyScene(homeId, scene.getId(), requestSceneModifyScene)
                .subscribe(new DefaultApiObserver<ResponseSceneModifyScene>() {
                    @Override
                    public void onSuccess(ResponseSceneModifyScene result) {
                        if (isViewValid()) {
                            SHScene shScene = EntityConverter.getConverter(SHSceneConverter.class).convert(result);
                            SceneCacheManager.getInstance().getSceneCacheHelper().update(shScene);
                            getView().editAutoScene(shScene);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (isViewValid()) {
                            getView().onFailed(error.code, error.msg);
                        }
                    }
                });
    }

    /**
     * Deletes by sceneId; the cache entry with that key is removed only once the server confirms
     * and while the view is valid, and the server's response string is passed to the view.
     */
    @Override
    public void removeScene(String homeId, final String sceneId) {
        HomeApiRepository.getInstance().deleteHomeSceneDeleteScene(homeId, sceneId)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (isViewValid()) {
                            SceneCacheManager.getInstance().getSceneCacheHelper().removeByKey(sceneId);
                            getView().removeScene(result);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (isViewValid()) {
                            getView().onFailed(error.code, error.msg);
                        }
                    }
                });
    }

    /**
     * Goes through GeographiesHelper rather than the scene repository; flag is not interpreted
     * here and is handed back unchanged, so the caller can match the answer to its request.
     */
    @Override
    public void getCountryProvinceCityByCode(List<String> countryCodes, final int flag) {
        GeographiesHelper.getInstance().getCountryProvinceCity(countryCodes, new OnResponseCallback<List<GeographiesResponse.CountryProvinceCityResponse>>() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (isViewValid()) {
                    getView().onFailed(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(List<GeographiesResponse.CountryProvinceCityResponse> countryProvinceCityResponseList) {
                if (isViewValid()) {
                    // Each response becomes its own single-entry map instead of one shared map, so
                    // two entries with the same country code both survive. Example: country code K
                    // with names A, B and C yields the entry K -> "A/B/C".
                    List<Map<String, String>> countryProvinceCityMapList = new ArrayList<>();
                    for (GeographiesResponse.CountryProvinceCityResponse countryProvinceCity : countryProvinceCityResponseList) {
                        String countryProvinceCityString = countryProvinceCity.getCountryName() + "/" +
                                countryProvinceCity.getProvinceName() + "/" +
                                countryProvinceCity.getCityName();
                        Map<String, String> countryProviceCityMap = new HashMap<>();
                        countryProviceCityMap.put(countryProvinceCity.getCountryCode(), countryProvinceCityString);
                        countryProvinceCityMapList.add(countryProviceCityMap);
                    }
                    getView().getCountryProvinceCityByCode(countryProvinceCityMapList, flag);
                }
            }
        });
    }

    /**
     * Turns an incomplete scene into a complete one. Unlike convertSHScene2SceneCreated, the
     * triggers, conditions and actions are sent as JSON strings, and the push config goes through
     * SceneHelper.toPushConfig rather than the map converter.
     */
    @Override
    public void completeInstallIncompleteScene(@NonNull String homeId, @NonNull SHScene scene) {
        RequestSceneCompleteIncompleteScene completeIncompleteScene = new RequestSceneCompleteIncompleteScene();
        completeIncompleteScene.triggers = JSONHelper.toJson((SceneHelper.toTriggers(scene.getTriggers())));
        completeIncompleteScene.conditions = JSONHelper.toJson(SceneHelper.toConditions(scene.getConditions()));
        completeIncompleteScene.actions = JSONHelper.toJson(SceneHelper.toActions(scene.getActions()));
        completeIncompleteScene.icon = scene.getIconRes();
        completeIncompleteScene.pushConfig = SceneHelper.toPushConfig(scene.getPushConfig());
        // The request is addressed by the incomplete-scene id, and the same id is used as the
        // cache key removed on success.
        final String incompleteSceneId = scene.getIncompleteSceneId();
        HomeApiRepository.getInstance().putHomeSceneCompleteIncompleteScene(homeId, incompleteSceneId, completeIncompleteScene)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Cache removal happens before the view check, so the incomplete entry
                        // leaves the cache even if the view has gone; the view only gets
                        // Result(true) and must reload to see the completed scene.
                        SceneCacheManager.getInstance().getSceneCacheHelper().removeByKey(incompleteSceneId);
                        if (isViewValid()) {
                            getView().completeInstallIncompleteSceneResult(new Result<>(true));
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (isViewValid()) {
                            getView().completeInstallIncompleteSceneResult(new Result<>(error));
                        }
                    }
                });
    }

    @Override
    public void fireScene(@NonNull final String homeId, @NonNull final String sceneId) {
        // The scene is read from the cache before executing; a scene missing from the cache yields
        // false here, so no list refresh follows. For a cached scene, getActions() must return
        // non-null, because its action list size is read directly.
        final SHScene scene = SceneCacheManager.getInstance().getSceneCacheHelper().getSourceDataByKey(sceneId);
        final boolean hasSceneActionCaptured = (scene != null && scene.getActions().getSceneActions().size() > 0);

        HomeApiRepository.getInstance().postHomeSceneExecuteScene(homeId, sceneId)
                .subscribe(
                        new DefaultApiObserver<String>() {
                            @Override
                            public void onSuccess(String ignored) {
                                // A successful execute call is not reported as success; the
                                // delayed log check decides that. When the scene has at least one
                                // action, the list is refreshed in parallel so the cached scene
                                // data is reloaded after running it.
                                delayCheckSceneLog(homeId, sceneId);
                                if (hasSceneActionCaptured) {
                                    getSceneList(homeId);
                                }
                            }

                            @Override
                            public void onFail(@NonNull Error error, Throwable throwable) {
                                // Only failure of the execute call itself is reported here; the
                                // success outcome always comes from delayCheckSceneLog.
                                if (isViewValid()) {
                                    getView().fireSceneResult(new Result<Boolean>(error));
                                }
                            }
                        }
                );
    }

    /**
     * 延迟查询场景日志，根据最新一条日志判断场景是否真正执行成功。
     */
    private void delayCheckSceneLog(@NonNull String homeId, @NonNull final String sceneId) {
        // handleSceneLogDetail emits an empty string only when the newest log shows success, which
        // becomes Result(true); every other outcome, including the Error it throws, arrives at
        // onFail and becomes a Result carrying that error.
        handleSceneLogDetail(homeId, sceneId).subscribe(new DefaultApiObserver<String>() {
            @Override
            public void onSuccess(String result) {
                if (isViewValid()) {
                    getView().fireSceneResult(new Result<>(true));
                }
            }

            @Override
            public void onFail(@NonNull Error error, Throwable throwable) {
                if (isViewValid()) {
                    getView().fireSceneResult(new Result<Boolean>(error));
                }
            }
        });
    }

    /**
     * Waits 1000 ms after the execute call before querying, then asks for the 3 newest logs
     * ordered by create_time descending, though only the first of them is examined.
     */
    @NonNull
    private Observable<String> handleSceneLogDetail(String homeId, final String sceneId) {
        return Observable.just(homeId)
                .delay(1000, TimeUnit.MILLISECONDS)
                .flatMap(new Function<String, ObservableSource<ResponseSceneGetSceneLogsDetail>>() {
                    @Override
                    public ObservableSource<ResponseSceneGetSceneLogsDetail> apply(String homeId) throws Exception {
                        RequestSceneGetSceneLogsDetail request = new RequestSceneGetSceneLogsDetail();
                        request.withLimit(3);
                        Map<String, String> orderMap = new HashMap<>();
                        orderMap.put("create_time", "desc");
                        request.order = orderMap;
                        return HomeApiRepository.getInstance().postHomeSceneGetSceneLogsDetail(homeId, request);
                    }
                }).map(new Function<ResponseSceneGetSceneLogsDetail, String>() {
                    @Override
                    public String apply(ResponseSceneGetSceneLogsDetail responseSceneGetSceneLogsDetail) throws Exception {
                        // An empty or missing log list falls through to the thrown Error, so a log
                        // that has not yet been written reads as failure.
                        if (responseSceneGetSceneLogsDetail.list != null && !responseSceneGetSceneLogsDetail.list.isEmpty()) {
                            SceneLogDetail sceneLogDetail = responseSceneGetSceneLogsDetail.list.get(0);
                            // If the newest log belongs to another scene, for instance one that
                            // ran in the same second, the check fails even when this scene did
                            // run.
                            if (StringUtil.equals(sceneId, sceneLogDetail.sceneId)) {
                                // Success is accepted in any one of these ways: result 1 or 2; a
                                // push with a non-empty appId; or an action of type scene_enable
                                // or an invoke_service action whose result is 200.
                                if (sceneLogDetail.result == 1 || sceneLogDetail.result == 2) {
                                    return "";
                                }
                                if (sceneLogDetail.push != null && !StringUtil.isEmpty(sceneLogDetail.push.appId)) {
                                    return "";
                                }
                                List<SceneLogAction> sceneLogActionList = sceneLogDetail.actions;
                                if (sceneLogActionList != null && !sceneLogActionList.isEmpty()) {
                                    // The loop returns on the first qualifying action. Example:
                                    // with result 0, no push and actions [invoke_service 500,
                                    // invoke_service 200], the first is skipped and the second
                                    // returns success.
                                    for (SceneLogAction sceneLogAction : sceneLogActionList) {
                                        if ("scene_enable".equals(sceneLogAction.type)) {
                                            return "";
                                        }
                                        if ("invoke_service".equals(sceneLogAction.type) && sceneLogAction.result == HttpURLConnection.HTTP_OK) {
                                            return "";
                                        }
                                    }
                                }
                            }
                        }
                        // This is the imported API Error type built with code -1, not
                        // java.lang.Error; throwing it inside map fails the stream, which sends it
                        // to the observer's onFail.
                        throw new Error("场景执行失败", -1);
                    }
                });
    }

    /**
     * Builds the body shared by the create and modify requests. Triggers, conditions, actions and
     * edge gateways are mapped through SceneHelper, and the display fields are copied over
     * unchanged.
     */
    @NonNull
    private SceneCreated convertSHScene2SceneCreated(@NonNull SHScene scene) {
        List<SceneThingTrigger> triggers = SceneHelper.toTriggers(scene.getTriggers());
        SceneConditionObject conditions = SceneHelper.toConditions(scene.getConditions());
        SceneActionObject actions = SceneHelper.toActions(scene.getActions());
        Map<String, ScenePushConfig> pushConfig;
        // A null or empty push-config map is sent as null rather than as an empty map; otherwise
        // the map converter's reconvert turns the UI map back into API ScenePushConfig entries.
        if (scene.getPushConfig() != null && !scene.getPushConfig().isEmpty()) {
            pushConfig = EntityConverter.getConverter(SHPushConfigMapConverter.class).reconvert(scene.getPushConfig());
        } else {
            pushConfig = null;
        }
        SceneCreated sceneCreated = new SceneCreated();

        sceneCreated.name = scene.getName();
        sceneCreated.icon = scene.getIconRes();
        sceneCreated.description = scene.getDescription();

        sceneCreated.triggers = triggers;
        sceneCreated.conditions = conditions;
        sceneCreated.actions = actions;

        sceneCreated.pushConfig = pushConfig;

        // The SHScene's own type is copied into the body here, while the create and modify
        // requests also set their own type field (1 or 2) separately.
        sceneCreated.type = scene.getType();

        // Execution mode and edge gateways are set together, so the request carries both the mode
        // and the gateways the scene lists.
        List<SceneEdgeGateway> edgeGateways = SceneHelper.toEdgeGateway(scene.getEdgeGateways());
        sceneCreated.execMode = scene.getExecMode();
        sceneCreated.edgeGateways = edgeGateways;

        sceneCreated.displayOption = scene.getDisplayOption();
        return sceneCreated;
    }
}
