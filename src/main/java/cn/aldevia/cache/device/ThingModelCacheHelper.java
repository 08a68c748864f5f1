/*
 * Caches thing models under string keys, and replaceAll stores a batch of key/model pairs and then
 * sends a single change notification at the end.
 */
package cn.aldevia.cache.device;

import androidx.annotation.Nullable;

import cn.aldevia.cache.AbsStandardCacheHelper;
import cn.aldevia.cache.CacheCloneable;
import cn.aldevia.smarthome_v2_android.ui.scene.model.tml.SHThingModel;

import java.util.List;
import java.util.Map;

public class ThingModelCacheHelper extends AbsStandardCacheHelper<String, SHThingModel> {

    public ThingModelCacheHelper() {
        super(false);
    }

    @Nullable
    @Override
    protected CacheCloneable<SHThingModel> createCacheCloneable() {
        return null;
    }

    public ThingModelCacheHelper replaceAll(List<Map.Entry<String, SHThingModel>> productTmls){
        // A null or empty list stores nothing and sends no notification; null entries are skipped.
        // Returning this lets calls be chained.
        if (productTmls != null && !productTmls.isEmpty()){
            for (Map.Entry<String, SHThingModel> entry : productTmls) {
                if (entry != null)
                    this.internalPutData(entry.getKey(), entry.getValue(), false, null);
            }
            // Runs once after the whole batch, not once per entry.
            this.notifyMapResult();
        }
        return this;
    }
}
