package cn.aldevia.message.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.model.BaseModel;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.informationapi.request.RequestInformationGetInformationList;
import cn.aldevia.estate.api.models.informationapi.request.RequestInformationSetInformationRead;
import cn.aldevia.estate.api.models.informationapi.response.ResponseInformationGetInformationList;
import cn.aldevia.estate.api.models.informationapi.response.ResponseInformationRead;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.message.MessageAppDelegate;
import cn.aldevia.message.converter.ParkMessageDataConverter;
import cn.aldevia.restful.api.CommonQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParkMessageModel extends BaseModel {
    public static ParkMessageModel getInstance() {
        return Holder.sInstance;
    }

    private ParkMessageModel() {
    }

    /**
     * 获取社服消息列表
     *
     * @param projectId 项目id
     * @param offset    偏移量
     * @param limit     加载个数
     * @param callBack  回调
     */
    public void getSocialNoticeList(@NonNull String projectId, int offset, int limit, @NonNull final OnResponseCallback<ParkMessageData> callBack) {
        getMessageList(projectId, MessageAppDelegate.getMessageConfig().getMessageSocialId(), offset, limit, callBack);
    }

    /**
     * 获取社服消息列表,拿到无任何转换的原始数据
     *
     * @param projectId 项目id
     * @param offset    偏移量
     * @param limit     加载个数
     * @param callBack  回调
     */
    public void getSocialNoticeListOriginal(@NonNull String projectId, int offset, int limit, @NonNull final OnResponseCallback<ResponseInformationGetInformationList> callBack) {
        getMessageListOriginal(projectId, MessageAppDelegate.getMessageConfig().getMessageSocialId(), offset, limit, callBack);
    }

    /**
     * 获取消息列表
     *
     * @param projectId 项目id
     * @param offset    偏移量
     * @param limit     加载个数
     * @param callBack  回调
     */
    private void getMessageList(@NonNull String projectId, @NonNull String releasePointId, int offset, int limit, @NonNull final OnResponseCallback<ParkMessageData> callBack) {
        getMessageListOriginal(projectId, releasePointId, offset, limit, new OnResponseCallback<ResponseInformationGetInformationList>() {
            @Override
            public void onSuccess(ResponseInformationGetInformationList result) {
                final ParkMessageDataConverter converter = EntityConverter.getConverter(ParkMessageDataConverter.class);
                ParkMessageData data = converter.convert(result.data);
                callBack.onSuccess(data);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                ParkMessageModel.this.onCommonError(code, errorMsg, callBack);
            }
        });
    }

    private void getMessageListOriginal(@NonNull String projectId, @NonNull String releasePointId, int offset, int limit, @NonNull final OnResponseCallback<ResponseInformationGetInformationList> callBack) {
        RequestInformationGetInformationList request = new RequestInformationGetInformationList();
        request.offset = offset;
        request.limit = limit;

        final Map<String, String> order = new HashMap<String, String>();
        order.put("release_time", CommonQuery.Order.DESCEND.getValue());
        request.order = order;

        EstateApiRepository.getInstance().postInformationGetInformationList(projectId, releasePointId, request)
                .subscribe(new DefaultApiObserver<ResponseInformationGetInformationList>() {
                    @Override
                    public void onSuccess(ResponseInformationGetInformationList result) {
                        callBack.onSuccess(result);
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable e) {
                        ParkMessageModel.this.onCommonError(error.code, error.msg, callBack);
                    }
                });
    }

    /**
     * 设置信息已读
     *
     * @param projectId 项目id
     * @param ids       id 信息id列表
     */
    public void setMessageRead(@NonNull String projectId, @NonNull List<String> ids, @Nullable final OnResponseCallback<String> callback) {
        RequestInformationSetInformationRead request = new RequestInformationSetInformationRead(ids);
        EstateApiRepository.getInstance().putInformationSetInformationRead(projectId, request)
                .subscribe(new DefaultApiObserver<ResponseInformationRead>() {
                    @Override
                    public void onSuccess(ResponseInformationRead result) {
                        if (callback != null) {
                            callback.onSuccess(result.msg);
                        }
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable e) {
                        if (callback != null) {
                            ParkMessageModel.this.onCommonError(error.code, error.msg, callback);
                        }
                    }
                });
    }

    /**
     * 设置全部信息已读
     *
     * @param projectId 项目id
     */
    public void setAllMessageRead(@NonNull String projectId, @Nullable final OnResponseCallback<String> callback) {
        EstateApiRepository.getInstance().putInformationSetAllInformationRead(projectId)
                .subscribe(new DefaultApiObserver<ResponseInformationRead>() {
                    @Override
                    public void onSuccess(ResponseInformationRead result) {
                        if (callback != null) {
                            callback.onSuccess(result.msg);
                        }
                    }

                    @Override
                    public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable e) {
                        if (callback != null) {
                            ParkMessageModel.this.onCommonError(error.code, error.msg, callback);
                        }
                    }
                });
    }

    private static class Holder {
        private static final ParkMessageModel sInstance = new ParkMessageModel();
    }
}
