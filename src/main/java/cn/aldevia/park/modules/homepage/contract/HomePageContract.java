package cn.aldevia.park.modules.homepage.contract;

import cn.aldevia.api.model.userapi.message.UserMessage;
import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.house.HouseBean;
import cn.aldevia.message.model.ParkMessage;
import cn.aldevia.park.modules.servicepage.model.Advertisement;
import cn.aldevia.park.modules.servicepage.model.ParkService;

import java.util.List;

/**
 * Contract for the home page, splitting it into a view that only displays data and a presenter
 * that fetches and stores it. Each side extends the matching base type from BaseContract.
 */
public interface HomePageContract {
    /**
     * Screen side of the home page. Every method returns nothing and only receives data to show.
     * Message ids here are int, while HomePagePresenter.setSocialServiceRead takes a String, so
     * the two do not share one id type.
     */
    interface HomePageView extends BaseContract.BaseView {

        /**
         * 初始化常用的功能界面
         */
        void initCommonServices();

        /**
         * 初始化大健康的fragment界面
         */
        void initHealthFragment();

        /**
         * 设置到常用服务界面
         *
         * @param parkServiceList
         */
        void setCommonServices(List<ParkService> parkServiceList);

        /**
         * 设置当前城市的房屋列表
         *
         * @param houseList
         * @param currentHouse 当前的房屋
         */
        void setOwnerHouseList(List<HouseBean> houseList, HouseBean currentHouse);

        /**
         * 设置当前的房屋信息
         *
         * @param house
         */
        void setCurrentCityHouse(HouseBean house);

        /**
         * 设置小区公告资讯列表
         *
         * @param messageList
         */
        void setCommunityNotices(List<ParkMessage> messageList);

        /**
         * 设置已读状态
         *
         * @param messageId
         * @param read
         */
        void setMessageReadState(int messageId, boolean read);

        /**
         * 设置轮播图的广告
         *
         * @param list
         */
        void setBannerAdvertisement(List<Advertisement> list);

        /**
         * 显示设备告警的弹窗
         *
         * @param userMessage
         */
        void showDeviceAlarmDialog(UserMessage userMessage);

        /**
         * 显示生日的提醒弹框
         *
         */
        void showBirthdayDialog();

        /**
         * 展示可视对讲
         *
         * @param sipNumber Sip号码
         * @param roomName  门牌名称
         */
        void showTalkBackSipNumber(String sipNumber, String roomName);

    }

    /**
     * Loading side of the home page. Every method returns void, so any result has to come back
     * later rather than to the caller, for example through a HomePageView setter.
     * getOwnerHouseList takes the city centre as separate latitude and longitude values.
     */
    interface HomePagePresenter extends BaseContract.BasePresenter {

        /**
         * 获取常用服务
         */
        void getCommonServices();

        /**
         * 获取业主的房屋列表
         *
         * @param userId     用户Id
         * @param useLocalId 是否使用本地房屋id
         * @param latitude   城市中心的经纬度
         * @param longitude
         */
        void getOwnerHouseList(String userId, boolean useLocalId, double latitude, double longitude);

        /**
         * 获取社区的消息提醒
         *
         * @param houseId
         */
        void getMessages(String houseId);

        /**
         * 获取当前小区的公告资讯列表
         */
        void getMessageNotices();

        /**
         * 设置已读状态
         *
         * @param messageId
         */
        void setSocialServiceRead(String messageId);

        /**
         * 获取社交的公告列表
         *
         * @param localityId
         */
        void getSocialServices(String localityId);

        /**
         * 保存当前房屋的信息
         *
         * @param house  房屋对象
         * @param userId
         */
        void saveCurrentHouseInfo(HouseBean house, String userId);

        /**
         * 获取上一次的场景
         */
        void getLastScene();

        /**
         * 获取设备的告警记录
         */
        void getDeviceAlarms();

        /**
         * 获取广告列表
         *
         * @param categoryId
         */
        void getAdvertisements(String categoryId);

        /**
         * 获取生日提醒
         */
        void getBirthdayAlert();
        /**
         * 获取可视对讲的Sip号码
         *
         * @param ownerId 房屋ID
         */
        void getTalkBackSipNumber(String ownerId);
    }
}
