/*
 * Keeps one shared instance of each registered EntityConverter, keyed by its class, for lookup by
 * callers. The converters are created by reflection when the holder class first loads, so
 * getInstance is what fills the map.
 */
package cn.aldevia.park.api.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.message.converter.ParkMessageConverter;
import cn.aldevia.message.converter.ParkMessageDataConverter;

import java.util.HashMap;

public class ConverterManager {
    /**
     * Static, but only the private constructor writes to it, and that runs once through Holder.
     */
    private static final HashMap<Class, EntityConverter> mConverterMap = new HashMap<>();

    private ConverterManager() {
        Class[] converters = new Class[]{
                FaceMaterialConverter.class,
                ParkMessageConverter.class,
                ParkMessageDataConverter.class};

        for (Class converter : converters) {
            try {
                // newInstance needs an accessible no-argument constructor; a class that fails is
                // silently left out, and getConverter then returns null for it.
                mConverterMap.put(converter, (EntityConverter) converter.newInstance());
            } catch (Exception e) {
            }
        }
    }

    public static ConverterManager getInstance() {
        return Holder.sInstance;
    }

    @NonNull
    public <T extends EntityConverter> T getConverter(Class<T> tClass) {
        // Lookup is by the exact class key, and the cast is unchecked; a class not in the array
        // above, such as ElevatorConverter, gives null.
        return (T) mConverterMap.get(tClass);
    }

    private static class Holder {
        private static final ConverterManager sInstance = new ConverterManager();
    }
}
