/*
 * Models a trigger action aimed at a product category. It holds a category id and a map from pid
 * to the data points to apply on that pid, and reports action type 2. generateInstance parses this
 * from JSON, and putJson writes the same "category_id" and "target_data_point" keys plus a "type"
 * field. copy, isFieldEquals and generateHashCode supply copying and equality for
 * AbsTriggerAction.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONArray;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.java.util.XLinkTriggerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkTriggerCategoryAction extends AbsTriggerAction<XLinkTriggerCategoryAction> {

    /**
     * Converted with ByteUtil.unintToLong on write and ByteUtil.longSubLastInt on read, the same
     * way as the trigger id.
     */
    private int mCategoryId;
    /**
     * key为pid, value为一个目标品类下的一系列点位
     */
    private Map<String, List<XLinkDataPoint>> mTargetDataPoints;

    /**
     * Used by generateInstance, which fills the fields directly.
     */
    private XLinkTriggerCategoryAction() {}

    public XLinkTriggerCategoryAction(int categoryId) {
        mCategoryId = categoryId;
    }

    /**
     * The map is created lazily. Adding a pid that is already present replaces its earlier list.
     */
    public XLinkTriggerCategoryAction addTarget(@NotNull String pid, @NotNull List<XLinkDataPoint> dp) {
        if (null == mTargetDataPoints) {
            mTargetDataPoints = new HashMap<>();
        }
        mTargetDataPoints.put(pid, CommonUtil.filterColletionExceptNotNull(dp));
        return this;
    }

    public XLinkTriggerCategoryAction setTargetDataPoints(Map<String, List<XLinkDataPoint>> targetDataPoints) {
        mTargetDataPoints = CommonUtil.filterMapExceptNotNull(targetDataPoints);
        return this;
    }

    /**
     * 设置目标品类ID
     */
    public XLinkTriggerCategoryAction setCategoryId(int categoryId) {
        mCategoryId = categoryId;
        return this;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public Map<String, List<XLinkDataPoint>> getTargetDataPoints() {
        return mTargetDataPoints;
    }

    @Override
    public int getActionType() {
        return 2;
    }

    @Override
    protected void copy(@NotNull XLinkTriggerCategoryAction target, @NotNull XLinkTriggerCategoryAction source, boolean shouldClone) {
        target.mCategoryId = source.mCategoryId;
        target.mTargetDataPoints = source.mTargetDataPoints;
        if (shouldClone && null != source.mTargetDataPoints) {
            Map<String, List<XLinkDataPoint>> targetDataPointsMap = new HashMap<>();
            for (Map.Entry<String, List<XLinkDataPoint>> entry : source.mTargetDataPoints.entrySet()) {
                List<XLinkDataPoint> dps = null;
                if (null != entry.getValue()) {
                    dps = new ArrayList<>(entry.getValue().size());
                    for (XLinkDataPoint dp : entry.getValue()) {
                        if (null != dp) {
                            dps.add(dp.clone());
                        }
                    }
                }
                targetDataPointsMap.put(entry.getKey(), dps);
            }
            target.mTargetDataPoints = targetDataPointsMap;
        }
    }

    @NotNull
    @Override
    protected XLinkTriggerCategoryAction generateInstance(@Nullable JSONObject json) {
        XLinkTriggerCategoryAction action = new XLinkTriggerCategoryAction();
        if (null != json) {
            action.mCategoryId = ByteUtil.longSubLastInt(json.getLong("category_id"));
            JSONObject targetDataPointObj = json.optJSONObject("target_data_point");
            if (null != targetDataPointObj) {
                action.mTargetDataPoints = new HashMap<>();
                for (Object o : targetDataPointObj.keySet()) {
                    List<XLinkDataPoint> dps = new ArrayList<>();
                    JSONArray dpsArray = targetDataPointObj.optJSONArray((String) o);
                    for (Object dpObj : dpsArray) {
                        // Each element is turned into text and parsed. Elements that fail to parse
                        // come back null and are skipped.
                        XLinkDataPoint dp = XLinkModelHelper.createModelFromJsonNullDefault(XLinkDataPoint.class, dpObj.toString());
                        if (null != dp) {
                            dps.add(dp);
                        }
                    }
                    action.mTargetDataPoints.put((String) o, dps);
                }
            }
        }
        return action;
    }

    @Override
    protected void putJson(@NotNull JsonBuilder builder) {
        // "target_data_point" is always written, as an empty object when the map is null, so a
        // null map reads back as an empty map.
        builder.put("type", StringUtil.wrapEmptyString(getActionType()));
        builder.put("category_id", StringUtil.wrapEmptyString(ByteUtil.unintToLong(mCategoryId)));
        JSONObject targetDataPointsObj = new JSONObject();
        if (null != mTargetDataPoints) {
            for (Map.Entry<String, List<XLinkDataPoint>> entry : mTargetDataPoints.entrySet()) {
                JSONArray array = new JSONArray();
                for (XLinkDataPoint dp : entry.getValue()) {
                    if (null != dp) {
                        // Points are written with XLinkTriggerUtil.convertDp2SimpleJsonObject, not
                        // with the data point's own JSON form.
                        array.put(XLinkTriggerUtil.convertDp2SimpleJsonObject(dp));
                    }
                }
                targetDataPointsObj.put(entry.getKey(), array);
            }
        }
        builder.put("target_data_point", targetDataPointsObj);
    }

    @Override
    protected boolean isFieldEquals(@NotNull XLinkTriggerCategoryAction other) {
        return other.mCategoryId == mCategoryId
                && CommonUtil.isObjEquals(other.mTargetDataPoints, mTargetDataPoints);
    }

    @Override
    protected int generateHashCode(int orign) {
        // The category id is OR-ed into the incoming value. For example, an incoming 0x10 with
        // category 3 gives 0x13.
        return orign | mCategoryId;
    }

}
