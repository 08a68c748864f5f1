// Route tables of the mine module, in the form ARouter's annotation processor generates them (the build
// runs no annotation processor); ShellApplication hands their names to ARouter's route cache.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

import cn.aldevia.mine.router.HouseIdentifyActivityServiceImpl;

public class ARouter$$Providers$$mine implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("cn.aldevia.component.base.IHouseIdentifyActivityService", RouteMeta.build(RouteType.PROVIDER, HouseIdentifyActivityServiceImpl.class, "/outside/house_identity", "outside", null, -1, -2147483648));
    }
}
