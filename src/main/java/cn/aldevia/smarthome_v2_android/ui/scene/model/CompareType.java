package cn.aldevia.smarthome_v2_android.ui.scene.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A comparison the user can pick for a value: its operator ("<", "=", ">") and the word shown.
 */
public class CompareType implements Serializable {

    private final String type;
    private final String text;

    public CompareType(@NonNull String type, @NonNull String text) {
        this.type = type;
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    /**
     * The comparisons offered for a number: lower than, equal to, higher than.
     */
    @NonNull
    public static List<CompareType> getDefaultCompareTypes() {
        List<CompareType> list = new ArrayList<>(3);
        list.add(new CompareType("<", "低于"));
        list.add(new CompareType("=", "等于"));
        list.add(new CompareType(">", "高于"));
        return list;
    }

    @NonNull
    public static String getTextByType(String type) {
        for (CompareType item : getDefaultCompareTypes()) {
            if (item.type.equals(type)) {
                return item.text;
            }
        }
        return "";
    }
}
