/*
 * Makes deep copies in two ways. One serializes the object through FileUtil. The other writes a
 * list into a Parcel and reads it back into a new list.
 */
package cn.aldevia.base.utils;

import android.os.Parcel;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 深拷贝工具
 */
public class CloneUtil {

    /**
     * 通过序列化深拷贝，失败返回 null
     */
    @Nullable
    public static <T extends Serializable> T deepCopy(@Nullable T source) {
        return FileUtil.cloneSerializableObject(source);
    }

    /**
     * 通过 Parcel 深拷贝列表（元素为 Parcelable 或 Serializable）
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopyParcelable(@Nullable List<T> source) {
        List<T> result = new ArrayList<>();
        // Null or empty input gives a new empty list, never null.
        if (source == null || source.isEmpty()) {
            return result;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeList(source);
            parcel.setDataPosition(0);
            // The first element's class loader is used to read every element.
            parcel.readList(result, source.get(0).getClass().getClassLoader());
        } finally {
            // The Parcel is recycled even when writing or reading throws.
            parcel.recycle();
        }
        return result;
    }
}
