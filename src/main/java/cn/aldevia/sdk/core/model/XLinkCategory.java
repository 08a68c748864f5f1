/*
 * Holds one category record (id, name, type, parent id, extend bytes, child category ids and a
 * MAC-to-product-id map of devices) and converts it to and from JSON for the transmit model base
 * class. generateInstance reads a JSONObject into a new instance, and putJson writes the fields
 * back under the same keys. Ids are written through unintToLong as strings and read back as longs
 * turned into ints. copy, isFieldEquals and generateHashCode give the base class copying,
 * comparison and hashing. The deprecated Builder fills the same fields through a protected
 * constructor.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONArray;
import cn.aldevia.sdk.common.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkCategory extends AbsTransmitModel<XLinkCategory> {
    private static final String JSON_FIELD_CATEGORY_ID = "category_id";
    private static final String JSON_FIELD_CATEGORY_NAME = "category_name";
    private static final String JSON_FIELD_EXTEND_DATA = "extend_data";
    private static final String JSON_FIELD_CHILD_CATEGORY_IDS = "child_category_ids";
    private static final String JSON_FIELD_CATEGORY_TYPE = "category_type";
    private static final String JSON_FIELD_PARENT_CATEGORY_ID = "parent_category_id";
    private static final String JSON_FIELD_DEVICES = "devices";
    /** 未知分类 */
    public static final int CATEGORY_TYPE_UNKNOWN = 0;
    /** 家分类 */
    public static final int CATEGORY_TYPE_HOME = 1;
    /** 房间分类 */
    public static final int CATEGORY_TYPE_ROOM = 2;
    public static final int CATEGORY_TYPE_ZONE = 3;

    private int mCategoryId = 0;
    private String mName = "";
    private int mType = CATEGORY_TYPE_UNKNOWN;
    private int mParentCategoryId;
    private byte[] mExtendData;
    /**
     * Stays null until it is set, parsed or created by checkIfChildrenCategoryIdsExist(true);
     * putJson writes the child id array only when it is non-null.
     */
    private List<Integer> mChildrenCategoryId = null;
    /**
     * Maps each MAC to its product id. It stays null until it is set, parsed, added to or created,
     * and while it is null no devices key is written.
     */
    private Map<String, String> mDeviceMacPidMap;

    public XLinkCategory() {
    }

    /**
     * Takes the builder's references as they are, without the filtering the setters apply.
     */
    protected XLinkCategory(Builder builder) {
        mCategoryId = builder.mCategoryId;
        mName = builder.mName;
        mType = builder.mType;
        mParentCategoryId = builder.mParentId;
        mExtendData = builder.mExtendData;
        mChildrenCategoryId = builder.mChildrenId;
        mDeviceMacPidMap = builder.mDeviceMacPidMap;
    }

    public XLinkCategory setName(String name) {
        mName = name;
        return this;
    }

    public XLinkCategory setType(int type) {
        mType = type;
        return this;
    }

    public XLinkCategory setParentCategoryId(int parentCategoryId) {
        mParentCategoryId = parentCategoryId;
        return this;
    }

    public XLinkCategory setExtendData(byte[] extendData) {
        mExtendData = extendData;
        return this;
    }

    public XLinkCategory setChildrenCategoryId(List<Integer> childrenCategoryId) {
        mChildrenCategoryId = CommonUtil.filterColletionExceptNotNull(childrenCategoryId);
        return this;
    }

    public XLinkCategory setDeviceMacPidMap(Map<String, String> deviceMacPidMap) {
        mDeviceMacPidMap = CommonUtil.filterMapExceptNotNull(deviceMacPidMap);
        return this;
    }

    public XLinkCategory setCategoryId(int categoryId) {
        mCategoryId = categoryId;
        return this;
    }

    /**
     * Creates the map on first use; a MAC already present has its product id replaced.
     */
    public XLinkCategory addDeviceMacPid(@NotNull String mac, @NotNull String pid){
        if (mDeviceMacPidMap == null){
            mDeviceMacPidMap = new HashMap<>();
        }
        mDeviceMacPidMap.put(mac,pid);
        return this;
    }

    public byte[] getExtendData() {
        return mExtendData;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public String getName() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    public int getParentCategoryId() {
        return mParentCategoryId;
    }

    @Nullable
    public Map<String, String> getDeviceMacPidMap() {
        return mDeviceMacPidMap;
    }

    @Nullable
    public List<Integer> getChildrenCategoryId() {
        return mChildrenCategoryId;
    }

    /**
     * Returns true when the list exists or has just been created, and false only when it is null
     * and creation was not requested.
     */
    public boolean checkIfChildrenCategoryIdsExist(boolean create_if_not_exist) {
        if (mChildrenCategoryId == null) {
            if (create_if_not_exist) {
                mChildrenCategoryId = new ArrayList<>();
            } else {
                return false;
            }
        }
        return true;
    }

    public boolean checkIfDeviceMapExist(boolean create_if_not_exist) {
        if (mDeviceMacPidMap == null) {
            if (create_if_not_exist) {
                mDeviceMacPidMap = new HashMap<>();
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Without deep_copy the target shares the source's byte array, list and map, so a change
     * through one shows in the other. With deep_copy each non-null one goes into a new array,
     * ArrayList or HashMap, while the Integer and String elements inside stay shared, as they are
     * immutable.
     */
    @Override
    protected void copy(@NotNull XLinkCategory target, @NotNull XLinkCategory source, boolean deep_copy) {
        target.mCategoryId = source.mCategoryId;
        target.mParentCategoryId = source.mParentCategoryId;
        target.mType = source.mType;
        target.mName = source.mName;
        target.mChildrenCategoryId = source.mChildrenCategoryId;
        target.mDeviceMacPidMap = source.mDeviceMacPidMap;
        target.mExtendData = source.mExtendData;
        if (deep_copy) {
            if (source.mExtendData != null) {
                byte[] clone = new byte[source.mExtendData.length];
                System.arraycopy(source.mExtendData, 0, clone, 0, source.mExtendData.length);
                target.mExtendData = clone;
            }
            if (source.mChildrenCategoryId != null) {
                target.mChildrenCategoryId = new ArrayList<>(source.mChildrenCategoryId);
            }
            if (source.mDeviceMacPidMap != null) {
                target.mDeviceMacPidMap = new HashMap<>(source.mDeviceMacPidMap);
            }
        }
    }

    @Override
    @NotNull
    protected XLinkCategory generateInstance(@Nullable JSONObject jsonObject) {
        XLinkCategory category = new XLinkCategory();
        if (jsonObject != null) {
            // Ids arrive as longs and are turned into ints by longSubLastInt, the reading-side
            // partner of the unintToLong call in putJson.
            category.mCategoryId = ByteUtil.longSubLastInt(jsonObject.getLong(JSON_FIELD_CATEGORY_ID));
            category.mParentCategoryId = ByteUtil.longSubLastInt(jsonObject.getLong(JSON_FIELD_PARENT_CATEGORY_ID));
            // A missing name stays null here, unlike the "" default of the no-argument
            // constructor.
            category.mName = jsonObject.optString(JSON_FIELD_CATEGORY_NAME, null);
            category.mType = jsonObject.getInt(JSON_FIELD_CATEGORY_TYPE);
            // A missing extend_data key hands null to hexToBytesNullDefault.
            category.mExtendData = ByteUtil.hexToBytesNullDefault(jsonObject.optString(JSON_FIELD_EXTEND_DATA, null));
            JSONArray childIds = jsonObject.optJSONArray(JSON_FIELD_CHILD_CATEGORY_IDS);
            JSONArray devices = jsonObject.optJSONArray(JSON_FIELD_DEVICES);
            if (childIds != null) {
                category.mChildrenCategoryId = new ArrayList<>(childIds.length());
                for (Object obj : childIds) {
                    if (obj != null) {
                        // Each child id must be a JSON string holding a decimal number. Any other
                        // element type fails the String cast, and non-numeric text throws
                        // NumberFormatException. Null elements are skipped.
                        category.mChildrenCategoryId.add(ByteUtil.longSubLastInt(Long.parseLong((String) obj)));
                    }
                }
            }
            if (devices != null) {
                category.mDeviceMacPidMap = new HashMap<>();
                for (Object obj : devices) {
                    // Every element must be an object carrying mac and product_id; a later entry
                    // with the same mac overwrites an earlier one in the map.
                    JSONObject deviceItem = (JSONObject) obj;
                    String mac = deviceItem.getString("mac");
                    String pid = deviceItem.getString("product_id");
                    category.mDeviceMacPidMap.put(mac, pid);
                }
            }
        }
        return category;
    }

    @Override
    protected void putJson(@NotNull JsonBuilder jsonBuilder) {
        // The category id and parent id pass through unintToLong and wrapEmptyString before being
        // written; the extend data is written as hex only when present.
        jsonBuilder.put(JSON_FIELD_CATEGORY_ID, StringUtil.wrapEmptyString(ByteUtil.unintToLong(mCategoryId)))
                .put(JSON_FIELD_CATEGORY_TYPE, StringUtil.wrapEmptyString(mType))
                .put(JSON_FIELD_PARENT_CATEGORY_ID, StringUtil.wrapEmptyString(ByteUtil.unintToLong(mParentCategoryId)))
                .putNotNull(JSON_FIELD_CATEGORY_NAME, StringUtil.wrapNullString(mName))
                .putNotNullBytesToHex(JSON_FIELD_EXTEND_DATA, mExtendData);
        if (mChildrenCategoryId != null) {
            JSONArray items = new JSONArray();
            for (Integer id : mChildrenCategoryId) {
                // Null ids are skipped, so a list holding nulls writes fewer items than it
                // contains.
                if (id != null) {
                    items.put(StringUtil.wrapEmptyString(ByteUtil.unintToLong(id)));
                }
            }
            jsonBuilder.put(JSON_FIELD_CHILD_CATEGORY_IDS, items);
        }

        if (mDeviceMacPidMap != null){
            JSONArray items = new JSONArray();
            Set<Map.Entry<String, String>> entries = mDeviceMacPidMap.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                // Entries with a null product id are left out of the devices array.
                if (entry.getValue() != null) {
                    JSONObject deviceItem = new JSONObject();
                    deviceItem.put("mac",entry.getKey());
                    deviceItem.put("product_id",entry.getValue());
                    items.put(deviceItem);
                }
            }
            jsonBuilder.put(JSON_FIELD_DEVICES,items);
        }
    }

    @Override
    protected boolean isFieldEquals(@NotNull XLinkCategory comparator) {
        // All seven fields take part. The hash below uses only the id, type and parent id, so
        // objects that compare equal here also get equal hashes.
        return comparator.mCategoryId == mCategoryId
                && comparator.mType == mType
                && comparator.mParentCategoryId == mParentCategoryId
                && StringUtil.equals(comparator.mName, mName, true)
                && CommonUtil.isObjEquals(comparator.mExtendData, mExtendData)
                && CommonUtil.isObjEquals(comparator.mChildrenCategoryId, mChildrenCategoryId)
                && CommonUtil.isObjEquals(comparator.mDeviceMacPidMap, mDeviceMacPidMap);
    }

    @Override
    protected int generateHashCode(int javaHashCode) {
        // Shift binds tighter than |, so this is mCategoryId | (mType >> (4 + mParentCategoryId)),
        // and Java uses only the low five bits of the shift distance. With id 5, type 2 and parent
        // 0, 2 >> 4 is 0 and the hash is 5.
        return mCategoryId | mType >> (4 + mParentCategoryId);
    }

    @Deprecated
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * use {@link XLinkCategory#XLinkCategory()} + {@link XLinkCategory#setName(String)}
     * + {@link XLinkCategory#setType(int)} + {@link XLinkCategory#setExtendData(byte[])}
     * + {@link XLinkCategory#setParentCategoryId(int)} instead
     */
    @Deprecated
    public static class Builder {
        private int mCategoryId = 0;
        private String mName;
        private int mType;
        private int mParentId;
        private byte[] mExtendData;
        private List<Integer> mChildrenId;
        /**
         * Starts as an empty map, unlike XLinkCategory's null default, so a built category writes
         * an empty devices array even when no devices were given.
         */
        private Map<String, String> mDeviceMacPidMap = new HashMap<>();

        public Builder() {
        }

        public Builder setName(String name) {
            if (name == null) {
                // A null name becomes "" here, but if setName is never called the built category
                // gets a null name.
                name = "";
            }
            this.mName = name;
            return this;
        }

        public Builder setDeviceMacPidMap(Map<String, String> deviceMacPidMap) {
            this.mDeviceMacPidMap = deviceMacPidMap;
            return this;
        }

        public Builder setCategoryId(int categoryId) {
            this.mCategoryId = categoryId;
            return this;
        }

        public Builder setType(int type) {
            this.mType = type;
            return this;
        }

        public Builder setExtendData(byte[] extendData) {
            this.mExtendData = extendData;
            return this;
        }

        public Builder setParentCategoryId(int categoryId) {
            this.mParentId = categoryId;
            return this;
        }

        public Builder setChildrenId(List<Integer> childrenId) {
            this.mChildrenId = childrenId;
            return this;
        }

        /**
         * Each call creates a new category that shares this builder's list, map and byte array.
         */
        public XLinkCategory build() {
            return new XLinkCategory(this);
        }
    }
}
