/*
 * Search result adapter for cities that shows each one as "city, province" in the index content
 * layout's single text view.
 */
package cn.aldevia.mine.house.view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.widgets.adapter.BaseSearchAdapter;
import cn.aldevia.mine.R;
import cn.aldevia.mine.house.model.City;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CitySearchAdapter extends BaseSearchAdapter<City> {

    public CitySearchAdapter(@NonNull Context context, @Nullable List<City> data) {
        super(context, R.layout.layout_index_content, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, City item) {
        // For example, city name A in province B renders as "A, B".
        helper.setText(R.id.tv_index_content, item.getCityName() + ", " + item.getProvinceName());
    }
}
