/*
 * Shows the stored text in an edit field. On save it trims and checks the text, writes it to the
 * model and sends it to the target fragment's onActivityResult. initView reads the DataTypeString
 * argument and finds the field that save and onBackPressed use, so it has to run first. There is
 * no compare choice here, and a rewritten device always gets "=".
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.scene.model.DataTypeString;
import cn.aldevia.smarthome_v2_android.utils.KeyBoardUtils;

/**
 * Edits a text device property for a scene. The result reaches the target fragment as the text
 * ("dataType"), or, when one field of a device is edited, as the rewritten device ("baseDevice").
 */
public class DataTypeStringFragment extends BaseFragment {

    public static final String DATA_TYPE = "dataType";
    private static final String BASE_DEVICE = "baseDevice";

    private DataTypeString mDataTypeString;
    private EditText mEtValue;

    public static DataTypeStringFragment newInstance(DataTypeString dataTypeString) {
        DataTypeStringFragment fragment = new DataTypeStringFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_TYPE, dataTypeString);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data_type_string;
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
        mDataTypeString = (DataTypeString) getArguments().getSerializable(DATA_TYPE);
        CustomerToolBar toolBar = rootView.findViewById(R.id.toolbar_smart_home);
        TextView tvExplain = rootView.findViewById(R.id.tv_explain);
        mEtValue = rootView.findViewById(R.id.et_value);
        toolBar.setCenterText(mDataTypeString.getDeviceName());
        toolBar.setOnLeftItemClick(v -> onBackPressed());
        toolBar.setOnRightItemClick(v -> save());
        tvExplain.setText(getString(R.string.please_setting_device_property, mDataTypeString.getDeviceName(), mDataTypeString.getDesc()));
        // An empty stored value leaves the field as the layout sets it.
        if (!TextUtils.isEmpty(mDataTypeString.getValue())) {
            mEtValue.setText(mDataTypeString.getValue());
        }
    }

    /**
     * A blank entry, or one of only spaces, is refused with a tip before the keyboard closes or
     * the model changes.
     */
    private void save() {
        String value = mEtValue.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            showTipMsg(getString(R.string.please_input_valid_value));
            return;
        }
        // The keyboard is closed before the fragment leaves, both here and on back.
        KeyBoardUtils.closeKeyBoard(mEtValue);
        // The model is updated even when no target then receives it.
        mDataTypeString.setValue(value);
        if (getTargetFragment() == null) {
            return;
        }
        Intent data = new Intent();
        // Unlike the numeric editors, the plain case returns only the text under DATA_TYPE, not
        // the model. The device case passes the model's update field as the field to rewrite.
        if (mDataTypeString.getUpdateField() == null) {
            data.putExtra(DATA_TYPE, value);
        } else {
            data.putExtra(BASE_DEVICE, SceneDevicePropertyResult.apply(mDataTypeString.getDevice(), mDataTypeString.getSceneType(),
                    mDataTypeString.getUpdateField(), DataPointValueType.STRING, value, "="));
        }
        // The fragment is finished before the target receives RESULT_OK.
        finishFragment();
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    }

    @Override
    public boolean onBackPressed() {
        // Back sends RESULT_CANCELED with no data, and returns true only when a target exists.
        KeyBoardUtils.closeKeyBoard(mEtValue);
        if (getTargetFragment() != null) {
            finishFragment();
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
            return true;
        }
        return false;
    }
}
