/*
 * Keeps advertisement bodies in memory, grouped by an integer type and keyed by advertisement id,
 * so that the advertisement lists handed to callers stay light. Fetching the list stores each
 * message's content here and blanks it on the message. Callers later look the content up by id and
 * get an empty string when nothing was stored.
 */
package cn.aldevia.park.common.manager;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.message.model.ParkMessage;
import cn.aldevia.message.model.ParkMessageData;
import cn.aldevia.park.modules.info.model.ParkMessageModel;
import cn.aldevia.park.modules.servicepage.model.Advertisement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告的管理器
 */

public class AdvertisementManager {
    public static final int TYPE_HOME_ADVERTISEMENT = 1;
    /**
     * The outer key is the content type and the inner map goes from advertisement id to content;
     * getContentMap creates the inner maps lazily and none is ever removed.
     */
    private SparseArray<Map<String, String>> infoMap=new SparseArray<>();

    private static class Holder {
        private static final AdvertisementManager sInstance = new AdvertisementManager();
    }

    public static AdvertisementManager getInstance() {
        return Holder.sInstance;
    }

    private AdvertisementManager() {
    }

    public void getAdvertisementList(@NonNull String communityId, @NonNull final OnResponseCallback<List<Advertisement>> callback) {
        // Passes 0 and 5 through to the model unchanged; on success, every returned message has
        // its content stored under TYPE_HOME_ADVERTISEMENT before conversion.
        ParkMessageModel.getInstance().getAdvertisementList(communityId, 0, 5, new OnResponseCallback<ParkMessageData>() {
            @Override
            public void onSuccess(ParkMessageData result) {
                //需要在广告管理器中保存广告内容
                for (ParkMessage parkMessage : result.getList()) {
                    saveHomeAdvertisementContent(parkMessage.getMessageId(), parkMessage.getMessageContent());
                    // Cleared after saving, so the converted Advertisement objects carry no body;
                    // the body is then reachable only through getHomeAdvertisementContent, or
                    // getContent with type 1.
                    parkMessage.setMessageContent("");
                }
                callback.onSuccess(Advertisement.convertMessageList(result.getList()));
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }

    public
    @NonNull
    String getContent(int type, @NonNull String infoId) {
        Map<String, String> contentMap = getContentMap(type);
        // An unknown id falls back to an empty string, which keeps the @NonNull return contract.
        String s = contentMap.get(infoId);
        if (s == null) {
            s = "";
        }
        return s;
    }

    public void saveHomeAdvertisementContent(@NonNull String advertisementId, @NonNull String content) {
        Map<String, String> contentMap = getContentMap(TYPE_HOME_ADVERTISEMENT);
        // A repeated id overwrites the content saved earlier for it.
        contentMap.put(advertisementId, content);
    }

    public
    @NonNull
    String getHomeAdvertisementContent(@NonNull String advertisementId) {
        String s = getContentMap(TYPE_HOME_ADVERTISEMENT).get(advertisementId);
        if (s == null) {
            s = "";
        }
        return s;
    }

    private void saveContentMap(int type, Map<String, String> contentMap) {
        infoMap.put(type, contentMap);
    }

    private
    @NonNull
    Map<String, String> getContentMap(int type) {
        // The first lookup for a type, for example 1 before any save, creates and stores an empty
        // HashMap, so later puts land in the shared map rather than a throwaway one.
        Map<String, String> map = infoMap.get(type);
        if (map == null) {
            map = new HashMap<>();
            saveContentMap(type, map);
        }
        return map;
    }

}
