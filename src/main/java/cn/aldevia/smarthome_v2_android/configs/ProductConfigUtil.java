/*
 * Loads the three bundled JSON config files, applies them to devices and converts data point
 * values between typed objects and strings. loadLocalConfigs must run before
 * processDeviceWithConfig, which throws when any config is missing and otherwise fills a device's
 * category, icons and name from its product entry, falling back to the "unknown" product. The two
 * converters treat unsigned types alike in both directions: the string holds the unsigned number
 * and the object holds the signed Java value with the same bits. Both return null instead of
 * throwing on bad input.
 */
package cn.aldevia.smarthome_v2_android.configs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.utils.FileUtil;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.smarthome_v2_android.configs.entities.CategoryConfig;
import cn.aldevia.smarthome_v2_android.configs.entities.DeviceRuleConfig;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigInteger;
import java.util.List;

public class ProductConfigUtil {
    /**
     * One Gson instance shared by every parseJson call.
     */
    private static final Gson SGSON = new Gson();

    /**
     * Asset file names read by loadLocalConfigs.
     */
    private static final String CATEGORY_JSON_FILE = "zensun_category.json";
    private static final String PRODUCT_JSON_FILE = "zensun_formal_product.json";
    private static final String RULE_JSON_FILE = "zensun_rules.json";

    public static void loadLocalConfigs(@NonNull Context context) {
        String categoryJSON = FileUtil.readAssetsFile2String(context, CATEGORY_JSON_FILE);
        String productJSON = FileUtil.readAssetsFile2String(context, PRODUCT_JSON_FILE);
        String ruleJSON = FileUtil.readAssetsFile2String(context, RULE_JSON_FILE);

        // A parse failure yields null here, and that null is stored in the helper, so
        // processDeviceWithConfig later throws "product config hasn't been loaded".
        CategoryConfig categoryConfig = parseJson(categoryJSON, CategoryConfig.class);
        List<ProductConfig> productConfigs = parseJson(productJSON, new TypeToken<List<ProductConfig>>() {
        }.getType());
        DeviceRuleConfig deviceConfig = parseJson(ruleJSON, DeviceRuleConfig.class);

        ProductConfigHelper.getInstance().setCategoryConfigs(categoryConfig);
        ProductConfigHelper.getInstance().setProductConfigs(productConfigs);
        ProductConfigHelper.getInstance().setDeviceRuleConfigs(deviceConfig);
    }

    @Nullable
    public static ProductConfig processDeviceWithConfig(SHBaseDevice device) {
        ProductConfig productConfig = null;
        // A null device returns null without reading the configs.
        if (device != null) {
            List<ProductConfig> productConfigs = ProductConfigHelper.getInstance().getProductConfigs();
            List<CategoryConfig.ProductCategories> categoryConfig = ProductConfigHelper.getInstance().getCategoryConfigs();
            DeviceRuleConfig deviceConfig = ProductConfigHelper.getInstance().getDeviceConfigs();

            // All three configs must have been loaded before any device is processed.
            if (productConfigs == null || categoryConfig == null || deviceConfig == null) {
                throw new NullPointerException("product config hasn't been loaded");
            }

            productConfig = ProductConfigHelper.getInstance().getProductConfigByProductId(device.getProductId());
            if (productConfig == null) {
                productConfig = ProductConfigHelper.getInstance().getUnknownProductConfig();
            }
            if (productConfig != null) {
                // A gateway whose product source is "XLINK" is recorded as the current gateway in
                // the device cache.
                if (device.isGatewayDevice() && "XLINK".equals(productConfig.getSource())) {
                    DeviceCacheManager.getInstance().getDeviceCacheHelper().setCurrentGatewayId(device.getDeviceId());
                }
                device.setCategoryId(productConfig.getCategoryId());

                device.setOpenIcon(productConfig.getImgs().getOpen());
                device.setCloseIcon(productConfig.getImgs().getClose());
                device.setOfflineIcon(productConfig.getImgs().getOffline());
            }
            // The name is set even when no product entry, not even the unknown one, was found.
            String deviceName = SmartHomeCommonUtil.getDeviceNameWithoutEllipsis(device);
            device.setDeviceName(deviceName);
        }
        return productConfig;
    }

    @Nullable
    public static String convertDataPointValue2String(@NonNull DataPointValueType dataPointValueType, @Nullable Object value) {
        if (value == null) {
            return null;
        }
        try {
            switch (dataPointValueType) {
                case BOOL:
                    // Only a Boolean true gives "true"; any other object, such as Integer 1, gives
                    // "false".
                    return Boolean.TRUE.equals(value) ? "true" : "false";
                case SHORT:
                    return String.valueOf(value);
                case USHORT:
                    // The object must be a Short; masking gives its unsigned value, e.g. (short)
                    // -1 becomes 65535.
                    return String.valueOf(((short) value) & 0xFFFF);
                case INT:
                    return String.valueOf(value);
                case UINT:
                    // Any Number is widened to long and masked to 32 bits, e.g. -1 becomes
                    // 4294967295.
                    return String.valueOf(((Number) value).longValue() & 0xFFFFFFFFL);
                case LONG:
                    return String.valueOf(value);
                case ULONG:
                    // The object must be a Long; it is formatted as an unsigned 64-bit number.
                    return String.valueOf(toUnsignedString(((long) value)));
                case DOUBLE:
                    return String.valueOf(value);
                case FLOAT:
                    return String.valueOf(value);
                case STRING:
                    return String.valueOf(value);
                case BYTE_ARRAY:
                    return ByteUtil.bytesToHex((byte[]) value);
                case BYTE:
                    // Example: (byte) -1 becomes 255.
                    return String.valueOf(((byte) value) & 0xFF);
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }

    }

    @Nullable
    public static Object convertString2DataPointValue(@NonNull DataPointValueType dataPointValueType, @Nullable String valueStr) {
        if (valueStr == null) {
            return null;
        }
        try {
            switch (dataPointValueType) {
                case BOOL:
                    // Accepts true/false and 1/0, trimmed and case-insensitive; anything else is
                    // null. The numeric types below are parsed without trimming, so a padded
                    // number fails and returns null.
                    String tmp = valueStr.trim().toLowerCase();
                    if ("true".equals(tmp)) {
                        return true;
                    } else if ("false".equals(tmp)) {
                        return false;
                    } else if ("1".equals(tmp)) {
                        return true;
                    } else if ("0".equals(tmp)) {
                        return false;
                    } else {
                        return null;
                    }
                case SHORT:
                    return Short.valueOf(valueStr);
                case USHORT:
                    // Keeps the low 16 bits: "65535" becomes (short) -1, matching the USHORT case
                    // above.
                    return (short) (Integer.valueOf(valueStr) & 0xFFFF);
                case INT:
                    return Integer.valueOf(valueStr);
                case UINT:
                    // "4294967295" parses as a long and narrows to (int) -1.
                    return (int) (Long.valueOf(valueStr) & 0xFFFFFFFFL);
                case LONG:
                    return Long.valueOf(valueStr);
                case ULONG:
                    // BigInteger accepts values above Long.MAX_VALUE and keeps the low 64 bits, so
                    // "18446744073709551615" becomes -1L.
                    return new BigInteger(valueStr).longValue();
                case DOUBLE:
                    return Double.valueOf(valueStr);
                case FLOAT:
                    return Float.valueOf(valueStr);
                case STRING:
                    return String.valueOf(valueStr);
                case BYTE_ARRAY:
                    return ByteUtil.hexToBytes(valueStr);
                case BYTE:
                    // "255" becomes (byte) -1.
                    return (byte) (Integer.valueOf(valueStr) & 0xFF);
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Formats a long as an unsigned 64-bit decimal. For a negative i, i >>> 1 halves the unsigned
     * value and dividing by 5 completes a division by 10, while rem is the last digit from
     * wrapping arithmetic. Example: -1 is 18446744073709551615 unsigned; quot =
     * 9223372036854775807 / 5 = 1844674407370955161, quot * 10 wraps to -6, rem = -1 - (-6) = 5,
     * giving "18446744073709551615".
     */
    @NonNull
    public static String toUnsignedString(long i) {
        if (i >= 0)
            return Long.toString(i);
        else {
            long quot = (i >>> 1) / 5;
            long rem = i - quot * 10;
            return Long.toString(quot) + rem;
        }
    }

    /**
     * Returns null for a null string or for any parse failure, after printing the stack trace; the
     * result is cast unchecked to whatever type the caller assigns.
     */
    public static <T> T parseJson(@Nullable String json, @NonNull Type type) {
        if (json != null) {
            try {
                return SGSON.fromJson(json, type);
            } catch (JsonSyntaxException e1) {
                e1.printStackTrace();
            } catch (JsonIOException e2) {
                e2.printStackTrace();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        return null;
    }

}
