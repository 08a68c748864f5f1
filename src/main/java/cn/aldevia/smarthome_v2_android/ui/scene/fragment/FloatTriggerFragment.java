/*
 * Narrows DataTypeFloatFragment to a sensor's environment readings. For each type index it
 * supplies the unit shown and the inclusive range that checkValue enforces on save.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import androidx.annotation.Nullable;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.scene.model.DataTypeFloat;

/**
 * Decimal editor for the environment properties of a sensor, with their unit and range: type 0
 * PM2.5, 1 temperature, 2 humidity, 3 formaldehyde (HCHO).
 */
public class FloatTriggerFragment extends DataTypeFloatFragment {

    private static final String TYPE = "type";

    /**
     * All three arrays are indexed by the same type, so an entry added to one needs matching
     * entries in the other two.
     */
    private static final String[] UNITS = {"μg/m³", "°C", "%", "mg/m³"};
    private static final float[] MIN = {0f, -40f, 0f, 0f};
    private static final float[] MAX = {1000f, 100f, 100f, 10f};

    public static FloatTriggerFragment newInstance(DataTypeFloat dataTypeFloat, int type) {
        FloatTriggerFragment fragment = new FloatTriggerFragment();
        android.os.Bundle bundle = createArguments(dataTypeFloat);
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int getType() {
        int type = getArguments() != null ? getArguments().getInt(TYPE, 0) : 0;
        // A missing argument, or an index outside the arrays, falls back to 0.
        return type >= 0 && type < UNITS.length ? type : 0;
    }

    @Nullable
    @Override
    protected String getUnit() {
        return UNITS[getType()];
    }

    @Nullable
    @Override
    protected String checkValue(float value) {
        int type = getType();
        // Bounds are inclusive. For type 1, 100 passes, but -40.5 is refused with a message built
        // from "-40" and "100".
        if (value < MIN[type] || value > MAX[type]) {
            return getString(R.string.value_out_of_range_format, formatBound(MIN[type]), formatBound(MAX[type]));
        }
        return null;
    }

    private static String formatBound(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
