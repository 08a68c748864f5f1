/*
 * Shows an installer the house tree of one project as a drill-down list and opens the matching
 * install screen for a chosen house. On start, a project presenter loads the first project the
 * installer can see, or shows the no-authority view. The fragment's own presenter then loads
 * areas, buildings, units, floors and houses one level at a time, and each reply lands in a
 * show*List method that attaches the children to the selected entity. The mSelected* fields hold
 * the current path. Project picks and install changes arrive over EventBus, and install changes
 * update the uninstalled counts along that path.
 */
package cn.aldevia.mine.assistant.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.event.CommonEvent;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.fragment.FragmentLauncherActivity;
import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.HorizontalDividerItemDecoration;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IAssistantHomeInstallFragmentService;
import cn.aldevia.mine.MineApplication;
import cn.aldevia.mine.R;
import cn.aldevia.mine.assistant.adapter.AssistantHouseContentViewController;
import cn.aldevia.mine.assistant.adapter.AssistantHouseTitleViewController;
import cn.aldevia.mine.assistant.presenter.AssistantHousePresenterImpl;
import cn.aldevia.mine.assistant.presenter.AssistantProjectPresenterImpl;
import cn.aldevia.mine.event.SelectProjectEvent;
import cn.aldevia.mine.house.contract.SelectFinalHouseContract;
import cn.aldevia.mine.house.contract.SelectProjectContract;
import cn.aldevia.mine.house.model.BusinessContactEntity;
import cn.aldevia.mine.house.model.City;
import cn.aldevia.mine.house.model.Project;
import cn.aldevia.mine.house.view.SelectProjectFragment;

import francis.ciruy.com.infinitefoldingview.adapter.CustomContactViewAdapter;
import francis.ciruy.com.infinitefoldingview.entity.BaseContactEntity;
import francis.ciruy.com.infinitefoldingview.entity.OnItemChildViewClickListener;
import francis.ciruy.com.infinitefoldingview.view.InfiniteFoldingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AssistantHouseFragment extends BaseFragment<AssistantHousePresenterImpl> implements SelectFinalHouseContract.View,
        SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.td_title)
    CustomerToolBar toolBar;
    @BindView(R.id.v_navigator)
    View vNavigator;
    @BindView(R.id.tv_project_name)
    TextView tvProjectName;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.folding_view)
    InfiniteFoldingView foldingView;
    @BindView(R.id.empty_view)
    CommonEmptyView emptyView;
    @BindView(R.id.v_corp_info)
    View vCropInfo;
    @BindView(R.id.tv_corp_name)
    TextView tvCorpName;
    @BindView(R.id.authority_denied_view)
    CommonEmptyView authorityDeniedView;

    /**
     * Id of the project now shown; building requests are scoped by it.
     */
    private String projectId;
    /**
     * Last house tapped; install-status events update this entity.
     */
    private BusinessContactEntity mSelectedHouse;
    /**
     * Path of the current drill-down, one entity per level. resetLevelContactEntity clears the
     * levels below a newly chosen one, so a null field means that level is not on the path.
     */
    private BusinessContactEntity mSelectedFloor;
    private BusinessContactEntity mSelectedUnit;
    private BusinessContactEntity mSelectedBuilding;
    private BusinessContactEntity mSelectedArea;
    /**
     * Project-level root whose children are the area list; updateProjectInfo rebuilds it for each
     * project.
     */
    private BusinessContactEntity mRootContactEntity;
    /**
     * Loads only the project list; the presenter from createPresenter loads the house tree.
     */
    private AssistantProjectPresenterImpl projectPresenter;

    public static AssistantHouseFragment newInstance() {
        return new AssistantHouseFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_assistant_house;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        int color = StyleHelper.getInstance().getPrimaryColor();
        int colorAlumb = StyleHelper.getInstance().setColorAlpha(color, 0.1f);
        vNavigator.setBackgroundColor(colorAlumb);
        emptyView.setEmptyTipStyle(R.string.no_data, R.drawable.assistant_img_no_data);

        // Registers the no-authority layout under a state key and switches to it at once;
        // showNoMessage and hideNoMessage decide whether it is visible.
        authorityDeniedView.addState(2147483645,
                CommonEmptyView.State.createNormalActionState(getActivity(), R.string.assistant_install_denied_title,
                        R.string.assistant_install_denied, 0, R.drawable.assistant_img_no_authority)).changedState(2147483645);

        srlRefresh.setOnRefreshListener(this);
        foldingView.titleViewController(new AssistantHouseTitleViewController())
                .contentViewController(new AssistantHouseContentViewController())
                .setAdapter(new CustomContactViewAdapter(getActivity()))
                .onItemChildViewClickListener(new OnItemChildViewClickListener() {
                    @Override
                    public void onItemChildViewClick(View view, int pos, String actionType, Object entity) {
                        // Content-row taps go through the same path as title taps with refresh
                        // false; the return value matters only to onRefresh.
                        processTitleClick(false, (BusinessContactEntity) entity);
                    }
                });
        foldingView.getContentRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).colorResId(R.color.color_C7C7C7).build());
        // Every full data change re-checks the row count, so an emptied level swaps the list for
        // the empty view and stops the refresh spinner.
        foldingView.getContentRecyclerView().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                int count = foldingView.getContentRecyclerView().getAdapter().getItemCount();
                showNoData(count <= 0);
            }
        });
        // ProjectViewImpl routes project results into this fragment, and showProjects opens the
        // first project returned.
        projectPresenter = new AssistantProjectPresenterImpl(new ProjectViewImpl(this));
        projectPresenter.getProjects("");

        tvCorpName.setText(MineApplication.getMineConfig().getCorpName());

        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // view exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Adapts this fragment to the select-project view contract so the project presenter can drive
     * it.
     */
    private class ProjectViewImpl extends BaseContract.BaseViewImpl implements SelectProjectContract.SelectProjectView {

        public ProjectViewImpl(BaseContract.BaseView baseView) {
            super(baseView);
        }

        @Override
        public void showCurrentCity(City city) {
        }

        @Override
        public void showProjects(List<Project> projects) {
            hideLoading();
            if (projects.isEmpty()) {
                showNoMessage();
                showNoData(true);
            } else {
                hideNoMessage();
                showNoData(false);
                // Only the first project opens automatically; the user switches projects through
                // the picker in onViewClicked.
                Project project = projects.get(0);
                String projectId = project.getId(), projectName = project.getName(), projectAddress = project.getAddress();
                updateProjectInfo(projectId, projectName, projectAddress);
            }
        }

        @Override
        public void showNoMessage() {
            hideLoading();
            // With no project, the tree and the toolbar are hidden and only the no-authority view
            // remains.
            srlRefresh.setVisibility(View.GONE);
            toolBar.setVisibility(View.GONE);
            authorityDeniedView.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideNoMessage() {
            hideLoading();
            srlRefresh.setVisibility(View.VISIBLE);
            toolBar.setVisibility(View.VISIBLE);
            authorityDeniedView.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    protected AssistantHousePresenterImpl createPresenter() {
        return new AssistantHousePresenterImpl(this);
    }

    @Override
    public void showAreaList(List<BusinessContactEntity> areaList) {
        hideLoading();
        if (foldingView != null) {
            // Copies the areas into the root and sets the root again to redraw from the top. This
            // relies on updateProjectInfo having created mRootContactEntity before requesting
            // areas.
            mRootContactEntity.subDepartment = new ArrayList<>(areaList);
            foldingView.rootContentEntity(mRootContactEntity);
        }
    }

    @Override
    public void showBuildingList(List<BusinessContactEntity> buildingList) {
        hideLoading();
        // Buildings attach only while an area is selected; a reply that arrives after the
        // selection was cleared is dropped.
        if (foldingView != null && mSelectedArea != null) {
            mSelectedArea.subDepartment = new ArrayList<>(buildingList);
            foldingView.pushSubDepartments(mSelectedArea);
        }
    }

    @Override
    public void showUnitList(List<BusinessContactEntity> unitList) {
        // a building without units lists its floors directly
        if ((unitList == null || unitList.isEmpty()) && mSelectedBuilding != null) {
            // Tapping a building cleared mSelectedUnit, so this floor reply attaches to the
            // building in showFloorList.
            getPresenter().getFloorList(mSelectedBuilding.getId(), false);
            return;
        }
        hideLoading();
        if (mSelectedBuilding != null) {
            mSelectedBuilding.subDepartment = unitList == null ? Collections.emptyList() : new ArrayList<>(unitList);
            foldingView.pushSubDepartments(mSelectedBuilding);
        }
    }

    @Override
    public void showFloorList(List<BusinessContactEntity> floorList) {
        // a unit without floors lists its houses directly
        if ((floorList == null || floorList.isEmpty()) && mSelectedUnit != null) {
            // Tapping a unit cleared mSelectedFloor, so this house reply attaches to the unit in
            // showHouseList.
            getPresenter().getHouseList(mSelectedUnit.getId(), false);
            return;
        }
        hideLoading();
        // Floors hang under the unit, or under the building when it had no units. A building with
        // neither units nor floors has mSelectedUnit null, skips the early return and gets an
        // empty child list here.
        BusinessContactEntity parent = mSelectedUnit != null ? mSelectedUnit : mSelectedBuilding;
        if (parent != null) {
            parent.subDepartment = floorList == null ? Collections.emptyList() : new ArrayList<>(floorList);
            foldingView.pushSubDepartments(parent);
        }
    }

    @Override
    public void showHouseList(List<BusinessContactEntity> houseList) {
        hideLoading();
        // Houses hang under the floor, or under the unit when that unit had no floors.
        BusinessContactEntity parent = mSelectedFloor != null ? mSelectedFloor : mSelectedUnit;
        if (parent != null) {
            parent.subDepartment = new ArrayList<>(houseList);
            foldingView.pushSubDepartments(parent);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Goes up one level by tapping the second-to-last title. For example, titles [project,
        // area, building] give count 3 and tap child 1, the area. With only the project title
        // left, back is not consumed.
        if (foldingView != null && foldingView.getTitleList().size() > 1) {
            int count = foldingView.getTitleList().size();
            foldingView.getTitleView().getChildAt(count - 2).performClick();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        hideLoading();
        if (foldingView.getTitleList() != null) {
            int count = foldingView.getTitleList().size();
            BusinessContactEntity entity = (BusinessContactEntity) foldingView.getTitleList().get(count - 1);
            // Re-runs the tap on the deepest title with refresh true. When that starts no reload,
            // the spinner is stopped here because no reply will stop it.
            if (!processTitleClick(true, entity)) {
                srlRefresh.setRefreshing(false);
            }
        } else {
            // There is no title trail yet, so the project list is reloaded.
            projectPresenter.getProjects("");
        }
    }

    @Override
    public void showTipMsg(String msg) {
        // An error ends both the pull-to-refresh spinner and the loading indicator before the
        // message is shown.
        srlRefresh.setRefreshing(false);
        hideLoading();
        super.showTipMsg(msg);
    }

    @OnClick(R.id.ll_project)
    public void onViewClicked(View view) {
        // The chosen project comes back as a SelectProjectEvent, which onSelectProjectEvent
        // handles.
        startActivity(FragmentLauncherActivity.buildIntent(getActivity(), SelectProjectFragment.newInstance(false)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectProjectEvent(SelectProjectEvent event) {
        String projectId = event.projectId;
        String projectName = event.projectName;
        // Events missing an id or a name are ignored; a valid one resets the tree to that project.
        if (!TextUtils.isEmpty(projectId) && !TextUtils.isEmpty(projectName)) {
            updateProjectInfo(projectId, projectName, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeInstallStatusEvent(CommonEvent event) {
        if (TextUtils.equals("HOUSE_INSTALL_STATUS_CHANGED", event.getEvent())) {
            // Argument 1 only marks the selected house as status 1, which processTitleClick routes
            // to the home-install service. Any other argument is handled as a finished install by
            // updateInstallStatus.
            if (event.getArgument() == 1) {
                mSelectedHouse.setInstallStatus(1);
                foldingView.getContentRecyclerView().getAdapter().notifyDataSetChanged();
            } else {
                updateInstallStatus();
            }
        }
    }

    // levels: 0 project, 1 area, 2 building, 3 unit, 5 floor, 4 house
    private void resetLevelContactEntity(int currentLevel) {
        // Cases fall through. Level 0 clears area, building, unit and floor; level 1 clears
        // building, unit and floor; level 2 clears unit and floor; level 3 clears only floor.
        // Floor (5) and house (4) clear nothing.
        switch (currentLevel) {
            case 0:
                mSelectedArea = null;
            case 1:
                mSelectedBuilding = null;
            case 2:
                mSelectedUnit = null;
            case 3:
                mSelectedFloor = null;
            default:
                break;
        }
    }

    /**
     * Toggles between the list and the empty view, and always stops the refresh spinner.
     */
    private void showNoData(boolean show) {
        foldingView.getContentRecyclerView().setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        srlRefresh.setRefreshing(false);
    }

    /**
     * Starts a project from scratch: it clears the whole path, keeps the id for building requests,
     * shows a fresh type-0 root and requests its areas, which return through showAreaList.
     */
    private void updateProjectInfo(@NonNull String projectId, @NonNull String projectName, String projectAddress) {
        resetLevelContactEntity(0);
        this.projectId = projectId;
        tvProjectName.setText(projectName);
        mRootContactEntity = new BusinessContactEntity(projectId, projectName, null, 0);
        mRootContactEntity.isFirst = true;
        foldingView.rootContentEntity(mRootContactEntity);
        getPresenter().getAreaList(projectId);
    }

    /**
     * Handles a tap by entity type after clearing deeper selections, so the tapped entity becomes
     * the end of the path. It returns false when no reload was started (no root, an area already
     * loaded, an unknown type), and onRefresh then stops the spinner itself.
     */
    private boolean processTitleClick(boolean refresh, BusinessContactEntity businessContactEntity) {
        int type = businessContactEntity.getType();
        boolean refreshSuccess = true;
        resetLevelContactEntity(type);
        switch (type) {
            case 0: // project
                if (mRootContactEntity != null) {
                    showLoading();
                    updateProjectInfo(mRootContactEntity.getId(), mRootContactEntity.getName(), null);
                } else if (refresh) {
                    foldingView.performCurrentTitleClick();
                    refreshSuccess = false;
                } else {
                    refreshSuccess = false;
                }
                break;
            case 1: // area
                mSelectedArea = businessContactEntity;
                // Buildings are fetched only while the area has no children. An area already
                // loaded is not re-requested, even on refresh.
                if (businessContactEntity.subDepartment.isEmpty()) {
                    showLoading();
                    String areaId = businessContactEntity.getId();
                    getPresenter().getBuildingList(projectId, areaId);
                } else if (refresh) {
                    foldingView.performCurrentTitleClick();
                    refreshSuccess = false;
                } else {
                    refreshSuccess = false;
                }
                break;
            case 2: // building
                // Buildings, units and floors always fetch their children again, so refreshing
                // them returns true.
                showLoading();
                mSelectedBuilding = businessContactEntity;
                getPresenter().getUnitList(businessContactEntity.getId());
                break;
            case 3: // unit
                showLoading();
                mSelectedUnit = businessContactEntity;
                getPresenter().getFloorList(businessContactEntity.getId(), true);
                break;

            case 5: // floor
                showLoading();
                mSelectedFloor = businessContactEntity;
                getPresenter().getHouseList(businessContactEntity.getId(), true);
                break;

            case 4: // house
                mSelectedHouse = businessContactEntity;
                StringBuilder sb = new StringBuilder();
                // Joins every title after the project title at index 0, then the house name. For
                // example, titles [project, A, B3, U2] and house 101 give "A-B3-U2-101", and
                // fullStr puts the project name in front.
                for (int i = 1; i < foldingView.getTitleList().size(); i++) {
                    BaseContactEntity BaseContactEntity = foldingView.getTitleList().get(i);
                    sb.append(BaseContactEntity.getName()).append("-");
                }
                sb.append(businessContactEntity.getName());

                String houseId = businessContactEntity.getId();
                String houseFullStr = sb.toString();
                String projectName = tvProjectName.getText().toString();
                String homeId = businessContactEntity.getHomeId();
                String fullStr = projectName.concat("-").concat(houseFullStr);

                Fragment fragment = null;

                // install status: 0 not installed, 2 installed, 3 delivered
                if (businessContactEntity.getInstallStatus() == 0) {
                    fragment = AssistantInstallTipsFragment.newInstance(houseId, houseFullStr, projectName, homeId);
                } else if (businessContactEntity.getInstallStatus() == 2) {
                    String headerTip = CommonUtil.getString(R.string.assistant_home_install_done_format, fullStr);
                    fragment = AssistantInstallStatusFragment.newInstance(houseFullStr, projectName, headerTip);
                } else if (businessContactEntity.getInstallStatus() == 3) {
                    String headerTip = CommonUtil.getString(R.string.assistant_home_delivered_format, fullStr);
                    fragment = AssistantInstallStatusFragment.newInstance(houseFullStr, projectName, headerTip);
                } else {
                    // Any other status, including 1, opens the home-install fragment from the
                    // component service. If that service is not registered, nothing is launched.
                    IAssistantHomeInstallFragmentService service = ComponentServiceFactory.getInstance().getComponentService(IAssistantHomeInstallFragmentService.class);
                    if (service != null) {
                        service.onUpdateHouseInfo(projectName, houseId, houseFullStr, homeId, 1);
                        fragment = service.getFragment("");
                    }
                }

                if (fragment != null) {
                    getActivity().startActivity(FragmentLauncherActivity.buildIntent(getActivity(), fragment));
                }
                break;
            default:
                // Unknown types start nothing, so a refresh on them only stops the spinner.
                refreshSuccess = false;
                break;
        }
        return refreshSuccess;
    }

    /**
     * After an install, the house is marked 2. Its floor and unit, its building and every enclosing
     * area each lose one uninstalled house.
     */
    private void updateInstallStatus() {
        if (mSelectedHouse != null) {
            mSelectedHouse.setInstallStatus(2);

            // Parent type 5 means the house sits under a floor, so both floor and unit lose one.
            // Type 3 means it sits under a unit. Any other parent updates only the building and
            // the areas.
            int parentType = mSelectedHouse.getParentType();
            if (parentType == 5) {
                subtractUninstallNumber(mSelectedFloor);
                subtractUninstallNumber(mSelectedUnit);
            } else if (parentType == 3) {
                subtractUninstallNumber(mSelectedUnit);
            }

            subtractUninstallNumber(mSelectedBuilding);

            // walk up the nested areas, decrementing each one
            if (mSelectedArea != null && mRootContactEntity != null) {
                List<BaseContactEntity> areaList = mRootContactEntity.subDepartment;
                String targetId = mSelectedArea.getId();
                // Each step decrements one area and returns its parent id. For area B inside area
                // A, step 1 finds B and returns A's id, and step 2 finds A and returns A's parent
                // id. The loop stops once the id is empty or matches no area (null).
                while (!TextUtils.isEmpty(targetId)) {
                    targetId = findAreaEntity2Update(areaList, targetId);
                }
            }

            foldingView.getContentRecyclerView().getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Depth-first search of the area tree for areaId: it decrements the matching area and returns
     * its parent id, or returns null if no area matches. Scanning a list stops at its first
     * non-area entry, so areas must come before other entries among siblings.
     */
    private String findAreaEntity2Update(List<BaseContactEntity> businessContactEntities, String areaId) {
        for (BaseContactEntity item : businessContactEntities) {
            if (((BusinessContactEntity) item).getType() != 1) {
                break;
            }

            if (TextUtils.equals(item.getId(), areaId)) {
                subtractUninstallNumber((BusinessContactEntity) item);
                return ((BusinessContactEntity) item).getParentId();
            }

            if (item.subDepartment != null) {
                String parentId = findAreaEntity2Update(item.subDepartment, areaId);
                if (parentId != null) {
                    return parentId;
                }
            }
        }
        return null;
    }

    private void subtractUninstallNumber(@Nullable BusinessContactEntity contactEntity) {
        if (contactEntity != null) {
            // The count has no lower bound, so 0 becomes -1.
            contactEntity.setUninstallNum(contactEntity.getUninstallNum() - 1);
        }
    }
}
