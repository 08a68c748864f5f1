// Route tables of the message module, in the form ARouter's annotation processor generates them (the build
// runs no annotation processor); ShellApplication hands their names to ARouter's route cache.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import cn.aldevia.message.service.SceneLogActivityService;

public class ARouter$$Group$$message implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/message/scenes_log", RouteMeta.build(RouteType.PROVIDER, SceneLogActivityService.class, "/message/scenes_log", "message", null, -1, -2147483648));
    }
}
