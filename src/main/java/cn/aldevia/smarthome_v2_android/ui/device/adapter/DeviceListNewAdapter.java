/*
 * Turns each device in the list into a card showing its name, room, icon and state. convert first
 * resets the views a recycled row may still carry and wires the click handlers, then splits on
 * online state. An offline device gets the offline look and stops there. An online device gets the
 * online look, then has its product's rules from ProductConfigHelper applied to the properties
 * cached for it in DevicePropertiesCacheManager. Major rules drive the main icon, the on/off
 * switch or a battery mark, and minor rules fill the status text. Clicks go out through
 * OnItemClickListener as adapter positions, and notifyDeviceChanged redraws one device's row by
 * ID.
 */
package cn.aldevia.smarthome_v2_android.ui.device.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.utils.ImageLoaderUtil;
import cn.aldevia.cache.device.DevicePropertiesCacheManager;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeUtil;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.DeviceRuleConfig;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.NoFastClickListener;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;
import cn.aldevia.smarthome_v2_android.utils.widgets.DeviceSwitch;
import cn.aldevia.smarthome_v2_android.utils.widgets.TranslateHelperView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class DeviceListNewAdapter extends BaseQuickAdapter<SHBaseDevice, BaseViewHolder> {
    private static final String TAG = "DeviceListAdapter";
    /**
     * Receives row and switch clicks; while it is null, both kinds of click are ignored.
     */
    private OnItemClickListener mItemClickListener;
    /**
     * Chooses whether each row shows the room-name frame; only the constructor sets it.
     */
    private boolean mIsShowRoomName = true;

    public DeviceListNewAdapter(@NonNull Context context, @Nullable List<SHBaseDevice> rooms, boolean isShowRoomName) {
        super(R.layout.item_device, rooms);
        mIsShowRoomName = isShowRoomName;
        TranslateHelperView.getView(context, -1, DisplayUtils.dip2px(8.0f));
        // A 100dp spacer footer, converted to pixels, is added after the last device, so it counts
        // in getItemCount.
        View footerView = TranslateHelperView.getView(context, -1, DisplayUtils.dip2px(100));
        setFooterView(footerView);
    }

    public DeviceListNewAdapter(@NonNull Context context, @Nullable List<SHBaseDevice> rooms) {
        this(context, rooms, true);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The icon view is prepared once when a holder is created, not on every bind.
        BaseViewHolder helper = super.onCreateViewHolder(parent, viewType);
        ImageView imageView = helper.getView(R.id.iv_icon);
        SmartHomeUtil.checkDeviceSimulatedIconWithClearTint(imageView);
        return helper;
    }

    /**
     * Finds the first item whose device ID matches and refreshes only that row. The data index is
     * shifted by the header count because adapter positions count headers first: with one header,
     * a device at data index 2 is redrawn at position 3. The bounds test uses getItemCount, which
     * also counts headers and the footer, so notifyItemChanged only gets a position the adapter
     * has.
     */
    public void notifyDeviceChanged(String deviceId) {
        List<SHBaseDevice> adapterList = getData();
        int adapterPosition = -1;
        if (!adapterList.isEmpty()) {
            for (int i = 0, count = adapterList.size() ; i < count; i++) {
                SHBaseDevice xgDevice = adapterList.get(i);
                if (StringUtil.equals(xgDevice.getDeviceId(), deviceId)) {
                    adapterPosition = i;
                    break;
                }
            }
        }
        adapterPosition = adapterPosition + getHeaderLayoutCount();
        if (adapterPosition >= 0 && adapterPosition < getItemCount()){
            notifyItemChanged(adapterPosition);
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, SHBaseDevice item) {
        String deviceName = SmartHomeCommonUtil.getDeviceName(item);
        String roomName = item.getRoomName();
        // Names longer than four characters are cut to their first four plus an ellipsis, so
        // "Living Room" becomes "Livi...".
        if (roomName.length() > 4) {
            roomName = roomName.substring(0, 4) + "...";
        }

        // setGone shows the frame when the flag is true and removes it from the layout when it is
        // false.
        helper.setGone(R.id.fl_room_name, mIsShowRoomName);

        // The power mark and switch are hidden on every bind, so a recycled row drops what its
        // earlier device showed; only a major rule shows them again. An empty room name leaves its
        // text invisible but still taking space.
        helper.setText(R.id.tv_name, deviceName)
                .setText(R.id.tv_room_name,roomName)
                .setVisible(R.id.tv_room_name, !StringUtil.isEmpty(roomName))
                .setGone(R.id.iv_power, false)
                .setVisible(R.id.status, false);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener == null) {
                    return;
                }
                // The position is read when the click happens, not at bind time, so it stays right
                // after rows move; it counts header rows.
                int pos = helper.getAdapterPosition();
                mItemClickListener.onDeviceClick(pos);
            }
        });
        DeviceSwitch isNeedControl = helper.getView(R.id.status);
        // The switch state is read at click time and sent with the position. A position below zero
        // means the holder has no place in the adapter at that moment, and the click is dropped.
        isNeedControl.setOnClickListener(
                new NoFastClickListener(500) {
                    @Override
                    protected void noFastClick(View v) {
                        int pos = helper.getAdapterPosition();
                        if (mItemClickListener != null && pos >= 0) {
                            mItemClickListener.onDeviceStatusChange(pos, isNeedControl.isChecked());
                        }
                    }
                }
        );

        // Returning here means rules are never applied to an offline device.
        if (!DeviceUtil.isDeviceOnline(item)) {
            offLineState(helper, item);
            return;
        }

        onLineState(helper, item);
        processRule(helper, item);
    }

    /**
     * Offline look: the offline product icon, a plain background, grey name text, grey status text
     * saying offline, and the power mark and switch hidden.
     */
    private void offLineState(BaseViewHolder helper, SHBaseDevice item) {
        Log.d(TAG, "offLineState: ");
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        ImageLoaderUtil.loadImage(DeviceUtil.getProductOfflineIconUrl(item.getProductId()), ivIcon);
        helper.setBackgroundRes(R.id.cl_device_bg, R.drawable.shape_bg_ordinary_with_stroke)
                .setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.color_919191))
                .setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.color_999999))
                .setText(R.id.tv_status, mContext.getString(R.string.offline))
                .setGone(R.id.iv_power, false)
                .setVisible(R.id.status, false);
    }

    /**
     * Online look with the product's normal icon; the status text is emptied so only a minor rule
     * can fill it.
     */
    private void onLineState(BaseViewHolder helper, SHBaseDevice item) {
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        ImageLoaderUtil.loadImage(DeviceUtil.getProductIconUrl(item.getProductId()), ivIcon);
        helper.setBackgroundRes(R.id.cl_device_bg, R.drawable.shape_bg_highlight_with_stroke)
                .setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.color_222222))
                .setText(R.id.tv_status, "");
    }

    /**
     * Looks up the product's major and minor rules, and the device's cached properties keyed by
     * device ID. With no cached properties nothing more changes, and the row keeps the online
     * look. Major rules run before minor ones. Major rules set the icon, power mark and switch,
     * while minor rules set the status text.
     */
    private void processRule(BaseViewHolder helper, SHBaseDevice item) {

        String productId = item.getProductId();
        List<DeviceRuleConfig.Rules> majorRules = ProductConfigHelper.getInstance().getMajorRulesByProductId(productId);
        List<DeviceRuleConfig.Rules> minorRules = ProductConfigHelper.getInstance().getMinorRulesMapByProductId(productId);
        Map.Entry<String, Map<String, XGDeviceProperty>> mapEntry = DevicePropertiesCacheManager.getInstance().getDevicePropertiesCacheHelper().getSourceDataByKey(item.getDeviceId());

        if (mapEntry == null || mapEntry.getValue().isEmpty()) {
            return;
        }

        Map<String, XGDeviceProperty> propertiesMap = mapEntry.getValue();
        if (majorRules != null && !majorRules.isEmpty()) {
            processMajorRules(helper, item, propertiesMap, majorRules);
        }

        if (minorRules != null && !minorRules.isEmpty()) {
            processMinorRules(helper, propertiesMap, minorRules);
        }
    }

    /**
     * Tries the minor rules in order and stops at the first one that sets the status text. A later
     * rule shows only when every earlier one failed or had no cached property.
     */
    private void processMinorRules(BaseViewHolder helper, @NonNull Map<String, XGDeviceProperty> propertiesMap, List<DeviceRuleConfig.Rules> minorRules) {
        for (DeviceRuleConfig.Rules minorRule : minorRules) {
            List<XGDeviceProperty> properties = new ArrayList<>();
            // The list is filled whenever any property is cached, so a single cached temperature
            // or humidity reading is still shown.
            if (!propertiesMap.isEmpty()) {
                properties.addAll(propertiesMap.values());
            }
            // A rule whose property has not been cached is skipped without touching the row.
            XGDeviceProperty property = propertiesMap.get(minorRule.getPropertyId());
            if (property == null) {
                continue;
            }
            // The status text is made visible as soon as a rule's property is found, even if that
            // rule then sets nothing.
            helper.setVisible(R.id.tv_status, true);
            Object object = property.getValue();
            property.getType();
            boolean applySuccess = false;
            switch (minorRule.getShowType()) {
                // An "icon" minor rule changes nothing and never ends the loop.
                case "icon":
                    break;
                case "text":
                    applySuccess = minorText(helper, minorRule, object);
                    break;
                case "value":
                    StringBuffer temHum = new StringBuffer();
                    // PM25 is matched by property name in any case; a null value shows a dash
                    // placeholder before the unit.
                    if (property.getName().equalsIgnoreCase("PM25")) {
                        String pmNum = (object == null ? "——" : object.toString()) + mContext.getString(R.string.pm25_unit);
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.color_2DBE76))
                                .setText(R.id.tv_status, pmNum);
                        applySuccess = true;

                    } else {
                        // Temperature and humidity are both read from all cached properties, not
                        // only the rule's own property, with a dash placeholder for either one
                        // that is missing. For example, a cached temperature of 24 and no humidity
                        // gives "24", the temperature unit, "/", the placeholder and the humidity
                        // unit.
                        String temp = "——";
                        String hum = "——";
                        for (XGDeviceProperty tempHumPro : properties) {
                            if (tempHumPro.getName().equalsIgnoreCase("CurrentTemperature")
                                    && tempHumPro.getValue() != null) {
                                temp = tempHumPro.getValue().toString();
                            }

                            if (tempHumPro.getName().equalsIgnoreCase("CurrentHumidity") && tempHumPro.getValue() != null) {
                                hum = tempHumPro.getValue().toString();
                            }
                        }
                        temHum.append(temp);
                        temHum.append(mContext.getString(R.string.temp_unit));
                        temHum.append("/");
                        temHum.append(hum);
                        temHum.append(mContext.getString(R.string.hum_unit));

                        String tempHumData = temHum.toString();
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.color_2DBE76))
                                .setText(R.id.tv_status, tempHumData);
                        applySuccess = true;
                    }
                    break;
                default:
                    break;
            }

            // Only a rule that wrote text ends the loop.
            if (applySuccess) {
                break;
            }
        }
    }

    /**
     * Walks the major rules in order until one has a cached property, and uses that rule and
     * property. Every property looked up on the way goes into the list, so earlier misses stay as
     * null entries. With rules A, B and C where only B is cached, the list is [null, B's property]
     * and B's rule decides the row. If no rule has a cached property, the row is left alone.
     */
    private void processMajorRules(BaseViewHolder helper, @NonNull SHBaseDevice item,@NonNull Map<String, XGDeviceProperty> propertiesMap, List<DeviceRuleConfig.Rules> majorRules) {
        XGDeviceProperty property = null;
        DeviceRuleConfig.Rules majorRule = null;
        List<XGDeviceProperty> properties = new ArrayList<>(majorRules.size());
        for (DeviceRuleConfig.Rules rule : majorRules) {
            majorRule = rule;
            property = propertiesMap.get(rule.getPropertyId());
            properties.add(property);
            if (property != null) {
                break;
            }
        }

        if (property == null || properties.isEmpty()) {
            return;
        }
        // The switch is shown only for rules that need control; majorControl sets its checked
        // state.
        helper.setVisible(R.id.status, majorRule.isNeedControl());
        Log.d(TAG, "processMajorRules: " + item.getMac() + ":" + majorRule.isNeedControl());
        // Only "icon" rules change the row: with control they set the on/off icon and the switch,
        // otherwise they set the battery mark. "text" and "value" major rules do nothing.
        switch (majorRule.getShowType()) {
            case "icon":
                 if (majorRule.isNeedControl()) {
                     majorControl(helper, item, properties);
                     break;
                 }
                 majorIcon(helper, majorRule, property.getValue());
                break;
            case "text":
                break;
            case "value":
                break;
            default:
                break;
        }
    }

    /**
     * Only states with "=" are checked. The value as text, where null becomes "null", is compared
     * with each state's value ignoring case. The first match sets the status text and its color,
     * which must be a form Color.parseColor accepts, such as "#RRGGBB". With no match it returns
     * false and the row is unchanged.
     */
    private boolean minorText(BaseViewHolder helper, DeviceRuleConfig.Rules minorRule, Object object) {
        for (DeviceRuleConfig.States state : minorRule.getStates()) {
            if ("=".equals(state.getCompare())) {
                if (String.valueOf(object).equalsIgnoreCase(state.getValue())) {
                    helper.setTextColor(R.id.tv_status, Color.parseColor(state.getDescColor()))
                            .setText(R.id.tv_status, state.getDescState());
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Decides on or off from the given properties, skipping null and untyped entries. A BOOL entry
     * is on when its value reads as true, and a true ends the search; a false lets later entries
     * still turn it on. An INT entry counts only when it is named CurtainOperation, and it is on
     * only for the value 1. In the list from processMajorRules the only non-null entry is the last
     * one, so that entry decides. The open or closed product icon and the switch state then follow
     * the result.
     */
    private void majorControl(BaseViewHolder helper, SHBaseDevice item, List<XGDeviceProperty> propertiesMap) {

        boolean isON = false;
        for (XGDeviceProperty deviceProperty : propertiesMap) {
            if (deviceProperty == null || deviceProperty.getType() == null) {
                continue;
            }
            switch (deviceProperty.getType()) {
                case BOOL:
                    isON = Boolean.parseBoolean(String.valueOf(deviceProperty.getValue()));
                    if (isON) {
                        break;
                    }
                    continue;
                case INT:
                    if ("CurtainOperation".equals(deviceProperty.getName())) {
                        int curtainState = Integer.parseInt(deviceProperty.getValue().toString());
                        isON = (curtainState == 1);
                        break;
                    }
                    continue;
                default:
                    continue;
            }
            // Reached only when a case broke out of the switch, that is, a true BOOL or a
            // CurtainOperation value, and it ends the search.
            break;
        }

        ImageView ivIcon = helper.getView(R.id.iv_icon);
        if (isON) {
            ImageLoaderUtil.loadImage(DeviceUtil.getProductOpenIconUrl(item.getProductId()), ivIcon);
        } else {
            ImageLoaderUtil.loadImage(DeviceUtil.getProductCloseIconUrl(item.getProductId()), ivIcon);
        }
        helper.setChecked(R.id.status, isON);
    }

    /**
     * Compares the value with each state's threshold to set the battery mark on the power view.
     * Float, String, Integer and Byte values are parsed as numbers. Boolean values and thresholds
     * count as 1 for true and 0 for false. Any other type leaves both at 0.
     */
    private void majorIcon(BaseViewHolder helper, DeviceRuleConfig.Rules majorRule, Object obj) {
        ImageView ivMajorIcon = helper.getView(R.id.iv_power);
        float typeFValue = 0;
        for (DeviceRuleConfig.States state : majorRule.getStates()) {
            float typeIValue = 0;
            if (obj instanceof Float || obj instanceof String || obj instanceof Integer || obj instanceof Byte) {
                typeFValue = Float.parseFloat(obj.toString());
                typeIValue = Float.parseFloat(state.getValue());

            } else if (obj instanceof Boolean) {
                boolean typeB = Boolean.parseBoolean(obj.toString());
                typeFValue = typeB ? 1 : 0;
                typeIValue = Boolean.parseBoolean(state.getValue()) ? 1 : 0;
            }

            // "<", "=" and "<=" all test less-than-or-equal, and ">" and ">=" both test
            // greater-than-or-equal. A matching state ends the loop only when its icon tag is the
            // low or high battery tag; a match with another tag hides the mark and tries the next
            // state.
            if (("<".equals(state.getCompare()) || "=".equals(state.getCompare())|| "<=".equals(state.getCompare()))
                    && typeFValue <= typeIValue) {
                // Example: with states ["<=" 20 low_electricity, ">" 20 high_electricity], a value
                // of 15 matches the first state and shows the low mark. A value of 80 fails the
                // first state, then matches the second and shows the high mark.
                if ("low_electricity".equals(state.getIconTag())) {
                    ivMajorIcon.setVisibility(View.VISIBLE);
                    ivMajorIcon.setBackgroundResource(R.drawable.ic_low_electricity);
                } else {
                    ivMajorIcon.setVisibility(View.GONE);
                    continue;
                }
                break;

            } else if ((">".equals(state.getCompare()) || ">=".equals(state.getCompare()))
                    && (typeFValue >= typeIValue)) {
                if ("high_electricity".equals(state.getIconTag())) {
                    ivMajorIcon.setVisibility(View.VISIBLE);
                    ivMajorIcon.setBackgroundResource(R.drawable.ic_high_electricity);
                } else {
                    ivMajorIcon.setVisibility(View.GONE);
                    continue;
                }
                break;
            }

            // A state whose condition fails shows the high icon and lets the next state try, so
            // the high icon stays only when no later state matches.
            ivMajorIcon.setVisibility(View.VISIBLE);
            ivMajorIcon.setBackgroundResource(R.drawable.ic_high_electricity);
            continue;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    /**
     * Callbacks get adapter positions, which count header rows; onDeviceStatusChange also gets
     * whether the switch was checked at click time.
     */
    public interface OnItemClickListener {
        void onDeviceClick(int pos);
        void onDeviceStatusChange(int pos, boolean isOpen);
    }
}
