/*
 * Shows a seek bar from the model's min to its max, the current value (or the tip label for that
 * value) and, outside actions, a compare choice. Save writes both back and reports to the target
 * fragment through onActivityResult. The seek bar listener and save share mValue, which holds min
 * plus the bar's progress. compareButtonId and compareType translate between the stored "<", "=",
 * ">" and the radio buttons, and DataTypeFloatFragment reuses them.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.ui.scene.model.DataTypeInt;

import java.util.Map;

/**
 * Edits an integer device property for a scene: a value between min and max and, for triggers and
 * limits, how it is compared ("<", "=", ">"). The result reaches the target fragment as the whole
 * DataTypeInt ("dataType"), or, when one field of a device is edited, as the rewritten device
 * ("baseDevice").
 */
public class DataTypeIntFragment extends BaseFragment {

    public static final String DATA_TYPE = "dataType";
    private static final String SCENE_TYPE = "sceneType";
    private static final String BASE_DEVICE = "baseDevice";

    private DataTypeInt mDataTypeInt;
    private String mSceneType;
    private int mValue;

    private TextView mTvValue;
    private RadioGroup mRgCompare;

    /**
     * The scene type travels apart from the model and only decides whether the compare row shows.
     * save passes the model's own scene type to SceneDevicePropertyResult.
     */
    public static DataTypeIntFragment newInstance(DataTypeInt dataTypeInt, String sceneType) {
        DataTypeIntFragment fragment = new DataTypeIntFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_TYPE, dataTypeInt);
        bundle.putString(SCENE_TYPE, sceneType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data_type_int;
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
        mDataTypeInt = (DataTypeInt) getArguments().getSerializable(DATA_TYPE);
        mSceneType = getArguments().getString(SCENE_TYPE);
        CustomerToolBar toolBar = rootView.findViewById(R.id.toolbar_smart_home);
        TextView tvExplain = rootView.findViewById(R.id.tv_explain);
        mTvValue = rootView.findViewById(R.id.tv_value);
        mRgCompare = rootView.findViewById(R.id.rg_compare);
        SeekBar seekBar = rootView.findViewById(R.id.sb_value);
        TextView tvMin = rootView.findViewById(R.id.tv_min);
        TextView tvMax = rootView.findViewById(R.id.tv_max);

        toolBar.setCenterText(mDataTypeInt.getDeviceName());
        toolBar.setOnLeftItemClick(v -> onBackPressed());
        toolBar.setOnRightItemClick(v -> save());
        tvExplain.setText(getString(R.string.please_setting_device_property, mDataTypeInt.getDeviceName(), mDataTypeInt.getDesc()));

        // Actions set a value; only triggers and limits compare one.
        boolean compare = !"sceneAction".equals(mSceneType);
        mRgCompare.setVisibility(compare ? View.VISIBLE : View.GONE);
        mRgCompare.check(compareButtonId(mDataTypeInt.getType()));

        // A max below min is raised to min, and the start value is clamped into range. For
        // example, with min 16, max 30 and value 40, mValue becomes 30, the bar gets max 14 and
        // its progress is 14.
        final int min = mDataTypeInt.getMin();
        final int max = Math.max(min, mDataTypeInt.getMax());
        mValue = Math.max(min, Math.min(max, mDataTypeInt.getValue()));
        tvMin.setText(String.valueOf(min));
        tvMax.setText(String.valueOf(max));
        // The bar counts from zero, so its progress is the offset from min, and onProgressChanged
        // adds min back.
        seekBar.setMax(max - min);
        seekBar.setProgress(mValue - min);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This runs for changes made by code and by the user alike, so the label follows
                // every progress update.
                mValue = min + progress;
                showValue();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        showValue();
    }

    /**
     * Tips are looked up by the decimal text of the value. With no tips, or no entry for this
     * value, the number itself is shown.
     */
    private void showValue() {
        // A value with a label in the tips (e.g. {"0": "关"}) shows the label.
        Map<String, Object> tip = mDataTypeInt.getTip();
        Object label = tip != null ? tip.get(String.valueOf(mValue)) : null;
        mTvValue.setText(label != null ? String.valueOf(label) : String.valueOf(mValue));
    }

    /**
     * No validation is needed here: mValue is set only from the clamped start value or the bar, so
     * it stays within min..max.
     */
    private void save() {
        mDataTypeInt.setValue(mValue);
        mDataTypeInt.setType(compareType(mRgCompare.getCheckedRadioButtonId()));
        if (getTargetFragment() == null) {
            return;
        }
        Intent data = new Intent();
        // Without a field to update, the whole model goes back. Otherwise the device is rewritten
        // for that field with the int value and the compare type.
        if (mDataTypeInt.getUpdateField() == null) {
            data.putExtra(DATA_TYPE, mDataTypeInt);
        } else {
            data.putExtra(BASE_DEVICE, SceneDevicePropertyResult.apply(mDataTypeInt.getDevice(), mDataTypeInt.getSceneType(),
                    mDataTypeInt.getFieldName(), DataPointValueType.INT, mValue, mDataTypeInt.getType()));
        }
        // The fragment is finished first, and the target then receives RESULT_OK with the intent.
        finishFragment();
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    }

    @Override
    public boolean onBackPressed() {
        // Back reports RESULT_CANCELED with no data. Returning false without a target leaves
        // handling to the caller.
        if (getTargetFragment() != null) {
            finishFragment();
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
            return true;
        }
        return false;
    }

    /**
     * Maps a stored compare type to its radio button. null, or any text other than "<" and ">",
     * selects the equals button.
     */
    static int compareButtonId(String type) {
        if (TextUtils.equals("<", type)) {
            return R.id.rb_compare_lt;
        } else if (TextUtils.equals(">", type)) {
            return R.id.rb_compare_gt;
        }
        return R.id.rb_compare_eq;
    }

    /**
     * Reverse of compareButtonId. Any other id, including -1 when nothing is checked, yields "=".
     */
    static String compareType(int checkedId) {
        if (checkedId == R.id.rb_compare_lt) {
            return "<";
        } else if (checkedId == R.id.rb_compare_gt) {
            return ">";
        }
        return "=";
    }
}
