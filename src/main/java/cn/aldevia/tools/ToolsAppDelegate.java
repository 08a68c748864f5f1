package cn.aldevia.tools;

import androidx.annotation.NonNull;

import cn.aldevia.base.BaseApp;
import cn.aldevia.base.BaseAppConfig;
import cn.aldevia.base.BaseAppDelegate;

/**
 * Delegate for the tools module (QR scan, H5 page, share, location, phone). The helpers reach the
 * application context through getInstance(), so the root application must build this delegate and
 * call initModuleApp before the first helper is used.
 */
public class ToolsAppDelegate extends BaseAppDelegate {

    public static ToolsAppDelegate getInstance() {
        return getInstance(ToolsAppDelegate.class);
    }

    public ToolsAppDelegate(@NonNull BaseAppConfig appConfig) {
        super(appConfig);
    }

    @Override
    public void initModuleApp(@NonNull BaseApp baseApp) {
        super.initModuleApp(baseApp);
    }
}
