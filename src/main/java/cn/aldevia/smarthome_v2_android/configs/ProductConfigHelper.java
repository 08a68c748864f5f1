/*
 * Holds the parsed product, category and device-rule configurations in one process-wide instance
 * and answers lookups against them. setProductConfigs builds a product-id to category-id map, and
 * setDeviceRuleConfigs sorts each category's rules into major and minor lists keyed by category
 * id. The by-product rule getters chain these two maps, so both setters must have run before they
 * can return lists. Getters return null when an id is null or unknown.
 */
package cn.aldevia.smarthome_v2_android.configs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.smarthome_v2_android.configs.entities.CategoryConfig;
import cn.aldevia.smarthome_v2_android.configs.entities.DeviceRuleConfig;
import cn.aldevia.smarthome_v2_android.configs.entities.DeviceRuleConfig.Rules;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductConfigHelper {

    private CategoryConfig mCategoryConfig;

    private List<ProductConfig> mProductConfigs = new ArrayList<>();
    /**
     * Product id to category id, filled by setProductConfigs.
     */
    private Map<String, String> mIdMap = new HashMap<>();

    private DeviceRuleConfig mDeviceRuleConfigs;
    /**
     * Category id to its rules of type "major" and "minor"; filled only by setDeviceRuleConfigs.
     */
    private Map<String, List<Rules>> mMajorRulesMap = new HashMap<>();
    private Map<String, List<Rules>> mMinorRulesMap = new HashMap<>();

    /**
     * The holder class is initialized on the first call, so the JVM creates the instance lazily
     * and exactly once.
     */
    public static ProductConfigHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Nullable
    public List<CategoryConfig.ProductCategories> getCategoryConfigs() {
        return mCategoryConfig != null ? mCategoryConfig.getProductCategories() : null;
    }

    public void setCategoryConfigs(CategoryConfig categoryConfig) {
        this.mCategoryConfig = categoryConfig;
    }

    public List<ProductConfig> getProductConfigs() {
        return mProductConfigs;
    }

    /**
     * Fallback entry: the product whose id is the literal "unknown", or null if the list has none.
     */
    public ProductConfig getUnknownProductConfig() {
        return getProductConfigByProductId("unknown");
    }

    @Nullable
    public ProductConfig getProductConfigByProductKey(@NonNull String productKey) {
        if (mProductConfigs != null) {
            for (ProductConfig products : mProductConfigs) {
                // Products without an attach block are skipped; the first product whose aliPkey
                // matches wins.
                if (products.getAttach() != null && productKey.equals(products.getAttach().getAliPkey())) {
                    return products;
                }
            }
        }
        return null;
    }

    @Nullable
    public ProductConfig getProductConfigByProductId(@Nullable String productId) {
        if (mProductConfigs != null && productId != null) {
            for (ProductConfig products : mProductConfigs) {
                if (productId.equals(products.getId())) {
                    return products;
                }
            }
        }
        return null;
    }

    @Nullable
    public String getAliPkey(@Nullable String productId) {
        ProductConfig productConfig = getProductConfigByProductId(productId);
        return productConfig != null && productConfig.getAttach() != null ? productConfig.getAttach().getAliPkey() : null;
    }

    public void setProductConfigs(List<ProductConfig> productConfigs) {
        this.mProductConfigs = productConfigs;

        if (mProductConfigs != null) {
            for (ProductConfig product : mProductConfigs) {
                // The map is not cleared first, so ids from an earlier list keep their entries;
                // for a repeated id the last product's category wins.
                mIdMap.put(product.getId(), product.getCategoryId());
            }
        }
    }

    public DeviceRuleConfig getDeviceConfigs() {
        return mDeviceRuleConfigs;
    }

    public void setDeviceRuleConfigs(DeviceRuleConfig deviceConfigs) {
        this.mDeviceRuleConfigs = deviceConfigs;
        // The config object is stored even when it has no categories, and the rule maps are then
        // left unchanged.
        if (deviceConfigs == null || deviceConfigs.getProductCategories() == null) {
            return;
        }
        String categoryId;
        String ruleType;
        List<Rules> major;
        List<Rules> minor;
        for (DeviceRuleConfig.ProductCategories productCategories : deviceConfigs.getProductCategories()) {
            categoryId = productCategories.getCategoryId();
            major = new ArrayList<>();
            minor = new ArrayList<>();
            for (Rules rules : productCategories.getRules()) {
                ruleType = rules.getRuleType();
                // Rule types other than "major" and "minor" are dropped; a null type makes the
                // String switch throw NullPointerException.
                switch (ruleType) {
                    case "major":
                        major.add(rules);
                        break;
                    case "minor":
                        minor.add(rules);
                        break;
                }
            }
            // Each category gets fresh lists, so a category id seen twice, in this call or an
            // earlier one, keeps only the rules of its last occurrence.
            mMajorRulesMap.put(categoryId, major);
            mMinorRulesMap.put(categoryId, minor);
        }
    }

    @Nullable
    public CategoryConfig.ProductCategories getCategoryConfigByCategoryId(String categoryId) {
        if (categoryId != null && mCategoryConfig != null && mCategoryConfig.getProductCategories() != null) {
            for (CategoryConfig.ProductCategories categories : mCategoryConfig.getProductCategories()) {
                if (StringUtil.equals(categoryId, categories.getId())) {
                    return categories;
                }
            }
        }
        return null;
    }

    public String getCategoryIdByProductId(String productId) {
        if (productId == null) {
            return null;
        }
        return mIdMap.get(productId);
    }

    public List<Rules> getMajorRulesByProductId(String productId) {
        if (productId == null) {
            return null;
        }
        // Example: a product mapped to category "c1" returns mMajorRulesMap.get("c1"); a product
        // missing from mIdMap yields a null category and so null.
        return getMajorRulesByCategoryId(getCategoryIdByProductId(productId));
    }

    public List<Rules> getMinorRulesMapByProductId(String productId) {
        if (productId == null) {
            return null;
        }
        return getMinorRulesByCategoryId(getCategoryIdByProductId(productId));
    }

    public List<Rules> getMajorRulesByCategoryId(String categoryId) {
        if (categoryId == null) {
            return null;
        }
        return mMajorRulesMap.get(categoryId);
    }

    public List<Rules> getMinorRulesByCategoryId(String categoryId) {
        if (categoryId == null) {
            return null;
        }
        return mMinorRulesMap.get(categoryId);
    }

    /**
     * Linear search returning the first rule whose property id matches, or null.
     */
    public Rules getRuleByPropertyId(@NonNull List<Rules> rules, @NonNull String propertyId) {
        for (Rules rule : rules) {
            if (propertyId.equals(rule.getPropertyId())) {
                return rule;
            }
        }
        return null;
    }

    /**
     * Private so that getInstance is the only way to obtain the helper.
     */
    private ProductConfigHelper() {
    }

    private static class SingletonHolder {
        private static final ProductConfigHelper INSTANCE = new ProductConfigHelper();
    }
}
