/*
 * Keeps one process-wide registry of converter instances keyed by their class, and is the base
 * type for converting one bean type into another. A converter class is instantiated once through
 * registerConverter or registerConverters, then fetched with getConverter, which throws if that
 * class was never registered, so registration must come first. Subclasses implement convert, and
 * may override reconvert for the reverse direction. The list helpers apply the single-item method
 * to each element in order.
 */
package cn.aldevia.api.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * bean转换实体类
 */
public abstract class EntityConverter<OriginalEntity,TargetEntity> {
    /**
     * Shared by every caller. The key is the converter class and the value is its single instance.
     */
    private static final HashMap<Class,EntityConverter> mConverterMap = new HashMap<>();

    /**
     * 注册单个实体转换类
     */
    public static boolean registerConverter(@NonNull Class<? extends EntityConverter> clz) {
        // A class that is already registered keeps its first instance, and the call still returns
        // true.
        if (!mConverterMap.containsKey(clz)) {
            try {
                // Needs an accessible no-argument constructor. Any failure returns false and
                // leaves the map unchanged.
                EntityConverter converter = clz.newInstance();
                mConverterMap.put(clz,converter);
            }catch (Exception ignore) {
                return false;
            }
        }
        return true;
    }

    /**
     * 卸载单个实体转换类
     */
    public static void unregisterConverter(@NonNull Class<? extends EntityConverter> clz) {
        mConverterMap.remove(clz);
    }

    /**
     * 批量注册实体转换类
     */
    public static void registerConverters(@NonNull Class<? extends EntityConverter>... converterClz) {
        for (Class<? extends EntityConverter> item:converterClz) {
            // Null entries are skipped. Each registration result is discarded, so a failed class
            // only shows up later, when getConverter throws.
            if (item != null)  {
                registerConverter(item);
            }
        }
    }

    @NonNull
    public static <T extends EntityConverter> T getConverter(Class<T> clz) {
        EntityConverter converter = mConverterMap.get(clz);
        // A class that was never registered, or was removed by unregisterConverter, ends up here.
        if (converter == null) {
            RuntimeException thr = new NullPointerException("have you registered [" + clz.getSimpleName()
                    + "] converter after module initialized?");
            thr.printStackTrace();
            throw thr;
        }
        // The cast matches because registerConverter stores each instance under its own class.
        return (T) converter;
    }

    @Nullable
    public abstract TargetEntity convert(@NonNull OriginalEntity entity);

    @NonNull
    public OriginalEntity reconvert(@NonNull TargetEntity entity) {
        // The reverse direction works only in subclasses that override this method.
        throw new UnsupportedOperationException("methods hasn't be overridden");
    }

    @NonNull
    public List<TargetEntity> convertList(@NonNull List<OriginalEntity> entities) {
        List<TargetEntity> targetEntities = new ArrayList<>();

        for (OriginalEntity entity:entities) {
            TargetEntity targetEntity = convert(entity);
            // A null result drops the element, keeping the order. For example, three inputs with
            // one null result give two outputs.
            if (targetEntity != null) {
                targetEntities.add(targetEntity);
            }
        }

        return targetEntities;
    }

    @NonNull
    public List<OriginalEntity> reconvertList(@NonNull List<TargetEntity> entities) {
        List<OriginalEntity> originalEntities = new ArrayList<>();

        for (TargetEntity entity:entities) {
            OriginalEntity origin = reconvert(entity);
            if (origin != null) {
                originalEntities.add(reconvert(entity));
            }
        }

        return originalEntities;
    }
}
