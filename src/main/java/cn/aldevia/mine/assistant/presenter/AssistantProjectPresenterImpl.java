/*
 * Loads the projects an installer can work on and reports them to a select-project view.
 * getProjects asks the estate repository for installer houses, turns them into one Project per
 * distinct projectId, and on success either tells the view there is nothing or shows the list. A
 * failure passes the error text to showTipMsg.
 */
package cn.aldevia.mine.assistant.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.aldevia.api.model.common.RequestQuery;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.houseapi.House;
import cn.aldevia.estate.api.models.houseapi.response.ResponseHouseGetInstallerHouses;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.mine.house.contract.SelectProjectContract;
import cn.aldevia.mine.house.model.Project;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class AssistantProjectPresenterImpl extends BasePresenter<SelectProjectContract.SelectProjectView> implements SelectProjectContract.SelectProjectPresenter {

    public AssistantProjectPresenterImpl(SelectProjectContract.SelectProjectView view) {
        super(view);
    }

    @Override
    public void getCurrentCity(double latitude, double longitude) {

    }

    @Override
    public void getProjects(String cityCode) {
        RequestQuery request = new RequestQuery<>();
        // The request asks for at most 1000 houses in one call, so projects are built only from
        // those houses.
        request.withLimit(1000);
        EstateApiRepository.getInstance().postHouseGetInstallerHouses(request).map(new Function<ResponseHouseGetInstallerHouses, List<Project>>() {
            @Override
            public List<Project> apply(ResponseHouseGetInstallerHouses responseHouseGetInstallerHouses) throws Exception {
                List<Project> projects = new ArrayList<>();

                // keep only one house per project
                List<House> houses = responseHouseGetInstallerHouses.data.list;
                // Removes, in place on the response list, every later house that repeats an
                // earlier projectId, so the first house of each project is kept. j counts down
                // from the end, so removing index j never shifts an index still to be checked.
                // Example: ids [A,B,A,C,B] become [A,B,C,B] when i=0 removes index 2, then [A,B,C]
                // when i=1 removes index 3.
                for (int i = 0; i < houses.size(); i++) {
                    for (int j = houses.size() - 1; j > i; j--) {
                        if (TextUtils.equals(houses.get(i).projectId, houses.get(j).projectId)) {
                            houses.remove(j);
                        }
                    }
                }

                for (House item : houses) {
                    if (item != null) {
                        Project pro = new Project(item.projectId, item.projectName, item.fullName);
                        projects.add(pro);
                    }
                }

                return projects;
            }
        }).subscribe(new DefaultApiObserver<List<Project>>() {
            @Override
            public void onSuccess(List<Project> result) {
                if (isViewValid()) {
                    // An empty result means the installer has no project, so only a non-empty list
                    // ever reaches showProjects.
                    if (result.isEmpty()) {
                        getView().showNoMessage();
                    } else {
                        getView().hideNoMessage();
                        getView().showProjects(result);
                    }
                }
            }

            @Override
            public void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable) {
                if (isViewValid()) {
                    getView().showTipMsg(error.getErrorDescStr());
                }
            }
        });
    }
}
