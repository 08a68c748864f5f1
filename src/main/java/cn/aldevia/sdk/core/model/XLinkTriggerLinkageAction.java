/*
 * A trigger action whose payload is a list of other trigger ids, with the action type fixed at 3.
 * Ids are held as ints. putJson writes each one as the long from ByteUtil.unintToLong, and
 * generateInstance turns each JSON long back into an int with ByteUtil.longSubLastInt, so those
 * two helpers form the write/read pair. copy serves shallow and deep copies, and the list drives
 * equality.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONArray;
import cn.aldevia.sdk.common.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkTriggerLinkageAction extends AbsTriggerAction<XLinkTriggerLinkageAction> {

    private List<Integer> mTriggerIds;

    public XLinkTriggerLinkageAction(){

    }

    public XLinkTriggerLinkageAction(List<Integer> ids){
        this.mTriggerIds = CommonUtil.filterColletionExceptNotNull(ids);
    }

    /**
     * Creates the list on first use, so adding works on an action made with the no-argument
     * constructor.
     */
    public XLinkTriggerLinkageAction addTriggerId(int triggerId){
        if(mTriggerIds == null){
            mTriggerIds = new ArrayList<>();
        }
        mTriggerIds.add(triggerId);
        return this;
    }

    public XLinkTriggerLinkageAction setTriggerIds(List<Integer> ids){
        this.mTriggerIds = CommonUtil.filterColletionExceptNotNull(ids);
        return this;
    }

    public List<Integer> getTriggerIds() {
        return mTriggerIds;
    }

    @Override
    public int getActionType() {
        return 3;
    }

    @Override
    protected void copy(@NotNull XLinkTriggerLinkageAction target, @NotNull XLinkTriggerLinkageAction source, boolean isDeepCopy) {
        target.mTriggerIds = source.mTriggerIds;
        if(isDeepCopy){
            if(source.mTriggerIds != null){
                // Copying the list is enough for a deep copy because Integer values are immutable.
                target.mTriggerIds = new ArrayList<>(source.mTriggerIds);
            }
        }
    }

    @NotNull
    @Override
    protected XLinkTriggerLinkageAction generateInstance(@Nullable JSONObject json) {

        XLinkTriggerLinkageAction instance = new XLinkTriggerLinkageAction();

        if(json != null){
            // Unlike data points, "trigger_ids" is read with getJSONArray and is not treated as
            // optional. When json is null, the ids stay null.
            JSONArray idArr = json.getJSONArray("trigger_ids");
            List<Integer> ids = new ArrayList<>(idArr.length());
            for(int i=0; i<idArr.length();i++){
                long id = idArr.getLong(i);
                int intId = ByteUtil.longSubLastInt(id);
                ids.add(intId);
            }

            instance.mTriggerIds = ids;
        }
        return instance;
    }

    @Override
    protected void putJson(@NotNull JsonBuilder jsonBuilder) {
        jsonBuilder.put("type", StringUtil.wrapEmptyString(getActionType()));

        // "trigger_ids" is always written. When the list is null or holds only nulls, it is an
        // empty array, which reads back as an empty list rather than null.
        JSONArray idArr = new JSONArray();
        List<Integer> ids = mTriggerIds;
        if(ids != null){
            for(Integer id : ids){
                if(id != null){
                    idArr.put(StringUtil.wrapEmptyString(ByteUtil.unintToLong(id)));
                }
            }
        }
        jsonBuilder.put("trigger_ids", idArr);
    }

    @Override
    protected boolean isFieldEquals(@NotNull XLinkTriggerLinkageAction iActionLinkage) {
        return  CommonUtil.isObjEquals(iActionLinkage.mTriggerIds, mTriggerIds);
    }

    @Override
    protected int generateHashCode(int hashcode) {
        // Only the list size is ORed into the hash, so actions with the same number of ids can
        // collide, and isFieldEquals decides equality.
        hashcode |= mTriggerIds != null ? mTriggerIds.size() : 0;
        return hashcode;
    }
}
