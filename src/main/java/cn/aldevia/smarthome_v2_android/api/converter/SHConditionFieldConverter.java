/*
 * Converts a scene extra condition between the API SceneExtraCondition and the app
 * SHConditionField in both directions, carrying the same three values: field, compare value and
 * compare type.
 */
package cn.aldevia.smarthome_v2_android.api.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.estate.api.models.sceneapi.SceneExtraCondition;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHConditionField;

public class SHConditionFieldConverter extends EntityConverter<SceneExtraCondition, SHConditionField> {

    @NonNull
    @Override
    public SHConditionField convert(@NonNull SceneExtraCondition condition) {
        // The constructor takes field, compare value and compare type in that order, and reconvert
        // reads them back through the matching getters, so a round trip keeps all three.
        return new SHConditionField(condition.field, condition.compareValue, condition.compareType);
    }

    @NonNull
    @Override
    public SceneExtraCondition reconvert(@NonNull SHConditionField shConditionField) {
        SceneExtraCondition condition = new SceneExtraCondition();
        condition.field = shConditionField.getField();
        condition.compareValue = shConditionField.getCompareValue();
        condition.compareType = shConditionField.getCompareType();
        return condition;
    }
}
