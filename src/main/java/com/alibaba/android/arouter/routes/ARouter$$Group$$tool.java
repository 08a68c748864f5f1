// Route tables of the tools module, in the form ARouter's annotation processor generates them (the build
// runs no annotation processor); ShellApplication hands their names to ARouter's route cache.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

import cn.aldevia.tools.activity.H5Activity;

public class ARouter$$Group$$tool implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/tool/h5_activity", RouteMeta.build(RouteType.ACTIVITY, H5Activity.class, "/tool/h5_activity", "tool", new HashMap<String, Integer>() {{
            put("H5_URL", 8);
            put("H5_TITLE", 8);
            put("H5_IS_SHOW_TITLE", 0);
        }}, -1, -2147483648));
    }
}
