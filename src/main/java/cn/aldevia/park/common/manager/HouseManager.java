/*
 * Pushes the current house selection to the smart-home page component. It unpacks a possibly null
 * HouseBean into a home id, a project address, a project id and a local-connection flag, and
 * forwards all four in one call.
 */
package cn.aldevia.park.common.manager;

import androidx.annotation.Nullable;

import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.ISmartHomePageFragmentService;
import cn.aldevia.house.HouseBean;
import cn.aldevia.park.MyApp;

public class HouseManager {
    private static class Holder{
        private final static HouseManager sInstance=new HouseManager();
    }
    private HouseManager(){

    }
    public static HouseManager getInstance(){
        return Holder.sInstance;
    }

    /**
     * 更新房屋信息
     * @param targetHouseBean
     */
    public void notifyHouseInfoChanged(@Nullable HouseBean targetHouseBean){

        // With a null bean, or one whose hasHome() is false, the home id stays null; the address
        // and the project id are null only when the bean itself is null.
        String homeId = null;
        if (targetHouseBean != null && targetHouseBean.hasHome()) {
            homeId = targetHouseBean.getHomeId();
        }
        String projectName = null;
        if (targetHouseBean != null) {
            projectName = targetHouseBean.getProjectAddress();
        }
        // The bean goes to the config adapter as is, null included, to decide the flag.
        boolean isHomeDeviceNeedLocalConnect = MyApp.getHomePageConfig().getConfigAdapter().isHomeDeviceNeedLocalConnection(targetHouseBean);
        String cityId = null;
        if (targetHouseBean != null) {
            cityId =  targetHouseBean.getProjectId();
        }

        //更新智慧家界面信息
        ISmartHomePageFragmentService smartHomeService = ComponentServiceFactory.getInstance().getComponentService(ISmartHomePageFragmentService.class);
        // The component may not be registered; in that case the update is skipped without error.
        if (smartHomeService != null) {
            smartHomeService.onUpdateHouseInfo(homeId, projectName, isHomeDeviceNeedLocalConnect, cityId);
        }
    }
}
