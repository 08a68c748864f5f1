/*
 * Presenter for the project step of the picker. getCurrentCity resolves coordinates to a City
 * through SelectCityPresenterImpl.locateCity, and getProjects fetches the projects for a city code
 * through IdentifyManager. Each reports back to the view only while isViewValid holds.
 */
package cn.aldevia.mine.house.presenter;

import android.content.Context;

import androidx.annotation.Nullable;

import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.mine.house.contract.SelectProjectContract;
import cn.aldevia.mine.house.model.City;
import cn.aldevia.mine.house.model.Project;
import cn.aldevia.mine.house.view.SelectProjectFragment;
import cn.aldevia.mine.manager.IdentifyManager;
import cn.aldevia.mine.utils.MineCommonUtil;

import java.util.List;

/**
 * Loads the projects of a city (all projects without one) and resolves the located city. In the
 * business module the business projects are listed, otherwise the residential ones; in install mode
 * IdentifyManager lists the projects of the installer's houses.
 */
public class SelectProjectPresenterImpl extends BasePresenter<SelectProjectContract.SelectProjectView> implements SelectProjectContract.SelectProjectPresenter {

    /**
     * 项目类型：1 住宅，4 商业
     */
    private static final int PROJECT_TYPE_RESIDENCE = 1;
    private static final int PROJECT_TYPE_BUSINESS = 4;

    public SelectProjectPresenterImpl(SelectProjectFragment view) {
        super(view);
    }

    @Override
    public void getCurrentCity(double latitude, double longitude) {
        Context context = getContext();
        // Without a context no lookup starts, and showCurrentCity is not called for this request.
        if (context == null) {
            return;
        }
        SelectCityPresenterImpl.locateCity(context, latitude, longitude, new OnResponseCallback<City>() {
            @Override
            public void onSuccess(City city) {
                if (isViewValid()) {
                    getView().showCurrentCity(city);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // 定位不到城市时显示全部项目
                if (isViewValid()) {
                    // Failure still calls showCurrentCity, passing null, so a valid view gets an
                    // answer on both outcomes once a lookup has started.
                    getView().showCurrentCity(null);
                }
            }
        });
    }

    @Override
    public void getProjects(@Nullable String cityCode) {
        if (isViewValid()) {
            getView().showLoading();
        }
        // Same rule as the house list: 4 in the business module, otherwise 1.
        int projectType = MineCommonUtil.isBusinessModule() ? PROJECT_TYPE_BUSINESS : PROJECT_TYPE_RESIDENCE;
        // cityCode may be null and is passed through unchanged.
        IdentifyManager.getInstance().getProjectList(cityCode, projectType, new OnResponseCallback<List<Project>>() {
            @Override
            public void onSuccess(List<Project> projects) {
                if (isViewValid()) {
                    getView().hideLoading();
                    getView().showProjects(projects);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (isViewValid()) {
                    getView().hideLoading();
                    getView().showTipMsg(msg);
                    // On failure the view gets both the server's msg and showNoMessage; on success
                    // it only hides loading and receives the projects.
                    getView().showNoMessage();
                }
            }
        });
    }
}
