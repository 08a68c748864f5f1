/*
 * Search-result adapter that lists Project items in the layout_index_content row and shows each
 * project's name in tv_index_content. The base class manages the data, and convert fills one row
 * at a time.
 */
package cn.aldevia.mine.house.view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.widgets.adapter.BaseSearchAdapter;
import cn.aldevia.mine.R;
import cn.aldevia.mine.house.model.Project;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ProjectSearchAdapter extends BaseSearchAdapter<Project> {

    public ProjectSearchAdapter(@NonNull Context context, @Nullable List<Project> data) {
        super(context, R.layout.layout_index_content, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Project item) {
        helper.setText(R.id.tv_index_content, item.getName());
    }
}
