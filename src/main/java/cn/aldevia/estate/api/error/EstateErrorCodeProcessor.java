/*
 * Extends the shared API error-code table with estate scene, schedule and authorization codes, so
 * that a numeric code from the service resolves to a symbolic name and a Chinese user message. The
 * constructor passes an existing DefaultErrorCodeProcessor to the superclass and then calls
 * registerEstateErrorCodes. That method builds one map from integer code to ApiErrorDesc and hands
 * it over in a single registerNewErrorCodeMsg call. Each code joins a status prefix (400, 403 or
 * 404), the segment 29 and a three-digit sequence number, as the inline comments lay out.
 */
package cn.aldevia.estate.api.error;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.ApiErrorDesc;
import cn.aldevia.api.base.DefaultErrorCodeProcessor;

import java.util.HashMap;
import java.util.Map;

public class EstateErrorCodeProcessor extends DefaultErrorCodeProcessor {
    /**
     * Registration runs only after super(...) has initialized the processor from the passed-in
     * instance, and only through this constructor, so every instance carries the estate codes.
     */
    public EstateErrorCodeProcessor(@NonNull DefaultErrorCodeProcessor errorCodeProcessor) {
        super(errorCodeProcessor);
        registerEstateErrorCodes();
    }

    /**
     * Collects every estate code in a local map first, so the superclass receives them as one
     * batch instead of one call per code.
     */
    private void registerEstateErrorCodes() {
        // The map receives 50 entries: 44 under prefix 400, 2 under 403 and 4 under 404. A
        // capacity of 128 with HashMap's default 0.75 load factor allows 96 entries before
        // resizing, so filling it never triggers a rehash.
        Map<Integer, ApiErrorDesc> errorMap = new HashMap<>(128);
        //TMS错误码 400 29 001-xxx
        //---- Scene Service
        errorMap.put(40029001, new ApiErrorDesc("ERROR_API_UNKNOWN_XNMS", "未知的场景命名空间"));
        // Codes in the 40029xxx range describe rejected scene input, with the last three digits
        // counting up from 001. A new validation code would take the next free number, 40029045.
        // Reusing an existing key would make the later put replace the earlier description in this
        // map.
        errorMap.put(40029002, new ApiErrorDesc("ERROR_API_UNKNOWN_ASSOCIATE_TYPE", "未知的关联类型"));
        errorMap.put(40029003, new ApiErrorDesc("ERROR_API_TRIGGERS_COUNT_EXCEED_LIMIT", "超出触发条件数量最大限制"));
        errorMap.put(40029004, new ApiErrorDesc("ERROR_API_CONDITIONS_COUNT_EXCEED_LIMIT", "超出限制条件数量最大限制"));
        errorMap.put(40029005, new ApiErrorDesc("ERROR_API_ACTIONS_COUNT_EXCEED_LIMIT", "超出执行动作数量最大限制"));
        errorMap.put(40029006, new ApiErrorDesc("ERROR_API_UNKNOWN_SCENE_TYPE", "未知的场景类型"));
        errorMap.put(40029007, new ApiErrorDesc("ERROR_API_UNKNOWN_SCENE_STATUS", "未知的场景状态"));
        errorMap.put(40029008, new ApiErrorDesc("ERROR_API_MODIFY_SCENE_FAIL", "修改场景失败"));
        errorMap.put(40029009, new ApiErrorDesc("ERROR_API_UNKNOWN_CONDITIONS_TYPE", "未知的限制条件类型"));
        errorMap.put(40029010, new ApiErrorDesc("ERROR_API_UNKNOWN_TRIGGERS_TYPE", "未知的执行动作类型"));
        errorMap.put(40029011, new ApiErrorDesc("ERROR_API_SCENE_DISALLOWED_MANUALLY_EXEC", "场景不允许手动执行"));
        errorMap.put(40029012, new ApiErrorDesc("ERROR_API_ASSOCIATE_INFO_DISALLOWED_EMPTY", "关联信息不可为空"));
        errorMap.put(40029013, new ApiErrorDesc("ERROR_API_TRIGGERS_CONTAINS_UNKNOWN_EVENT", "触发条件中的物事件包含未知的事件名"));
        errorMap.put(40029014, new ApiErrorDesc("ERROR_API_TRIGGERS_CONTAINS_UNKNOWN_COMPARE_TYPE", "触发条件中的物事件比较类型包含未知类型"));
        errorMap.put(40029015, new ApiErrorDesc("ERROR_API_TRIGGERS_CONTAINS_UNKNOWN_COMPARE_VALUE", "触发条件中的物事件比较值不可为空"));
        errorMap.put(40029016, new ApiErrorDesc("ERROR_API_TRIGGERS_THING_FIELD_DISALLOW_EMPTY", "触发条件中的物事件字段不可为空"));
        errorMap.put(40029017, new ApiErrorDesc("ERROR_API_TRIGGERS_TIME_COUNT_EXCEED_LIMIT", "时间触发条件个数超过限制"));
        errorMap.put(40029018, new ApiErrorDesc("ERROR_API_TRIGGERS_TIME_CRON_EXPRESSION_DISALLOW_EMPTY", "时间触发条件crond表达式不可为空"));
        errorMap.put(40029019, new ApiErrorDesc("ERROR_API_TRIGGERS_TIME_CRON_EXPRESSION_FORMAT_ERROR", "时间触发条件cron表达式格式错误"));
        errorMap.put(40029020, new ApiErrorDesc("ERROR_API_UNKNOWN_ATTRIBUTE_CONDITIONS_TYPE", "TML物属性限制条件未知的比较类型"));
        errorMap.put(40029021, new ApiErrorDesc("ERROR_API_ATTRIBUTE_CONDITION_COMPARE_VALUE_DISALLOW_EMPTY", "TML物属性限制条件比较值不可为空"));
        errorMap.put(40029022, new ApiErrorDesc("ERROR_API_ATTRIBUTE_CONDITION_COMPARE_FIELD_DISALLOW_EMPTY", "TML物属性限制条件比较字段不可为空"));
        errorMap.put(40029023, new ApiErrorDesc("ERROR_API_TIME_RANGE_CONDITION_COUNT_EXCEED_LIMIT", "时间范围限制条件个数超过显示"));
        errorMap.put(40029024, new ApiErrorDesc("ERROR_API_TIME_RANGE_CONDITION_START_TIME_EXCEED_LIMIT", "时间范围限制条件开始时间不可为空"));
        errorMap.put(40029025, new ApiErrorDesc("ERROR_API_TIME_RANGE_CONDITIONS_END_TIME_EXCEED_LIMIT", "时间范围限制条件结束时间不可为空"));
        errorMap.put(40029026, new ApiErrorDesc("ERROR_API_TIME_RANGE_CONDITIONS_FORMAT_", "时间范围限制条件时间格式"));
        errorMap.put(40029027, new ApiErrorDesc("ERROR_API_TIME_RANGE_CONDITION_TIME_ERROR", "时间范围限制条件起始时间和结束时间不成立"));
        errorMap.put(40029028, new ApiErrorDesc("ERROR_API_UNKNOWN_WORK_AREA_SCHEDULE_PERIOD", "未知的工区排程时间周期类型"));
        errorMap.put(40029029, new ApiErrorDesc("ERROR_API_UNKNOWN_WORK_AREA_SCHEDULE_TYPE", "未知的工区排程时间方式类型"));
        errorMap.put(40029030, new ApiErrorDesc("ERROR_API_UNKNOWN_WORK_AREA_SCHEDULE_WEEK_TYPE", "未知的工区排程周类型"));
        errorMap.put(40029031, new ApiErrorDesc("ERROR_API_WORK_AREA_DATE_FORMAT_ERROR", "工区排程日期格式不正确"));
        errorMap.put(40029032, new ApiErrorDesc("ERROR_API_WORK_AREA_TIME_ERROR", "工区排程指定开始时间大于结束时间"));
        errorMap.put(40029033, new ApiErrorDesc("ERROR_API_UNKNOWN_WORK_AREA_TIME_POINT", "未知工区排程指定时间点类型"));
        errorMap.put(40029034, new ApiErrorDesc("ERROR_API_UNKNOWN_WORK_AREA_TIME_RANGE_TYPE", "未知工区排程时间范围类型"));
        errorMap.put(40029035, new ApiErrorDesc("ERROR_API_WORK_AREA_TIME_FORMAT_ERROR", "工区排程日期格式不正确"));
        errorMap.put(40029036, new ApiErrorDesc("ERROR_API_UNKNOWN_TIME_RANGE_TYPE", "未知的指定时间段类型"));
        errorMap.put(40029037, new ApiErrorDesc("ERROR_API_TIME_POINT_SYSTEM_TIME_ID_NOT_EXIST", "指定时间点下的系统时间ID不存在"));
        errorMap.put(40029038, new ApiErrorDesc("ERROR_API_TIME_POINT_SYSTEM_TIME_ID_EXIST", "指定时间点段下系统时间ID存在"));
        errorMap.put(40029039, new ApiErrorDesc("ERROR_API_TIME_POINT_TIME_FORMAT_ERROR", "指定时间点段下时间格式错误"));
        errorMap.put(40029040, new ApiErrorDesc("ERROR_API_UNKNOWN_SCENE_STRATEGY_ID", "未知的场景策略ID"));
        errorMap.put(40029041, new ApiErrorDesc("ERROR_API_UNKNOWN_SCENE_STRATEGY_STATUS_TYPE", "未知场景策略状态类型"));
        errorMap.put(40029042, new ApiErrorDesc("ERROR_API_SYSTEM_TIME_FORMAT_ERROR", "系统时间格式不正确"));
        errorMap.put(40029043, new ApiErrorDesc("ERROR_API_UNKNOWN_SCENE_STRATEGY_TYPE", "未知场景策略类型"));
        errorMap.put(40029044, new ApiErrorDesc("ERROR_API_SCENE_NAME_EXIT", "已存在相同名称的场景"));

        //403 29 001-xxx
        //-- TMS 身份认证 40329 001-xxx
        errorMap.put(40329001, new ApiErrorDesc("ERROR_API_UNBOUND_DEVICE", "未绑定（订阅）设备"));
        // The 40329xxx codes mark binding and identity refusals. For example, 40329002 splits into
        // status 403, segment 29 and sequence 002.
        errorMap.put(40329002, new ApiErrorDesc("ERROR_API_IDENTITY_UNAUTHORIZED", "身份未被授予访问"));

        //404 29 000-xxx
        errorMap.put(40429001, new ApiErrorDesc("ERROR_API_SCENE_NOT_EXIST", "请求场景不存在"));
        // The 40429xxx codes report a requested scene, schedule, system time or scene strategy
        // that is absent. Numbering restarts at 001 in each block, yet no keys collide, because
        // the full eight-digit integer is the key.
        errorMap.put(40429002, new ApiErrorDesc("ERROR_API_SCHEDULE_NOT_EXIST", "请求的排程不存在"));
        errorMap.put(40429003, new ApiErrorDesc("ERROR_API_SYSTEM_TIME_NOT_EXIST", "请求的系统时间不存在"));
        errorMap.put(40429004, new ApiErrorDesc("ERROR_API_SCENE_STRATEGY_NOT_EXIST", "请求的场景策略不存在"));

        // New codes belong above this call so they are part of the map handed to the superclass.
        registerNewErrorCodeMsg(errorMap);
    }
}
