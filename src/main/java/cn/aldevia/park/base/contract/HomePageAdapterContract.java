package cn.aldevia.park.base.contract;

import android.content.Context;

import androidx.annotation.Nullable;

import cn.aldevia.base.IBaseConfigAdapterContract;
import cn.aldevia.house.HouseBean;
import cn.aldevia.park.common.widgets.AlertDialog;

/**
 * 首页配置适配契约
 */

public interface HomePageAdapterContract extends IBaseConfigAdapterContract {

    /**
     * 服务页面span count大小
     */
    int getServiceSpanCount();

    /**
     * 获取服务页面图标
     */
    int getServiceIcon(String serviceName);

    /**
     * 房屋设备是否需要本地连接
     */
    boolean isHomeDeviceNeedLocalConnection(@Nullable HouseBean houseBean);

    /**
     * 获取 引导页banner indicator
     */
    int[] getBannerPageIndicator();

    /**
     * 获取 生日弹窗
     */
    AlertDialog getBirthDayAlertDialog(Context context);
}
