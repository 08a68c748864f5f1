/*
 * Keeps message body text in memory, keyed by message id, in a separate map for each type code,
 * inside one process-wide instance. The two list methods wrap ParkMessageModel calls. When a call
 * succeeds, they move the body of each item whose contentSource is 1 into the matching map and
 * blank it on the item before passing the result on. Callers later read those bodies by id through
 * getContent or the getters for each type. Maps are created lazily on first access.
 * refreshMessageState sends a state change to the home page component service, when one is
 * registered, and to EventBus subscribers.
 */
package cn.aldevia.message.manager;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IHomePageFragmentService;
import cn.aldevia.estate.api.models.informationapi.Information;
import cn.aldevia.estate.api.models.informationapi.response.ResponseInformationGetInformationList;
import cn.aldevia.message.events.RefreshMessageEvent;
import cn.aldevia.message.model.ParkMessage;
import cn.aldevia.message.model.ParkMessageData;
import cn.aldevia.message.model.ParkMessageModel;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class InfoManager {
    /**
     * These type codes are the keys of infoMap. getContent takes any int, and a code not listed
     * here just gets its own empty map on first use.
     */
    public static final int TYPE_HOME_SOCIAL_NOTICE = 0;
    public static final int TYPE_HOME_ADVERTISEMENT = 1;
    public static final int TYPE_CENTER_SOCIAL_NOTICE = 10;

    /**
     * Holds one String-to-String HashMap per type code. getContentMap fills it lazily, so a slot
     * exists only after some method has asked for that code.
     */
    private SparseArray<Map<String, String>> infoMap = new SparseArray<>();

    /**
     * The holder class is loaded on the first call, so the single instance is created then and not
     * when InfoManager itself loads.
     */
    public static InfoManager getInstance() {
        return InfoManager.Holder.sInstance;
    }

    private static class Holder {
        private static final InfoManager sInstance = new InfoManager();
    }

    private InfoManager() {
    }

    /**
     * 通知消息列表-首页
     */
    public void getHomeSocialNoticeListOriginal(@NonNull String parkId, int skip, int limit,
                                                @NonNull final OnResponseCallback<ResponseInformationGetInformationList> callback) {
        // The home map is cleared only when the response has a non-null list. A null list leaves
        // the bodies cached from the previous fetch in place.
        ParkMessageModel.getInstance().getSocialNoticeListOriginal(parkId, skip, limit, new OnResponseCallback<ResponseInformationGetInformationList>() {
            @Override
            public void onSuccess(ResponseInformationGetInformationList result) {
                if (result.data.list != null) {
                    clearHomeSocialNoticeContentMap();
                    for (Information msg : result.data.list) {
                        // Only items with contentSource 1 are moved. For example, an item with id
                        // "a1" and content "X" leaves the cache holding a1 -> "X" and the item
                        // holding "", while items with other sources keep their body.
                        if (msg.contentSource == 1) {
                            saveHomeSocialNoticeContent(msg.messageId, msg.messageContent);
                            msg.messageContent = "";
                        }
                    }
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int code, String errorMessage) {
                callback.onFailed(code, errorMessage);
            }
        });
    }

    /**
     * 通知消息列表-消息中心
     */
    @SuppressWarnings("Convert2Lambda")
    public void getCenterSocialNoticeList(@NonNull String parkId, int skip, int limit,
                                          @NonNull final OnResponseCallback<ParkMessageData> callback) {
        // Unlike the home variant, this map is never cleared here. Entries build up across pages,
        // and a repeated id overwrites its earlier body.
        ParkMessageModel.getInstance().getSocialNoticeList(parkId, skip, limit, new OnResponseCallback<ParkMessageData>() {
            @Override
            public void onSuccess(ParkMessageData result) {
                if (result.getList() != null) {
                    for (ParkMessage msg: result.getList()) {
                        if (msg.getContentSource() == 1) {
                            saveCenterSocialNoticeContent(msg.getMessageId(), msg.getMessageContent());
                            msg.setMessageContent("");
                        }
                    }
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int code, String errorMessage) {
                callback.onFailed(code, errorMessage);
            }
        });
    }

    @NonNull
    public String getContent(int typeCode, @NonNull String id) {
        // For a code with no map yet, for example 5, an empty map is created and stored, and the
        // lookup returns "".
        Map map = getContentMap(typeCode);
        String content =  (String) map.get(id);
        // A missing id gives "" instead of null, which keeps the @NonNull promise of the return
        // type.
        if (content == null) {
            content = "";
        }
        return content;
    }

    /**
     * 首页-通告ID与内容对应保存
     */
    private void saveHomeSocialNoticeContent(@NonNull String id, @NonNull String content) {
        // A second save for the same id replaces the first body.
        Map map = getContentMap(InfoManager.TYPE_HOME_SOCIAL_NOTICE);
        map.put(id, content);
    }

    @NonNull
    public String getHomeSocialNoticeContent(@NonNull String id) {
        Map map = getContentMap(InfoManager.TYPE_HOME_SOCIAL_NOTICE);
        String content =  (String) map.get(id);
        if (content == null) {
            content = "";
        }
        return content;
    }

    private void removeHomeSocialNoticeContent(@NonNull String id) {
        Map map = getContentMap(InfoManager.TYPE_HOME_SOCIAL_NOTICE);
        map.remove(id);
    }

    /**
     * Empties the home map in place. The map object stays in infoMap, so later saves reuse it.
     */
    public void clearHomeSocialNoticeContentMap() {
        Map map = getContentMap(InfoManager.TYPE_HOME_SOCIAL_NOTICE);
        map.clear();
    }

    /**
     * 消息中心-通告ID与内容对应保存
     */
    public void saveCenterSocialNoticeContent(@NonNull String id, @NonNull String content) {
        Map map = getContentMap(InfoManager.TYPE_CENTER_SOCIAL_NOTICE);
        map.put(id, content);
    }

    @NonNull
    public String getCenterSocialNoticeContent(@NonNull String id) {
        Map map = getContentMap(InfoManager.TYPE_CENTER_SOCIAL_NOTICE);
        String content =  (String) map.get(id);
        if (content == null) {
            content = "";
        }
        return content;
    }

    private void removeCenterSocialNoticeContent(@NonNull String id) {
        Map map = getContentMap(InfoManager.TYPE_CENTER_SOCIAL_NOTICE);
        map.remove(id);
    }

    public void clearCenterSocialNoticeContentMap() {
        Map map = getContentMap(InfoManager.TYPE_CENTER_SOCIAL_NOTICE);
        map.clear();
    }


    /**
     * 首页-广告信息缓存
     */
    public void saveHomeAdvertisementContent(@NonNull String id, @NonNull String content) {
        // Nothing in this class fills the advertisement map on its own; entries come only from
        // callers of this method.
        Map map = getContentMap(InfoManager.TYPE_HOME_ADVERTISEMENT);
        map.put(id, content);
    }

    @NonNull
    public String getHomeAdvertisementContent(@NonNull String id) {
        Map map = getContentMap(InfoManager.TYPE_HOME_ADVERTISEMENT);
        String content =  (String) map.get(id);
        if (content == null) {
            content = "";
        }
        return content;
    }

    private void saveContentMap(int typeCode, Map map) {
        infoMap.put(typeCode, map);
    }

    @NonNull
    private Map<String, String> getContentMap(int typeCode) {
        // Both the public getters and the private save and remove helpers rely on this never
        // returning null.
        Map contentMap = infoMap.get(typeCode);
        if (contentMap == null) {
            contentMap = new HashMap<String, String>();
            saveContentMap(typeCode, contentMap);
        }
        return contentMap;
    }

    public void refreshMessageState(final int state, final String tag) {
        // The service lookup can return null when no home page component is registered. In that
        // case only the EventBus event below is sent.
        IHomePageFragmentService homePageFragmentService = ComponentServiceFactory.getInstance().getComponentService(IHomePageFragmentService.class);
        if (homePageFragmentService != null) {
            homePageFragmentService.onMessageStateRefresh(state, tag);
        }
        // Posted every time, after the direct service call, so both kinds of listener receive the
        // same state and tag.
        EventBus.getDefault().post(new RefreshMessageEvent(state, tag));
    }
}
