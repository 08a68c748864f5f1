// Route tables of the tools module, in the form ARouter's annotation processor generates them (the build
// runs no annotation processor); ShellApplication hands their names to ARouter's route cache.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$tools implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("tool", ARouter$$Group$$tool.class);
    }
}
