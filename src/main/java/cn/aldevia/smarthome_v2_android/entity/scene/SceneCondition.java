/*
 * Models one row of a scene rule: a time, device or weather trigger, a time, device or weather
 * limit, a device action, a scene action or a scene push. Each row carries its display icon, title
 * and description plus whichever payload it needs. The typed constructor picks the icon through
 * the application's configured adapter and the title from string resources. Everything else is
 * filled in afterwards through setters, and the no-argument constructor leaves all of it unset,
 * type included.
 */
package cn.aldevia.smarthome_v2_android.entity.scene;

import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.contacts.SmartHomeAdapterContract;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHSceneEnableAction;
import cn.aldevia.smarthome_v2_android.ui.scene.model.SHSceneTime;

public class SceneCondition {

    /**
     * Null after the no-argument constructor until setConditionType is called.
     */
    private ConditionType mConditionType;

    private String mDesc;
    /**
     * String resource id; 0 when the constructor's switch did not set it.
     */
    private int mTitle;
    /**
     * Resource id returned by the config adapter for a key chosen per condition type.
     */
    private int mIcon;
    private boolean hasTml;
    private boolean hasProperties;
    private String  mPush;

    /**
     * Payload fields for the different condition kinds; nothing here checks which of them is set
     * against mConditionType.
     */
    private SHSceneEnableAction mSceneEnableAction;
    private boolean isRemove;
    private String mField;
    private WeatherState mWeatherState;
    private SHSceneTime mSceneTime;
    private SHBaseDevice mSHBaseDevice;

    public SHSceneEnableAction getSceneEnableAction() {
        return mSceneEnableAction;
    }

    public void setSceneEnableAction(SHSceneEnableAction sceneEnableAction) {
        mSceneEnableAction = sceneEnableAction;
    }

    public boolean isHasTml() {
        return hasTml;
    }

    public void setHasTml(boolean hasTml) {
        this.hasTml = hasTml;
    }

    public boolean isHasProperties() {
        return hasProperties;
    }

    public void setHasProperties(boolean hasProperties) {
        this.hasProperties = hasProperties;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    public String getPush() {
        return mPush;
    }

    public void setPush(String push) {
        mPush = push;
    }

    public String getField() {
        return mField;
    }

    public void setField(String field) {
        mField = field;
    }

    public WeatherState getWeatherState() {
        return mWeatherState;
    }

    public void setWeatherState(WeatherState weatherState) {
        mWeatherState = weatherState;
    }

    public SHSceneTime getSceneTime() {
        return mSceneTime;
    }

    public void setSceneTime(SHSceneTime sceneTime) {
        mSceneTime = sceneTime;
    }

    public SceneCondition() {

    }


    public SceneCondition(ConditionType type, String desc) {
        mDesc = desc;
        mConditionType = type;
        // The application's config must already be available, because every typed construction
        // reads the adapter from it.
        SmartHomeAdapterContract contract = SmartHomeApplication.getSmartHomeConfig().getConfigAdapter();
        // Switching on a null type throws NullPointerException, so the typed constructor needs a
        // non-null type.
        switch (type) {
            // Trigger and limit variants of the same kind share a title but use different icon
            // keys; for example, LIMIT_TIME gets the limit-time icon key and the same execute_time
            // title as TRIGGER_TIME.
            case TRIGGER_TIME: {
                mIcon = contract.getResourceId("RES_ICON_SCENE_TRIGGER_TIME");
                mTitle = R.string.execute_time;
                break;
            }
            case TRIGGER_DEVICE: {
                mIcon = contract.getResourceId("RES_ICON_SCENE_TRIGGER_DEIVCE");
                mTitle = R.string.device_action;
                break;
            }
            case TRIGGER_WEATHER: {
                mIcon = contract.getResourceId("RES_ICON_SCENE_TRIGGER_WEATHER_METE");
                mTitle = R.string.weather_status;
                break;
            }
            case LIMIT_TIME: {
                mIcon = contract.getResourceId("RES_ICON_SCENE_LIMIT_TIME");
                mTitle = R.string.execute_time;
                break;
            }
            case LIMIT_DEVICE: {
                mIcon = contract.getResourceId("RES_ICON_SCENE_LIMIT_DEVICE");
                mTitle = R.string.device_action;
                break;
            }
            case LIMIT_WEATHER: {
                mIcon = contract.getResourceId("RES_ICON_SCENE_LIMIT_WEATHER_METE");
                mTitle = R.string.weather_status;
                break;
            }
            // Device actions reuse the device_action title of device triggers and limits.
            case ACTION_DEVICE: {
                mIcon = contract.getResourceId("RES_ICON_SCENE_ACTION_DEVICE");
                mTitle = R.string.device_action;
                break;
            }
            case SCENE_ACTION: {
                mIcon = contract.getResourceId("RES_ICON_SCENE_ACTION");
                mTitle = R.string.scene_action;
                break;
            }
            case SCENE_PUSH: {
                mIcon = contract.getResourceId("RES_ICON_SCENE_PUSH");
                mTitle = R.string.scene_push;
                break;
            }

            // Every current constant has its own case; a constant without one lands here and keeps
            // icon and title at 0.
            default:

        }

    }

    public SHBaseDevice getBaseDevice() {
        return mSHBaseDevice;
    }

    public void setBaseDevice(SHBaseDevice SHBaseDevice) {
        mSHBaseDevice = SHBaseDevice;
    }


    public int getTitle() {
        return mTitle;
    }

    public void setTitle(int title) {
        mTitle = title;
    }

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public ConditionType getConditionType() {
        return mConditionType;
    }

    public void setConditionType(ConditionType conditionEnum) {
        mConditionType = conditionEnum;
    }


    public enum ConditionType {
        TRIGGER_TIME,
        TRIGGER_DEVICE,
        TRIGGER_WEATHER,
        LIMIT_TIME,
        LIMIT_DEVICE,
        LIMIT_WEATHER,
        ACTION_DEVICE,
        SCENE_ACTION,
        SCENE_PUSH
    }
}
