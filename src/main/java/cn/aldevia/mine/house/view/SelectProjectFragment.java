/*
 * Lets the user pick a project from an indexed list or from a keyword search list, then either
 * opens SelectFinalHouseFragment with the project's id and name, or posts a SelectProjectEvent and
 * closes. Outside install mode, projects are loaded per city. The city comes either from the
 * device location, resolved by the presenter, or from SelectCityFragment's result, and each city
 * change reloads projects through getProjects. The presenter answers through showCurrentCity and
 * showProjects, and showProjects feeds the same list to both adapters. mCurrentCity, mNewCity and
 * mProjectList keep state between these calls, so initData can reuse them instead of reloading.
 */
package cn.aldevia.mine.house.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.helper.ShadowDrawableHelper;
import cn.aldevia.base.helper.StyleHelper;
import cn.aldevia.base.interfaces.OnResultCallback;
import cn.aldevia.base.utils.CloneUtil;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.FlexibleDividerDecoration;
import cn.aldevia.base.widgets.HorizontalDividerItemDecoration;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;
import cn.aldevia.mine.event.SelectProjectEvent;
import cn.aldevia.mine.helper.EmptyViewHelper;
import cn.aldevia.mine.house.contract.SelectProjectContract;
import cn.aldevia.mine.house.model.City;
import cn.aldevia.mine.house.model.Project;
import cn.aldevia.mine.house.presenter.SelectProjectPresenterImpl;
import cn.aldevia.mine.utils.MineCommonUtil;
import cn.aldevia.tools.helper.location.LocationHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import org.greenrobot.eventbus.EventBus;

public class SelectProjectFragment extends BaseFragment<SelectProjectPresenterImpl> implements SelectProjectContract.SelectProjectView {

    /**
     * Argument key for the flag passed to newInstance; initView reads it back into mNavigateHouse.
     */
    private static final String KEY_NAVIGATE_HOUSE = "KEY_NAVIGATE_HOUSE";
    @BindView(R2.id.top_toolbar)
    CustomerToolBar mTopToolbar;
    @BindView(R2.id.group_select_project_location)
    View groupLocation;
    @BindView(R2.id.et_search_project)
    EditText mEtSearchProject;
    @BindView(R2.id.iv_input_bg)
    ImageView mIvInputBackground;
    @BindView(R2.id.index_project)
    IndexableLayout mIndexProject;
    @BindView(R2.id.tv_location)
    TextView mTvLocation;
    @BindView(R2.id.rv_search_result)
    RecyclerView mRvSearchResult;
    @BindView(R2.id.view_empty)
    View mViewEmpty;
    private EmptyViewHelper mEmptyViewHelper;
    /**
     * Deep copy of the last city applied by setCurrentCity; a null city leaves this field
     * unchanged.
     */
    private City mCurrentCity;
    /**
     * Full result of the last load, reused to refill the search adapter when the keyword is
     * cleared and by initData to redisplay without a reload.
     */
    private List<Project> mProjectList;
    /**
     * True sends a picked project to SelectFinalHouseFragment; false posts SelectProjectEvent and
     * closes this fragment.
     */
    private boolean mNavigateHouse;
    private ProjectSearchAdapter mSearchAdapter;
    /**
     * Only checked in onActivityResult to recognise the SelectCityFragment result.
     */
    private static final int REQUEST_CODE_CURRENT_CITY = 0x1001;
    /**
     * Set from MineCommonUtil.isInstallMOde; when true the city row is hidden and projects load
     * with an empty city code.
     */
    private boolean mInstallHouse;
    private HouseProjectAdapter mProjectAdapter;
    /**
     * Kept so onDestroy can unregister the same callback instance from LocationHelper.
     */
    private LocationHelper.ILocationUtil mLocationCallback;
    /**
     * City returned by SelectCityFragment; it outlives the result so initData can prefer it over
     * mCurrentCity.
     */
    private City mNewCity;

    public static SelectProjectFragment newInstance(boolean navigateHouse) {
        SelectProjectFragment selectProjectFragment = new SelectProjectFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_NAVIGATE_HOUSE, navigateHouse);
        selectProjectFragment.setArguments(bundle);
        return selectProjectFragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        mTopToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //根据样式是设置背景
        final int alphaColor = CommonUtil.getColor(R.color.color_F5F5F5);
        GradientDrawable bgDrawable = ShadowDrawableHelper.getInstance()
                .createShapeDrawable(0, 0, CommonUtil.getDimenAsDp(R.dimen.dp_6));
        bgDrawable.setColor(alphaColor);
        mIvInputBackground.setBackground(bgDrawable);
        StyleHelper.getInstance().setTextViewsDrawablesTintColor(StyleHelper.getInstance().getPrimaryColor(), mEtSearchProject);

        mEmptyViewHelper = new EmptyViewHelper(mViewEmpty).setEmptyTipStyle(R.string.no_data, R.drawable.img_empty_nor);

        mIndexProject.setLayoutManager(new LinearLayoutManager(getActivity()));
        mIndexProject.getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        // The check asks the layout's inner RecyclerView adapter, not
                        // mProjectAdapter, for the view type at each position.
                        return Integer.MAX_VALUE - 1 == mIndexProject.getRecyclerView().getAdapter().getItemViewType(position);
                    }
                })
                .colorResId(R.color.color_EDEDED)
                .build());
        mProjectAdapter = new HouseProjectAdapter(getActivity());
        mProjectAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<Project>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, Project entity) {
                String id = entity.getId();
                String name = entity.getName();
                // mNavigateHouse is read when the click happens, so it is already set even though
                // initView assigns it after building this listener.
                if (mNavigateHouse) {
                    getActivityAsFragmentActivity().navigateTo(SelectFinalHouseFragment.newInstance(id, name));
                } else {
                    EventBus.getDefault().post(new SelectProjectEvent(id, name));
                    finishFragment();
                }
            }
        });
        mIndexProject.setAdapter(mProjectAdapter);
        mIndexProject.setOverlayStyle_Center();

        mRvSearchResult.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSearchAdapter = new ProjectSearchAdapter(getActivity(), new ArrayList<Project>());
        mSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which after a search may be a
                // filtered subset rather than mProjectList.
                Project project = (Project) adapter.getData().get(position);
                String id = project.getId();
                String name = project.getName();
                if (mNavigateHouse) {
                    getActivityAsFragmentActivity().navigateTo(SelectFinalHouseFragment.newInstance(id, name));
                } else {
                    EventBus.getDefault().post(new SelectProjectEvent(id, name));
                    finishFragment();
                }
            }
        });
        mRvSearchResult.setAdapter(mSearchAdapter);
        mRvSearchResult.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.color_dddddd)
                .margin(DisplayUtils.dip2px(1))
                .build());
        mNavigateHouse = getArguments().getBoolean(KEY_NAVIGATE_HOUSE);
        // Must be set before initLocationView and initData, since both branch on it.
        mInstallHouse = MineCommonUtil.isInstallMOde();
        initLocationView();

        initData();
    }


    @Nullable
    @Override
    protected SelectProjectPresenterImpl createPresenter() {
        return new SelectProjectPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_project;
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves search mode: clearing the text fires onSearchKeyChanged through the
        // text watcher, which hides the result list. Returning true consumes the back press in
        // both branches.
        if (mRvSearchResult.getVisibility() == View.VISIBLE) {
            mEtSearchProject.setText("");
        } else {
            if (getActivity() != null) {
                getActivityAsFragmentActivity().popBackStack();
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // LocationHelper decides success; on true a fresh location request is made, and on false
        // the list falls back to every project, loaded with a null city code.
        LocationHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, new OnResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                if (success) {
                    getCurrentLocation();
                } else {
                    mTvLocation.setText("全部");
                    getPresenter().getProjects(null);
                }
            }
        });
    }

    @Override
    public void showCurrentCity(City city) {
        // Called by the presenter after a location lookup and by onActivityResult; a null city
        // shows the 全部 label and loads projects with a null code.
        setCurrentCity(city);
        String cityCode = null;
        if (city != null) {
            cityCode = city.getCompletedCityCode();
        }
        getPresenter().getProjects(cityCode);
    }

    @Override
    public void showProjects(List<Project> projectList) {
        // The list is cached before the adapters are filled, so a later empty keyword can restore
        // it. A null or empty list shows the empty view.
        this.mProjectList = projectList;
        mProjectAdapter.setDatas(projectList);
        mSearchAdapter.setNewData(projectList);
        if (projectList == null || projectList.isEmpty()) {
            showNoMessage();
        } else {
            hideNoMessage();
        }
    }

    @Override
    public void showNoMessage() {
        mEmptyViewHelper.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoMessage() {
        // Guards against the bound view being cleared, since this can run from a presenter
        // callback.
        if (mViewEmpty != null) {
            mEmptyViewHelper.setVisibility(View.GONE);
            mViewEmpty.setVisibility(View.GONE);
        }
    }

    @OnTextChanged(value = R2.id.et_search_project, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onSearchKeyChanged(Editable editable) {
        // An empty keyword hides the result list and refills it with the full cached list.
        // Otherwise the keyword is lowercased first, so typing "AB" searches with "ab".
        if (TextUtils.isEmpty(editable.toString())) {
            mRvSearchResult.setVisibility(View.GONE);
            mSearchAdapter.setNewData(mProjectList);
        } else {
            mRvSearchResult.setVisibility(View.VISIBLE);
            mSearchAdapter.refreshSearchResult(editable.toString().toLowerCase());
        }
    }

    @OnClick({R2.id.tv_location})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_location) {
            if (getActivity() != null) {
                getActivityAsFragmentActivity().navigateToWithTarget(SelectCityFragment.newInstance(), this, REQUEST_CODE_CURRENT_CITY);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results with no Intent are ignored, leaving the current city and
        // list unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CURRENT_CITY:
                // If the extra is missing, mNewCity keeps its earlier value, possibly null, and
                // showCurrentCity still reloads with it.
                if (data.getSerializableExtra("CURRENT_CITY") != null) {
                    mNewCity = (City) data.getSerializableExtra("CURRENT_CITY");
                }
                showCurrentCity(mNewCity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mProjectAdapter = null;
        mSearchAdapter = null;
        // Unregistering stops location updates from reaching the presenter after the fragment is
        // gone.
        LocationHelper.getInstance().unregisterLocationChanged(mLocationCallback);
    }

    private void initLocationView() {
        if (mInstallHouse) {
            //安装模式看不到城市选择
            groupLocation.setVisibility(View.GONE);
        } else {
            groupLocation.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // Install mode skips all city handling and loads with an empty code.
        if (mInstallHouse) {
            getPresenter().getProjects("");
        } else {
            if (mCurrentCity != null) {
                // Cities are compared by name. With current city "A" and picked city "B", the list
                // is reloaded for B; if both are named "A", the cached list is redisplayed without
                // a request.
                if (mNewCity != null && !mNewCity.getCityName().equals(mCurrentCity.getCityName())) {
                    setCurrentCity(mNewCity);
                    getPresenter().getProjects(mNewCity.getCompletedCityCode());
                } else {
                    setCurrentCity(mCurrentCity);
                    // With no cached list yet, nothing is shown until a load completes.
                    if (mProjectList != null) {
                        showProjects(mProjectList);
                    }
                }
            } else if (mNewCity != null) {
                setCurrentCity(mNewCity);
                getPresenter().getProjects(mNewCity.getCompletedCityCode());
            } else {
                // With no known city, the location is requested first, and loading continues in
                // showCurrentCity or in the permission-denied path.
                getCurrentLocation();
            }
        }
    }

    private void getCurrentLocation() {
        // A new callback is created on every call and stored, replacing the reference onDestroy
        // unregisters.
        mLocationCallback = new LocationHelper.ILocationUtil() {
            @Override
            public void onLocationChanged(double latitude, double longitude) {
                getPresenter().getCurrentCity(latitude, longitude);
            }
        };
        // Passing the fragment lets the permission request route back through
        // onRequestPermissionsResult, which forwards to LocationHelper.
        LocationHelper.getInstance().initPermission(this, mLocationCallback);
    }

    private void setCurrentCity(@Nullable City city) {
        // Default label when no city is given.
        String cityName = "全部";
        if (city != null) {
            // Stored as a deep copy so later changes to the caller's City object do not alter
            // mCurrentCity. The label drops 市, so 广州市 displays as 广州.
            mCurrentCity = CloneUtil.deepCopy(city);
            cityName = mCurrentCity.getCityName().replace("市", "");
        }
        // The label may be unbound when this runs from a late callback, so it is only updated
        // while present.
        if (mTvLocation != null) {
            mTvLocation.setText(cityName);
        }
    }
}
