/*
 * Drives the home page by fetching data through the house models, message service, advertisement
 * and service models, and handing each result to the HomePageFragment view. Every request is
 * asynchronous, so each callback checks getView() for null before touching the view, and most
 * failures are shown as a tip message. The house list callback picks and stores the current house
 * through HouseBean's static storage and HouseManager. Other methods such as setSocialServiceRead
 * and getLastScene read that stored house back for its project id or home id. The hasLocated flag
 * is shared by all house list responses, so the location-based city house prompt is reached at
 * most once per presenter.
 */
package cn.aldevia.park.modules.homepage.presenter;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.model.userapi.message.response.ResponseUserGetMessages;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.DateUtil;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.ISmartHomePageFragmentService;
import cn.aldevia.component.message.IMessageService;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.informationapi.InformationData;
import cn.aldevia.estate.api.models.informationapi.response.ResponseInformationGetInformationList;
import cn.aldevia.estate.api.models.intercomapi.IntercomDevice;
import cn.aldevia.house.BusinessHouseModel;
import cn.aldevia.house.HouseBean;
import cn.aldevia.house.HouseModel;
import cn.aldevia.park.R;
import cn.aldevia.park.api.converter.ConverterManager;
import cn.aldevia.message.converter.ParkMessageConverter;
import cn.aldevia.park.common.eventbus.RefreshMessageEvent;
import cn.aldevia.park.common.manager.AdvertisementManager;
import cn.aldevia.park.common.manager.HouseManager;
import cn.aldevia.park.common.utils.HomePageCommonUtil;
import cn.aldevia.park.modules.homepage.contract.HomePageContract;
import cn.aldevia.park.modules.homepage.view.HomePageFragment;
import cn.aldevia.message.model.DeviceAlarmModel;
import cn.aldevia.park.modules.servicepage.model.Advertisement;
import cn.aldevia.park.modules.servicepage.model.ParkService;
import cn.aldevia.park.modules.servicepage.model.ParkServiceModel;
import cn.aldevia.park.modules.talkback.model.TalkBackModel;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.user.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HomePagePresenterImpl extends BasePresenter<HomePageFragment> implements HomePageContract.HomePagePresenter {

    /**
     * Resolved once in the constructor from the component factory and may be null; every message
     * request checks it and does nothing when it is absent.
     */
    private IMessageService mMessageService;
    /**
     * Set to true by the first house list response that was requested with nonzero coordinates,
     * and never reset, so later located responses skip the city comparison.
     */
    private boolean hasLocated = false;

    public HomePagePresenterImpl(HomePageFragment view) {
        super(view);
        mMessageService = ComponentServiceFactory.getInstance().getComponentService(IMessageService.class);
    }

    /**
     * Coordinates are sent only when both are nonzero, so a value of exactly 0 on either axis is
     * treated as having no location and an empty list is sent. The business or residential house
     * model is chosen by HomePageCommonUtil.isBusiness(), and both report to the same callback.
     */
    @Override
    public void getOwnerHouseList(@Nullable String homeId, boolean isTransfered, double latitude, double longitude) {
        List<Double> coordinate = new ArrayList<>();
        if(latitude != 0 && longitude != 0) {
            // Longitude goes first, so latitude 31.2 and longitude 121.5 become [121.5, 31.2].
            coordinate.add(longitude);
            coordinate.add(latitude);
        }
        OnResponseCallback<List<HouseBean>> getCityHouseListCallback = new GetCityHousesCallback(homeId, latitude, longitude);
        if (HomePageCommonUtil.isBusiness()) {
            BusinessHouseModel.getInstance().getCityHouseList(coordinate, getCityHouseListCallback);
        } else {
            HouseModel.getInstance().getCityHouseList(coordinate, getCityHouseListCallback);
        }
    }

    /**
     * Captures the request's homeId and coordinates so the response handling knows whether a
     * location was supplied.
     */
    private class GetCityHousesCallback implements OnResponseCallback<List<HouseBean>> {

        private final String homeId;
        private final double latitude;
        private final double longitude;

        public GetCityHousesCallback(String homeId, double latitude, double longitude) {
            this.homeId = homeId;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public void onSuccess(List<HouseBean> result) {
            if (getView() == null) return;
            // The raw list is stored before the null or empty check, so an empty or null response
            // also replaces the stored list.
            HouseBean.saveCurrentHouseList(result);
            // With no houses, the view gets the list with no selection and the stored current
            // house is cleared to null.
            if (result == null || result.isEmpty()) {
                getView().setOwnerHouseList(result, null);
                saveCurrentHouseInfo(null, null);
                return;
            }
            // The stored current house is matched by id against the new list. The fresh element
            // replaces the stored one so its updated fields are used, and when no id matches, the
            // first house is selected instead.
            HouseBean targetHouseBean = HouseBean.getCurrentHouseBean();
            if (targetHouseBean != null) {
                // 判断当前选中的房子是否被删除，如果被删除了，重置为一个房子给用户
                boolean isNeedReset = true;
                for (HouseBean houseBean : result) {
                    if (targetHouseBean.getId().equals(houseBean.getId())) {
                        isNeedReset = false;
                        targetHouseBean = houseBean;
                        break;
                    }
                }
                if (isNeedReset) {
                    // 已经被删除了
                    targetHouseBean = result.get(0);
                }
            } else {
                // 没有存储当前选中的房子,获取列表的第一件设置为当前选中的
                targetHouseBean = result.get(0);
            }
            // The selection is stored and broadcast through HouseManager before the view is
            // updated.
            saveCurrentHouseInfo(targetHouseBean, homeId);
            if (getView() == null) return;
            getView().setOwnerHouseList(result, targetHouseBean);
            // Only the first located response continues past here. If the selected house's project
            // differs from the first list entry's project, the view is given the first entry. For
            // example, a selected house in project P2 with a first entry in P1 leads to
            // setCurrentCityHouse(first entry).
            if (latitude != 0 && longitude != 0) {
                if (!hasLocated) {
                    hasLocated = true;
                } else {
                    return;
                }
                if (targetHouseBean.getProjectId().equals(result.get(0).getProjectId())) {
                    return;
                }
                getView().setCurrentCityHouse(result.get(0));
            }
        }

        @Override
        public void onFailed(int code, String errorMsg) {
            if (getView() != null) {
                // The server message is appended after a line break following the fixed prefix.
                getView().showTipMsg("获取房屋列表失败：\n" + errorMsg);
            }
        }
    }

    /**
     * 从房屋列表中获取指定homeId的房屋信息
     *
     * @param result       房屋集合
     * @param curHouseBean 当前房屋信息
     * @param isTransfered 是否需要查询转让的房屋，置为true时，即是给转让人重新选择房屋
     */
    private HouseBean handleHouseList(List<HouseBean> result, HouseBean curHouseBean, String homeId, boolean isTransfered) {
        HouseBean notTransferedBean = null;
        boolean isFound = false;
        for (int i = 0; i < result.size(); i++) {
            HouseBean houseBean = result.get(i);
            // After the match, only later houses count. Example: [A free h1, B transferred h2, C
            // free h3] with homeId h2 gives C, but if C were transferred and last, the fallback A
            // is returned. The fallback can be the matched house itself or null.
            if (isFound) {
                if (i == result.size() - 1 && houseBean.isTransferred()) {
                    return notTransferedBean;
                } else if (!houseBean.isTransferred()) {
                    return houseBean;
                } else {
                    continue;
                }
            }
            if (!houseBean.isTransferred() && notTransferedBean == null) {
                notTransferedBean = houseBean;
            }
            if (homeId == null) {
                if (houseBean.getId().equals(curHouseBean.getId())) {
                    return houseBean;
                }
            } else {
                if (homeId.equals(houseBean.getHomeId())) {
                    if (isTransfered) {
                        if (i == result.size() - 1) {
                            return notTransferedBean;
                        } else {
                            isFound = true;
                        }
                    } else {
                        return houseBean;
                    }
                }
            }
        }
        return result.get(0);
    }

    @Override
    public void getAdvertisements(String projectId) {
        // A null result is ignored without notice, while a failure is both shown and logged.
        AdvertisementManager.getInstance().getAdvertisementList(projectId, new OnResponseCallback<List<Advertisement>>() {
            @Override
            public void onSuccess(List<Advertisement> result) {
                if (getView() == null || result == null) {
                    return;
                }
                getView().setBannerAdvertisement(result);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if (getView() != null) {
                    getView().showTipMsg("获取广告失败：\n" + errorMsg);
                }
                LogUtil.e("getAdvertisements() onFailed: " + errorMsg);
            }
        });
    }

    @Override
    public void getCommonServices() {
        // Takes the "TYPE_H5_MY" list, keeps at most 7 entries and appends a "more" entry, so the
        // view receives at most 8 items. For example, 10 services give 7 plus more, and 3 services
        // give 3 plus more.
        ParkServiceModel.getInstance().getH5ServiceList(new OnResponseCallback<Map<String, List<ParkService>>>() {
            @Override
            public void onSuccess(Map<String, List<ParkService>> result) {
                if(getView() == null || result.get("TYPE_H5_MY") == null) {
                    return;
                }
                List<ParkService> myServices;
                List<ParkService> targetService = result.get("TYPE_H5_MY");
                // 最多只展示7个服务，并在首页增加一个更多
                if (targetService != null && targetService.size() > 7) {
                    ParkService[] services = new ParkService[7];
                    // Because the 7-slot array is smaller than the list, toArray returns a new
                    // full-size array, and arraycopy then copies its first 7 elements back into
                    // services.
                    ParkService[] originalServices = targetService.toArray(services);
                    System.arraycopy(originalServices, 0, services, 0, services.length);
                    myServices = new ArrayList<>(Arrays.asList(services));
                } else {
                    // Copied into a new list so that appending the "more" entry leaves the map's
                    // list unchanged.
                    myServices = new ArrayList<>(targetService);
                }

                ParkService parkServiceMore = new ParkService();
                parkServiceMore.setName(getView().getString(R.string.more));
                // The icon is looked up by the localized "more" name.
                parkServiceMore.setIconResource(ParkService.getIcon(parkServiceMore.getName()));
                myServices.add(parkServiceMore);
                getView().setCommonServices(myServices);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                if(getView() != null) {
                    getView().showTipMsg("获取常用功能列表失败：\n" + errorMsg);
                }
            }
        });
    }

    @Override
    public void getMessages(String projectId) {
        // Starts up to three independent requests. Each one sets its own slot through
        // setMessageReadState: 0 for community notices, 2 for message notices and 1 for device
        // alarms, which are requested only outside business mode.
        getSocialServices(projectId);
        getMessageNotices();
        if (!HomePageCommonUtil.isBusiness()) {
            getDeviceAlarms();
        }
    }

    @Override
    public void getSocialServices(String projectId) {
        if(mMessageService != null) {
            mMessageService.getSocialNoticeListOriginal(projectId, 0, 2, new OnResponseCallback<ResponseInformationGetInformationList>() {
                @Override
                public void onSuccess(ResponseInformationGetInformationList result) {
                    if(getView() == null) {
                        return;
                    }
                    // When the list is null, neither the unread flag nor the notices are updated.
                    // Otherwise slot 0 turns on when unreadCount is nonzero, and the list is
                    // converted with the ParkMessageConverter taken from ConverterManager.
                    if(result.data.list == null) {
                        return;
                    }
                    getView().setMessageReadState(0, result.data.unreadCount != 0);
                    if (result.data.list != null) {
                        getView().setCommunityNotices(ConverterManager.getInstance().getConverter(ParkMessageConverter.class).convertList(result.data.list));
                    }
                }

                @Override
                public void onFailed(int code, String errorMsg) {
                    if(getView() != null) {
                        getView().showTipMsg("获取社区公告失败：\n" + errorMsg);
                    }
                    LogUtil.e("getSocialServices onFailed : " + errorMsg);
                }
            });
        }
    }

    @Override
    public void getMessageNotices() {
        if(mMessageService != null) {
            mMessageService.getUnreadMessageNoticeCount(new OnResponseCallback<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                    if(getView() == null) {
                        return;
                    }
                    // Slot 2 turns on when the unread count is above zero.
                    getView().setMessageReadState(2, result > 0);
                }

                @Override
                public void onFailed(int code, String errorMsg) {
                    if(getView() != null) {
                        getView().showTipMsg("获取消息通知失败：\n" + errorMsg);
                    }
                    LogUtil.e("getMessageNotices onFailed : " + errorMsg);
                }
            });
        }
    }

    @Override
    public void setSocialServiceRead(String id) {
        // The project id comes from the stored current house, or is an empty string when none is
        // stored. On success a RefreshMessageEvent tagged with this home page source is posted so
        // subscribers reload, and a failure is ignored.
        String projectId = HouseBean.getCurrentHouseBean() != null? HouseBean.getCurrentHouseBean().getProjectId() : "";
        if(mMessageService != null) {
            mMessageService.setArticleRead(projectId, Collections.singletonList(id), new OnResponseCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // 设置已读成功后，发一条刷新数据的事件
                    EventBus.getDefault().post(new RefreshMessageEvent(0, "FROM_HOME_SOCIAL_NOTICE"));
                }

                @Override
                public void onFailed(int code, String errorMsg) {

                }
            });
        }
    }

    @Override
    public void saveCurrentHouseInfo(HouseBean houseBean, String homeId) {
        // Stores the house, which may be null to clear the selection, and then notifies
        // HouseManager listeners.
        HouseBean.saveCurrentHouseBean(houseBean);
        HouseManager.getInstance().notifyHouseInfoChanged(houseBean);
    }

    @Override
    public void getLastScene() {
        // The home id is an empty string when no current house is stored, and nothing is requested
        // when the smart home component is absent. On failure the first argument is true only when
        // the error code equals 4041035, and the scene name is null.
        String homeId = HouseBean.getCurrentHouseBean() != null ? HouseBean.getCurrentHouseBean().getHomeId() : "";
        ISmartHomePageFragmentService smartHomePageFragmentService = ComponentServiceFactory.getInstance().getComponentService(ISmartHomePageFragmentService.class);
        if (smartHomePageFragmentService != null) {
            smartHomePageFragmentService.getLastSceneLogName(homeId)
                    .subscribe(new DefaultApiObserver<String>() {
                        @Override
                        public void onSuccess(String value) {
                            if (getView() != null) {
                                getView().setLastScene(false, value);
                            }
                        }

                        @Override
                        public void onFail(@NonNull cn.aldevia.api.model.common.Error error, @Nullable Throwable throwable) {
                            if (getView() != null) {
                                getView().setLastScene(error.code == 4041035, null);
                            }
                        }
                    });
        }
    }

    @Override
    public void getDeviceAlarms() {
        if(mMessageService != null) {
            // The unread alarm state goes into slot 1. The alarm dialog opens only when the first
            // alarm's id differs from the stored alerted id. That id is saved before the dialog is
            // shown, so the same alarm is not shown again on the next refresh.
            mMessageService.getUnreadDeviceAlarmListOriginal(0, 1, new OnResponseCallback<ResponseUserGetMessages>() {
                @Override
                public void onSuccess(ResponseUserGetMessages result) {
                    if(getView() != null) {
                        if(result == null || result.list == null || result.list.size() <= 0) {
                            getView().setMessageReadState(1, false);
                        } else {
                            getView().setMessageReadState(1, true);
                            if (!DeviceAlarmModel.getInstance().getAlertedMessageId().equals(result.list.get(0).id)) {
                                DeviceAlarmModel.getInstance().saveAlertedMessageId(result.list.get(0).id);
                                getView().showDeviceAlarmDialog(result.list.get(0));
                            }
                        }
                    }
                }

                @Override
                public void onFailed(int code, String errorMsg) {
                    if(getView() != null) {
                        getView().showTipMsg("获取设备告警失败：\n" + errorMsg);
                    }
                }
            });
        }
    }

    @Override
    public void getBirthdayAlert() {
        // The birthday is parsed with the year-month-day format and compared on local time using
        // Date's month, day and year getters. A stored timestamp of 0 means the user was never
        // alerted. The dialog shows when today matches the birthday's month and day and the last
        // alert was not on that month and day of this year. For example, an alert stored on last
        // year's birthday allows one more alert this year, and the new timestamp then blocks
        // repeats.
        UserInfo userInfo = UserInfo.getCurrentUserInfo();
        if (userInfo == null || StringUtil.isEmpty(userInfo.getBirthday())) {
            return;
        }
        long birthDayAlertTimeStamp = UserInfo.getBirthdayAlertTimeStamp();
        Date now = Calendar.getInstance().getTime();
        Date birthDay = DateUtil.getDateByFormat(userInfo.getBirthday(), DateUtil.dateFormatYMD);
        Date alertDate = null;
        if (birthDayAlertTimeStamp != 0) {
            alertDate = new Date(birthDayAlertTimeStamp);
        }
        if ((now.getMonth() == birthDay.getMonth() && now.getDate() == birthDay.getDate()) && (now.getYear() >= birthDay.getYear())) {
            if (alertDate == null || (alertDate.getMonth() != birthDay.getMonth() || alertDate.getDate() != birthDay.getDate()) || alertDate.getYear() != now.getYear()) {
                UserInfo.saveBirthdayAlertTimeStamp(now.getTime());
                getView().showBirthdayDialog();
            }
        }
    }

    @Override
    public void getTalkBackSipNumber(String uc) {
        // An empty uc skips the request. On success the view gets the SIP number and password, and
        // a failure is only logged.
        if(TextUtils.isEmpty(uc)) {
            return;
        }
        TalkBackModel.getInstance().getTalkBackDevice(uc, new OnResponseCallback<IntercomDevice>() {
            @Override
            public void onSuccess(IntercomDevice result) {
                Log.d("zbj", "onSuccess: 获取云对讲帐号成功");
                if(getView() != null &&  result != null) {
                    getView().showTalkBackSipNumber(result.sipNumber, result.password);
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                Log.d("zbj", "onSuccess: 获取云对讲帐号失败" + errorMsg);
            }
        });
    }
}
