/*
 * Gson-mapped record of one scene run: scene id and name, creation time, a status code, and the
 * triggers, conditions and actions checked or run. Every list entry extends Item, so it has a type
 * string, a numeric result and a message. The nested subclasses add the fields for each kind, such
 * as cron for timer triggers or service and params for thing actions. The top-level lists are
 * typed by the base classes Trigger, Condition and Action, so their elements expose only the Item
 * fields unless cast to a subclass.
 */
package cn.aldevia.home.sdk.module.scene.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 一次场景执行的记录：触发项、检查的条件与各动作的执行结果
 */
public class XGSceneLogDetail implements Serializable {
    public String id;
    @SerializedName("scene_id")
    public String sceneId;
    @SerializedName("scene_name")
    public String sceneName;
    @SerializedName("create_time")
    public String createTime;
    public int status;
    public List<Trigger> triggers;
    public List<Condition> conditions;
    public List<Action> actions;

    /**
     * 记录中的一项，带执行结果
     */
    public static class Item implements Serializable {
        public String type;
        public int result;
        public String msg;
    }

    public static class Trigger extends Item {
    }

    public static class Condition extends Item {
    }

    public static class Action extends Item {
    }

    public static class TimerTrigger extends Trigger {
        public String cron;
        public String timezone;
    }

    public static class ThingsTrigger extends Trigger {
        @SerializedName("thing_id")
        public String thingId;
        public String attribute;
        public String compare;
        /**
         * Declared as Object so the JSON value may be a number, string or boolean. Gson's default
         * mapping turns a JSON number here into a Double, e.g. 25 reads back as 25.0.
         */
        public Object value;
    }

    public static class TimeRangeCondition extends Condition {
        public String from;
        public String to;
        public int[] weekdays;
    }

    public static class ThingsCondition extends Condition {
        @SerializedName("thing_id")
        public String thingId;
        public String attribute;
        public String compare;
        public Object value;
    }

    public static class SceneAction extends Action {
        @SerializedName("scene_id")
        public String sceneId;
    }

    public static class ThingsAction extends Action {
        @SerializedName("thing_id")
        public String thingId;
        public String service;
        /**
         * Service arguments by name. As with value, Gson's default mapping gives JSON numbers
         * inside this map as Double.
         */
        public Map<String, Object> params;
    }

    public static class SceneEnableAction extends Action {
        @SerializedName("scene_id")
        public String sceneId;
        public boolean enable;
    }
}
