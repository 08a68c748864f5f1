/*
 * Lets the user drill from a project down through areas, buildings, units and floors to one house,
 * then submits that house with a readable path. Each tap stores the tapped node in one of the
 * mSelected* fields and asks the presenter for its children. The matching show* callback attaches
 * the children to the stored node as subDepartment and pushes that node into the folding view.
 * Levels with no children are skipped: an empty unit list leads to the building's floors, and an
 * empty floor list leads to the unit's houses.
 */
package cn.aldevia.mine.house.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.HorizontalDividerItemDecoration;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;
import cn.aldevia.mine.house.contract.SelectFinalHouseContract;
import cn.aldevia.mine.house.model.BusinessContactEntity;
import cn.aldevia.mine.house.presenter.SelectFinalHousePresenterImpl;
import cn.aldevia.mine.utils.MineCommonUtil;

import francis.ciruy.com.infinitefoldingview.adapter.CustomContactViewAdapter;
import francis.ciruy.com.infinitefoldingview.entity.BaseContactEntity;
import francis.ciruy.com.infinitefoldingview.entity.OnItemChildViewClickListener;
import francis.ciruy.com.infinitefoldingview.view.InfiniteFoldingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择房屋页
 */

public class SelectFinalHouseFragment extends BaseFragment<SelectFinalHousePresenterImpl> implements SelectFinalHouseContract.View {


    @BindView(R2.id.top_toolbar)
    CustomerToolBar mToolbar;
    @BindView(R2.id.fold_house)
    InfiniteFoldingView mFoldHouse;
    @BindView(R2.id.hsl_select_house_navigator)
    View mVNavigator;

    /**
     * Top of the tree; showAreaList hangs the areas under it.
     */
    private BusinessContactEntity mRootContactEntity;
    private String mProjectId;
    private String mProjectName;
    private BusinessContactEntity mSelectedArea;//用于记录当前选中的区
    private BusinessContactEntity mSelectedBuilding;//用于记录当前选中的楼栋
    private BusinessContactEntity mSelectedUnit;//用于记录当前选中的单元
    private BusinessContactEntity mSelectedFloor;//用于记录当前选中的楼层

    @Override
    public boolean onBackPressed() {
        // With more than one breadcrumb title, a tap is simulated on the second-to-last one to go
        // up a level. For example, with 3 titles the child at index 1 is clicked. It returns true
        // either way, so the activity does no further back handling.
        if (mFoldHouse != null && mFoldHouse.getTitleList().size() > 1) {
            int size = mFoldHouse.getTitleList().size();
            mFoldHouse.getTitleView().getChildAt(size - 2).performClick();
        } else if (getActivity() != null) {
            getActivityAsFragmentActivity().popBackStack();
        }
        return true;
    }

    public static SelectFinalHouseFragment newInstance(String projectId, String projectName) {
        SelectFinalHouseFragment fragment = new SelectFinalHouseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putString("projectName", projectName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // The layout is looked up by key instead of a fixed resource id.
        return MineCommonUtil.getLayoutId("LAYOUT_PAGE_SELECT_HOUSE");
    }

    @Nullable
    @Override
    protected SelectFinalHousePresenterImpl createPresenter() {
        return new SelectFinalHousePresenterImpl(this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        int color = CommonUtil.getColor(R.color.color_F5F5F5);
        mVNavigator.setBackgroundColor(color);
        // Arguments must come from newInstance; a fragment built without them throws here.
        mProjectId = getArguments().getString("projectId");
        mProjectName = getArguments().getString("projectName");
        mRootContactEntity = new BusinessContactEntity(mProjectId, mProjectName, null, 0);
        // The root entity is flagged as the first level of the folding view.
        mRootContactEntity.isFirst = true;
        mFoldHouse.titleViewController(new BusinessHouseTitleViewController())
                .contentViewController(new BusinessHouseContentViewController())
                .setAdapter(new CustomContactViewAdapter<>(getActivity()))
                .onItemChildViewClickListener(new OnItemChildViewClickListener() {
                    @Override
                    public void onItemChildViewClick(View view, int pos, String action, Object entity) {
                        BusinessContactEntity contactEntity = (BusinessContactEntity) entity;
                        switch (contactEntity.getType()) {
                            case 1: // 区
                                // An area whose buildings are already attached makes no new
                                // request; buildings, units and floors refetch on every tap.
                                if (contactEntity.subDepartment.isEmpty()) {
                                    showLoading();
                                    mSelectedArea = contactEntity;
                                    getPresenter().getBuildingList(mProjectId, contactEntity.getId());
                                }
                                break;
                            case 2: // 楼栋
                                showLoading();
                                mSelectedBuilding = contactEntity;
                                // Clearing the unit lets showFloorList attach floors to the
                                // building when it has no units.
                                mSelectedUnit = null;
                                getPresenter().getUnitList(contactEntity.getId());
                                break;
                            case 3: // 单元
                                showLoading();
                                mSelectedUnit = contactEntity;
                                // Clearing the floor lets showHouseList attach houses to the unit
                                // when it has no floors.
                                mSelectedFloor = null;
                                getPresenter().getFloorList(contactEntity.getId(), true);
                                break;
                            case 5: // 楼层
                                showLoading();
                                mSelectedFloor = contactEntity;
                                getPresenter().getHouseList(contactEntity.getId(), true);
                                break;
                            case 4: // 房屋
                                StringBuilder sb = new StringBuilder();
                                // Index 0 is the project title and is skipped. For example, titles
                                // [project, A区, 3栋] and house 101 give "A区-3栋-101".
                                for (int i = 1; i < mFoldHouse.getTitleList().size(); i++) {
                                    BaseContactEntity contact = mFoldHouse.getTitleList().get(i);
                                    sb.append(contact.getName()).append("-");
                                }
                                sb.append(contactEntity.getName());
                                getPresenter().submit(mProjectId, mProjectName, contactEntity.getId(), sb.toString());
                        }
                    }
                });
        mFoldHouse.getContentRecyclerView().
                addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                        .colorResId(R.color.color_C7C7C7)
                        .build());

        // Loading starts at the area level; each later level is fetched only after a tap.
        getPresenter().getAreaList(mProjectId);
    }

    @Override
    public void showAreaList(List<BusinessContactEntity> areaList) {
        hideLoading();
        if (mFoldHouse != null) {
            // A copy is attached, so the presenter's list is not shared with the view; a null list
            // would throw here.
            mRootContactEntity.subDepartment = new ArrayList<>(areaList);
            mFoldHouse.rootContentEntity(mRootContactEntity);
        }
    }

    @Override
    public void showBuildingList(List<BusinessContactEntity> buildingList) {
        hideLoading();
        // A response that arrives with no area selected is dropped.
        if (mFoldHouse != null && mSelectedArea != null) {
            mSelectedArea.subDepartment = new ArrayList<>(buildingList);
            mFoldHouse.pushSubDepartments(mSelectedArea);
        }
    }

    @Override
    public void showUnitList(List<BusinessContactEntity> unitList) {
        /**
         * 楼栋下面没有"单元"时，改为获取该楼栋下面的"楼层列表"。
         **/
        boolean floorEmpty = unitList == null || unitList.isEmpty();
        // The early return skips hideLoading, so the loading state lasts through the follow-up
        // floor request.
        if (floorEmpty && mSelectedBuilding != null) {
            getPresenter().getFloorList(mSelectedBuilding.getId(), false);
            return;
        }
        hideLoading();
        if (mSelectedBuilding != null) {
            // A null list becomes an empty child list; a non-empty list is copied.
            mSelectedBuilding.subDepartment = (unitList == null ? Collections.emptyList() : new ArrayList<>(unitList));
            mFoldHouse.pushSubDepartments(mSelectedBuilding);
        }
    }


    @Override
    public void showFloorList(List<BusinessContactEntity> floorList) {
        /**
         * 单元下面没有"楼层"时，改为获取该单元下面的"房屋列表"。
         **/
        boolean houseEmpty = floorList == null || floorList.isEmpty();
        // When no unit is selected, for example when the building had no units, an empty floor
        // list does not fall through to houses. It is attached to the building as empty children
        // instead.
        if (houseEmpty && mSelectedUnit != null) {
            getPresenter().getHouseList(mSelectedUnit.getId(), false);
            return;
        }
        hideLoading();
        // Floors go to the selected unit, or to the building when the unit level was skipped.
        BusinessContactEntity pushTo = mSelectedUnit;
        if (pushTo == null) {
            pushTo = mSelectedBuilding;
        }
        if (pushTo != null) {
            pushTo.subDepartment = (floorList == null ? Collections.emptyList() : new ArrayList<>(floorList));
            mFoldHouse.pushSubDepartments(pushTo);
        }
    }

    @Override
    public void showHouseList(List<BusinessContactEntity> houseList) {
        hideLoading();
        // Houses go to the selected floor, or to the unit when the floor level was skipped.
        BusinessContactEntity pushTo = mSelectedFloor;
        if (pushTo == null) {
            pushTo = mSelectedUnit;
        }
        if (pushTo != null) {
            // Unlike the unit and floor handlers, this copy assumes a non-null list.
            pushTo.subDepartment = new ArrayList<>(houseList);
            mFoldHouse.pushSubDepartments(pushTo);
        }
    }

}
