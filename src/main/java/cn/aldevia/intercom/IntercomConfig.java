/*
 * Extends the base app config with a map of intercom apps keyed by target key, held on the Builder
 * and read back through getBuilder. It also narrows the config adapter to IntercomAdapterContract.
 * Apps are registered on the Builder before build, because the config keeps no map of its own.
 */
package cn.aldevia.intercom;

import androidx.annotation.NonNull;

import cn.aldevia.base.BaseAppConfig;
import cn.aldevia.intercom.config.IntercomAppInfo;
import cn.aldevia.intercom.modules.bridge.IntercomAdapterContract;

import java.util.HashMap;
import java.util.Map;

public class IntercomConfig extends BaseAppConfig {

    private IntercomConfig(@NonNull BaseBuilder builder) {
        super(builder);
    }

    @NonNull
    public Map<String, IntercomAppInfo> getIntercomApps() {
        // The cast relies on the private constructor, which only IntercomConfig.Builder.build
        // calls.
        IntercomConfig.Builder builder = (IntercomConfig.Builder) getBuilder();
        return builder.intercomApps;
    }

    @NonNull
    @Override
    public IntercomAdapterContract getConfigAdapter() {
        // Throws ClassCastException if the adapter on the base config does not implement
        // IntercomAdapterContract.
        return (IntercomAdapterContract) super.getConfigAdapter();
    }

    public static final class Builder extends BaseBuilder<IntercomConfig.Builder> {
        private Map<String, IntercomAppInfo> intercomApps = new HashMap<>();

        public Builder(@NonNull BaseBuilder builder) {
            super(builder);
        }

        /**
         * 注册云对讲app
         */
        public Builder registerIntercomApp(@NonNull IntercomAppInfo appInfo){
            // A clone is stored under the app's target key. Registering another app with the same
            // key replaces the earlier one.
            intercomApps.put(appInfo.getTargetKey(), appInfo.clone());
            return this;
        }

        @Override
        public IntercomConfig build() {
            return new IntercomConfig(this);
        }
    }
}
