/*
 * Base for transmittable models that reduces JSON export, JSON import, cloning, equality and
 * hashing to five subclass hooks. Import builds a fresh instance with generateInstance(json) and
 * shallow-copies it into this object. Cloning builds a default instance with
 * generateInstance(null) and deep-copies this object into it. Export lets putJson fill a
 * JsonBuilder.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.json.JSONException;
import cn.aldevia.sdk.common.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbsTransmitModel<T extends XLinkTransmittable> implements XLinkTransmittable<T>{

    /**
     * Turns updateFromJson's false result into an IllegalArgumentException naming the concrete
     * class.
     */
    protected void updateModel(@NotNull String jsonStr) throws IllegalArgumentException {
        if (!updateFromJson(jsonStr)) {
            throw new IllegalArgumentException("error occurs when parsing json to be a " + getClass().getSimpleName());
        }
    }

    @Override
    public boolean update(@Nullable T transformable, boolean copy) {
        final Class<? extends AbsTransmitModel> clz = this.getClass();
        final T newOne = transformable;
        if (clz.isInstance(newOne)) {
            copy((T) this, newOne, copy);
            return true;
        }
        return false;
    }

    @NotNull
    @Override
    public T clone() {
        T now = generateInstance(null);
        copy(now, (T) this, true);
        return now;
    }

    @NotNull
    @Override
    public String toJson() {
        JSONObject obj = toJsonObj();
        return obj.toString();
    }

    @NotNull
    @Override
    public JSONObject toJsonObj() {
        JsonBuilder builder = new JsonBuilder();
        putJson(builder);
        return builder.toJsonObj();
    }

    @Override
    public boolean updateFromJson(@NotNull String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            copy((T) this, generateInstance(obj), false);
            return true;
        } catch (IllegalArgumentException | JSONException | ClassCastException e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The seed 0 is passed to the subclass, which folds its fields in.
        return generateHashCode(0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object obj) {
        // obj must be an instance of this object's runtime class; null gives false.
        final Class<? extends AbsTransmitModel> clz = this.getClass();
        if (clz.isInstance(obj)) {
            return isFieldEquals((T) obj);
        }
        return false;
    }

    @Override
    public String toString() {
        // Gives the same text as toJson, so logs show the serialized form.
        return toJson();
    }

    // **************** 以下为子类需实现的抽象函数 ****************
    /**
     * 解析相关字段的toJson方法
     * @see #toJsonObj()
     * @see #updateFromJson(String)
     * @see #clone()
     */
    protected abstract void putJson(@NotNull JsonBuilder builder);

    /**
     * 根据各自字段生成新实例，用于解析json后生成新实例
     * @param j 若j为null，则使用默认值来生成新实例；否则从json中取。
     * @see #updateFromJson(String)
     */
    @NotNull
    protected abstract T generateInstance(@Nullable JSONObject j);

    /**
     * 实际拷贝
     * @param copy 若为true，则为深复制
     */
    protected abstract void copy(@NotNull T thisOne, @NotNull T from, boolean copy);

    protected abstract int generateHashCode(int superHashCode);

    protected abstract boolean isFieldEquals(@NotNull T obj);
}
