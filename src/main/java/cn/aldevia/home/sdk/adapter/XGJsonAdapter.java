/*
 * Gson adapters that pick the concrete subclass for scene triggers, conditions and actions, for
 * their counterparts inside scene log details, and for geography responses. Each scene adapter
 * reads the object's "type" string and maps it to one concrete class. It then hands the same JSON
 * back to the Gson context to fill that class; unmatched types yield null. The geography adapter
 * instead chooses a class by which code fields are present. Serialisation, where offered, is
 * passed straight back to the context.
 */
package cn.aldevia.home.sdk.adapter;

import cn.aldevia.home.sdk.module.scene.model.XGAction;
import cn.aldevia.home.sdk.module.scene.model.XGCondition;
import cn.aldevia.home.sdk.module.scene.model.XGSceneAction;
import cn.aldevia.home.sdk.module.scene.model.XGSceneEnableAction;
import cn.aldevia.home.sdk.module.scene.model.XGSceneLogDetail;
import cn.aldevia.home.sdk.module.scene.model.XGThingsAction;
import cn.aldevia.home.sdk.module.scene.model.XGThingsCondition;
import cn.aldevia.home.sdk.module.scene.model.XGThingsTrigger;
import cn.aldevia.home.sdk.module.scene.model.XGTimeRangeCondition;
import cn.aldevia.home.sdk.module.scene.model.XGTimerTrigger;
import cn.aldevia.home.sdk.module.scene.model.XGTrigger;
import cn.aldevia.home.sdk.restful.api.GeographyApi;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class XGJsonAdapter {

    /**
     * Maps "timer" to XGTimerTrigger and "tml" to XGThingsTrigger; any other value makes the
     * trigger deserialise to null instead of throwing.
     */
    public static class SceneTriggerAdapter implements JsonDeserializer<XGTrigger>, JsonSerializer<XGTrigger> {
        @Override
        public XGTrigger deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            // JsonObject.get returns null when "type" is absent, so getAsString then throws a
            // NullPointerException; a JSON element that is not an object already fails at
            // getAsJsonObject.
            String type = jsonObject.get("type").getAsString();
            switch (type) {
                case "timer":
                    // Passing the concrete class rather than XGTrigger lets Gson bind the
                    // subclass's own fields from the same JSON.
                    return context.deserialize(json, XGTimerTrigger.class);
                case "tml":
                    return context.deserialize(json, XGThingsTrigger.class);
                default:
                    return null;
            }
        }

        @Override
        public JsonElement serialize(XGTrigger src, Type typeOfSrc, JsonSerializationContext context) {
            // context.serialize(Object) works from the runtime class of src, so fields declared on
            // the concrete subclass are written too.
            return context.serialize(src);
        }
    }

    /**
     * Maps "time_range" to XGTimeRangeCondition and "tml_attribute" to XGThingsCondition; any
     * other type gives null, and a missing type throws as in the trigger adapter.
     */
    public static class SceneConditionAdapter implements JsonDeserializer<XGCondition>, JsonSerializer<XGCondition> {
        @Override
        public XGCondition deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            String type = jsonObject.get("type").getAsString();
            switch (type) {
                case "time_range":
                    return context.deserialize(json, XGTimeRangeCondition.class);
                case "tml_attribute":
                    return context.deserialize(json, XGThingsCondition.class);
                default:
                    return null;
            }
        }

        @Override
        public JsonElement serialize(XGCondition src, Type typeOfSrc, JsonSerializationContext context) {
            return context.serialize(src);
        }
    }

    /**
     * Maps three action kinds: "scene" to XGSceneAction, "invoke_service" to XGThingsAction and
     * "scene_enable" to XGSceneEnableAction; unknown types give null.
     */
    public static class SceneActionAdapter implements JsonDeserializer<XGAction>, JsonSerializer<XGAction> {
        @Override
        public XGAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            String type = jsonObject.get("type").getAsString();
            switch (type) {
                case "scene":
                    return context.deserialize(json, XGSceneAction.class);
                case "invoke_service":
                    return context.deserialize(json, XGThingsAction.class);
                case "scene_enable":
                    return context.deserialize(json, XGSceneEnableAction.class);
                default:
                    return null;
            }
        }

        @Override
        public JsonElement serialize(XGAction src, Type typeOfSrc, JsonSerializationContext context) {
            return context.serialize(src);
        }
    }

    /**
     * Geography responses carry no type field, so the level is inferred from which code keys
     * appear. This adapter only deserialises, and it never returns null.
     */
    public static class GeographyResponseAdapter implements JsonDeserializer<GeographyApi.GeographyResponse> {
        @Override
        public GeographyApi.GeographyResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Order matters: an object holding both province_code and country_code, as a city
            // record might, is checked for province_code first and so becomes a CityResponse.
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject.has("province_code")) {
                return context.deserialize(json, GeographyApi.CityResponse.class);
            }
            // Reached only without province_code; country_code alone marks a province.
            if (jsonObject.has("country_code")) {
                return context.deserialize(json, GeographyApi.ProvinceResponse.class);
            }
            // With neither key present, the fallback is CountryResponse, so even an empty object
            // {} yields a CountryResponse.
            return context.deserialize(json, GeographyApi.CountryResponse.class);
        }
    }

    /**
     * Mirrors SceneTriggerAdapter with the same "timer" and "tml" strings, but targets the nested
     * XGSceneLogDetail classes. Scene definitions and log details therefore share one type
     * vocabulary.
     */
    public static class SceneLogTriggerAdapter implements JsonDeserializer<XGSceneLogDetail.Trigger>, JsonSerializer<XGSceneLogDetail.Trigger> {
        @Override
        public XGSceneLogDetail.Trigger deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            String type = jsonObject.get("type").getAsString();
            switch (type) {
                case "timer":
                    return context.deserialize(json, XGSceneLogDetail.TimerTrigger.class);
                case "tml":
                    return context.deserialize(json, XGSceneLogDetail.ThingsTrigger.class);
                default:
                    return null;
            }
        }

        @Override
        public JsonElement serialize(XGSceneLogDetail.Trigger src, Type typeOfSrc, JsonSerializationContext context) {
            return context.serialize(src);
        }
    }

    /**
     * Same "time_range" and "tml_attribute" split as SceneConditionAdapter, aimed at
     * XGSceneLogDetail condition classes.
     */
    public static class SceneLogConditionAdapter implements JsonDeserializer<XGSceneLogDetail.Condition>, JsonSerializer<XGSceneLogDetail.Condition> {
        @Override
        public XGSceneLogDetail.Condition deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            String type = jsonObject.get("type").getAsString();
            switch (type) {
                case "time_range":
                    return context.deserialize(json, XGSceneLogDetail.TimeRangeCondition.class);
                case "tml_attribute":
                    return context.deserialize(json, XGSceneLogDetail.ThingsCondition.class);
                default:
                    return null;
            }
        }

        @Override
        public JsonElement serialize(XGSceneLogDetail.Condition src, Type typeOfSrc, JsonSerializationContext context) {
            return context.serialize(src);
        }
    }

    /**
     * Same three action strings as SceneActionAdapter, mapped to XGSceneLogDetail action classes;
     * unknown types again give null.
     */
    public static class SceneLogActionAdapter implements JsonDeserializer<XGSceneLogDetail.Action>, JsonSerializer<XGSceneLogDetail.Action> {
        @Override
        public XGSceneLogDetail.Action deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            String type = jsonObject.get("type").getAsString();
            switch (type) {
                case "scene":
                    return context.deserialize(json, XGSceneLogDetail.SceneAction.class);
                case "invoke_service":
                    return context.deserialize(json, XGSceneLogDetail.ThingsAction.class);
                case "scene_enable":
                    return context.deserialize(json, XGSceneLogDetail.SceneEnableAction.class);
                default:
                    return null;
            }
        }

        @Override
        public JsonElement serialize(XGSceneLogDetail.Action src, Type typeOfSrc, JsonSerializationContext context) {
            return context.serialize(src);
        }
    }
}
