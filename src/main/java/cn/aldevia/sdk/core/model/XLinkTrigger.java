/*
 * Models a trigger: an id, an enabled flag, a name, optional extension bytes, and lists of
 * conditions and actions. It converts to and from JSON through AbsTransmitModel's hooks:
 * generateInstance parses a JSONObject into a fresh instance, and putJson writes the fields back
 * under the same keys. copy, isFieldEquals and generateHashCode supply copying and equality. The
 * public setters return this so calls can be chained. The deprecated Builder gathers values and
 * then passes them through those same setters.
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
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkTrigger extends AbsTransmitModel<XLinkTrigger> {

    /**
     * These key names are shared by generateInstance and putJson, so a written trigger is read
     * back from the same fields.
     */
    private static final String JSON_FIELD_TRIGGER_ID = "trigger_id";
    private static final String JSON_FIELD_ENABLE = "enable";
    private static final String JSON_FIELD_TRIGGER_NAME = "trigger_name";
    private static final String JSON_FIELD_EXTEND_DATA = "extend_data";
    private static final String JSON_FIELD_ACTIONS = "actions";
    private static final String JSON_FIELD_CONDITIONS = "conditions";

    public static final byte TRIGGER_TYPE_AUTO_LINKAGE = 1;
    public static final byte TRIGGER_TYPE_NO_LINKAGE = 0;
    /**
     * The id is written with ByteUtil.unintToLong and read back with ByteUtil.longSubLastInt, so
     * the int field and the JSON long must stay converted as a pair.
     */
    private int mId = 0;
    private boolean mEnable;
    private String mName = "";
    @Nullable
    private byte[] mExtendData;

    /**
     * Both lists start empty, but they are nullable: copy can carry over a null list, and the
     * setters store whatever the filter returns. For that reason, every reader of these fields
     * checks for null first.
     */
    @Nullable
    private List<XLinkTriggerCondition> mConditions = new ArrayList<>();
    @Nullable
    private List<XLinkTriggerAction> mActions = new ArrayList<>();

    public XLinkTrigger() {
    }

    /**
     * Leaves both lists as the fresh empty lists from the field initializers.
     */
    public XLinkTrigger(int id, boolean enable, String name, @Nullable byte[] extData) {
        mId = id;
        mEnable = enable;
        mName = name;
        mExtendData = extData;
    }

    /**
     * The lists go through filterColletionExceptNotNull instead of being stored as given, which
     * matches what setConditions and setActions do.
     */
    public XLinkTrigger(int id, boolean enable, String name, @Nullable byte[] extData, @Nullable List<XLinkTriggerCondition> condition, @Nullable List<XLinkTriggerAction> action) {
        mId = id;
        mEnable = enable;
        mName = name;
        mExtendData = extData;
        mConditions = CommonUtil.filterColletionExceptNotNull(condition);
        mActions = CommonUtil.filterColletionExceptNotNull(action);
    }

    @Override
    protected void copy(@NotNull XLinkTrigger target, @NotNull XLinkTrigger source, boolean shouldClone) {
        target.mId = source.mId;
        target.mEnable = source.mEnable;
        target.mName = source.mName;
        target.mExtendData = source.mExtendData;
        target.mConditions = source.mConditions;
        target.mActions = source.mActions;

        if (shouldClone) {
            if (null != source.mExtendData) {
                byte[] extend = new byte[source.mExtendData.length];
                System.arraycopy(source.mExtendData, 0, extend, 0, source.mExtendData.length);
                target.mExtendData = extend;
            }
            if (null != source.mConditions) {
                List<XLinkTriggerCondition> conditions = new ArrayList<>(source.mConditions.size());
                for (XLinkTriggerCondition condition : source.mConditions) {
                    conditions.add(condition.clone());
                }
                target.mConditions = conditions;
            }
            if (null != source.mActions) {
                List<XLinkTriggerAction> actions = new ArrayList<>(source.mActions.size());
                for (XLinkTriggerAction action : source.mActions) {
                    actions.add(action.clone());
                }
                target.mActions = actions;
            }
        }
    }

    @NotNull
    @Override
    protected XLinkTrigger generateInstance(@Nullable JSONObject json) {
        XLinkTrigger trigger = new XLinkTrigger();
        if (null != json) {
            trigger.mId = ByteUtil.longSubLastInt(json.getLong(JSON_FIELD_TRIGGER_ID));
            // The enable value is read as a string and passed to convertObject2Boolean with true
            // as its fallback.
            trigger.mEnable = CommonUtil.convertObject2Boolean(json.optString(JSON_FIELD_ENABLE), true);
            // The explicit null fallback means a missing name is stored as null here, not as the
            // field's empty-string default.
            trigger.mName = json.optString(JSON_FIELD_TRIGGER_NAME, null);
            trigger.mExtendData = ByteUtil.hexToBytesNullDefault(json.optString(JSON_FIELD_EXTEND_DATA, null));

            JSONArray actionsArray = json.optJSONArray(JSON_FIELD_ACTIONS);
            JSONArray conditionsArray = json.optJSONArray(JSON_FIELD_CONDITIONS);
            // Entries that XLinkTriggerUtil cannot parse come back null and are dropped, so the
            // list can be shorter than the array. If the array is absent, the field keeps its
            // empty default list.
            if (null != actionsArray) {
                List<XLinkTriggerAction> actions = new ArrayList<>(actionsArray.length());
                for (Object actionObj : actionsArray) {
                    XLinkTriggerAction parsed = XLinkTriggerUtil.parseActionJson(actionObj);
                    if (null != parsed) {
                        actions.add(parsed);
                    }
                }
                trigger.mActions = actions;
            }
            if (null != conditionsArray) {
                List<XLinkTriggerCondition> conditions = new ArrayList<>(conditionsArray.length());
                for (Object conditionObj : conditionsArray) {
                    XLinkTriggerCondition parsed = XLinkTriggerUtil.parseConditionJson(conditionObj);
                    if (null != parsed) {
                        conditions.add(parsed);
                    }
                }
                trigger.mConditions = conditions;
            }

        }
        return trigger;
    }

    @Override
    protected void putJson(@NotNull JsonBuilder builder) {
        builder.put(JSON_FIELD_TRIGGER_ID, StringUtil.wrapEmptyString(ByteUtil.unintToLong(mId)))
                .put(JSON_FIELD_ENABLE, StringUtil.wrapEmptyString(mEnable))
                .put(JSON_FIELD_TRIGGER_NAME, StringUtil.wrapEmptyString(mName))
                .put(JSON_FIELD_EXTEND_DATA, ByteUtil.bytesToHex(mExtendData));
        if (null != mActions) {
            JSONArray actionsArray = new JSONArray();
            for (XLinkTriggerAction action : mActions) {
                if (null != action) {
                    // 依靠指定子类的toJsonObj()来生成JSONObject对象
                    actionsArray.put(action.toJsonObj());
                }
            }
            builder.put(JSON_FIELD_ACTIONS, actionsArray);
        }

        if (null != mConditions) {
            JSONArray conditionsArray = new JSONArray();
            for (XLinkTriggerCondition condition : mConditions) {
                if (null != condition) {
                    // 依靠指定子类的toJsonObj()来生成JSONObject对象
                    conditionsArray.put(condition.toJsonObj());
                }
            }
            builder.put(JSON_FIELD_CONDITIONS, conditionsArray);
        }
    }

    @Override
    protected boolean isFieldEquals(@NotNull XLinkTrigger other) {
        return other.mId == mId
                && other.mEnable == mEnable
                && StringUtil.equals(other.mName, mName, true)
                && CommonUtil.isObjEquals(other.mExtendData, mExtendData)
                && CommonUtil.isObjEquals(other.mActions, mActions)
                && CommonUtil.isObjEquals(other.mConditions, mConditions);
    }

    @Override
    protected int generateHashCode(int orign) {
        return mId + (mEnable ? 1 : 0);
    }

    //region Setters
    public XLinkTrigger addAction(@NotNull XLinkTriggerAction action) {
        // If the list is null it is recreated first. The action itself is appended without any
        // null check.
        if (null == mActions) {
            mActions = new ArrayList<>();
        }
        mActions.add(action);
        return this;
    }

    public XLinkTrigger addCondition(@NotNull XLinkTriggerCondition condition) {
        if (null == mConditions) {
            mConditions = new ArrayList<>();
        }
        mConditions.add(condition);
        return this;
    }

    public XLinkTrigger setConditions(@Nullable List<XLinkTriggerCondition> conditions) {
        mConditions = CommonUtil.filterColletionExceptNotNull(conditions);
        return this;
    }

    public XLinkTrigger setActions(@Nullable List<XLinkTriggerAction> actions) {
        mActions = CommonUtil.filterColletionExceptNotNull(actions);
        return this;
    }

    public XLinkTrigger setName(String name) {
        mName = name;
        return this;
    }

    /**
     * The array is stored by reference, so later writes to the caller's array show up in this
     * trigger and in its hex output.
     */
    public XLinkTrigger setExtendData(@Nullable byte[] extData) {
        mExtendData = extData;
        return this;
    }

    public XLinkTrigger setId(int id) {
        mId = id;
        return this;
    }

    public XLinkTrigger setEnable(boolean enable) {
        mEnable = enable;
        return this;
    }

    //endregion

    //region Getters
    @Nullable
    public List<XLinkTriggerCondition> getConditions() {
        return mConditions;
    }

    @Nullable
    public List<XLinkTriggerAction> getActions() {
        return mActions;
    }

    public String getName() {
        return mName;
    }

    @Nullable
    public byte[] getExtendData() {
        return mExtendData;
    }

    public int getId() {
        return mId;
    }

    public boolean isEnable() {
        return mEnable;
    }
    //endregion

    //Deprecated by setXxx()
    private XLinkTrigger(Builder builder) {
        setEnable(builder.mEnable);
        setName(builder.mName);
        setExtendData(builder.mExtendData);
        setConditions(builder.mConditions);
        setActions(builder.mActions);
    }

    @Deprecated
    public static Builder newBuilder() {
        return new Builder();
    }

    @Deprecated
    public static final class Builder {
        private boolean mEnable;
        private String mName;
        private byte[] mExtendData;
        private List<XLinkTriggerCondition> mConditions = new ArrayList<>();
        private List<XLinkTriggerAction> mActions = new ArrayList<>();

        private Builder() {
        }

        public Builder setEnable(boolean enable) {
            mEnable = enable;
            return this;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setExtendData(@Nullable byte[] extendData) {
            mExtendData = extendData;
            return this;
        }

        public Builder setConditions(List<XLinkTriggerCondition> conditions) {
            mConditions = conditions;
            return this;
        }

        public Builder setActions(List<XLinkTriggerAction> actions) {
            mActions = actions;
            return this;
        }

        public XLinkTrigger build() {
            return new XLinkTrigger(this);
        }
    }
}
