/*
 * Converts trigger rules between the SDK model objects (XLinkTrigger with its conditions and
 * actions) and the gateway's TLV frame form, in both directions, and also builds those models from
 * JSON. On the way out, each condition or action is dispatched on its numeric type code, copied
 * into a matching gateway model, serialized with ModelActionManager.packetModel2Bytes, and
 * re-parsed as a generic TLVFrameNewPacket so every kind fits in one list. On the way back, each
 * TLVFrameNewPacket is serialized again and parsed as the specific gateway class chosen by its
 * packetType, then rebuilt as an SDK model. Durations leave as seconds and come back with
 * TimeUnit.SECONDS. Every method is static and no state is shared between calls.
 */
package cn.aldevia.sdk.core.java.util;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONException;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.constant.GatewayConstant;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.gateway.DeviceIdentifier;
import cn.aldevia.sdk.core.java.model.gateway.PidDataPointFrame;
import cn.aldevia.sdk.core.java.model.gateway.TriggerCategoryAction;
import cn.aldevia.sdk.core.java.model.gateway.TriggerDataPointAction;
import cn.aldevia.sdk.core.java.model.gateway.TriggerDateCondition;
import cn.aldevia.sdk.core.java.model.gateway.TriggerDateRangeCondition;
import cn.aldevia.sdk.core.java.model.gateway.TriggerDelayCondition;
import cn.aldevia.sdk.core.java.model.gateway.TriggerDelayRangeCondition;
import cn.aldevia.sdk.core.java.model.gateway.TriggerDelayTriggerCondition;
import cn.aldevia.sdk.core.java.model.gateway.TriggerFrame;
import cn.aldevia.sdk.core.java.model.gateway.TriggerLinkageAction;
import cn.aldevia.sdk.core.java.model.gateway.TriggerLinkageCondition;
import cn.aldevia.sdk.core.java.model.gateway.TriggerRepeatCondition;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkDateCondition;
import cn.aldevia.sdk.core.model.XLinkDateRangeCondition;
import cn.aldevia.sdk.core.model.XLinkDelayCondition;
import cn.aldevia.sdk.core.model.XLinkDelayRangeCondition;
import cn.aldevia.sdk.core.model.XLinkDelayTriggerCondition;
import cn.aldevia.sdk.core.model.XLinkLinkageCondition;
import cn.aldevia.sdk.core.model.XLinkModelHelper;
import cn.aldevia.sdk.core.model.XLinkRepeatCondition;
import cn.aldevia.sdk.core.model.XLinkTrigger;
import cn.aldevia.sdk.core.model.XLinkTriggerAction;
import cn.aldevia.sdk.core.model.XLinkTriggerCategoryAction;
import cn.aldevia.sdk.core.model.XLinkTriggerCondition;
import cn.aldevia.sdk.core.model.XLinkTriggerDataPointAction;
import cn.aldevia.sdk.core.model.XLinkTriggerLinkageAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stateless holder of static conversion helpers; condition codes 1 to 7 and action codes 1 to 3
 * must stay matched across the JSON parsers, the packers and the unpackers below.
 */
public class XLinkTriggerUtil {

    /**
     * Serializes the data point to JSON, then keeps only the fields named in
     * GatewayConstant.DATAPOINT_KEEP_FIELDS, giving a reduced object for gateway use.
     */
    @NotNull
    public static JSONObject convertDp2SimpleJsonObject(@NotNull XLinkDataPoint dp) {
        return CommonUtil.filterJsonObjectWithKeepFields(dp.toJsonObj(),
                GatewayConstant.DATAPOINT_KEEP_FIELDS, false);
    }


    /**
     * Picks the action model class from the JSON "type" field and builds it from the whole
     * object's text: 1 is a data point action, 2 a category action, 3 a linkage action, and any
     * other code gives null. Unlike parseConditionJson, this method catches no exceptions.
     */
    @Nullable
    public static XLinkTriggerAction parseActionJson(@Nullable Object obj) {
        // isInstance is false for null, so a null argument also returns null here.
        if (!JSONObject.class.isInstance(obj)) return null;
        JSONObject json = (JSONObject) obj;
        int actionType = json.getInt("type");
        switch (actionType) {
            case 1:
                return XLinkModelHelper.createModelFromJsonNullDefault(XLinkTriggerDataPointAction.class, obj.toString());

            case 2:
                return XLinkModelHelper.createModelFromJsonNullDefault(XLinkTriggerCategoryAction.class, obj.toString());

            case 3:
                return XLinkModelHelper.createModelFromJsonNullDefault(XLinkTriggerLinkageAction.class, obj.toString());

        }
        return null;
    }

    /**
     * Picks the condition model class from the JSON "type" field, using the same codes 1 to 7 that
     * conditionsToOptionFrames and optionFramesToConditions use. An unknown code gives null. An
     * IllegalArgumentException, JSONException or ClassCastException raised while reading or
     * building also gives null.
     */
    @Nullable
    public static XLinkTriggerCondition parseConditionJson(@Nullable Object obj) {
        if (!JSONObject.class.isInstance(obj)) return null;

        try {
            JSONObject json = (JSONObject) obj;
            int conditionType = json.getInt("type");

            XLinkTriggerCondition condition;

            switch (conditionType) {
                case 1:
                    // Type 1 is assigned, then returned after the switch. Every other case returns
                    // directly, so the result is the same either way.
                    condition = XLinkModelHelper.createModelFromJsonNullDefault(XLinkDelayCondition.class, json.toString());
                    break;
                case 2:
                    return XLinkModelHelper.createModelFromJsonNullDefault(XLinkRepeatCondition.class, json.toString());
                case 3:
                    return XLinkModelHelper.createModelFromJsonNullDefault(XLinkDelayRangeCondition.class, json.toString());

                case 4:
                    return XLinkModelHelper.createModelFromJsonNullDefault(XLinkLinkageCondition.class, json.toString());

                case 5:
                    return XLinkModelHelper.createModelFromJsonNullDefault(XLinkDateCondition.class, json.toString());

                case 6:
                    return XLinkModelHelper.createModelFromJsonNullDefault(XLinkDateRangeCondition.class, json.toString());

                case 7:
                    return XLinkModelHelper.createModelFromJsonNullDefault(XLinkDelayTriggerCondition.class, json.toString());
                default:
                    return null;
            }
            return condition;
        } catch (IllegalArgumentException | JSONException | ClassCastException e) {
            return null;
        }


    }

    /**
     * Builds the frame for a trigger that has no gateway id yet: conditions and actions become TLV
     * lists, enable becomes byte 1 or 0, and the name becomes bytes. Any exception thrown by the
     * packers, for example a ClassCastException when a type code does not match the object's
     * class, makes the result null.
     */
    @Nullable
    public static TriggerFrame triggerToTriggerFrame(@Nullable XLinkTrigger trigger) {
        if (trigger == null) return null;
        try {
            List<TLVFrameNewPacket> optionFrames = conditionsToOptionFrames(trigger.getConditions());

            List<TLVFrameNewPacket> actionOptions = actionsToOptionFrames(trigger.getActions());

            return new TriggerFrame()
                    .setActions(actionOptions)
                    .setConditions(optionFrames)
                    .setEnable((byte) (trigger.isEnable() ? 1 : 0))
                    .setExtendData(trigger.getExtendData())
                    .setName(StringUtil.getBytes(trigger.getName()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as triggerToTriggerFrame except that it also sets the trigger id, so the gateway can
     * tell which existing trigger to replace. A change to one builder should be made in the other
     * as well.
     */
    @Nullable
    public static TriggerFrame triggerToTriggerEditFrame(@Nullable XLinkTrigger trigger) {
        if (trigger == null) {
            return null;
        }

        try {
            List<TLVFrameNewPacket> optionFrames = conditionsToOptionFrames(trigger.getConditions());
            List<TLVFrameNewPacket> actionOptions = actionsToOptionFrames(trigger.getActions());

            return new TriggerFrame()
                    .setTriggerId(trigger.getId())
                    .setActions(actionOptions)
                    .setConditions(optionFrames)
                    .setEnable((byte) (trigger.isEnable() ? 1 : 0))
                    .setExtendData(trigger.getExtendData())
                    .setName(StringUtil.getBytes(trigger.getName()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null list gives an empty list, but a failure while packing prints the stack trace and
     * gives null. Callers can therefore tell "nothing to send" (empty) apart from "could not pack"
     * (null).
     */
    @Nullable
    public static List<TLVFrameNewPacket> packetActionFrames(@Nullable List<XLinkTriggerAction> actions) {
        if (actions == null) return Collections.emptyList();

        try {
            return actionsToOptionFrames(actions);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same contract as packetActionFrames: null input gives an empty list, and a packing failure
     * prints the stack trace and returns null.
     */
    @Nullable
    public static List<TLVFrameNewPacket> packetConditionFrames(@Nullable List<XLinkTriggerCondition> conditions) {
        if (conditions == null) return Collections.emptyList();
        try {
            return conditionsToOptionFrames(conditions);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * The date value is narrowed to int by a plain cast before it is framed.
     */
    @NotNull
    private static TriggerDateCondition parseDateCondition(@NotNull XLinkDateCondition condition) {
        TriggerDateCondition result = new TriggerDateCondition();
        result.setWhen((int) condition.getWhen()).setConditionType((byte) condition.getConditionType());
        return result;
    }

    @NotNull
    private static TriggerLinkageCondition parseLinkageCondition(@NotNull XLinkLinkageCondition condition) {
        // left and right compare values are packed together into one payload
        byte[] payloads = XLinkDataPoint.packetDataPoints(
                CommonUtil.toList(new XLinkDataPoint[]{
                        condition.getLeftValue(),
                        condition.getRightValue()
                })
        );

        return new TriggerLinkageCondition()
                .setCompareMethod(condition.getCompareMethod())
                .setDeviceIdFrame(new DeviceIdentifier().setMac(ByteUtil.hexToBytes(condition.getDeviceMac())).setPid(condition.getDevicePid().getBytes()))
                .setPayload(payloads)
                .setConditionType((byte) condition.getConditionType());
    }

    /**
     * Both ends are converted to seconds with the condition's own TimeUnit and then cast to int.
     * For example, from 2 and to 5 in MINUTES become 120 and 300. Values above Integer.MAX_VALUE
     * seconds keep only their low 32 bits after the cast.
     */
    @NotNull
    private static TriggerDelayRangeCondition parseTimeRangeCondition(@NotNull XLinkDelayRangeCondition condition) {
        return new TriggerDelayRangeCondition()
                .setFrom((int) condition.getTimeUnit().toSeconds(condition.getFrom()))
                .setTo((int) condition.getTimeUnit().toSeconds(condition.getTo()))
                .setConditionType((byte) condition.getConditionType());
    }

    /**
     * Repeat type is narrowed to a byte, and the repeat value is passed through unchanged.
     */
    @NotNull
    private static TriggerRepeatCondition parseRepeatCondition(@NotNull XLinkRepeatCondition condition) {
        return new TriggerRepeatCondition()
                .setRepeatType((byte) condition.getRepeatType())
                .setRepeatValue(condition.getRepeatValue())
                .setConditionType((byte) condition.getConditionType());
    }

    /**
     * The delay is normalized to seconds, so 5 MINUTES is framed as 300.
     * parseTriggerDelayCondition rebuilds it as 300 SECONDS, not 5 MINUTES.
     */
    @NotNull
    private static TriggerDelayCondition parseDelayCondition(@NotNull XLinkDelayCondition condition) {
        return new TriggerDelayCondition()
                .setDelay((int) condition.getTimeUnit().toSeconds(condition.getDelay()))
                .setConditionType((byte) condition.getConditionType());
    }

    /**
     * The start and end values are copied unchanged, with no unit conversion.
     */
    @NotNull
    private static TriggerDateRangeCondition parseDateRangeCondition(@NotNull XLinkDateRangeCondition condition) {
        return new TriggerDateRangeCondition()
                .setFrom(condition.getFrom()).setTo(condition.getTo())
                .setConditionType((byte) condition.getConditionType());
    }

    /**
     * Unlike parseDelayCondition, the delay here is passed through without any TimeUnit
     * conversion, and the last trigger time is carried along as well.
     */
    @NotNull
    private static TriggerDelayTriggerCondition parseTriggerDelayTriggerCondition(@NotNull XLinkDelayTriggerCondition condition) {
        return new TriggerDelayTriggerCondition()
                .setDelay(condition.getDelay())
                .setLastTriggerTime(condition.getLastTriggerTime())
                .setConditionType((byte) condition.getConditionType());
    }

    /**
     * Null list gives an empty list, null elements are skipped, and order is kept. The cast in
     * each case assumes the type code matches the concrete class, so a mismatch throws
     * ClassCastException. That exception reaches the public wrappers, which turn it into null.
     */
    @NotNull
    private static List<TLVFrameNewPacket> conditionsToOptionFrames(@Nullable List<XLinkTriggerCondition> conditions) {
        List<TLVFrameNewPacket> optionFrames = new ArrayList<>();
        if (conditions != null) {
            for (XLinkTriggerCondition condition : conditions) {
                if (condition == null) continue;
                byte[] resultBytes = null;
                TLVFrameNewPacket newFrame;

                // The code is cast to byte before the switch, so only its low eight bits are
                // compared; for example, 257 is treated as 1.
                switch ((byte) condition.getConditionType()) {
                    case 1:
                        TriggerDelayCondition delayCondition = parseDelayCondition((XLinkDelayCondition) condition);
                        resultBytes = ModelActionManager.packetModel2Bytes(delayCondition);
                        break;

                    case 2: {
                        TriggerRepeatCondition repeatCondition = parseRepeatCondition((XLinkRepeatCondition) condition);
                        resultBytes = ModelActionManager.packetModel2Bytes(repeatCondition);
                        break;
                    }
                    case 3: {
                        TriggerDelayRangeCondition delayRangeCondition = parseTimeRangeCondition((XLinkDelayRangeCondition) condition);
                        resultBytes = ModelActionManager.packetModel2Bytes(delayRangeCondition);
                        break;
                    }
                    case 4: {
                        TriggerLinkageCondition linkageCondition = parseLinkageCondition((XLinkLinkageCondition) condition);
                        resultBytes = ModelActionManager.packetModel2Bytes(linkageCondition);
                        break;
                    }
                    case 5: {
                        TriggerDateCondition dateCondition = parseDateCondition((XLinkDateCondition) condition);
                        resultBytes = ModelActionManager.packetModel2Bytes(dateCondition);
                        break;
                    }
                    case 6: {
                        TriggerDateRangeCondition dateRangeCondition = parseDateRangeCondition((XLinkDateRangeCondition) condition);
                        resultBytes = ModelActionManager.packetModel2Bytes(dateRangeCondition);
                        break;
                    }
                    case 7: {
                        TriggerDelayTriggerCondition triggerCondition = parseTriggerDelayTriggerCondition((XLinkDelayTriggerCondition) condition);
                        resultBytes = ModelActionManager.packetModel2Bytes(triggerCondition);
                        break;
                    }
                }

                // Codes outside 1 to 7 leave resultBytes null, so such conditions are dropped
                // silently instead of failing.
                if (resultBytes != null) {
                    // Re-parsing the specific frame's bytes as a generic TLVFrameNewPacket is what
                    // lets all condition kinds share one list type.
                    newFrame = ModelActionManager.parseBytes(TLVFrameNewPacket.class, resultBytes);
                    optionFrames.add(newFrame);
                }

            }
        }
        return optionFrames;
    }

    /**
     * Reverse of conditionsToOptionFrames: dispatches on each packet's packetType, skips unknown
     * codes and null results, and keeps order. Null input gives an empty list. Elements themselves
     * must be non-null, because packetType is read without a check.
     */
    @NotNull
    public static List<XLinkTriggerCondition> optionFramesToConditions(@Nullable List<TLVFrameNewPacket> conditions) {
        List<XLinkTriggerCondition> conditionList = new ArrayList<>();
        if (conditions != null) {
            for (TLVFrameNewPacket optionFrame : conditions) {
                XLinkTriggerCondition condition = null;
                switch (optionFrame.packetType) {
                    case 1:
                        condition = parseTriggerDelayCondition(optionFrame);
                        break;
                    case 2:
                        condition = parseTriggerRepeatCondition(optionFrame);
                        break;
                    case 3:
                        condition = parseTriggerTimeRangeCondition(optionFrame);
                        break;
                    case 4:
                        condition = parseTriggerLinkageCondition(optionFrame);
                        break;
                    case 5:
                        condition = parseTriggerDateCondition(optionFrame);
                        break;
                    case 6:
                        condition = parseTriggerDateRangeCondition(optionFrame);
                        break;
                    case 7:
                        condition = parseTriggerDelayTriggerCondition(optionFrame);
                        break;
                    default:
                        break;

                }
                if (condition != null) {
                    conditionList.add(condition);
                }
            }

        }
        return conditionList;
    }

    /**
     * Each parseTrigger helper first turns the generic packet back into bytes and then parses
     * those bytes as the specific gateway class. The from and to values are read as seconds,
     * matching how parseTimeRangeCondition wrote them.
     */
    @Nullable
    private static XLinkTriggerCondition parseTriggerTimeRangeCondition(TLVFrameNewPacket optionFrame) {
        byte[] resultBytes = ModelActionManager.packetModel2Bytes(optionFrame);
        TriggerDelayRangeCondition timeRangeCondition = ModelActionManager.parseBytes(TriggerDelayRangeCondition.class, resultBytes);
        if (timeRangeCondition != null) {
            return new XLinkDelayRangeCondition(timeRangeCondition.from, timeRangeCondition.to, TimeUnit.SECONDS);
        }
        return null;
    }

    /**
     * Note the constructor order: the repeat value comes first, then the repeat type.
     */
    @Nullable
    private static XLinkTriggerCondition parseTriggerRepeatCondition(TLVFrameNewPacket optionFrame) {
        byte[] resultBytes = ModelActionManager.packetModel2Bytes(optionFrame);
        TriggerRepeatCondition repeatCondition = ModelActionManager.parseBytes(TriggerRepeatCondition.class, resultBytes);
        if (repeatCondition != null) {
            return new XLinkRepeatCondition(repeatCondition.repeatValue, repeatCondition.repeatType);
        }
        return null;
    }

    /**
     * Rebuilds a linkage condition: the MAC bytes become a hex string, and the pid bytes become a
     * string, or empty via getStringEmptyDefault.
     */
    @Nullable
    private static XLinkTriggerCondition parseTriggerLinkageCondition(TLVFrameNewPacket optionFrame) {
        byte[] resultBytes = ModelActionManager.packetModel2Bytes(optionFrame);
        TriggerLinkageCondition linkageCondition = ModelActionManager.parseBytes(TriggerLinkageCondition.class, resultBytes);
        if (linkageCondition != null) {

            XLinkLinkageCondition resultCondition = new XLinkLinkageCondition(
                    ByteUtil.bytesToHex(linkageCondition.deviceIdFrame.mac),
                    StringUtil.getStringEmptyDefault(linkageCondition.deviceIdFrame.pid)
            );
            resultCondition.setCompareMethod(linkageCondition.compareMethod);
            // The payload is decoded from offset 0. The first point becomes the left value and the
            // second the right value. Extra points are ignored, and a shorter payload leaves the
            // missing side unset.
            List<XLinkDataPoint> dataPoints = XLinkDataPoint.parseDataPoints(linkageCondition.payload, 0);
            if (dataPoints.size() > 0) {
                resultCondition.setLeftValue(dataPoints.get(0));
                if (dataPoints.size() > 1) {
                    resultCondition.setRightValue(dataPoints.get(1));
                }
            }

            return resultCondition;
        }
        return null;
    }

    /**
     * The delay comes back in seconds, mirroring the conversion in parseDelayCondition.
     */
    @Nullable
    private static XLinkTriggerCondition parseTriggerDelayCondition(TLVFrameNewPacket optionFrame) {
        byte[] resultBytes = ModelActionManager.packetModel2Bytes(optionFrame);
        TriggerDelayCondition delayCondition = ModelActionManager.parseBytes(TriggerDelayCondition.class, resultBytes);
        if (delayCondition != null) {
            return new XLinkDelayCondition(delayCondition.delay, TimeUnit.SECONDS);
        }
        return null;
    }

    /**
     * The single date value is passed straight to the model constructor.
     */
    @Nullable
    private static XLinkTriggerCondition parseTriggerDateCondition(TLVFrameNewPacket optionFrame) {
        byte[] resultBytes = ModelActionManager.packetModel2Bytes(optionFrame);
        TriggerDateCondition dateCondition = ModelActionManager.parseBytes(TriggerDateCondition.class, resultBytes);
        if (dateCondition != null) {
            return new XLinkDateCondition(dateCondition.when);
        }
        return null;
    }

    /**
     * Start and end are copied back unchanged, mirroring parseDateRangeCondition.
     */
    @Nullable
    private static XLinkTriggerCondition parseTriggerDateRangeCondition(TLVFrameNewPacket optionFrame) {
        byte[] resultBytes = ModelActionManager.packetModel2Bytes(optionFrame);
        TriggerDateRangeCondition dateCondition = ModelActionManager.parseBytes(TriggerDateRangeCondition.class, resultBytes);
        if (dateCondition != null) {
            return new XLinkDateRangeCondition(dateCondition.from, dateCondition.to);
        }
        return null;
    }

    /**
     * The delay is restored as-is, and the last trigger time is set after construction because the
     * constructor takes only the delay.
     */
    @Nullable
    private static XLinkTriggerCondition parseTriggerDelayTriggerCondition(TLVFrameNewPacket optionFrame) {
        byte[] resultBytes = ModelActionManager.packetModel2Bytes(optionFrame);
        TriggerDelayTriggerCondition triggerCondition = ModelActionManager.parseBytes(TriggerDelayTriggerCondition.class, resultBytes);
        if (triggerCondition != null) {
            XLinkDelayTriggerCondition condition = new XLinkDelayTriggerCondition(triggerCondition.delay);
            condition.setLastTriggerTime(triggerCondition.lastTriggerTime);
            return condition;
        }
        return null;
    }

    /**
     * Same pack-then-reparse pattern as conditionsToOptionFrames, for action codes 1 to 3. Null
     * elements are skipped, other codes are dropped, and a class mismatch throws
     * ClassCastException to the caller.
     */
    @NotNull
    private static List<TLVFrameNewPacket> actionsToOptionFrames(@Nullable List<XLinkTriggerAction> actions) {
        List<TLVFrameNewPacket> optionFrames = new ArrayList<>();
        if (actions != null) {
            for (XLinkTriggerAction action : actions) {
                if (action == null) continue;
                byte[] resultBytes = null;
                TLVFrameNewPacket newFrame = null;
                switch ((byte) action.getActionType()) {
                    case 1: {
                        TriggerDataPointAction resultAction = parseDataPointAction((XLinkTriggerDataPointAction) action);
                        resultBytes = ModelActionManager.packetModel2Bytes(resultAction);
                        break;
                    }
                    case 2: {
                        TriggerCategoryAction resultAction = parseCategoryAction((XLinkTriggerCategoryAction) action);
                        resultBytes = ModelActionManager.packetModel2Bytes(resultAction);
                        break;
                    }
                    case 3: {
                        TriggerLinkageAction resultAction = parseLinkageAction((XLinkTriggerLinkageAction) action);
                        resultBytes = ModelActionManager.packetModel2Bytes(resultAction);
                        break;
                    }

                }
                if (resultBytes != null) {
                    newFrame = ModelActionManager.parseBytes(TLVFrameNewPacket.class, resultBytes);
                    optionFrames.add(newFrame);
                }

            }
        }
        return optionFrames;
    }

    /**
     * All of the action's data points are packed into one payload. The device identifier is built
     * the same way as in parseLinkageCondition: a hex-decoded MAC and a pid from getBytes.
     */
    @NotNull
    private static TriggerDataPointAction parseDataPointAction(@NotNull XLinkTriggerDataPointAction action) {
        byte[] payloads = XLinkDataPoint.packetDataPoints(action.getDataPoints());

        return new TriggerDataPointAction()
                .setDeviceIdFrame(new DeviceIdentifier()
                        .setMac(ByteUtil.hexToBytes(action.getDeviceMac()))
                        .setPid(action.getDevicePid().getBytes()))
                .setPayload(payloads)
                .setActionType((byte) action.getActionType());
    }

    /**
     * Each pid key in the target map becomes one frame holding that pid's packed data points, in
     * the map's keySet iteration order. A null map leaves the frame list null rather than empty.
     */
    @NotNull
    private static TriggerCategoryAction parseCategoryAction(@NotNull XLinkTriggerCategoryAction action) {
        List<PidDataPointFrame> pidDataPointFrames = null;

        if (action.getTargetDataPoints() != null) {
            pidDataPointFrames = new ArrayList<>();
            Map<String, List<XLinkDataPoint>> targetDatapoints = action.getTargetDataPoints();
            for (String pid : targetDatapoints.keySet()) {
                byte[] payloads = XLinkDataPoint.packetDataPoints(targetDatapoints.get(pid));
                PidDataPointFrame frame = new PidDataPointFrame()
                        .setPid(pid.getBytes())
                        .setDataPointPayload(payloads);
                pidDataPointFrames.add(frame);
            }
        }

        return new TriggerCategoryAction()
                .setCategoryId(action.getCategoryId())
                .setPidDataPointFrames(pidDataPointFrames)
                .setActionType((byte) action.getActionType());
    }

    /**
     * The target trigger ids are passed through unchanged as the id array.
     */
    @NotNull
    private static TriggerLinkageAction parseLinkageAction(@NotNull XLinkTriggerLinkageAction action) {
        return new TriggerLinkageAction()
                .setIdArray(action.getTriggerIds())
                .setActionType((byte) action.getActionType());

    }


    /**
     * Reverse of actionsToOptionFrames for packetType 1 to 3. Other codes and null results are
     * skipped, order is kept, and null input gives an empty list.
     */
    @NotNull
    public static List<XLinkTriggerAction> optionFramsToActions(@Nullable List<TLVFrameNewPacket> actions) {
        List<XLinkTriggerAction> actionList = new ArrayList<>();
        if (actions != null) {
            for (TLVFrameNewPacket optionFrame : actions) {
                XLinkTriggerAction action = null;
                switch (optionFrame.packetType) {
                    case 1:
                        action = parseTriggerDataPointAction(optionFrame);
                        break;
                    case 2:
                        action = parseTriggerCategoryAction(optionFrame);
                        break;
                    case 3:
                        action = parseTriggerLinkageAction(optionFrame);
                        break;

                }
                if (action != null) {
                    actionList.add(action);
                }
            }

        }
        return actionList;
    }

    /**
     * Rebuilds a linkage action from the id array decoded out of the packet.
     */
    @Nullable
    private static XLinkTriggerAction parseTriggerLinkageAction(@NotNull TLVFrameNewPacket optionFrame) {
        byte[] resultBytes = ModelActionManager.packetModel2Bytes(optionFrame);
        TriggerLinkageAction linkageAction = ModelActionManager.parseBytes(TriggerLinkageAction.class, resultBytes);
        if (linkageAction != null) {
            return new XLinkTriggerLinkageAction(linkageAction.idArray);
        }
        return null;
    }

    /**
     * Recreates the category action, then adds one target per pid frame, each frame's pid decoded
     * to a string and its data points parsed from offset 0. The pidDataPointFrames list is
     * iterated without a null check.
     */
    @Nullable
    private static XLinkTriggerAction parseTriggerCategoryAction(@NotNull TLVFrameNewPacket optionFrame) {
        byte[] resultBytes = ModelActionManager.packetModel2Bytes(optionFrame);
        TriggerCategoryAction categoryAction = ModelActionManager.parseBytes(TriggerCategoryAction.class, resultBytes);
        if (categoryAction != null) {
            XLinkTriggerCategoryAction resultAction = new XLinkTriggerCategoryAction(categoryAction.categoryId);
            for (PidDataPointFrame frame : categoryAction.pidDataPointFrames) {
                resultAction.addTarget(StringUtil.getStringEmptyDefault(frame.pid), XLinkDataPoint.parseDataPoints(frame.dataPointPayload, 0));
            }
            return resultAction;
        }
        return null;
    }

    /**
     * Decodes every data point from offset 0 of the payload, and rebuilds the device MAC as a hex
     * string and the pid as a string, or empty via getStringEmptyDefault.
     */
    @Nullable
    private static XLinkTriggerAction parseTriggerDataPointAction(@NotNull TLVFrameNewPacket optionFrame) {
        byte[] resultBytes = ModelActionManager.packetModel2Bytes(optionFrame);
        TriggerDataPointAction dataPointAction = ModelActionManager.parseBytes(TriggerDataPointAction.class, resultBytes);
        if (dataPointAction != null) {
            List<XLinkDataPoint> dataPoints = XLinkDataPoint.parseDataPoints(dataPointAction.payload, 0);
            return new XLinkTriggerDataPointAction(
                    ByteUtil.bytesToHex(dataPointAction.deviceIdFrame.mac),
                    StringUtil.getStringEmptyDefault(dataPointAction.deviceIdFrame.pid),
                    dataPoints
            );
        }
        return null;
    }

}
