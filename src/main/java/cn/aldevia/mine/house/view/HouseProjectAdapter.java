package cn.aldevia.mine.house.view;

import android.content.Context;

import cn.aldevia.mine.house.model.Project;

/**
 * Indexed project list: each content row shows the project's name.
 */
public class HouseProjectAdapter extends AbsIndexAdapter<Project> {

    public HouseProjectAdapter(Context context) {
        super(context);
    }

    @Override
    public String getContent(Project entity) {
        return entity.getName();
    }
}
