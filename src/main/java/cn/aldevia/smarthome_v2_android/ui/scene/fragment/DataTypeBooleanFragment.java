/*
 * Lets the user pick one of two states for a boolean device property in a scene and reports the
 * choice to the target fragment. initView parses the DataTypeBoolean argument's child-state JSON
 * into SceneConditionAction entries and uses the first two as the options. mFirstChecked tracks
 * which option is selected, and initCheckBoxView keeps the two check boxes mutually exclusive.
 * Confirming stores the value on the model and returns either the model or, when an update field
 * is set, the device with its static property rewritten and the property name recorded in
 * SceneDeviceListHelper's shared field map. Back and the left toolbar item report RESULT_CANCELED.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.entity.scene.SceneConditionAction;
import cn.aldevia.smarthome_v2_android.helper.SceneDeviceListHelper;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.scene.model.DataTypeBoolean;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataTypeBooleanFragment extends BaseFragment {
  public static final String DATA_TYPE = "dataType";

  /**
   * Extra key under which the modified device is returned when the model has an update field.
   */
  private static final String BASE_DEVICE = "baseDevice";

  @BindView(R.id.toolbar_smart_home)
  CustomerToolBar mToolBar;

  @BindView(R.id.tv_explain)
  TextView mTvExplain;
  @BindView(R.id.tv_first)
  TextView mTvFirst;
  @BindView(R.id.tv_second)
  TextView mTvSecond;

  @BindView(R.id.cb_first)
  CheckBox mCbFirst;
  @BindView(R.id.cb_second)
  CheckBox mCbSecond;

  /**
   * True when the first option is selected; the second option always shows the opposite state.
   */
  private boolean mFirstChecked;
  private SceneConditionAction mFirstAction;
  private DataTypeBoolean mDataTypeBoolean;

  public static DataTypeBooleanFragment newInstance(DataTypeBoolean dataTypeBoolean) {
    DataTypeBooleanFragment fragment = new DataTypeBooleanFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable(DATA_TYPE, dataTypeBoolean);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_data_type_boolean;
  }

  @Override
  protected BasePresenter createPresenter() {
    return null;
  }

  @Override
  protected void initView(View rootView, Bundle savedInstanceState) {
    setInterceptBackPressed(true);
    if (getArguments() == null) {
      return;
    }
    mDataTypeBoolean = (DataTypeBoolean) getArguments().getSerializable(DATA_TYPE);
    // The child state must hold at least two actions, the first and second options in that order,
    // because entries 0 and 1 are read without a size check.
    List<SceneConditionAction> conditionActions = JSONHelper.fromJson(mDataTypeBoolean.getChildState(), new TypeToken<List<SceneConditionAction>>() {
    }.getType());
    mToolBar.setCenterText(mDataTypeBoolean.getDeviceName());
    mFirstAction = conditionActions.get(0);
    SceneConditionAction secondAction = conditionActions.get(1);
    // The initial selection comes from the first action's checked flag.
    mFirstChecked = mFirstAction.isChecked();
    mTvFirst.setText(mFirstAction.getDesc());
    mTvSecond.setText(secondAction.getDesc());
    mTvExplain.setText(getString(R.string.please_setting_device_property, mDataTypeBoolean.getDeviceName(), mDataTypeBoolean.getDesc()));
    initCheckBoxView();
  }

  @OnClick({R.id.toolbar_left_item, R.id.toolbar_right_item, R.id.tv_first, R.id.tv_second})
  public void onViewClicked(View view) {
    int id = view.getId();
    if (id == R.id.toolbar_left_item) {
      onBackPressed();
    } else if (id == R.id.toolbar_right_item) {
      // 第一个选项对应的属性值
      boolean deviceValue = Boolean.valueOf(mFirstAction.getCurValue().toString());
      // 用户是否选中
      boolean isChecked = deviceValue == mFirstChecked;
      // The stored value is the first option's value when that option is selected and its opposite
      // otherwise. With curValue "false", choosing the first option gives false == true, which is
      // false, and choosing the second gives false == false, which is true. Boolean.valueOf treats
      // any string other than "true" (ignoring case) as false.
      mDataTypeBoolean.setValue(isChecked);
      // setValue has already run, so the model changes even when no result can be sent.
      if (getTargetFragment() == null) {
        return;
      }
      Intent data = new Intent();
      if (mDataTypeBoolean.getUpdateField() == null) {
        data.putExtra(DATA_TYPE, mDataTypeBoolean);
        getTargetFragment().onActivityResult(this.getTargetRequestCode(), Activity.RESULT_OK, data);
        finishFragment();
      } else {
        SHBaseDevice device = mDataTypeBoolean.getDevice();
        // Replaces all existing static properties with a single boolean property named after the
        // first option.
        device.getStaticProperties().clear();
        List<XGDeviceProperty> staticProperties = new ArrayList<>(1);
        XGDeviceProperty deviceProperty = new XGDeviceProperty("", DataPointValueType.BOOL, isChecked);
        deviceProperty.setName(mFirstAction.getPropertyName());
        staticProperties.add(deviceProperty);
        device.setStaticProperties(staticProperties);

        String deviceId = mDataTypeBoolean.getDevice().getDeviceId();
        // mTypeIdFieldsMap is shared state keyed by scene type and then by device id. The entry
        // for this scene type must already exist, because fieldsMap is used without a null check.
        Map<String, Set<String>> fieldsMap = SceneDeviceListHelper.getInstance().mTypeIdFieldsMap.get(mDataTypeBoolean.getSceneType());
        Set<String> fields = fieldsMap.get(deviceId);
        if (fields == null) {
          fields = new HashSet<>();
        }
        fields.add(mFirstAction.getPropertyName());
        // Put back so that a newly created set is stored; for an existing set this replaces it
        // with itself.
        fieldsMap.put(deviceId, fields);

        Map<String, String> extra = new HashMap<>(1);
        // 选中的属性名称 : 属性比较符号
        extra.put(mFirstAction.getPropertyName(), mFirstAction.getCompareType());
        device.setExtra(extra);

        if (getTargetFragment() == null) {
          return;
        }
        data.putExtra(BASE_DEVICE, device);
        // In this branch the fragment finishes before the result is delivered, the reverse of the
        // order in the branch above.
        finishFragment();
        getTargetFragment().onActivityResult(this.getTargetRequestCode(), Activity.RESULT_OK, data);
      }
    } else if (id == R.id.tv_first) {
      // Tapping the option that is already selected does nothing, so the boxes are redrawn only on
      // a real change.
      if (mFirstChecked) {
        return;
      }
      mFirstChecked = true;
      initCheckBoxView();
    } else if (id == R.id.tv_second) {
      if (!mFirstChecked) {
        return;
      }
      mFirstChecked = false;
      initCheckBoxView();
    }
  }


  /**
   * Builds fresh button drawables on every call, then sets the pair so that exactly one box is
   * checked.
   */
  private void initCheckBoxView() {
    // 设置样式
    mCbFirst.setButtonDrawable(StyleHelper.createThreeStateRoundIconDrawable());
    mCbSecond.setButtonDrawable(StyleHelper.createThreeStateRoundIconDrawable());
    // 根据当前选择同步两个选项的选中状态
    mCbFirst.setChecked(mFirstChecked);
    mCbSecond.setChecked(!mFirstChecked);
  }

  @Override
  public boolean onBackPressed() {
    // Handles back only when a target fragment exists, returning false otherwise so the back press
    // is left to its caller.
    if (getTargetFragment() != null) {
      finishFragment();
      getTargetFragment().onActivityResult(this.getTargetRequestCode(), Activity.RESULT_CANCELED, null);
      return true;
    }
    return false;
  }


}
