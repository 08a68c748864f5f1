/*
 * The conversion is one-way and rebuilds every list: attributes, events and services are each
 * converted element by element, with small private helpers building names, types, codes and
 * fields. The result's three lists are always non-null and are empty when the source list is null,
 * whereas single nested objects such as names or types stay null when their source is null. xnms
 * and metadata are assigned without conversion.
 */
package cn.aldevia.smarthome_v2_android.api.converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.estate.api.models.productapi.ThingModel;
import cn.aldevia.estate.api.models.productapi.ThingModelAttribute;
import cn.aldevia.estate.api.models.productapi.ThingModelCode;
import cn.aldevia.estate.api.models.productapi.ThingModelEvent;
import cn.aldevia.estate.api.models.productapi.ThingModelField;
import cn.aldevia.estate.api.models.productapi.ThingModelName;
import cn.aldevia.estate.api.models.productapi.ThingModelService;
import cn.aldevia.estate.api.models.productapi.ThingModelType;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModel;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModelAttribute;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModelCode;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModelEvent;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModelField;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModelName;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModelService;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModelType;

import java.util.ArrayList;
import java.util.List;

/**
 * 核心 Api 返回的物模型 {@link ThingModel} 转换为 {@link SHThingModel}
 */
public class ThingModel2SHThingModelConverter extends EntityConverter<ThingModel, SHThingModel> {

    @Nullable
    @Override
    public SHThingModel convert(@NonNull ThingModel thingModel) {
        SHThingModel mModel = new SHThingModel();
        mModel.xnms = thingModel.xnms;
        mModel.metadata = thingModel.metadata;

        // The lists are created before the null checks, so callers can iterate them without null
        // guards even for a model with no attributes, events or services.
        mModel.attributes = new ArrayList<>();
        mModel.events = new ArrayList<>();
        mModel.services = new ArrayList<>();

        if (thingModel.attributes != null) {
            for (ThingModelAttribute item : thingModel.attributes) {
                SHThingModelAttribute attr = new SHThingModelAttribute();
                attr.access = item.access;
                attr.defaultValue = item.defaultValue;
                attr.field = item.field;
                attr.max = item.max;
                attr.min = item.min;
                attr.symbol = item.symbol;

                // Name and type go through helpers that return null for null input, so
                // attr.fieldName or attr.type may be null.
                attr.fieldName = createSHThingModelName(item.fieldName);
                attr.type = createSHThingModelType(item.type);

                mModel.attributes.add(attr);
            }
        }

        if (thingModel.events != null) {
            for (ThingModelEvent item : thingModel.events) {
                SHThingModelEvent event = new SHThingModelEvent();
                event.event = item.event;

                event.eventName = createSHThingModelName(item.eventName);

                // extras is never null here: a missing source list gives an empty list.
                event.extras = createSHThingModelFields(item.extras);

                mModel.events.add(event);
            }
        }

        // Each service carries its identifier and name, an optional code, and input and output
        // field lists.
        if (thingModel.services != null) {
            for (ThingModelService item : thingModel.services) {
                SHThingModelService service = new SHThingModelService();
                service.service = item.service;

                service.serviceName = createSHThingModelName(item.serviceName);

                // code may be null, while inputs and outputs are always lists, possibly empty.
                service.code = createSHThingModelCode(item.code);
                service.inputs = createSHThingModelFields(item.inputs);
                service.outputs = createSHThingModelFields(item.outputs);

                mModel.services.add(service);
            }
        }

        return mModel;
    }

    @NonNull
    private List<SHThingModelField> createSHThingModelFields(List<ThingModelField> fields) {
        List<SHThingModelField> list = new ArrayList<>();
        if (fields != null) {
            for (ThingModelField item : fields) {
                SHThingModelField model = this.createSHThingModelField(item);
                if (model != null) {
                    list.add(model);
                }
            }
        }
        return list;
    }

    /**
     * Copies cn and en into a new name object; null input gives null so an absent name stays
     * absent.
     */
    @Nullable
    private SHThingModelName createSHThingModelName(ThingModelName value) {
        if (value != null) {
            SHThingModelName model = new SHThingModelName();
            model.cn = value.cn;
            model.en = value.en;
            return model;
        }

        return null;
    }

    /**
     * Copies specs and type unchanged into a new object; null input gives null.
     */
    @Nullable
    private SHThingModelType createSHThingModelType(ThingModelType value) {
        if (value != null) {
            SHThingModelType model = new SHThingModelType();
            model.specs = value.specs;
            model.type = value.type;
            return model;
        }

        return null;
    }

    /**
     * Only specs is copied; null input gives null.
     */
    @Nullable
    private SHThingModelCode createSHThingModelCode(ThingModelCode value) {
        if (value != null) {
            SHThingModelCode model = new SHThingModelCode();
            model.specs = value.specs;
            return model;
        }

        return null;
    }

    /**
     * Returns null only for null input, which createSHThingModelFields uses to drop such entries;
     * the nested name and type reuse the helpers above, so each may be null on its own.
     */
    @Nullable
    private SHThingModelField createSHThingModelField(ThingModelField value) {
        if (value != null) {
            SHThingModelField model = new SHThingModelField();
            model.extend = value.extend;
            model.field = value.field;
            model.fieldName = createSHThingModelName(value.fieldName);
            model.max = value.max;
            model.min = value.min;
            model.require = value.require;
            model.type = createSHThingModelType(value.type);
            return model;
        }
        return null;
    }
}
