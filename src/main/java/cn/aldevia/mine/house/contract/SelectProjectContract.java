/*
 * Contract for the project picker. The presenter locates the current city and fetches projects,
 * optionally filtered by a city code. The view shows the located city and the list, and toggles an
 * empty-state message with showNoMessage and hideNoMessage.
 */
package cn.aldevia.mine.house.contract;

import androidx.annotation.Nullable;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.mine.house.model.City;
import cn.aldevia.mine.house.model.Project;

import java.util.List;

/**
 * 选择项目
 */
public interface SelectProjectContract {

    interface SelectProjectView extends BaseContract.BaseView {
        /**
         * @param city 定位到的城市，定位失败时为null（显示全部项目）
         */
        void showCurrentCity(@Nullable City city);

        void showProjects(List<Project> projects);

        void showNoMessage();

        void hideNoMessage();
    }

    interface SelectProjectPresenter extends BaseContract.BasePresenter {
        void getCurrentCity(double latitude, double longitude);

        /**
         * @param cityCode 城市筛选，为空时获取全部项目
         */
        void getProjects(@Nullable String cityCode);
    }
}
