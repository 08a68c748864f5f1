/*
 * Loads and clears a home's scene logs for a SceneLogContract.View. getSceneLogList builds a paged
 * request sorted by create_time newest first and limited to recent entries. It maps the response
 * list through SHSceneLogDetailConverter and hands the result to the view. clearSceneLog deletes
 * the logs and then tells the view there are none. Both observers check getView() for null before
 * each view call, so a response that arrives with no view attached is dropped.
 */
package cn.aldevia.message.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.common.IQuery;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.DateUtil;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.sceneapi.request.RequestSceneGetSceneLogsDetail;
import cn.aldevia.estate.api.models.sceneapi.response.ResponseSceneGetSceneLogsDetail;
import cn.aldevia.estate.api.modules.home.HomeApiRepository;
import cn.aldevia.message.contract.SceneLogContract;
import cn.aldevia.message.converter.SHSceneLogDetailConverter;
import cn.aldevia.message.model.SHSceneLogDetail;

import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场景日志
 */

public class SceneLogPresenterImpl extends BasePresenter<SceneLogContract.View> implements SceneLogContract.Presenter {

    public SceneLogPresenterImpl(SceneLogContract.View view) {
        super(view);
    }

    @Override
    public void getSceneLogList(String homeId, final int offset, final int limit) {
        RequestSceneGetSceneLogsDetail request = new RequestSceneGetSceneLogsDetail();
        // create_time is sorted descending, so offset 0 is always the newest page.
        Map<String, String> orderMap = new HashMap<>();
        orderMap.put("create_time", "desc");
        request.order = orderMap;

        Map<String, IQuery> queryMap = new HashMap<>();
        // Only logs whose create_time is greater than or equal to the timestamp
        // DateUtil.getNextDay gives for -7 are requested, in the FORMAT_yyyy_MM_dd_T_HH_mm_ss_SS_Z
        // pattern.
        queryMap.put("create_time", new IQuery.GreaterAndEqual<>(DateUtil.getNextDay(-7, DateUtil.FORMAT_yyyy_MM_dd_T_HH_mm_ss_SS_Z)));
        // The raw Map cast lets a Map<String, IQuery> be assigned to the Map<String, Object>
        // field; it is unchecked, so the values stay IQuery instances.
        request.query = (Map<String, Object>) (Map) queryMap;
        request.offset = offset;
        request.limit = limit;
        HomeApiRepository.getInstance().postHomeSceneGetSceneLogsDetail(homeId, request)
                .map(new Function<ResponseSceneGetSceneLogsDetail, List<SHSceneLogDetail>>() {
                    @Override
                    public List<SHSceneLogDetail> apply(@NonNull ResponseSceneGetSceneLogsDetail responseSceneGetSceneLogsDetail) throws Exception {
                        // Converts the raw response list into SHSceneLogDetail models on the
                        // stream, before the observer sees it.
                        return EntityConverter.getConverter(SHSceneLogDetailConverter.class).convertList(responseSceneGetSceneLogsDetail.list);
                    }
                })
                .subscribe(new DefaultApiObserver<List<SHSceneLogDetail>>() {
                    @Override
                    public void onSuccess(List<SHSceneLogDetail> data) {
                        if (getView() != null) {
                            getView().showSceneLogList(data);
                        }
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error err, Throwable throwable) {
                        if (getView() != null) {
                            getView().showErrorMsg(err.msg);
                            // Only a failed first page (offset 0) switches the view to the empty
                            // state. A failed later page, e.g. offset 20, just shows the message
                            // and leaves the rows already loaded.
                            if (offset == 0) {
                                getView().showNoLog();
                            }
                        }
                    }
                });
    }

    @Override
    public void clearSceneLog(String homeId) {
        // An empty or null homeId sends no request and gives the view no callback.
        if (!TextUtils.isEmpty(homeId)) {
            HomeApiRepository.getInstance().deleteHomeSceneClearSceneLogs(homeId)
                    .subscribe(new DefaultApiObserver<String>() {
                        @Override
                        public void onSuccess(String data) {
                            if (getView() != null) {
                                // After a successful clear there is nothing to list, so the view
                                // goes straight to the empty state without reloading.
                                getView().showNoLog();
                            }
                        }

                        @Override
                        public void onFail(@NonNull cn.aldevia.api.model.common.Error err, Throwable throwable) {
                            if (getView() != null) {
                                getView().showErrorMsg(err.msg);
                            }
                        }
                    });
        }
    }
}
