/*
 * Detail screen for a wall switch with one, two or three keys, driven by a SmartSwitch model built
 * in init. Property updates go into the model through deviceStatusObserver, and
 * widgetChangeObserver then redraws key selection and the all-on/all-off control. A key click
 * either toggles that channel, or in edit mode opens a rename dialog. Toggles go out through
 * setDeviceProperties and getPresenter(), while names travel through devicePresenter with results
 * arriving in SwitchViewImpl. Key names are stored under "remark" in the extend-property map,
 * which is read from the device cache or fetched once, and every refresh through updateButtonNames
 * writes the map back to the cache.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment.ali;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.contract.Result;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.estate.api.component.ApiUtil;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.device.contract.DeviceContract;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.BaseNativeDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.device.model.SmartSwitch;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DevicePresenter;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartSwitchDetailFragment extends BaseNativeDetailFragment implements View.OnTouchListener {
    @BindView(R.id.iv_device_bg)
    ImageView mIvBackground;

    @BindView(R.id.btn_switch_one)
    Button mBtnOne;
    @BindView(R.id.btn_switch_two)
    View mBtnTwoLayout;
    @BindView(R.id.btn_switch_two_left)
    Button mBtnTwoLeft;
    @BindView(R.id.btn_switch_two_right)
    Button mBtnTwoRight;
    @BindView(R.id.btn_switch_three)
    View mBtnThreeLayout;
    @BindView(R.id.btn_switch_three_left)
    Button mBtnThreeLeft;
    @BindView(R.id.btn_switch_three_middle)
    Button mBtnThreeMiddle;
    @BindView(R.id.btn_switch_three_right)
    Button mBtnThreeRight;
    @BindView(R.id.tv_edit_device)
    TextView mEditDevice;

    @BindView(R.id.tv_edit_device_notice)
    TextView mEditDeviceNotice;
    @BindView(R.id.v_device_control_empty)
    View mEmptyView;
    @BindView(R.id.tb_custom_toolbar)
    CustomerToolBar mToolbar;


    /**
     * When true, key clicks open the rename dialog instead of toggling. The edit text view flips
     * it, and any touch on the root view clears it.
     */
    private boolean isEdit = false;
    /**
     * Created in init; every observer and click handler dereferences it, so they expect init to
     * have run.
     */
    private SmartSwitch mSmartSwitch;

    /**
     * Used only for the extend-property name requests; switch commands go through getPresenter()
     * instead.
     */
    private DevicePresenter devicePresenter;

    private EditText etRename;
    /**
     * Built on the first rename and reused, together with etRename and editRemarkListener, for
     * every later one.
     */
    private AlertDialog mSetRemarkDialog;       /* 设置智能开关按钮名称弹框 */

    /**
     * Names confirmed by the server; each successful save merges btnRemarkStore into it, so it
     * accumulates across saves.
     */
    private final Map<String, String> btnRemark = new HashMap<>();

    /**
     * Request body for a rename; copyExtendProperties only adds or overwrites entries in it and
     * never clears it.
     */
    private final Map<String, Object> extendPropertiesStore = new HashMap<>();

    /**
     * Rebuilt on each confirm from the current remark map plus the edited name, then sent as the
     * "remark" entry.
     */
    private final Map<String, String> btnRemarkStore = new HashMap<>();

    /**
     * Null until it is loaded from the cache or the server; both the rename prefill and
     * copyExtendProperties read it.
     */
    private Map<String, Object> extendProperties;

    private EditButtonRemarkListener editRemarkListener;

    @Override
    protected int getChanged2OfflineImageViewId() {
        return R.id.iv_btn_changed_off;
    }

    @Override
    protected int getChanged2OnlineImageViewId() {
        return R.id.iv_btn_changed_on;
    }

    @Override
    @NonNull
    protected CustomerToolBar getToolbarView() {
        return mToolbar;
    }

    @Override
    @Nullable
    protected View getEmptyView() {
        return mEmptyView;
    }

    @Override
    protected void init() {
        this.mSmartSwitch = new SmartSwitch(getDevice());
        // Keys are first laid out as if online; deviceOnlineStateChangedObserver later re-applies
        // visibility for the real state.
        showBtnWithType(mSmartSwitch.getSwitchType(), true);

        if (getView() != null) {
            // Root-view touches are what end edit mode through onTouch.
            getView().setOnTouchListener(this);
        }

        devicePresenter = new DevicePresenter(new SwitchViewImpl());


        // 优先使用缓存的扩展属性，没有缓存时再向服务器获取
        extendProperties = DeviceCacheManager.getInstance().getDeviceCacheHelper()
                .getDeviceExtendProperties(mSmartSwitch.getDeviceId());

        // No cached map: request it asynchronously, and SwitchViewImpl.getDeviceExternalProperties
        // applies the names when the reply comes. A cached map is applied at once.
        if (extendProperties == null) {
            devicePresenter.getDeviceExternalProperties(mSmartSwitch.getSHBaseDevice().getProductId(), mSmartSwitch.getDeviceId());
        } else {
            updateButtonNames(extendProperties);
        }
    }

    @Override
    protected void deviceStatusObserver(XGDeviceProperty oneProperty) {
        mSmartSwitch.initPropertyState(mSmartSwitch.getSHBaseDevice().getProductId(), oneProperty);
    }

    /**
     * 根据设备状态刷新开关显示
     */
    @Override
    protected void widgetChangeObserver() {
        setPowerSwitchButtonState(mSmartSwitch.isAllOpen());
        showStatusWithPro(mSmartSwitch.isOneSwitchOn(),
                mSmartSwitch.isTwoSwitchOn(),
                mSmartSwitch.isThreeSwitchOn());
    }

    /**
     * 修改后的在线、离线显示
     *
     * @param isOnline             是否在线
     * @param ignoreOfflineState   是否忽略设备离线
     */
    @Override
    protected void deviceOnlineStateChangedObserver(boolean isOnline, boolean ignoreOfflineState) {
        super.deviceOnlineStateChangedObserver(isOnline, ignoreOfflineState);
        // Keys stay visible if the device is online or the offline state is ignored; for example
        // offline with ignore set gives true, so the keys remain VISIBLE.
        showBtnWithType(mSmartSwitch.getSwitchType(), isOnline | ignoreOfflineState);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes the touch only when it ends edit mode; otherwise it returns false so the event
        // continues to other handlers.
        if (this.isEdit) {
            this.isEdit = false;
            isEditSituation();
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_smart_switch;
    }

    @OnClick({R.id.iv_btn_changed_off, R.id.iv_btn_changed_on, R.id.tv_edit_device,
            R.id.btn_switch_one, R.id.btn_switch_two_left, R.id.btn_switch_two_right,
            R.id.btn_switch_three_left, R.id.btn_switch_three_middle, R.id.btn_switch_three_right})
    public void onViewClicked(View v) {
        int id = v.getId();
        // Both all-off and all-on send all three channel names, with isAll set so the model
        // changes every channel at once.
        if (id == R.id.iv_btn_changed_off) {
            setDeviceProperties(true, false,
                    "PowerSwitch_1",
                    "PowerSwitch_2",
                    "PowerSwitch_3");
        } else if (id == R.id.iv_btn_changed_on) {
            setDeviceProperties(true, true,
                    "PowerSwitch_1",
                    "PowerSwitch_2",
                    "PowerSwitch_3");

        } else if (id == R.id.tv_edit_device) {
            // Toggles the mode and immediately updates the label, notice and all-on/off controls
            // to match.
            this.isEdit = !this.isEdit;
            isEditSituation();

        } else if (id == R.id.btn_switch_one) {
            if (this.isEdit) {
                showModifyNameDialog("PowerSwitch_1");
            } else {
                // The new value is the opposite of the model's current state; for example a
                // channel that is on sends false.
                setDeviceProperties(false,
                        !mSmartSwitch.isOneSwitchOn(),
                        "PowerSwitch_1");
            }

        } else if (id == R.id.btn_switch_two_left) {
            if (this.isEdit) {
                // On the two-key layout, left maps to PowerSwitch_1 and right to PowerSwitch_2. On
                // the three-key layout, left, middle and right map to channels 1, 2 and 3.
                showModifyNameDialog("PowerSwitch_1");
            } else {
                setDeviceProperties(false,
                        !mSmartSwitch.isOneSwitchOn(),
                        "PowerSwitch_1");
            }

        } else if (id == R.id.btn_switch_two_right) {
            if (this.isEdit) {
                showModifyNameDialog("PowerSwitch_2");
            } else {
                setDeviceProperties(false,
                        !mSmartSwitch.isTwoSwitchOn(),
                        "PowerSwitch_2");
            }

        } else if (id == R.id.btn_switch_three_left) {
            if (this.isEdit) {
                showModifyNameDialog("PowerSwitch_1");
            } else {
                setDeviceProperties(false,
                        !mSmartSwitch.isOneSwitchOn(),
                        "PowerSwitch_1");
            }

        } else if (id == R.id.btn_switch_three_middle) {
            if (this.isEdit) {
                showModifyNameDialog("PowerSwitch_2");
            } else {
                setDeviceProperties(false,
                        !mSmartSwitch.isTwoSwitchOn(),
                        "PowerSwitch_2");
            }

        } else if (id == R.id.btn_switch_three_right) {
            if (this.isEdit) {
                showModifyNameDialog("PowerSwitch_3");
            } else {
                setDeviceProperties(false,
                        !mSmartSwitch.isThreeSwitchOn(),
                        "PowerSwitch_3");
            }
        }
    }

    /**
     * Applies the new values to the model inside begin/endTransaction. The update list is
     * collected before endTransaction and then sent through getPresenter().controlDevice. With
     * isAll set, only setAllOpen is called, but every given name is still collected. Names other
     * than the three channels are ignored by the setters.
     */
    private void setDeviceProperties(boolean isAll, boolean value, @NonNull String... propertyName) {
        mSmartSwitch.beginTransaction();
        if (isAll) {
            mSmartSwitch.setAllOpen(value);
        } else {
            for (String item : propertyName) {
                if (TextUtils.equals(item, "PowerSwitch_1")) {
                    mSmartSwitch.setOneSwitchOn(value);
                } else if (TextUtils.equals(item, "PowerSwitch_2")) {
                    mSmartSwitch.setTwoSwitchOn(value);
                } else if (TextUtils.equals(item, "PowerSwitch_3")) {
                    mSmartSwitch.setThreeSwitchOn(value);
                }
            }
        }
        List<XGDeviceProperty> properties = mSmartSwitch.getUpdateDeviceProperties(propertyName);
        mSmartSwitch.endTransaction();
        getPresenter().controlDevice(mSmartSwitch.getDeviceId(), properties);
    }


    /**
     * Shows only the layout for this key count and hides the other two; when offline, the
     * background, keys and edit text all become GONE. An unknown type changes only the background,
     * and a null type throws NullPointerException at the switch.
     */
    private void showBtnWithType(String type, boolean isOnline) {
        int showVisibility = isOnline ? View.VISIBLE : View.GONE;
        mIvBackground.setVisibility(showVisibility);

        switch (type) {
            case "switch_one_key":
                mBtnOne.setVisibility(showVisibility);
                mBtnTwoLayout.setVisibility(View.GONE);
                mBtnThreeLayout.setVisibility(View.GONE);
                mEditDevice.setVisibility(showVisibility);
                break;

            case "switch_two_keys":
                mBtnOne.setVisibility(View.GONE);
                mBtnTwoLayout.setVisibility(showVisibility);
                mBtnThreeLayout.setVisibility(View.GONE);
                mEditDevice.setVisibility(showVisibility);
                break;

            case "switch_three_keys":
                mBtnOne.setVisibility(View.GONE);
                mBtnTwoLayout.setVisibility(View.GONE);
                mBtnThreeLayout.setVisibility(showVisibility);
                mEditDevice.setVisibility(showVisibility);
                break;
        }
    }

    /**
     * Selected state marks a channel as on, and only the keys of the current layout are updated.
     */
    private void showStatusWithPro(boolean isFirstSwitchOn, boolean isSecondSwitchOn, boolean isThirdSwitchOn) {
        switch (mSmartSwitch.getSwitchType()) {
            case "switch_one_key":
                mBtnOne.setSelected(isFirstSwitchOn);
                break;
            case "switch_two_keys":
                mBtnTwoLeft.setSelected(isFirstSwitchOn);
                mBtnTwoRight.setSelected(isSecondSwitchOn);
                break;
            case "switch_three_keys":
                mBtnThreeLeft.setSelected(isFirstSwitchOn);
                mBtnThreeMiddle.setSelected(isSecondSwitchOn);
                mBtnThreeRight.setSelected(isThirdSwitchOn);
                break;
        }
    }

    private void isEditSituation() {
        if (isEdit) {
            mEditDevice.setText(getString(R.string.exit_edit));
            mEditDeviceNotice.setVisibility(View.VISIBLE);
            // Without a root view the label and notice still change, but the all-on/off controls
            // stay as they are.
            if (getView() == null) {
                return;
            }

            // Both whole-device controls are hidden while editing, so an all-on or all-off click
            // cannot happen mid-rename.
            getView().findViewById(R.id.iv_btn_changed_off).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.iv_btn_changed_on).setVisibility(View.GONE);

        } else {
            mEditDevice.setText(getString(R.string.edit_device));
            mEditDeviceNotice.setVisibility(View.GONE);
            // Leaving edit mode hands the all-on/off controls back to setPowerSwitchButtonState
            // according to the model.
            setPowerSwitchButtonState(mSmartSwitch.isAllOpen());
        }
    }

    private void showModifyNameDialog(@NonNull String property) {
        if (mSetRemarkDialog == null) {
            View v = getLayoutInflater().inflate(R.layout.item_set_nickname_dialog, null);
            etRename = v.findViewById(R.id.et_name);

            etRename.setHint(R.string.input_switch_name);
            editRemarkListener = new EditButtonRemarkListener(etRename);

            // Not cancelable, so only the two buttons close it; cancel has no listener and simply
            // dismisses the dialog.
            mSetRemarkDialog = new AlertDialog.Builder(getActivity(), R.style.SmartHomeThemeDialog)
                    .setCancelable(false)
                    .setTitle(R.string.add_name)
                    .setView(v)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, editRemarkListener)
                    .create();
        }

        // Prefills the current name of this channel from names[0]; with no name found the field is
        // cleared.
        String[] names = DeviceUtil.getDeviceRemarkNames(extendProperties, property);
        etRename.setText(names != null ? names[0] : null);
        // The shared listener is re-pointed on every call, so it always saves under the channel
        // whose key was clicked.
        editRemarkListener.setEditProperty(property);

        mSetRemarkDialog.show();
    }


    /**
     * Confirm handler shared by every rename: it stores the typed text under the channel name and
     * sends the whole merged property map as JSON. The names reach btnRemark only when the server
     * reports success.
     */
    private class EditButtonRemarkListener implements DialogInterface.OnClickListener {
        EditText editText;
        String editProperty;

        public EditButtonRemarkListener(EditText editText) {
            this.editText = editText;
        }

        public void setEditProperty(@NonNull String property) {
            editProperty = property;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            copyExtendProperties();

            btnRemarkStore.put(editProperty, editText.getText().toString());
            devicePresenter.setDeviceExternalProperties(mSmartSwitch.getSHBaseDevice().getProductId(),
                    mSmartSwitch.getDeviceId(),
                    ApiUtil.toJsonRequest(extendPropertiesStore));
        }
    }

    /**
     * 更新按钮名字
     */
    private void updateButtonNames(@Nullable Map<String, Object> properties) {
        // Writes the map to the device cache first, so a map that came from the server is cached
        // for the next init.
        DeviceCacheManager.getInstance().getDeviceCacheHelper().saveDeviceExtendProperties(getDeviceId(), properties);

        String[] names = DeviceUtil.getDeviceRemarkNames(properties,
                "PowerSwitch_1",
                "PowerSwitch_2",
                "PowerSwitch_3");
        // Leaves the current key texts unchanged when no names can be derived.
        if (names == null) {
            return;
        }

        // Names are indexed by channel number, so the two-key layout uses names[0] and names[1]
        // and never reads names[2].
        switch (mSmartSwitch.getSwitchType()) {
            case "switch_one_key":
                mBtnOne.setText(names[0]);
                break;
            case "switch_two_keys":
                mBtnTwoLeft.setText(names[0]);
                mBtnTwoRight.setText(names[1]);
                break;
            case "switch_three_keys":
                mBtnThreeLeft.setText(names[0]);
                mBtnThreeMiddle.setText(names[1]);
                mBtnThreeRight.setText(names[2]);
                break;
        }
    }

    //------------------------------ 扩展属性 ----------------------------------//

    /**
     * 复制当前的扩展属性和按钮备注，用于提交修改后的名称
     */
    private void copyExtendProperties() {
        // Dropping names from an earlier confirm keeps only the current remark map plus the new
        // edit in the request.
        btnRemarkStore.clear();

        if (extendProperties != null) {
            extendPropertiesStore.putAll(extendProperties);

            // The remark value is cast to a string map without a check; a value of another type
            // throws ClassCastException here.
            if (extendProperties.containsKey("remark")) {
                btnRemarkStore.putAll((Map<? extends String, ? extends String>) extendProperties.get("remark"));
            }
        }
        // Replaces any copied remark entry, so the request carries the existing names with the
        // edited one added by the listener.
        extendPropertiesStore.put("remark", btnRemarkStore);
    }


    private class SwitchViewImpl extends DeviceContract.ViewImpl {

        @SuppressWarnings("unchecked")
        @Override
        public void getDeviceExternalProperties(Result<Map<String, Object>> result) {
            if (result.isSuccess()) {
                extendProperties = result.result;

                updateButtonNames(extendProperties);

            } else {
                // A failure with code 4041009 shows no tip; any other failure shows its message.
                if (result.code != 4041009) {
                    SmartSwitchDetailFragment.this.showTipMsg(result.msg);
                }
            }
        }

        @Override
        public void setDeviceExternalPropertiesResult() {
            SmartSwitchDetailFragment.this.showTipMsg("设置名称成功");
            // A rename can succeed before any map was loaded, so an empty map is created to hold
            // the names.
            if (extendProperties == null) {
                extendProperties = new HashMap<>();
            }
            btnRemark.putAll(btnRemarkStore);
            // The remark entry is replaced by btnRemark, which now holds every name confirmed so
            // far, and updateButtonNames then caches it and redraws the keys.
            extendProperties.put("remark", btnRemark);

            updateButtonNames(extendProperties);
        }

        @Override
        public void onFailed(int code, String msg) {
            SmartSwitchDetailFragment.this.showTipMsg(msg);
        }
    }
}
