/*
 * Lets the user choose one value of an enumerated device property for a scene and sends the choice
 * to the target fragment. initView parses the DataTypeEnum argument's child-state JSON into
 * SceneConditionAction options. It preselects the first option whose current value matches the
 * model's value and lists all options through DataTypeEnumNewAdapter. Confirming copies the
 * selected option's value to the model, then returns either the model or, when an update field is
 * set, the device with its static property replaced and the property name added to
 * SceneDeviceListHelper's shared field map. Back and the left toolbar item report RESULT_CANCELED.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.utils.JSONHelper;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.home.sdk.module.device.model.XGDeviceProperty;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.entity.scene.SceneConditionAction;
import cn.aldevia.smarthome_v2_android.helper.SceneDeviceListHelper;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.scene.adapter.DataTypeEnumNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.scene.model.DataTypeEnum;
import cn.aldevia.smarthome_v2_android.utils.widgets.DividerItemDecoration;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataTypeEnumFragment extends BaseFragment {

  public static final String DATA_TYPE = "dataType";

  /**
   * Extra key under which the modified device is returned when the model has an update field.
   */
  private static final String BASE_DEVICE = "baseDevice";

  @BindView(R.id.toolbar_smart_home)
  CustomerToolBar mToolBar;
  @BindView(R.id.tv_explain)
  TextView mTvExplain;
  @BindView(R.id.rv_content)
  RecyclerView mRvContent;

  private DataTypeEnumNewAdapter mEnumAdapter;
  private DataTypeEnum mDataTypeEnum;

  public static DataTypeEnumFragment newInstance(DataTypeEnum dataTypeEnum) {
    DataTypeEnumFragment fragment = new DataTypeEnumFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable(DATA_TYPE, dataTypeEnum);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_data_type_enum;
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
    mDataTypeEnum = (DataTypeEnum) getArguments().getSerializable(DATA_TYPE);
    List<SceneConditionAction> conditionActions = JSONHelper.fromJson(mDataTypeEnum.getChildState(), new TypeToken<List<SceneConditionAction>>() {
    }.getType());
    mToolBar.setCenterText(mDataTypeEnum.getDeviceName());
    // Stays -1 when no option matches or when the parsed list is null.
    int checkIndex = -1;
    if (conditionActions != null) {
      for (int i = 0; i < conditionActions.size(); i++) {
        SceneConditionAction action = conditionActions.get(i);
        // 获取设备属性(都转换成字符串比对)
        if (StringUtil.equals(String.valueOf(action.getCurValue()), String.valueOf(mDataTypeEnum.getValue()))) {
          checkIndex = i;
          break;
        }
      }
    }
    mEnumAdapter = new DataTypeEnumNewAdapter(checkIndex);
    mEnumAdapter.setNewData(conditionActions);
    mRvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
    mRvContent.addItemDecoration(new DividerItemDecoration(getActivity()));
    mRvContent.setAdapter(mEnumAdapter);
    mEnumAdapter.notifyDataSetChanged();
    mTvExplain.setText(getString(R.string.please_setting_device_property, mDataTypeEnum.getDeviceName(), mDataTypeEnum.getDesc()));
  }


  @OnClick({R.id.toolbar_left_item, R.id.toolbar_right_item})
  public void onViewClicked(View view) {
    int id = view.getId();
    if (id == R.id.toolbar_left_item) {
      onBackPressed();
    } else if (id == R.id.toolbar_right_item) {
      // A null item stops the confirmation, leaving the model unchanged and the screen open.
      SceneConditionAction action = mEnumAdapter.getItem(mEnumAdapter.getCheckIndex());
      if (action == null) {
        return;
      }
      // The model is updated before the target check, so it changes even when no result can be
      // sent.
      mDataTypeEnum.setValue(action.getCurValue());
      if (getTargetFragment() == null) {
        return;
      }
      Intent data = new Intent();
      if (mDataTypeEnum.getUpdateField() == null) {
        data.putExtra(DATA_TYPE, mDataTypeEnum);
        getTargetFragment().onActivityResult(this.getTargetRequestCode(), Activity.RESULT_OK, data);
        finishFragment();
      } else {
        SHBaseDevice device = mDataTypeEnum.getDevice();
        device.getStaticProperties().clear();
        List<XGDeviceProperty> staticProperties = new ArrayList<>(1);
        // Unlike the boolean screen, the property is written as INT carrying the option's raw
        // current value.
        XGDeviceProperty deviceProperty = new XGDeviceProperty("", DataPointValueType.INT, action.getCurValue());
        deviceProperty.setName(action.getPropertyName());
        staticProperties.add(deviceProperty);
        device.setStaticProperties(staticProperties);

        String deviceId = mDataTypeEnum.getDevice().getDeviceId();
        // Shared map keyed by scene type and then by device id. The scene-type entry must already
        // exist, because fieldsMap is used without a null check.
        Map<String, Set<String>> fieldsMap = SceneDeviceListHelper.getInstance().mTypeIdFieldsMap.get(mDataTypeEnum.getSceneType());
        Set<String> fields = fieldsMap.get(deviceId);
        if (fields == null) {
          fields = new HashSet<>();
        }
        fields.add(action.getPropertyName());
        // Put back so that a newly created set is stored; for an existing set this replaces it
        // with itself.
        fieldsMap.put(deviceId, fields);

        // Maps the chosen property name to its compare type; this map replaces any previous extra
        // on the device.
        Map<String, String> extra = new HashMap<>(1);
        // 选中的属性名称 : 属性比较符号
        extra.put(action.getPropertyName(), action.getCompareType());
        device.setExtra(extra);

        if (getTargetFragment() == null) {
          return;
        }
        data.putExtra(BASE_DEVICE, device);
        // The fragment finishes before the target receives the result here, unlike the branch that
        // returns only the model.
        finishFragment();
        getTargetFragment().onActivityResult(this.getTargetRequestCode(), Activity.RESULT_OK, data);
      }
    }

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
