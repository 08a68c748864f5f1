/*
 * Shows the choices of an enum-typed scene condition or action as a single-choice list. The chosen
 * row is kept as an index in checkIndex. A click stores the new index and redraws every row.
 * convert ticks a row when its current value, as text, equals the current value of the item at
 * checkIndex. Callers read the selection back through getCheckIndex.
 */
package cn.aldevia.smarthome_v2_android.ui.scene.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.entity.scene.SceneConditionAction;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Desc: 数据类型为ENUM，单选
 */
public class DataTypeEnumNewAdapter extends BaseQuickAdapter<SceneConditionAction, BaseViewHolder> {

    private int checkIndex;

    public DataTypeEnumNewAdapter(int checkIndex) {
        super(R.layout.item_data_type_enum);
        this.checkIndex = -1;
        this.checkIndex = checkIndex;

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A full notifyDataSetChanged is used because both the old and the new checked
                // rows must be rebound.
                DataTypeEnumNewAdapter.this.checkIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
    }

    public int getCheckIndex() {
        return checkIndex;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh = super.onCreateViewHolder(parent, viewType);
        CheckBox cbPick = vh.getView(R.id.cb_item_data_type_enum);
        cbPick.setButtonDrawable(StyleHelper.createThreeStateRoundIconDrawable());
        return vh;
    }

    @Override
    protected void convert(BaseViewHolder helper, SceneConditionAction item) {
        TextView tvTip = helper.getView(R.id.tv_item_data_type_enum);
        CheckBox cbPick = helper.getView(R.id.cb_item_data_type_enum);

        // Both sides go through String.valueOf, so values of different boxed types match when
        // their text matches; for example Integer 1 and String "1" match.
        String checkValue = String.valueOf(getCheckValue());

        // A null item gets an empty label and an unticked box.
        if (item != null) {
            tvTip.setText(String.valueOf(item.getCurState()));
            cbPick.setChecked(StringUtil.equals(checkValue, String.valueOf(item.getCurValue())));
        } else {
            tvTip.setText("");
            cbPick.setChecked(false);
        }
    }

    @Nullable
    private Object getCheckValue() {
        SceneConditionAction data;
        data = getItem(checkIndex);
        Object res = null;
        if (data != null) {
            res = data.getCurValue();
        }
        return res;
    }
}
