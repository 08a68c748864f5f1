/*
 * A Gson-mapped, serializable product configuration entry, with nested guide, image and attachment
 * sections. A single JSON entry can describe several products through its base_info list.
 * toSplitProductConfigs expands it into one ProductConfig per base_info item by cloning itself and
 * overriding the item's identifying fields. The clone override gives each copy its own Guide, Imgs
 * and Attach objects, so editing one split config's nested sections does not change its siblings
 * or the source entry.
 */
package cn.aldevia.smarthome_v2_android.configs.entities;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：产品配置项目的body</p>
 */

public class ProductConfig extends BaseProductConfig implements Serializable, Cloneable {
    private static final long serialVersionUID = -34262947308633740L;
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("full_category_id")
    private String fullCategoryId;
    @SerializedName("update_time")
    private String updateTime;
    private String description;
    private String type;
    private String source;
    @SerializedName("create_time")
    private String createTime;
    private Guide guide;
    private Imgs imgs;
    private Attach attach;
    /**
     * Per-product overrides read by toSplitProductConfigs; null or empty means this entry stands
     * for a single product.
     */
    @SerializedName("base_info")
    private List<BaseProductConfig> baseInfo;

    public interface DeviceType{
        String GW = "GW";
        String SG = "SG";
        String SB = "SB";
    }
    public interface PlatformType{
        String XLINK = "XLINK";
        String ALI = "ALI";
    }

    /**
     * Lowercase string values, unlike the uppercase DeviceType and PlatformType constants, so
     * comparisons against them must keep this case.
     */
    public interface SubscribedType{
        String SN = "sn";
        String GATEWAY_SUPPORT = "gateway_support";
        String PARAMS_LOWERCASE = "lowercase";
        String PARAMS_SCAN = "scan";
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getFullCategoryId() {
        return fullCategoryId;
    }

    public void setFullCategoryId(String fullCategoryId) {
        this.fullCategoryId = fullCategoryId;
    }

    public Guide getGuide() {
        return guide;
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    public Imgs getImgs() {
        return imgs;
    }

    public void setImgs(Imgs imgs) {
        this.imgs = imgs;
    }

    public Attach getAttach() {
        return attach;
    }

    public void setAttach(Attach attach) {
        this.attach = attach;
    }

    public List<BaseProductConfig> getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(List<BaseProductConfig> baseInfo) {
        this.baseInfo = baseInfo;
    }

    public static class Guide implements Serializable, Cloneable {
        private static final long serialVersionUID = 7580330270783618645L;

        @SerializedName("intro_text")
        private String introText;
        @SerializedName("intro_img")
        private List<String> introImg;

        public String getIntroText() {
            return introText;
        }

        public void setIntroText(String introText) {
            this.introText = introText;
        }

        public List<String> getIntroImg() {
            return introImg;
        }

        public void setIntroImg(List<String> introImg) {
            this.introImg = introImg;
        }

        /**
         * Guide holds only references, so Object.clone is enough to give ProductConfig.clone a
         * separate Guide instance.
         */
        @Override
        protected Guide clone() throws CloneNotSupportedException {
            return (Guide) super.clone();
        }
    }

    public static class Imgs implements Serializable, Cloneable {
        private static final long serialVersionUID = -8297904177647725085L;

        @SerializedName("product_icon")
        private String productIcon;
        private String offline;
        private String close;
        private String open;

        public String getOffline() {
            return offline;
        }

        public void setOffline(String offline) {
            this.offline = offline;
        }

        public String getProductIcon() {
            return productIcon;
        }

        public void setProductIcon(String productIcon) {
            this.productIcon = productIcon;
        }

        public String getClose() {
            return close;
        }

        public void setClose(String close) {
            this.close = close;
        }

        public String getOpen() {
            return open;
        }

        public void setOpen(String open) {
            this.open = open;
        }

        @Override
        protected Imgs clone() throws CloneNotSupportedException {
            return (Imgs) super.clone();
        }
    }

    public static class Attach implements Serializable, Cloneable {
        private static final long serialVersionUID = -6111143399452079104L;

        @SerializedName("ali_pkey")
        private String aliPkey;

        public String getAliPkey() {
            return aliPkey;
        }

        public void setAliPkey(String aliPkey) {
            this.aliPkey = aliPkey;
        }

        @Override
        protected Attach clone() throws CloneNotSupportedException {
            return (Attach) super.clone();
        }
    }

    /**
     * Appends results to the caller's list rather than returning a new one. Without base_info,
     * this object itself is added, not a copy. With, say, two base_info items, two clones are
     * added and this object is not. Each clone always takes the item's id. Its name, target
     * project and subscribed type are replaced only when the item's value is non-null; otherwise
     * the clone keeps the value inherited from this entry.
     */
    public void toSplitProductConfigs(@NonNull List<ProductConfig> productConfigs){

        if (this.baseInfo == null || baseInfo.isEmpty()) {
            productConfigs.add(this);
            return;
        }

        try {
            for (BaseProductConfig baseProductConfig:baseInfo) {
                // Cloning per item, rather than reusing one object, keeps each split config's id
                // and overrides independent.
                ProductConfig productConfig = this.clone();
                productConfig.setId(baseProductConfig.getId());
                if (baseProductConfig.getName() != null) {
                    productConfig.setName(baseProductConfig.getName());
                }
                if (baseProductConfig.getTargetProject() != null) {
                    productConfig.setTargetProject(baseProductConfig.getTargetProject());
                }
                if (baseProductConfig.getSubscribedType() != null) {
                    productConfig.setSubscribedType(baseProductConfig.getSubscribedType());
                }
                productConfigs.add(productConfig);
            }
        } catch (CloneNotSupportedException e) {
            // Returns quietly, so any clones added before the failure stay in the caller's list.
            return;
        }

    }

    // 所有字段对象均需深度克隆
    @Override
    protected ProductConfig clone() throws CloneNotSupportedException {
        // After the base copy, each nested section that is present is replaced with its own clone.
        // The null checks are needed because any section may be absent from the JSON.
        ProductConfig productConfig = (ProductConfig) super.clone();
        if (this.guide != null) {
            productConfig.guide = this.guide.clone();
        }
        if (this.imgs != null) {
            productConfig.imgs = this.imgs.clone();
        }
        if (this.attach != null) {
            productConfig.attach = this.attach.clone();
        }
        return productConfig;
    }
}
