/*
 * Singleton that forwards one-shot events from other pages to the home page and smart home page
 * services. Both services are fetched from ComponentServiceFactory once, on the first getInstance
 * call. A service registered after that is never picked up, and calls meant for a missing service
 * are skipped silently.
 */
package cn.aldevia.component;

import cn.aldevia.component.base.IHomePageFragmentService;
import cn.aldevia.component.base.ISmartHomePageFragmentService;

/**
 * 主页和其他页面的通信（单次调用）
 */
public class Communication {

    private ISmartHomePageFragmentService smartHomePageFragmentService;
    private IHomePageFragmentService homePageFragmentService;

    private static class Holder {
        private static final Communication sInstance = new Communication();
    }

    private Communication() {
        smartHomePageFragmentService = ComponentServiceFactory.getInstance().getComponentService(ISmartHomePageFragmentService.class);
        homePageFragmentService = ComponentServiceFactory.getInstance().getComponentService(IHomePageFragmentService.class);
    }

    public static Communication getInstance() {
        return Holder.sInstance;
    }

    /**
     * 有新的房屋被确认关系
     * @param houseId houseId
     */
    public void onIdentifyNewHouse(String houseId) {
        if (homePageFragmentService != null) {
            homePageFragmentService.onIdentifyNewHouse(houseId);
        }
    }

    /**
     * The home page receives the count, while the smart home page is only told to refresh, with no
     * argument.
     */
    public void onRefreshHouseList(int size) {
        if (homePageFragmentService != null) {
            homePageFragmentService.onRefreshHouseList(size);
        }
        if (smartHomePageFragmentService != null) {
            smartHomePageFragmentService.onUpdateHouseList();
        }
    }

}
