package cn.aldevia.mine.house.view;

import android.content.Context;

import cn.aldevia.mine.house.model.City;

/**
 * Indexed city list: each content row shows the city's name.
 */
public class CityAdapter extends AbsIndexAdapter<City> {

    public CityAdapter(Context context) {
        super(context);
    }

    @Override
    public String getContent(City entity) {
        return entity.getCityName();
    }
}
