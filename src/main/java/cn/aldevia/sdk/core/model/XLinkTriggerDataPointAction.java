/*
 * A trigger action that names one device by MAC address and product id and carries a list of data
 * points to apply to it. generateInstance reads it from JSON and putJson writes it back under the
 * same keys ("device_mac_address", "product_id", "data_points"), with the action type fixed at 1
 * and written as "type". copy serves shallow and deep copies. isFieldEquals and generateHashCode
 * back equality and hashing.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONArray;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.java.util.XLinkTriggerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkTriggerDataPointAction extends AbsTriggerAction<XLinkTriggerDataPointAction> {

    private String mDeviceMac;
    private String mDevicePid;
    private List<XLinkDataPoint> mDataPoints;

    public XLinkTriggerDataPointAction(){

    }
    /**
     * The list passes through the same CommonUtil helper as setDataPoints, so both entry points
     * store data points the same way.
     */
    public XLinkTriggerDataPointAction(String deviceMac, String devicePid, @Nullable List<XLinkDataPoint> dataPoints){
        this.mDeviceMac = deviceMac;
        this.mDevicePid = devicePid;
        this.mDataPoints = CommonUtil.filterColletionExceptNotNull(dataPoints);
    }

    public XLinkTriggerDataPointAction setDeviceMac(String deviceMac) {
        mDeviceMac = deviceMac;
        return this;
    }

    public XLinkTriggerDataPointAction setDevicePid(String devicePid) {
        mDevicePid = devicePid;
        return this;
    }

    public XLinkTriggerDataPointAction setDataPoints(List<XLinkDataPoint> dataPoints) {
        this.mDataPoints = CommonUtil.filterColletionExceptNotNull(dataPoints);
        return this;
    }

    public String getDevicePid() {
        return mDevicePid;
    }

    public List<XLinkDataPoint> getDataPoints() {
        return mDataPoints;
    }

    public String getDeviceMac() {
        return mDeviceMac;
    }

    @Override
    public int getActionType() {
        return 1;
    }

    @Override
    protected void copy(@NotNull XLinkTriggerDataPointAction target, @NotNull XLinkTriggerDataPointAction source, boolean isDeepCopy) {
        target.mDeviceMac = source.mDeviceMac;
        target.mDevicePid = source.mDevicePid;
        // A shallow copy shares the source's list object, so later changes to that list show in
        // both actions. The deep branch below replaces it with a new list of cloned points. If the
        // source list is null, the target gets null either way.
        target.mDataPoints = source.mDataPoints;

        if(isDeepCopy){
            if(source.mDataPoints != null){
                List<XLinkDataPoint> dps = new ArrayList<>(source.mDataPoints.size());
                // Null entries are skipped rather than cloned, so a deep copy's list can be
                // shorter than the source's.
                for(XLinkDataPoint dp : source.mDataPoints){
                    if(dp != null){
                        XLinkDataPoint newDp = dp.clone();
                        dps.add(newDp);
                    }
                }
                target.mDataPoints = dps;
            }
        }
    }

    @NotNull
    @Override
    protected XLinkTriggerDataPointAction generateInstance(@Nullable JSONObject json) {
        XLinkTriggerDataPointAction dp = new XLinkTriggerDataPointAction();
        if(json != null){
            dp.mDeviceMac = json.getString("device_mac_address");
            dp.mDevicePid = json.getString("product_id");

            // optJSONArray lets "data_points" be absent: mDataPoints then stays null instead of
            // becoming an empty list.
            JSONArray dpArr = json.optJSONArray("data_points");
            if(dpArr != null){
                List<XLinkDataPoint> iDps = new ArrayList<>();
                for(Object obj : dpArr){
                    // Each array element is converted to its string form and parsed as a model.
                    // Elements that come back null are dropped, so the list may hold fewer points
                    // than the array.
                    XLinkDataPoint dpm = XLinkModelHelper.createModelFromJsonNullDefault(XLinkDataPoint.class,
                            obj.toString());
                    if(dpm != null){
                        iDps.add(dpm);
                    }
                }
                dp.mDataPoints = iDps;
            }
        }
        return dp;
    }

    @Override
    protected void putJson(@NotNull JsonBuilder jsonBuilder) {
        jsonBuilder.put("type", StringUtil.wrapEmptyString(getActionType()));
        jsonBuilder.put("device_mac_address", mDeviceMac);
        jsonBuilder.put("product_id", mDevicePid);

        // When mDataPoints is null, "data_points" is left out, and generateInstance reads that
        // back as null. An empty list instead writes an empty array, which reads back as an empty
        // list.
        if(mDataPoints != null){
            JSONArray dpArr = new JSONArray();
            for(XLinkDataPoint dp : mDataPoints){
                if(dp != null){
                    // Points are written in the simplified form from XLinkTriggerUtil rather than
                    // the full model JSON that generateInstance parses.
                    dpArr.put(XLinkTriggerUtil.convertDp2SimpleJsonObject(dp));
                }
            }
            jsonBuilder.put("data_points", dpArr);
        }
    }

    @Override
    protected boolean isFieldEquals(@NotNull XLinkTriggerDataPointAction dpa) {
        return  CommonUtil.isObjEquals(dpa.mDeviceMac, mDeviceMac) &&
                CommonUtil.isObjEquals(dpa.mDevicePid, mDevicePid) &&
                CommonUtil.isObjEquals(dpa.mDataPoints, mDataPoints);
    }

    @Override
    protected int generateHashCode(int hashcode) {
        // The data points are left out of the hash, so actions that differ only in their points
        // share a hash code and are told apart by isFieldEquals alone.
        hashcode += mDeviceMac != null ? mDeviceMac.hashCode() : 0;
        hashcode += mDevicePid != null ? mDevicePid.hashCode() : 0;
        return hashcode;
    }

}
