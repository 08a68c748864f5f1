/*
 * Drives the installer's home screen for one house. It reads the home id, house id, house name,
 * install status and project name from the DataSource cache and builds a non-swipeable tab pager:
 * a device-point page, the scene list, and a scene-log page when that component service is
 * available. initData empties the device, scene and room caches, fills the header and asks
 * HomePresenter for configs and home detail. The inner HomeViewImpl ends the refresh spinner and
 * loading when either result arrives. The finish button confirms, sets the house status to 2
 * through the presenter, then shows AssistantInstallStatusFragment and posts a status-changed
 * event.
 */
package cn.aldevia.smarthome_v2_android.ui.assistant.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.Result;
import cn.aldevia.base.event.CommonEvent;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.base.widgets.ControllableViewPager;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.cache.room.RoomCacheManager;
import cn.aldevia.cache.scene.SceneCacheManager;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.message.ISceneLogFragmentService;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.data.DataSource;
import cn.aldevia.smarthome_v2_android.entity.home.SHHome;
import cn.aldevia.smarthome_v2_android.ui.assistant.contact.AssistantHomeInstallContact;
import cn.aldevia.smarthome_v2_android.ui.assistant.presenter.AssistantHomeInstallPresenterImpl;
import cn.aldevia.smarthome_v2_android.ui.device.AddDeviceActivity;
import cn.aldevia.smarthome_v2_android.ui.home.HomeContract;
import cn.aldevia.smarthome_v2_android.ui.home.adapter.TabPagerAdapter;
import cn.aldevia.smarthome_v2_android.ui.home.presenter.HomePresenter;
import cn.aldevia.smarthome_v2_android.ui.scene.fragment.SceneListFragment;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 感知安装助手
 */

public class AssistantHomeInstallFragment extends BaseFragment<AssistantHomeInstallPresenterImpl> implements AssistantHomeInstallContact.View, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.tab_layout_home)
    TabLayout tlHome;
    @BindView(R.id.viewpager_home)
    ControllableViewPager vpHome;
    @BindView(R.id.tv_project_name_small)
    TextView tvProjectName;
    @BindView(R.id.tv_project_address_small)
    TextView tvFullName;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.cl_main_page)
    View clMainPage;


    HomePresenter homePresenter;
    /**
     * 家庭id
     */
    String homeId;
    /**
     * 房屋名称
     */
    String houseName;
    /**
     * 房屋id
     */
    String houseId;
    /**
     * 安装状态
     */
    int houseStatus;
    /**
     * 项目名称
     */
    String projectName;

    public static AssistantHomeInstallFragment newInstance() {
        return new AssistantHomeInstallFragment();
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // Every value comes from the shared DataSource cache under fixed keys, and 0 is passed as
        // the fallback for the install status. The fields must be set before initHomeTab and
        // initData run, because initHomeTab also reads the homeId field for the scene-log page.
        this.homeId = (String) DataSource.getInstance().getCache("DATA_KEY_HOME_ID");
        this.houseName = (String) DataSource.getInstance().getCache("DATA_KEY_COMPLETED_HOUSE_NAME");
        this.houseId = (String) DataSource.getInstance().getCache("DATA_KEY_HOUSE_ID");
        this.houseStatus = DataSource.getInstance().getIntegerCache("DATA_KEY_INSTALL_STATUS", 0);
        this.projectName = (String) DataSource.getInstance().getCache("DATA_KEY_PROJECT_NAME");
        // homePresenter has to be created here, before initData at the end of this method, because
        // initData calls it straight away. HomeViewImpl wraps this fragment so the presenter's
        // results reach this screen.
        homePresenter = new HomePresenter(new HomeViewImpl(this));
        srlRefresh.setOnRefreshListener(this);
        initHomeTab(houseId);
        initData(homeId);
    }

    @Nullable
    @Override
    protected AssistantHomeInstallPresenterImpl createPresenter() {
        return new AssistantHomeInstallPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_assistant_home_install;
    }


    /**
     * A pull-to-refresh repeats the whole initData pass with the same homeId, including clearing
     * the caches. The spinner is stopped only in HomeViewImpl's getHomeDetail or onFailure.
     */
    @Override
    public void onRefresh() {
        initData(homeId);
    }

    /**
     * Only a failure gives any feedback, as a tip message; a successful result changes nothing on
     * screen.
     */
    @Override
    public void getInstallerDevicePointsResult(Result<Boolean> result) {
        if(!result.isSuccess()){
            showTipMsg(result.msg);
        }
    }

    /**
     * hideLoading matches the showLoading called in the confirm dialog. On success, status 2 is
     * passed on to the status page, which shows its install-done text for any status other than 3.
     * The same value 2 goes out in the event.
     */
    @Override
    public void changeInstallerHouseStatusResult(Result<Boolean> result) {
        hideLoading();
        if(result.isSuccess()){
            getActivityAsFragmentActivity().showHideFragment(AssistantInstallStatusFragment.newInstance(2,houseName,projectName));
            EventBus.getDefault().post(new CommonEvent("HOUSE_INSTALL_STATUS_CHANGED",2));
        }else{
            showTipMsg(result.msg);
        }
    }


    @OnClick({R.id.iv_add, R.id.btn_assistant_home_install_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                startActivity(AddDeviceActivity.buildIntent(getActivity()));
                break;
            case R.id.btn_assistant_home_install_finish:
                // The cancel button gets a null listener and only closes the dialog. The ensure
                // button starts loading and sends the status change for the current houseId.
                DialogUtil.alert(getActivity(), R.string.alert, R.string.assistant_tips_install_finished, R.string.common_cancel, R.string.ensure, null, new CocoaDialogAction.OnClickListener() {
                    @Override
                    public void onClick(CocoaDialog dialog) {
                        showLoading();
                        getPresenter().changeInstallerHouseStatus(houseId, 2);
                    }
                }).show();

                break;
            default:
                break;
        }
    }

    /**
     * 初始化选项卡
     *
     * @param houseId 房屋id
     */
    private void initHomeTab(@NonNull String houseId) {
        // The page list has two or three fragments, depending on whether ISceneLogFragmentService
        // resolves to a non-null service. The titles come from a string array resource.
        List<String> tabTitles = Arrays.asList(getActivity().getResources().getStringArray(R.array.assistant_home_tabs));
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(AssistantDevicePointInstallFragment.newInstance(houseId));
        fragments.add(SceneListFragment.getInstance());
        ISceneLogFragmentService sceneLogFragmentService = ComponentServiceFactory.getInstance().getComponentService(ISceneLogFragmentService.class);
        if(sceneLogFragmentService!=null){
            Fragment sceneLogFragment = sceneLogFragmentService.newInstance(homeId, true);
            fragments.add(sceneLogFragment);
        }
        // Swiping is turned off, so pages change only through the tabs.
        vpHome.setScrollable(false);
        // A limit of size minus one keeps every page alive. For example, three pages give a limit
        // of 2.
        vpHome.setOffscreenPageLimit(fragments.size() - 1);
        vpHome.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, tabTitles));
        tlHome.setupWithViewPager(vpHome);
        // Each tab gets the custom layout, with the tab's own title copied into it. Tab 0 starts
        // bold as the first selected tab. If a null tab or custom view turns up, the code returns
        // from initHomeTab entirely, so the selection listener below is not added either.
        for (int i = 0; i < tlHome.getTabCount(); i++) {
            TabLayout.Tab tab = tlHome.getTabAt(i);

            if (tab == null) {
                return;
            }
            tab.setCustomView(R.layout.layout_assistant_tab_install_home);
            View view = tab.getCustomView();
            if (view == null) {
                return;
            }
            TextView tvTab = view.findViewById(R.id.tv_tab);
            if (i == 0) {
                tvTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            tvTab.setText(tab.getText());
        }
        tlHome.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The add button shows only on the first tab (the device-point page). INVISIBLE
                // hides it but keeps its space in the layout.
                ivAdd.setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.INVISIBLE);
                View view = tab.getCustomView();
                if (view == null) {
                    return;
                }
                TextView textView = view.findViewById(R.id.tv_tab);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view == null) {
                    return;
                }

                TextView textView = view.findViewById(R.id.tv_tab);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 初始化数据
     *
     * @param homeId 家庭id
     */
    private void initData(@NonNull String homeId) {
        // The general device, scene and room caches are emptied, along with the installer
        // device-point and installer room caches, so the reload below starts from empty caches.
        DeviceCacheManager.getInstance().getDeviceCacheHelper().clearAll();
        SceneCacheManager.getInstance().getSceneCacheHelper().clearAll();
        RoomCacheManager.getInstance().getRoomCacheHelper().clearAll();

        DeviceCacheManager.getInstance().getInstallerDevicePointCacheHelper().clearAll();
        RoomCacheManager.getInstance().getInstallerRoomCacheHelper().clearAll();
        // These locals are read from the cache again and hide the fields of the same names. The
        // fields themselves are not changed here.
        String projectName = (String) DataSource.getInstance().getCache("DATA_KEY_PROJECT_NAME");
        String houseName = (String) DataSource.getInstance().getCache("DATA_KEY_COMPLETED_HOUSE_NAME");
        tvProjectName.setText(projectName);
        tvFullName.setText(houseName);
        //请求配置props
        homePresenter.getConfigs();
        //请求全屋配置数据
        homePresenter.getHomeDetail(homeId);
        // Posts an event with no payload under "REFRESH_SCENE_LOG" for any subscriber, such as the
        // scene-log page when it is present.
        EventBus.getDefault().post(new CommonEvent("REFRESH_SCENE_LOG"));
    }

    /**
     * Takes in the HomePresenter callbacks for this screen. The loaded SHHome is ignored, and both
     * outcomes stop the spinner and the loading.
     */
    class HomeViewImpl extends HomeContract.ViewImpl {

        public HomeViewImpl(BaseContract.BaseView baseView) {
            super(baseView);
        }

        @Override
        public void getHomeDetail(SHHome home) {
            srlRefresh.setRefreshing(false);
            hideLoading();
        }

        @Override
        public void onFailure(int code, String errorMsg) {
            srlRefresh.setRefreshing(false);
            hideLoading();
            // On failure, the error text from the presenter is shown to the user.
            showTipMsg(errorMsg);
        }
    }
}
