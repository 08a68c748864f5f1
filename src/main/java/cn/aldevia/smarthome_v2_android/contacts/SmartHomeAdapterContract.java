/*
 * Lists what a home configuration adapter must supply: product display and delete rules, native
 * device pages, scene icon pairs and JSON config file names. OwnerHomeAdapter is one
 * implementation.
 */
package cn.aldevia.smarthome_v2_android.contacts;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.IBaseConfigAdapterContract;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.BaseNativeDetailFragment;

import java.util.List;
import java.util.Map;

public interface SmartHomeAdapterContract extends IBaseConfigAdapterContract {
    boolean isDisallowShowOnProductCategory(@Nullable String productId);

    boolean isDisallowDeleteProductDevice(@Nullable String productId);

    boolean isDisallowShowOnSceneConditions(@Nullable String productId, @Nullable String categoryId);

    /**
     * May return null; OwnerHomeAdapter does so for categories without a native page.
     */
    Class<BaseNativeDetailFragment> getDevicePageByCategoryId(@NonNull String categoryId);

    @NonNull
    List<Map.Entry<Integer,Integer>> getSceneDrawableResPairs();

    @NonNull
    String getProductConfigJsonFileName(@NonNull String tag);
}
