/*
 * Event object that pairs a type string, usually one of the constants below, with one int
 * argument. The argument defaults to 0 and can be changed after construction.
 */
package cn.aldevia.base.event;

import androidx.annotation.NonNull;

/**
 * CommonEvent
 *
 */

public class CommonEvent {
    /**
     * 切换home的事件通知
     */
    public static final String CHANGE_HOME = "changeHome";
    /**
     * 设置默认 home 失败
     */
    public static final String GET_HOME_DETAIL_FAILED = "getHomeDetailFailed";
    /**
     * 删除场景后清除场景日志事件通知
     */
    public static final String CLEAR_SCENE_LOG = "clearSceneLog";
    /**
     * These two values are upper-case while the others are camel-case, so compare against the
     * constants, not retyped strings.
     */
    public static final String REFRESH_SCENE_LOG = "REFRESH_SCENE_LOG";
    public static final String ADD_SCENE = "addScene";
    public static final String UPDATE_DEVICE_LIST = "updateDeviceList";
    public static final String ADD_BAND_SUCCESS = "addBandSuccess";
    public static final String HOUSE_INSTALL_STATUS_CHANGED = "HOUSE_INSTALL_STATUS_CHANGED";
    /**
     * 事件类型
     */
    private String mEvent;
    /**
     * 常用参数
     */
    private int mArg = 0;

    /**
     * The event string is not checked here; the annotation only marks it as expected to be
     * non-null.
     */
    public CommonEvent(@NonNull String event, int arg) {
        this.mEvent = event;
        this.mArg = arg;
    }

    public CommonEvent(@NonNull String event) {
        this(event, 0);
    }

    public String getEvent() {
        return mEvent;
    }

    public void setArgument(final int arg) {
        this.mArg = arg;
    }

    public int getArgument() {
        return mArg;
    }

}
