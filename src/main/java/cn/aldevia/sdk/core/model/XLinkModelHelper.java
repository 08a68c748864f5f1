/*
 * Builds a model object from a JSON string by calling the class's no-argument constructor through
 * reflection, private ones included, and then its updateFromJson. createModelFromJson throws on
 * failure, and createModelFromJsonNullDefault turns that failure into null.
 */
package cn.aldevia.sdk.core.model;

import java.lang.reflect.Constructor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkModelHelper {

    @NotNull
    public static <K extends AbsTransmitModel> K createModelFromJson(@NotNull Class<K> cls, @NotNull String json)
            throws ReflectiveOperationException, IllegalArgumentException{
        Constructor<K> constructor = cls.getDeclaredConstructor();
        // Makes private no-argument constructors, such as those of the condition classes, usable
        // here.
        if (!constructor.isAccessible()) {
            constructor.setAccessible(true);
        }
        K obj = constructor.newInstance();
        // A false result from updateFromJson counts as a parse failure and is turned into an
        // exception.
        if (!obj.updateFromJson(json)) {
            throw new IllegalArgumentException();
        }
        return obj;
    }

    @Nullable
    public static <K extends AbsTransmitModel> K createModelFromJsonNullDefault(@NotNull Class<K> cls, @NotNull String json) {
        try {
            return createModelFromJson(cls, json);
        } catch (ReflectiveOperationException | IllegalArgumentException ignored) {
            return null;
        }
    }

}
