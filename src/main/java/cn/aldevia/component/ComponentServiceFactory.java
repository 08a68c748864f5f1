/*
 * Registry that maps a service interface class to its IProvider implementation, so components can
 * look each other up by interface.
 */
package cn.aldevia.component;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.HashMap;

public class ComponentServiceFactory {

    /**
     * The map is static, so all access shares one map whatever the instance.
     */
    private static final HashMap<Class, IProvider> mComponentServiceMap = new HashMap<>();

    private static class Holder{
        private static ComponentServiceFactory sInstance = new ComponentServiceFactory();
    }

    private ComponentServiceFactory() {

    }

    public static ComponentServiceFactory getInstance() {
        return Holder.sInstance;
    }

    @Nullable
    public <T extends IProvider> T getComponentService(Class<T> tClass) {
        // Returns null for a class that was never registered. The cast is unchecked and relies on
        // setComponentService's signature to keep key and value types matched.
        return (T) mComponentServiceMap.get(tClass);
    }

    public <T extends IProvider> void setComponentService(Class<T> tClass, T componentService) {
        // Registering the same class again replaces the earlier implementation.
        mComponentServiceMap.put(tClass, componentService);
    }
}
