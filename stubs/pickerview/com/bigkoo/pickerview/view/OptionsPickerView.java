/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview.view.OptionsPickerView), which no reachable
 * registry serves. Up to three linked wheels: the second shows the items under the first wheel's
 * item, the third those under the second's; items show their toString(). Turning a wheel tells the
 * OnOptionsSelectChangeListener; returnData() and the confirm button report the three positions.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker wvOption1;
    private final NumberPicker wvOption2;
    private final NumberPicker wvOption3;

    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        wvOption1 = addWheel(null);
        wvOption2 = addWheel(null);
        wvOption3 = addWheel(null);
        wvOption1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int option2 = mPickerOptions.restoreItem ? 0 : wvOption2.getValue();
                int option3 = mPickerOptions.restoreItem ? 0 : wvOption3.getValue();
                fillWheels(newVal, option2, option3);
                notifyChanged();
            }
        });
        wvOption2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int option3 = mPickerOptions.restoreItem ? 0 : wvOption3.getValue();
                fillWheels(wvOption1.getValue(), newVal, option3);
                notifyChanged();
            }
        });
        wvOption3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifyChanged();
            }
        });
    }

    /** Sets the items of the three wheels and shows the first item of each. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        // This stub has only this linked three-list form, while the library also has one- and
        // two-list forms and setNPicker for wheels that are not linked.
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        setWheelVisible(wvOption2, options2Items != null);
        setWheelVisible(wvOption3, options3Items != null);
        fillWheels(0, 0, 0);
    }

    /** Shows these positions, without telling the change listener. */
    public void setSelectOptions(int option1, int option2, int option3) {
        fillWheels(option1, option2, option3);
    }

    private void fillWheels(int option1, int option2, int option3) {
        int selected1 = fill(wvOption1, options1Items, option1);
        List<T> second = pick(options2Items, selected1);
        int selected2 = fill(wvOption2, second, option2);
        List<List<T>> thirdGroups = pick(options3Items, selected1);
        fill(wvOption3, pick(thirdGroups, selected2), option3);
    }

    private static <E> E pick(List<E> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /** Loads the items into the wheel, selects position (kept in range) and returns it. */
    private int fill(NumberPicker wheel, List<?> items, int position) {
        int count = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(1, count)];
        labels[0] = "";
        for (int i = 0; i < count; i++) {
            Object item = items.get(i);
            // Items always show toString() in this stub, while the library first uses
            // getPickerViewText() of items that implement its IPickerViewData.
            String label = item == null ? null : item.toString();
            labels[i] = label == null ? "" : label;
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(mPickerOptions.cyclic);
        int selected = Math.max(0, Math.min(position, labels.length - 1));
        wheel.setValue(selected);
        return selected;
    }

    private void notifyChanged() {
        if (mPickerOptions.optionsSelectChangeListener != null) {
            mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(
                    wvOption1.getValue(), wvOption2.getValue(), wvOption3.getValue());
        }
    }

    /** Reports the selected positions to the OnOptionsSelectListener. */
    public void returnData() {
        report(null);
    }

    private void report(View clickView) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(
                    wvOption1.getValue(), wvOption2.getValue(), wvOption3.getValue(), clickView);
        }
    }

    @Override
    protected void onSubmit(View clickView) {
        report(clickView);
    }
}
