/*
 * Fetches and clears a home's scene logs through the home API repository, handing results back
 * through OnResponseCallback. One shared instance serves all callers. The list call builds a paged
 * request sorted newest first and filtered by creation time, converts the response entities to
 * SHSceneLogDetail, and forwards any failure as an error code and message.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.common.Error;
import cn.aldevia.api.model.common.IQuery;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.utils.DateUtil;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.sceneapi.request.RequestSceneGetSceneLogsDetail;
import cn.aldevia.estate.api.models.sceneapi.response.ResponseSceneGetSceneLogsDetail;
import cn.aldevia.estate.api.modules.home.HomeApiRepository;
import cn.aldevia.message.converter.SHSceneLogDetailConverter;
import cn.aldevia.message.model.SHSceneLogDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日志类
 */
public class SceneLogModel {
    /**
     * Holder idiom: the JVM creates the instance when Holder is first loaded, which happens on the
     * first getInstance call, and class initialization makes that creation thread-safe.
     */
    private static class Holder {
        private static final SceneLogModel sInstance = new SceneLogModel();
    }

    public static SceneLogModel getInstance() {
        return Holder.sInstance;
    }

    private SceneLogModel() {
    }

    public void getSceneLogList(@NonNull String homeId
            , int offset, int limit
            , @NonNull OnResponseCallback<List<SHSceneLogDetail>> callback) {
        RequestSceneGetSceneLogsDetail request = new RequestSceneGetSceneLogsDetail();
        Map<String, String> order = new HashMap<>();
        order.put("create_time", "desc");
        request.order = order;

        Map<String, IQuery> query = new HashMap<>();
        // Keeps only logs whose create_time is at or after the timestamp DateUtil.getNextDay
        // returns for an offset of -7 in the named format.
        query.put("create_time", new IQuery.GreaterAndEqual<>(DateUtil.getNextDay(-7, DateUtil.FORMAT_yyyy_MM_dd_T_HH_mm_ss_SS_Z)));
        // The raw cast lets the IQuery map be assigned to the request's query field whatever that
        // field's declared generic types are.
        request.query = (Map) query;

        request.offset = offset;
        request.limit = limit;
        HomeApiRepository.getInstance().postHomeSceneGetSceneLogsDetail(homeId, request)
                .subscribe(new DefaultApiObserver<ResponseSceneGetSceneLogsDetail>() {
                    @Override
                    public void onSuccess(ResponseSceneGetSceneLogsDetail result) {
                        // Converts the raw response list with the converter looked up by class
                        // before handing it to the caller.
                        List<SHSceneLogDetail> list = EntityConverter.getConverter(SHSceneLogDetailConverter.class)
                                .convertList(result.list);
                        callback.onSuccess(list);
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable e) {
                        // Only the error code and message reach the caller; the Throwable is
                        // dropped.
                        callback.onFailed(error.code, error.msg);
                    }
                });
    }

    public void clearSceneLog(@NonNull String homeId, OnResponseCallback<String> callback) {
        HomeApiRepository.getInstance().deleteHomeSceneClearSceneLogs(homeId)
                .subscribe(new DefaultApiObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Ignores the response body and reports the fixed string "cleaned".
                        callback.onSuccess("cleaned");
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable e) {
                        callback.onFailed(error.code, error.msg);
                    }
                });
    }
}
