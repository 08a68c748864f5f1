/*
 * Shows a text field for a decimal value, its unit and a compare choice. On save it parses and
 * checks the entry and hands it back through the target fragment's onActivityResult. initView must
 * run before save, because it reads the DataTypeFloat argument and looks up the views that save
 * uses. Subclasses plug in through getUnit and checkValue, which this class calls while setting up
 * and while saving.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.scene.model.DataTypeFloat;

/**
 * Edits a decimal device property for a scene: the value and, for triggers and limits, how it is
 * compared. The result reaches the target fragment as the whole DataTypeFloat ("dataType"), or,
 * when one field of a device is edited, as the rewritten device ("baseDevice").
 */
public class DataTypeFloatFragment extends BaseFragment {

    public static final String DATA_TYPE = "dataType";
    private static final String BASE_DEVICE = "baseDevice";

    protected DataTypeFloat mDataTypeFloat;
    protected EditText mEtValue;
    protected TextView mTvUnit;
    private RadioGroup mRgCompare;

    /**
     * The only argument is the model under DATA_TYPE. Subclasses reuse createArguments and add
     * their own keys to the same bundle.
     */
    public static DataTypeFloatFragment newInstance(DataTypeFloat dataTypeFloat) {
        DataTypeFloatFragment fragment = new DataTypeFloatFragment();
        fragment.setArguments(createArguments(dataTypeFloat));
        return fragment;
    }

    static Bundle createArguments(DataTypeFloat dataTypeFloat) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_TYPE, dataTypeFloat);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data_type_float;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Intercepting back lets onBackPressed below answer the target with RESULT_CANCELED.
        setInterceptBackPressed(true);
        if (getArguments() == null) {
            return;
        }
        mDataTypeFloat = (DataTypeFloat) getArguments().getSerializable(DATA_TYPE);
        CustomerToolBar toolBar = rootView.findViewById(R.id.toolbar_smart_home);
        TextView tvExplain = rootView.findViewById(R.id.tv_explain);
        mEtValue = rootView.findViewById(R.id.et_value);
        mTvUnit = rootView.findViewById(R.id.tv_unit);
        mRgCompare = rootView.findViewById(R.id.rg_compare);

        toolBar.setCenterText(mDataTypeFloat.getDeviceName());
        toolBar.setOnLeftItemClick(v -> onBackPressed());
        toolBar.setOnRightItemClick(v -> save());
        tvExplain.setText(getString(R.string.please_setting_device_property, mDataTypeFloat.getDeviceName(), mDataTypeFloat.getDesc()));
        // For scene actions the compare row is hidden, but save still stores the checked button.
        // That button comes from the model's own type, so the type is kept, except that anything
        // other than "<" or ">" becomes "=".
        mRgCompare.setVisibility("sceneAction".equals(mDataTypeFloat.getSceneType()) ? View.GONE : View.VISIBLE);
        mRgCompare.check(DataTypeIntFragment.compareButtonId(mDataTypeFloat.getType()));
        // A new condition comes with Float.MIN_VALUE, meaning nothing entered yet.
        if (mDataTypeFloat.getValue() != Float.MIN_VALUE) {
            mEtValue.setText(formatValue(mDataTypeFloat.getValue()));
        }
        mTvUnit.setText(getUnit());
    }

    /**
     * Unit shown after the value; none for a plain property.
     */
    @Nullable
    protected String getUnit() {
        return null;
    }

    /**
     * @return null when the value is accepted, else the message to show
     */
    @Nullable
    protected String checkValue(float value) {
        return null;
    }

    /**
     * Nothing is stored until the text parses, so an empty or non-numeric field only shows a tip.
     * checkValue may then veto the number with its own message. The value and compare type are
     * written to the model only after both checks pass.
     */
    private void save() {
        String text = mEtValue.getText().toString().trim();
        float value;
        try {
            value = Float.parseFloat(text);
        } catch (NumberFormatException e) {
            showTipMsg(getString(R.string.please_input_valid_value));
            return;
        }
        String error = checkValue(value);
        if (!TextUtils.isEmpty(error)) {
            showTipMsg(error);
            return;
        }
        // The model is updated before the target check, so with no target the edits stay on the
        // model and no result is sent.
        mDataTypeFloat.setValue(value);
        mDataTypeFloat.setType(DataTypeIntFragment.compareType(mRgCompare.getCheckedRadioButtonId()));
        if (getTargetFragment() == null) {
            return;
        }
        Intent data = new Intent();
        // With no field to update, the caller gets the whole edited model. Otherwise
        // SceneDevicePropertyResult rewrites that field of the device with the float value and the
        // compare type.
        if (mDataTypeFloat.getUpdateField() == null) {
            data.putExtra(DATA_TYPE, mDataTypeFloat);
        } else {
            data.putExtra(BASE_DEVICE, SceneDevicePropertyResult.apply(mDataTypeFloat.getDevice(), mDataTypeFloat.getSceneType(),
                    mDataTypeFloat.getFieldName(), DataPointValueType.FLOAT, value, mDataTypeFloat.getType()));
        }
        // This fragment is finished first, and the target then receives RESULT_OK with the intent
        // built above.
        finishFragment();
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    }

    @Override
    public boolean onBackPressed() {
        // Back sends RESULT_CANCELED with no data. Without a target it returns false and leaves
        // handling to the caller.
        if (getTargetFragment() != null) {
            finishFragment();
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
            return true;
        }
        return false;
    }

    /**
     * A value too large for a long fails the equality after the cast and prints in Float form, for
     * example 1e20 as "1.0E20".
     */
    private static String formatValue(float value) {
        // 26.0 shows as "26", 26.5 as "26.5".
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }
}
