/*
 * Holds the product category list that Gson reads from the category config. The outer object wraps
 * one "product_categories" array, and each entry gives a category's id, display name and icon.
 * Both levels are Serializable, so the config can be passed around by Java serialization.
 */
package cn.aldevia.smarthome_v2_android.configs.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：产品分类配置 (zensun_category.json): the categories devices are grouped in when added.</p>
 */
public class CategoryConfig implements Serializable {

    /**
     * Maps the JSON key "product_categories". It stays null when the key is absent, so check it
     * before iterating.
     */
    @SerializedName("product_categories")
    private List<ProductCategories> productCategories;

    public List<ProductCategories> getProductCategories() {
        return productCategories;
    }

    public void setProductCategories(List<ProductCategories> productCategories) {
        this.productCategories = productCategories;
    }

    public static class ProductCategories implements Serializable {

        private String id;
        private String name;
        private String icon;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
