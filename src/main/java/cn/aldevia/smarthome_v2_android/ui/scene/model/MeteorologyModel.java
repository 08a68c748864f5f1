/*
 * Keeps one static, read-only list of the weather phenomena a weather condition can pick from. The
 * list is built once when the class loads. getMeteorologies hands it out as it is, and
 * getMeteorologyByCode searches it.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The weather phenomena a weather condition can compare against.
 */
public class MeteorologyModel {

    /**
     * Its order is the order in which the entries are added below.
     */
    private static final List<Meteorology> METEOROLOGIES;

    static {
        // The codes skip numbers, for example 5 and 6, so a code cannot be used as an index into
        // the list; find an entry with getMeteorologyByCode.
        List<Meteorology> list = new ArrayList<>();
        list.add(new Meteorology(0, "晴"));
        list.add(new Meteorology(1, "多云"));
        list.add(new Meteorology(2, "阴"));
        list.add(new Meteorology(3, "阵雨"));
        list.add(new Meteorology(4, "雷阵雨"));
        list.add(new Meteorology(7, "小雨"));
        list.add(new Meteorology(8, "中雨"));
        list.add(new Meteorology(9, "大雨"));
        list.add(new Meteorology(10, "暴雨"));
        list.add(new Meteorology(13, "阵雪"));
        list.add(new Meteorology(14, "小雪"));
        list.add(new Meteorology(15, "中雪"));
        list.add(new Meteorology(16, "大雪"));
        list.add(new Meteorology(18, "雾"));
        list.add(new Meteorology(19, "冻雨"));
        list.add(new Meteorology(20, "沙尘暴"));
        list.add(new Meteorology(53, "霾"));
        // Callers share this read-only view. Any add or remove on it throws
        // UnsupportedOperationException.
        METEOROLOGIES = Collections.unmodifiableList(list);
    }

    /**
     * Private so the class only serves its static members and cannot be instantiated.
     */
    private MeteorologyModel() {
    }

    @NonNull
    public static List<Meteorology> getMeteorologies() {
        return METEOROLOGIES;
    }

    @Nullable
    public static Meteorology getMeteorologyByCode(int code) {
        // A linear scan over the 17 entries that returns the first entry with a matching code.
        for (Meteorology item : METEOROLOGIES) {
            if (item.getCode() == code) {
                return item;
            }
        }
        // Returned for any code not in the list, such as 5, so callers must handle null.
        return null;
    }
}
