// Route tables of the shell module, in the form ARouter's annotation processor generates them (the build
// runs no annotation processor); ShellApplication hands their names to ARouter's route cache.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import cn.aldevia.shell.main.service.MainActivityServiceImpl;

public class ARouter$$Group$$shell implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/shell/main_activity", RouteMeta.build(RouteType.PROVIDER, MainActivityServiceImpl.class, "/shell/main_activity", "shell", null, -1, -2147483648));
    }
}
