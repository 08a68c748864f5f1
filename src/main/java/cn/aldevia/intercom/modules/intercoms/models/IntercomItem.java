/*
 * Row model for the intercom list, pairing an app with a state string, its icon id and a hasNext
 * flag.
 */
package cn.aldevia.intercom.modules.intercoms.models;

import androidx.annotation.NonNull;

import cn.aldevia.intercom.config.IntercomAppInfo;

public class IntercomItem {
    private IntercomAppInfo app;
    private String itemState;
    private int iconRes;
    private boolean hasNext;

    public IntercomItem(@NonNull IntercomAppInfo app, String itemState, boolean hasNext) {
        this.app = app;
        this.itemState = itemState;
        // The icon id is copied from the app once at construction and is 0 if the app has none.
        this.iconRes = app.getAppIcon();
        this.hasNext = hasNext;
    }

    @NonNull
    public IntercomAppInfo getIntercomAppInfo() {
        return app;
    }

    public String getItemState() {
        return itemState;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean hasNext() {
        return hasNext;
    }
}
