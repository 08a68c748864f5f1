/*
 * Fetches park messages from the estate API, marks them read, and delivers the outcomes through
 * OnResponseCallback. Listing builds a paged request sorted by release time with the newest first,
 * converts the response into ParkMessageData and passes it on. The read calls send either a list
 * of ids or a mark-all request for a release place. When a callback is present, failures go to
 * BaseModel's onCommonError with the error's code and message. The single instance is created on
 * the first getInstance call.
 */
package cn.aldevia.park.modules.info.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.api.model.common.Error;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.model.BaseModel;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.informationapi.request.RequestInformationGetInformationList;
import cn.aldevia.estate.api.models.informationapi.request.RequestInformationSetInformationRead;
import cn.aldevia.estate.api.models.informationapi.response.ResponseInformationGetInformationList;
import cn.aldevia.estate.api.models.informationapi.response.ResponseInformationRead;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.park.MyApp;
import cn.aldevia.message.converter.ParkMessageDataConverter;
import cn.aldevia.message.model.ParkMessageData;
import cn.aldevia.restful.api.CommonQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParkMessageModel extends BaseModel {

    public static ParkMessageModel getInstance() {
        return Holder.sInstance;
    }

    private static class Holder {
        private static final ParkMessageModel sInstance = new ParkMessageModel();
    }

    private ParkMessageModel() {
    }

    public void getAdvertisementList(@NonNull String releasePlaceId, int pageOffset, int pageSize, @NonNull final OnResponseCallback<ParkMessageData> callBack) {
        // The advertisement list is the message list for the given release place. It uses the home
        // banner id from the app's home page config as the sub place.
        getMessageList(releasePlaceId, MyApp.getHomePageConfig().getHomeBannerId(), pageOffset, pageSize, callBack);
    }

    private void getMessageList(@NonNull String releasePlaceId, @NonNull String releasePlaceSubId, int pageOffset, int pageSize, @NonNull final OnResponseCallback<ParkMessageData> callBack) {
        RequestInformationGetInformationList requestParam = new RequestInformationGetInformationList();
        // Offset and limit carry the paging values unchanged. For example, pageOffset 20 with
        // pageSize 10 sends offset 20 and limit 10.
        requestParam.offset = pageOffset;
        requestParam.limit = pageSize;
        // A single ordering entry sorts by release_time in descending order.
        Map<String, String> order = new HashMap<>();
        order.put("release_time", CommonQuery.Order.DESCEND.getValue());
        requestParam.order = order;

        EstateApiRepository.getInstance().postInformationGetInformationList(releasePlaceId, releasePlaceSubId, requestParam)
                .subscribe(new DefaultApiObserver<ResponseInformationGetInformationList>() {
                    @Override
                    public void onSuccess(ResponseInformationGetInformationList response) {
                        // The raw response data becomes ParkMessageData through the
                        // ParkMessageDataConverter obtained from EntityConverter before the
                        // callback sees it.
                        ParkMessageData data = EntityConverter.getConverter(ParkMessageDataConverter.class).convert(response.data);
                        callBack.onSuccess(data);
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        // Qualified so that the anonymous observer calls the model's inherited
                        // onCommonError.
                        ParkMessageModel.this.onCommonError(error.code, error.msg, callBack);
                    }
                });
    }

    /**
     * The callback is optional. When it is null, both the result message and any error are
     * dropped.
     */
    public void setMessageRead(@NonNull String releasePlace,@NonNull  List<String> ids, @Nullable final OnResponseCallback<String> callback) {
        RequestInformationSetInformationRead requestInformationSetInformationRead = new RequestInformationSetInformationRead(ids);
        EstateApiRepository.getInstance().putInformationSetInformationRead(releasePlace,requestInformationSetInformationRead)
                .subscribe(new DefaultApiObserver<ResponseInformationRead>() {
                    @Override
                    public void onSuccess(ResponseInformationRead result) {
                        if (callback != null) {
                            // Success hands over only the response's msg text.
                            callback.onSuccess(result.msg);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (callback != null) {
                            ParkMessageModel.this.onCommonError(error.code, error.msg, callback);
                        }
                    }
                });
    }

    /**
     * Follows the same flow as setMessageRead but sends no ids; it calls the set-all-read endpoint
     * for the release place.
     */
    public void setAllMessageRead(@NonNull String releasePlace,  @Nullable final OnResponseCallback<String> callback) {
        EstateApiRepository.getInstance().putInformationSetAllInformationRead(releasePlace)
                .subscribe(new DefaultApiObserver<ResponseInformationRead>() {
                    @Override
                    public void onSuccess(ResponseInformationRead result) {
                        if (callback != null) {
                            callback.onSuccess(result.msg);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Error error, Throwable throwable) {
                        if (callback != null) {
                            ParkMessageModel.this.onCommonError(error.code, error.msg, callback);
                        }
                    }
                });
    }


}
