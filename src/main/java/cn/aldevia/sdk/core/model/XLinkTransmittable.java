package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.json.JSONObject;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * transmit model interface
 *
 * @param <T> type for this class or it's sub-class-implementer
 */
public interface XLinkTransmittable<T> extends Serializable, Cloneable {

    /**
     * make a clone of this object.
     *
     * @return an instance clone from this
     */
    @NotNull
    T clone();

    /**
     * write json String to this object.
     *
     * @param jsonSource json string source.
     * @return true on update finished or false failed.
     */
    boolean updateFromJson(@NotNull String jsonSource);

    /**
     * read object from another.
     *
     * @param src      source that would be read.
     * @param callback do callback on update finished.
     * @return if field effected return true.
     */
    boolean update(@Nullable T src, boolean callback);

    /**
     * gen json object from this instance.
     *
     * @return json object from this instance.
     */
    @NotNull
    JSONObject toJsonObj();

    /**
     * gen json string from this instance.
     *
     * @return json String from this instance.
     */
    @NotNull
    String toJson();

}
