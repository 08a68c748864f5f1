/*
 * Shows the user's bound smartwatches on an indoor map, draws an optional polygon geofence, and
 * binds new watches by IMEI. initView checks the map SDK permission and then runs
 * initViewWithData, which sets up the empty states, toolbar, list adapter and choice of map.
 * Presenter callbacks such as showBandList, setGeoFenceResult and removeGeoFenceResult then drive
 * the screen. The first non-empty list opens the map, and onMapInitSuccess creates the layers and
 * replays the list. Every fence change redraws the polygon and, one second later through
 * mShowBandRun, the band icons. Binding runs through a scan event or AddBindActivity, then
 * addBand, then a result dialog whose mode is kept in mIsBandSuccess.
 */
package cn.aldevia.park.modules.band.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.event.CommonEvent;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.base.utils.DisplayUtils;
import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.estate.api.models.bandapi.BandData;
import cn.aldevia.house.HouseBean;
import cn.aldevia.park.MyApp;
import cn.aldevia.park.R;
import cn.aldevia.park.common.eventbus.BandScanQrCodeResultEvent;
import cn.aldevia.park.common.helper.BandListQrCodeParserHandler;
import cn.aldevia.mine.helper.EmptyViewHelper;
import cn.aldevia.park.modules.band.contract.BandServiceContract;
import cn.aldevia.park.modules.band.model.BandServiceModel;
import cn.aldevia.park.modules.band.presenter.BandListPresenterImpl;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.tools.helper.qrscan.QrCodeParserHandler;
import cn.aldevia.tools.helper.qrscan.ScanActivity;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;
import com.berwin.cocoadialog.CocoaDialogStyle;
import com.norbetor.android.FMMapSDK;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.FMMapUpgradeInfo;
import com.norbetor.android.map.FMMapView;
import com.norbetor.android.map.FMViewMode;
import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMPolygonLayer;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMPolygonMarker;
import com.norbetor.android.widget.FMNodeInfoWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view and as the map's init listener; the presenter comes from
 * createPresenter and is released in onDestroyView.
 */
public class BandListFragment extends BaseFragment<BandListPresenterImpl> implements BandServiceContract.BandListView, OnFMMapInitListener {


    /**
     * Request code for AddBindActivity, which returns the IMEI and name in EXTRA_BAND_IMEI and
     * EXTRA_BAND_NAME.
     */
    private static final int REQUEST_CODE_OPEN_ADD_WITH_IMEI = 17;
    /**
     * Request code for the scan screen, which is opened both by the add icon and by the no-band
     * empty-state action.
     */
    private static final int REQUEST_CODE_SCAN_IMEI = 0x12;
    @BindView(R.id.toolbar)
    CustomerToolBar mToolbar;
    @BindView(R.id.map_view)
    FMMapView mMapView;
    @BindView(R.id.rv_child_location)
    RecyclerView mRvChildLocation;
    @BindView(R.id.btn_open_fench)
    Button mBtnOpenFench;
    @BindView(R.id.btn_check_video)
    Button mBtnCheckVideo;

    @BindView(R.id.empty_view)
    View mEmptyView;
    @BindView(R.id.gp_contain_band)
    Group mGpContainBand;
    private EmptyViewHelper mEmptyViewHelper;
    @BindView(R.id.iv_add_band)
    ImageView mIvAdd;
    private ChildLocationAdapter mAdapter;

    /**
     * One runnable instance is reused, so onDestroyView can cancel any pending redraw by passing
     * this same object to removeCallbacks.
     */
    private final ShowBandMarkerRunnable mShowBandRun = new ShowBandMarkerRunnable();

    private String mUserId;
    private Handler mHandler;
    /**
     * Fence switch state: the open-fence button toggles it, and marker redraws read it to choose
     * between the inside and outside icons.
     */
    private boolean mIsOpenFench = false;
    /**
     * IMEI delivered by the scan event and kept here until the name dialog submits it.
     */
    private String mAddBandImei;
    private CocoaDialog mBandDialog;
    private EditText mEtName;
    private Button mBtnComplete;
    private TextView mTvTitle;
    private TextView mTvMessage;
    private ImageView mIvTitle;
    /**
     * Tri-state dialog mode: null means the name-entry form is showing, true a success result and
     * false a failure result; the dismiss listener resets it to null.
     */
    private Boolean mIsBandSuccess = null;

    /**
     * Stores the project id under CURRENT_PROJECT_ID, which initViewWithData reads back into
     * mCurProjectId.
     */
    public static BandListFragment newInstance(String currentProjectId) {
        BandListFragment fragment = new BandListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CURRENT_PROJECT_ID", currentProjectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Without arguments or a host activity no setup happens, and onResume then finds a null
        // adapter and skips its refresh.
        if (getArguments() == null || getActivity() == null) {
            return;
        }
        mHandler = new Handler();
        // onDestroyView unregisters this parser, so the registration lasts as long as this view.
        QrCodeParserHandler.registerHandler(BandListQrCodeParserHandler.class);
        // When the map permission is missing, setup waits for onRequestPermissionsResult to call
        // initViewWithData.
        if (requestPermissions()) {
            initViewWithData();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is created only in initViewWithData, so no list request is made before
        // permissions are granted and setup has run.
        if (mPresenter != null && mAdapter != null) {
            mPresenter.getBandList(mUserId, mCurProjectId, true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            // Auto refresh stops while the screen is hidden; onResume requests the list again when
            // it returns.
            mPresenter.stopBandListAutoRefresh();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A single denied permission stops setup: the alert's confirm button asks again and its
        // cancel button leaves the screen. Setup proceeds only when no result is denied.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                DialogUtil.alert(getActivity(),
                        "提示", "请允许应用获取权限，否则无法正常使用",
                        false, "确定", "取消",
                        new CocoaDialogAction.OnClickListener() {
                            @Override
                            public void onClick(CocoaDialog dialog) {
                                requestPermissions();
                            }
                        }, new CocoaDialogAction.OnClickListener() {

                            @Override
                            public void onClick(CocoaDialog dialog) {
                                onBackPressed();
                            }
                }).show();
                return;
            }
        }

        initViewWithData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SCAN_IMEI) {
            if (data != null && data.getExtras() != null) {
                data.getStringExtra("SCAN_RESULT");
                boolean rightTextClick = data.getBooleanExtra("RIGHT_TEXT_CLICK", false);
                // Only the scan screen's right-text action is handled here; it opens
                // AddBindActivity, whose result comes back under REQUEST_CODE_OPEN_ADD_WITH_IMEI.
                if (rightTextClick) {
                    startActivityForResult(AddBindActivity.buildIntent(getActivity()), REQUEST_CODE_OPEN_ADD_WITH_IMEI);
                }
            }
        } else if (requestCode == REQUEST_CODE_OPEN_ADD_WITH_IMEI && resultCode == Activity.RESULT_OK) {
            // This path binds at once with the name entered in AddBindActivity and skips the name
            // dialog used by the scan-event path.
            final String imei = data.getStringExtra("EXTRA_BAND_IMEI");
            final String name = data.getStringExtra("EXTRA_BAND_NAME");

            DialogUtil.alert(getActivity(), R.string.text_adding_band, R.string.text_notice_while_add, false, R.string.confirm, new CocoaDialogAction.OnClickListener() {

                @Override
                public void onClick(CocoaDialog dialog) {
                    showLoading();
                    // Any trailing part after the first & is cut from the IMEI before binding.
                    addBand(subStringImei(imei), name);
                }

            }).show();
        } else if (requestCode == 1281 && resultCode == Activity.RESULT_OK) {
            // Reached when the list-settings screen, started with request code 1281 from the
            // toolbar's minor item, returns OK; the whole host activity then closes.
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    protected BandListPresenterImpl createPresenter() {
        return new BandListPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_band_list;
    }


    @Override
    public void switchGeoFenceStateResult(boolean isSuccess, boolean isOpen, String errorMsg) {
        // Loading is hidden on every outcome. A successful switch updates the button and map only
        // when the map is ready; otherwise a tip is shown and the new state is not applied.
        hideLoading();
        if (isSuccess) {
            if (isOpen) {
                if (mIsMapInitSuccess) {
                    setFenceOpenStateWithMarker(true);
                } else {
                    showTipMsg("地图初始化异常，暂时无法更新地图显示");
                }
            } else if (mIsMapInitSuccess) {
                setFenceOpenStateWithMarker(false);
            } else {
                showTipMsg("地图初始化异常，暂时无法更新地图显示");
            }
        } else {
            showTipMsg(errorMsg);
        }
    }

    @Override
    public void setGeoFenceResult(boolean isSuccess, String errorMsg) {
        // Also called after the silent fence sync in showBandList; success always means the fence
        // is shown as on.
        hideLoading();

        if (isSuccess) {
            if (mIsMapInitSuccess) {
                setFenceOpenStateWithMarker(true);
            } else {
                showTipMsg("地图初始化异常，暂时无法更新地图显示");
            }
        } else {
            showTipMsg(errorMsg);
        }
    }

    @Override
    public void setBandNameResult(boolean isSuccess, String imei, String name, int code, String errorMsg) {

    }

    @Override
    public void unboundBandResult(boolean isSuccess, int code, String errorMsg) {

    }

    @Override
    public void removeGeoFenceResult(boolean isSuccess, String errorMsg) {
        // A successful removal always shows the fence as off, provided the map is ready.
        hideLoading();
        if (isSuccess) {
            if (mIsMapInitSuccess) {

                setFenceOpenStateWithMarker(false);
            } else {
                showTipMsg("地图初始化异常，暂时无法更新地图显示");
            }
        } else {
            showTipMsg(errorMsg);
        }
    }

    @Override
    public void getBandAlarmUnreadCountResult(int count) {
        // Any unread alarm switches to the highlighted icon; clicking the right item resets it to
        // the normal icon.
        if (count > 0) {
            mToolbar.setRightItemImage(R.drawable.icon_notice_h);
        } else {
            mToolbar.setRightItemImage(R.drawable.icon_notice_n);
        }
    }

    @Override
    public void showBandList(List<BandData> bandInfoList) {
        hideLoading();
        mToolbar.setRightItemImageMinorVisible(View.VISIBLE);
        // This stored list supplies the monitor screen's locations, while the map markers read the
        // adapter's data.
        mBandList = bandInfoList;
        // Polygons are cleared first; setFenceOpenStateWithMarker below draws them again once the
        // map is ready.
        clearPolygonMarker();
        mBandMarkers.clear();
        // An empty list shows the no-band state, whose action opens the scanner, and hides the
        // band group and the alarm item.
        if (bandInfoList.isEmpty()) {
            mEmptyViewHelper.changedState(2147483646);
            mEmptyViewHelper.setVisibility(View.VISIBLE);
            mGpContainBand.setVisibility(View.GONE);
            mToolbar.setRightItemVisibility(false);
        } else {
            mGpContainBand.setVisibility(View.VISIBLE);
            mToolbar.setRightItemVisibility(true);
            mEmptyViewHelper.setVisibility(View.GONE);
            mAdapter.replaceData(bandInfoList);
            // The map opens on the first non-empty list and again on every later list until init
            // succeeds; onMapInitSuccess then calls this method again with the adapter's data.
            if (mMap == null || !mIsMapInitSuccess) {
                mMap = mMapView.getFMMap();
                mMap.setOnFMMapInitListener(this);
                mMap.openMapById(getLoadMapID(), true);
            }

            // A band with an open fence marks the whole set as fenced, and the IMEIs of bands
            // without one are collected. For example, with A open and B and C closed, isOpen is
            // true and setGeoFence is called for B and C only; with none open, no call is made.
            boolean isOpen = false;
            List<String> unFenceIds = new ArrayList<>();
            for (BandData item : bandInfoList) {
                if (item.fenceOpen) {
                    isOpen = true;
                } else {
                    unFenceIds.add(item.imei);
                }
            }

            if (isOpen) {
                if (!unFenceIds.isEmpty()) {
                    mPresenter.setGeoFence(getLoadMapBarrierCoords(), mUserId, unFenceIds);
                }
            }

            // mIsOpenFench records whether any band is fenced, while the redraw below takes the
            // first band's own flag.
            mIsOpenFench = isOpen;
            if (mIsMapInitSuccess) {
                setFenceOpenStateWithMarker(bandInfoList.get(0).fenceOpen);
            }
        }
    }

    @Override
    public void onShowBandListFail(int code, String errorMsg) {
        // Shows the reload state; its click handler shows loading and requests the list again.
        showTipMsg(errorMsg);
        mToolbar.setRightItemImageMinorVisible(View.INVISIBLE);
        mEmptyViewHelper.changedState(2147483644);
        mEmptyViewHelper.setVisibility(View.VISIBLE);
        mGpContainBand.setVisibility(View.GONE);
    }

    @OnClick({R.id.iv_add_band, R.id.btn_open_fench, R.id.btn_check_video})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_add_band:
                // A scan started here returns to the same onActivityResult branch as the one from
                // the empty-state action.
                Intent intent = ScanActivity.buildIntent(getActivity(), "智能手表", "IMEI", true, true);
                startActivityForResult(intent, REQUEST_CODE_SCAN_IMEI);
                break;
            case R.id.btn_open_fench:
                // The toggle needs the map because the polygon marker is drawn on one of its
                // layers.
                if (mIsMapInitSuccess) {
                    changedFenceState(!mIsOpenFench);
                } else {
                    showTipMsg("地图未初始化完成，请等地图初始化后再操作");
                }
                break;
            case R.id.btn_check_video:
                if (getActivity() == null) {
                    return;
                }
                // Each point holds latitude as x and longitude as y. Bands without info have no
                // point, and the array holds only the points.
                Parcelable[] locations = null;
                // Without a stored list, null is passed as the locations.
                if (mBandList != null) {
                    List<PointF> points = new ArrayList<>(mBandList.size());
                    for (BandData band : mBandList) {
                        if (band.info != null) {
                            PointF pointF = new PointF((float) band.info.latitude, (float) band.info.longtitude);
                            points.add(pointF);
                        }
                    }
                    locations = new Parcelable[points.size()];
                    points.toArray(locations);
                }
                startActivity(BandActivity.buildMonitorIntent(getActivity(), locations));
                break;
        }
    }

    @Override
    public void onMapInitSuccess(String s) {
        LogUtil.d("map init success with path=" + s);
        // This flag gates every fence and marker operation in the fragment.
        mIsMapInitSuccess = true;
        // 设置地图模式为2D模式
        mMap.setFMViewMode(FMViewMode.FMVIEW_MODE_2D);
        // Both layers belong to the focus group, which is also the group used by the polygon
        // marker and the info windows.
        int groupId = mMap.getFocusGroupId();
        // 创建多边形图层对象
        mPolygonLayer = mMap.getFMLayerProxy().createFMPolygonLayer(groupId);
        // 把图层添加到地图中
        mMap.addLayer(mPolygonLayer);
        // 创建标注图层对象,参数指定组id.
        mImageLayer = mMap.getFMLayerProxy().createFMImageLayer(groupId);
        // 把图层添加到地图中
        mMap.addLayer(mImageLayer);

        // Replays the list so the fence state and the markers, skipped while the map was loading,
        // are applied now.
        showBandList(mAdapter.getData());
    }

    @Override
    public void onMapInitFailure(String s, int i) {
        LogUtil.d("map init fail with path=" + s + ",code=" + i);
        mIsMapInitSuccess = false;
        // Code 30 shows the Integer.MAX_VALUE state, whose action opens this app's system settings
        // page. Any other code shows the plain map-failure state and a tip.
        if (i == 30) {
            mEmptyViewHelper.changedState(Integer.MAX_VALUE)
                    .registerClickView(2147483646);
            mEmptyViewHelper.setVisibility(View.VISIBLE);
        } else {
            mEmptyViewHelper.changedState(2147483645).setVisibility(View.VISIBLE);
            showTipMsg("地图初始化失败");
        }
        // Either way the band group and the alarm item are hidden, as in the empty-list case.
        mGpContainBand.setVisibility(View.GONE);
        mToolbar.setRightItemVisibility(false);
    }

    @Override
    public boolean onUpgrade(FMMapUpgradeInfo fmMapUpgradeInfo) {
        return true;
    }

    private static final String TAG_LHSJ = "TAG_LHSJ";
    /**
     * Fence polygon for the map with id lhsj, eight vertices. FMPolygonMarker.contain tests the
     * points from lonlat2mercator against these vertices.
     */
    private static final ArrayList<FMMapCoord> sLHSJBarrierCoords = new ArrayList<FMMapCoord>() {
        {
            add(new FMMapCoord(12659164.07, 4137093.413, 0.0));
            add(new FMMapCoord(12659129.62, 4136947.466, 0.0));
            add(new FMMapCoord(12659109.81, 4136799.54, 0.0));
            add(new FMMapCoord(12659264.05, 4136773.804, 0.0));
            add(new FMMapCoord(12659419.58, 4136749.465, 0.0));
            add(new FMMapCoord(12659441.93, 4136899.813, 0.0));
            add(new FMMapCoord(12659453.26, 4137053.68, 0.0));
            add(new FMMapCoord(12659309.73, 4137079.139, 0.0));
        }
    };

    private static final String TAG_SSSJ = "TAG_SSSJ";

    /**
     * Fence polygon for the sssj map, eleven vertices; it is also the barrier sent to setGeoFence
     * when that map is chosen.
     */
    private static final ArrayList<FMMapCoord> sSSSJBarrierCoords = new ArrayList<FMMapCoord>() {
        {
            add(new FMMapCoord(12664564.344, 4135841.6926, 0.0));
            add(new FMMapCoord(12664450.6498, 4135779.3548, 0.0));
            add(new FMMapCoord(12664330.6208, 4135692.9624, 0.0));
            add(new FMMapCoord(12664270.6566, 4135638.7056, 0.0));
            add(new FMMapCoord(12664180.1857, 4135546.0565, 0.0));
            add(new FMMapCoord(12664257.1971, 4135514.0265, 0.0));
            add(new FMMapCoord(12664336.4062, 4135490.4651, 0.0));
            add(new FMMapCoord(12664433.8878, 4135451.2461, 0.0));
            add(new FMMapCoord(12664516.4188, 4135408.4727, 0.0));
            add(new FMMapCoord(12664592.5346, 4135372.6806, 0.0));
            add(new FMMapCoord(12664577.4175, 4135640.0567, 0.0));
        }
    };

    private FMMap mMap;
    private FMPolygonLayer mPolygonLayer;
    /**
     * Built lazily by addPolygonMarker and set back to null whenever the polygon layer is cleared.
     */
    private FMPolygonMarker mPolygonMarker;
    private FMImageLayer mImageLayer;
    private List<BandData> mBandList;
    /**
     * Decoded once from app resources and reused. The normal icon marks bands inside the fence, or
     * any band while the fence is off; the other icon marks bands outside it.
     */
    private Bitmap mNormalBmp;
    private Bitmap mOutsizeBmp;
    private String mCurProjectId;

    private final List<FMImageMarker> mBandMarkers = new ArrayList<>();
    private final List<FMNodeInfoWindow> mBandInfoWindows = new ArrayList<>();
    private boolean mIsMapInitSuccess = false;

    @NonNull
    private ArrayList<FMMapCoord> getLoadMapBarrierCoords() {
        // Any tag other than TAG_SSSJ falls back to the LHSJ polygon; getLoadMapID follows the
        // same rule, so the map and its polygon stay paired.
        if (TAG_SSSJ.equals(mMapTag)) {
            return sSSSJBarrierCoords;
        }
        return sLHSJBarrierCoords;
    }

    @NonNull
    private String getLoadMapID() {
        if (TAG_SSSJ.equals(mMapTag)) {
            return "sssj";
        }
        return "lhsj";
    }

    /**
     * Only the first SDK permission is checked. If it is denied, the whole SDK permission set is
     * requested and false tells the caller to wait for the result callback.
     */
    private boolean requestPermissions() {
        // 请求权限
        if (ActivityCompat.checkSelfPermission(getActivity(),
                FMMapSDK.SDK_PERMISSIONS[0]) == PackageManager.PERMISSION_DENIED) {
            requestPermissions(FMMapSDK.SDK_PERMISSIONS, FMMapSDK.SDK_PERMISSION_RESULT_CODE);
            return false;
        }
        return true;
    }

    /**
     * Default value until initViewWithData picks the map from the current house's project id.
     */
    private String mMapTag = TAG_SSSJ;

    private void initViewWithData() {

        // Registration is guarded so that a repeated setup does not register this subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mUserId = XLinkAgent.getInstance().getUserManager().getUserId();
        mCurProjectId = getArguments().getString("CURRENT_PROJECT_ID");
        // Each state is keyed by an int, and the click listener below switches on the same keys,
        // so a new state needs a matching branch there.
        mEmptyViewHelper = new EmptyViewHelper(mEmptyView)
                .addState(Integer.MAX_VALUE, EmptyViewHelper.State.createLargeActionState(getActivity(), "提示", "1. 无法访问地图文件，请确认是否已权限应用访问权限？" +
                        "\n2. 如果已授权应用访问权限，请尝试先关闭应用，重新对应用授权后再进入地图页面", "去应用设置", R.drawable.icon_server_error))
                .addState(2147483645, EmptyViewHelper.State.createNoActionState(getActivity(), R.string.text_map_initial_fail, R.drawable.ic_load_failed))
                .addState(2147483646, EmptyViewHelper.State.createLargeActionState(getActivity(),
                        R.string.text_not_add_band_yet, R.string.text_support_band_already, R.string.text_go_add_watch, R.drawable.img_smart_wacth))
                .addState(2147483644, EmptyViewHelper.State.createReloadActionState(getActivity(),
                        R.string.load_failed, R.string.reload, R.drawable.ic_load_failed))
                .changedState(2147483646)
                .setOnViewClickListener((view, viewType, state) -> {
                    // No-band state: opens the scanner with the watch-binding title and IMEI
                    // label.
                    if (state == 2147483646) {
                        Intent intent = ScanActivity.buildIntent(getActivity(),
                                getString(R.string.text_scan_to_bind_watch),
                                getString(R.string.text_band_imei), true, true);
                        startActivityForResult(intent, REQUEST_CODE_SCAN_IMEI);
                    } else if (state == 2147483644) {
                        showLoading();
                        mPresenter.getBandList(XLinkAgent.getInstance().getUserManager().getUserId(), mCurProjectId, true);
                    } else if (state == Integer.MAX_VALUE) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        startActivity(intent);
                    }
                });

        // The minor item opens list settings with request code 1281, which onActivityResult
        // handles.
        mToolbar.setOnRightItemMinorClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    startActivityForResult(BandActivity.buildListSettingIntent(getActivity(), mCurProjectId), 1281);
                }
            }
        });
        mToolbar.setOnRightItemClick(v -> {
            if (getActivity() == null) {
                return;
            }
            startActivity(BandActivity.buildAlarmIntent(getActivity()));
            mToolbar.setRightItemImage(R.drawable.icon_notice_n);
        });
        // Hidden until the first list arrives in showBandList; a failed load hides it again.
        mToolbar.setRightItemImageMinorVisible(View.INVISIBLE);

        // Horizontal strip of band cards; the adapter starts empty and showBandList fills it.
        mRvChildLocation.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new ChildLocationAdapter(new ArrayList<>());
        mRvChildLocation.setAdapter(mAdapter);

        HouseBean houseBean = HouseBean.getCurrentHouseBean();
        // Only a house whose project id equals this literal uses the SSSJ map; any other house, or
        // no house, uses LHSJ.
        if (houseBean != null && TextUtils.equals(houseBean.getProjectId(), "1dc26ed5a5cbc3f5d4a418da2b5778a4")) {
            mMapTag = TAG_SSSJ;
        } else {
            mMapTag = TAG_LHSJ;
        }

        showLoading();
        mPresenter.getBandAlarmUnreadCount(XLinkAgent.getInstance().getUserManager().getUserId());
    }


    /**
     * Builds the shared bind dialog only once; later calls reuse it and its views, and
     * showEditNameDialog or showResultView switch its content.
     */
    private void initBandDailog() {
        if (mBandDialog == null) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_band, null);
            mEtName = (EditText) inflate.findViewById(R.id.et_band_name);
            mBtnComplete = (Button) inflate.findViewById(R.id.btn_complete);
            mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
            mTvMessage = (TextView) inflate.findViewById(R.id.tv_message);
            mIvTitle = (ImageView) inflate.findViewById(R.id.iv_title);

            // When a result is showing, the button closes the dialog and, after a success, reloads
            // the list. In entry mode the trimmed name must be non-empty and pass isValidBandName
            // before binding starts.
            mBtnComplete.setOnClickListener(v -> {
                if (mIsBandSuccess != null) {
                    if (mIsBandSuccess) {
                        mBandDialog.dismiss();
                        mPresenter.getBandList(mUserId, mCurProjectId, true);
                    } else {
                        mIsBandSuccess = true;
                        mBandDialog.dismiss();
                    }
                } else {
                    String bandName = mEtName.getText().toString().trim();
                    if (TextUtils.isEmpty(bandName)) {
                        showTipMsg(R.string.text_band_input_name);
                    } else if (!BandServiceModel.getInstance().isValidBandName(bandName)) {
                        showTipMsg(R.string.text_band_input_valid_name);
                    } else {
                        showLoading();
                        addBand(subStringImei(mAddBandImei), bandName);
                    }
                }
            });
            mBandDialog = new CocoaDialog.Builder(getActivity(), CocoaDialogStyle.custom)
                    .setCustomWidth(DisplayUtils.getScreenWidth(getActivity()) * 3 / 4)
                    .setCustomHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setCustomContentView(inflate)
                    .setCanceledOnTouchOutside(false)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Every dismissal returns the dialog to entry mode for its next
                            // showing.
                            mIsBandSuccess = null;
                        }
                    })
                    .build();
            // Back closes the dialog only in entry mode and only on key up, so a result view must
            // be closed with its button. Returning true for every back key stops the dialog from
            // handling back on its own.
            mBandDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (mIsBandSuccess == null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    mBandDialog.dismiss();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            });
        }

    }

    /**
     * Resets the dialog to an empty name form; initBandDailog must have run first, because the
     * views are null until then.
     */
    private void showEditNameDialog() {
        mEtName.setVisibility(View.VISIBLE);
        mEtName.setText("");
        mBtnComplete.setText("绑定");
        mTvTitle.setText("绑定手表");
        mTvMessage.setVisibility(View.GONE);
        mIvTitle.setImageResource(R.drawable.img_smartwatch_sucess);
        mIvTitle.setVisibility(View.VISIBLE);
        mBandDialog.show();
    }

    /**
     * Binds under the current user's id; both callbacks hide loading and show the result dialog.
     */
    private void addBand(String result, String bandName) {
        BandServiceModel.getInstance().addBind(XLinkAgent.getInstance().getUserManager().getUserId(), result, bandName, new OnResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                showResultView(true, null);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                hideLoading();
                // A server message containing the already-bound phrase becomes the shorter notice
                // only when this IMEI is already in the user's list; otherwise the server text is
                // shown unchanged.
                if (msg.contains("已经绑定")) {
                    boolean canBind = true;
                    if (mAdapter != null) {
                        List<BandData> bands = mAdapter.getData();
                        bands = mAdapter.getData();
                        for (BandData bandData : bands) {
                            if (StringUtil.equals(bandData.imei, result)) {
                                canBind = false;
                                break;
                            }
                        }
                    }
                    if (!canBind) {
                        msg = "手表已绑定";
                    }
                }
                showResultView(false, msg);
            }
        });
    }

    /**
     * Builds the dialog if needed and switches it to result mode: the name field is hidden, and
     * the failure text shows only when a message is given.
     */
    private void showResultView(boolean result, String errorMessage) {
        initBandDailog();
        mIsBandSuccess = result;
        mBtnComplete.setText(R.string.confirm);
        if (result) {
            mTvTitle.setText("绑定成功");
            mIvTitle.setImageResource(R.drawable.img_smartwatch_sucess);
            mTvMessage.setVisibility(View.GONE);
        } else {
            mTvTitle.setText("绑定失败");
            mIvTitle.setImageResource(R.drawable.img_smartwatch_failure);
            if (!StringUtil.isEmpty(errorMessage)) {
                mTvMessage.setVisibility(View.VISIBLE);
                mTvMessage.setText(errorMessage);
            } else {
                mTvMessage.setVisibility(View.GONE);
            }

        }
        mEtName.setVisibility(View.GONE);
        mBandDialog.show();
    }

    /**
     * Keeps the part before the first &, so abc&def gives abc. Input without & is returned
     * unchanged, as is input that StringUtil.isEmpty reports empty.
     */
    private String subStringImei(String result) {
        if (!StringUtil.isEmpty(result)) {
            if (result.contains("&")) {
                result = result.substring(0, result.indexOf("&"));
            }
        }
        return result;
    }

    /**
     * Acts on every band in the adapter, and does nothing when there are none. Opening sends the
     * current map's polygon at once, while closing asks for confirmation first.
     */
    private void changedFenceState(boolean isOpen) {

        List<String> ids = new ArrayList<>();
        if (!mAdapter.getData().isEmpty()) {
            for (BandData item : mAdapter.getData()) {
                ids.add(item.imei);
            }
            if (isOpen) {
                showLoading();
                mPresenter.setGeoFence(getLoadMapBarrierCoords(), mUserId, ids);
            } else {
                DialogUtil.alert(getActivity(), R.string.text_close_fence_confirm_title, R.string.text_close_fence_confirm_content,
                        R.string.cancel, R.string.confirm, null,
                        new CocoaDialogAction.OnClickListener() {
                            @Override
                            public void onClick(CocoaDialog dialog) {
                                showLoading();
                                mPresenter.removeGeoFence(mUserId, ids);
                                dialog.dismiss();
                            }
                        }).show();
            }

        }
    }

    /**
     * Updates the flag and the button, adds or clears the polygon, then redraws the band icons one
     * second later through mShowBandRun, so the icons can reflect the polygon that just changed.
     */
    private void setFenceOpenStateWithMarker(boolean isOpen) {
        mIsOpenFench = isOpen;
        if (isOpen) {
            mBtnOpenFench.setText(R.string.text_close_fence);
            mBtnOpenFench.setBackground(getResources().getDrawable(R.drawable.shape_btn_common_red));
            addPolygonMarker();
            mHandler.postDelayed(mShowBandRun, 1000);
        } else {
            mBtnOpenFench.setText(R.string.text_open_fence);
            mBtnOpenFench.setBackground(getResources().getDrawable(R.drawable.shape_btn_common_enable));
            clearPolygonMarker();
            mHandler.postDelayed(mShowBandRun, 1000);
        }
    }

    /**
     * Reuses an existing marker, or else builds one in the focus group from the current map's
     * polygon. The layers come from onMapInitSuccess, which also sets mIsMapInitSuccess.
     */
    private void addPolygonMarker() {
        if (!mIsMapInitSuccess) {
            return;
        }
        if (mPolygonMarker == null && mMap != null) {
            mPolygonMarker = new FMPolygonMarker(getLoadMapBarrierCoords());
            mPolygonMarker.setGroupId(mMap.getFocusGroupId());
            // 设置多边形偏移模式
            mPolygonMarker.setFMPolygonMarkerOffsetMode(FMPolygonMarker.FMPolygonMarkerOffsetMode.FMNODE_FMMODEL_ABOVE);
            // 设置多边形颜色为红色
            mPolygonMarker.setPolygonColor(Color.RED);
            // 设置多边形边界为0
            mPolygonMarker.setStrokeWidth(0);
            // 设置多边形内容区域透明度为0.3
            mPolygonMarker.setPolygonAlpha(0.3f);
            mPolygonLayer.addMarker(mPolygonMarker);
        } else {
            mPolygonLayer.addMarker(mPolygonMarker);
        }
    }

    /**
     * removeAll drops every polygon on the layer, and nulling the marker makes addPolygonMarker
     * build it again.
     */
    private void clearPolygonMarker() {
        if (mPolygonLayer != null) {
            mPolygonLayer.removeAll();
            mPolygonMarker = null;
        }
    }

    /**
     * Draws one icon and one name label for each band that has location info; bands without info
     * are skipped.
     */
    private void addImageMarker(boolean hasFench) {
        if (mImageLayer == null || !mIsMapInitSuccess) {
            return;
        }
        if (mAdapter == null || mAdapter.getData().isEmpty()) {
            return;
        }

        if (mNormalBmp == null) {
            Resources res = MyApp.getInstance().getApplicationContext().getResources();
            mNormalBmp = BitmapFactory.decodeResource(res, R.drawable.icon_map_in);
        }

        if (mOutsizeBmp == null) {
            Resources res = MyApp.getInstance().getApplicationContext().getResources();
            mOutsizeBmp = BitmapFactory.decodeResource(res, R.drawable.icon_map_out);
        }
        List<BandData> items = mAdapter.getData();
        // 添加一组设施点
        final ArrayList<FMImageMarker> markers = new ArrayList<>(items.size());
        for (final BandData item : items) {
            if (item.info == null) {
                continue;
            }
            FMMapCoord coord = lonlat2mercator(item.info.latitude, item.info.longtitude);
            Bitmap bitmap = mNormalBmp;
            // The outside icon is used only when the fence is on, a polygon exists and the point
            // lies outside it; in every other case the normal icon is used.
            if (hasFench && mPolygonMarker != null && !mPolygonMarker.contain(coord)) {
                bitmap = mOutsizeBmp;
            }
            FMImageMarker imageMarker = new FMImageMarker(coord, bitmap);
            imageMarker.setMarkerWidth(80);
            imageMarker.setMarkerHeight(80);
            imageMarker.setFMImageMarkerOffsetMode(FMImageMarker.FMImageMarkerOffsetMode.FMNODE_CUSTOM_HEIGHT);
            imageMarker.setCustomOffsetHeight(1000);
            if (getContext() != null) {
                TextView textView = new TextView(getContext());
                textView.setText(item.name);
                textView.setTextColor(CommonUtil.getColor(getContext(), R.color.color_222222));
                textView.setTextSize(15);
                textView.setPadding(5, 0, 5, 0);
                FMNodeInfoWindow nodeInfoWindow = new FMNodeInfoWindow(mMapView, textView);
                nodeInfoWindow.setPosition(mMap.getFocusGroupId(), imageMarker.getPosition());
                nodeInfoWindow.openOnTarget(imageMarker);
                // Shifts the label sideways by half the icon width plus 15 per character of the
                // name. If getMarkerWidth returns the 80 set above, a four-character name gives 40
                // + 60 = 100.
                int x = imageMarker.getMarkerWidth() / 2 + item.name.length() * 15;
                nodeInfoWindow.setOffset(x, 0);
                // Windows are kept so that clearImageMarker can close them before the next redraw.
                mBandInfoWindows.add(nodeInfoWindow);
            }
            markers.add(imageMarker);
        }
        // All markers are added in a single call, and the map is refreshed once.
        mImageLayer.addMarker(markers);
        mMap.updateMap();
    }

    /**
     * Closes the open label windows before emptying the image layer; mShowBandRun calls this
     * before each redraw so labels do not pile up.
     */
    private void clearImageMarker() {
        for (FMNodeInfoWindow nodeInfoWindow : mBandInfoWindows) {
            if (nodeInfoWindow.isOpened()) {
                nodeInfoWindow.close();
            }
        }
        mBandInfoWindows.clear();
        if (mImageLayer != null) {
            mImageLayer.removeAll();
        }
    }

    /**
     * Turns latitude and longitude into projected x and y. For example, lng 90 gives x =
     * 20037508.34 × 90 / 180 = 10018754.17, and lat 0 gives log(tan(45°)) = 0, so y = 0.
     */
    private FMMapCoord lonlat2mercator(double lat, double lng) {

        //将经纬度转换为web墨卡托投影
        double semimajoraxis = 20037508.34;
        double x = semimajoraxis * lng / 180.0;
        double y = Math.log(Math.tan((90 + lat) * Math.PI / 360)) / (Math.PI / 180.0);
        y = semimajoraxis * y / 180.0;
        FMMapCoord coord = new FMMapCoord();
        coord.x = x;
        coord.y = y;
        LogUtil.d("coord:" + coord);

        return coord;
    }

    /**
     * Posted on the main handler after each fence change; it reads mIsOpenFench when it runs, not
     * when it was posted.
     */
    private class ShowBandMarkerRunnable implements Runnable {


        @Override
        public void run() {
            clearImageMarker();
            addImageMarker(mIsOpenFench);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshBandList(CommonEvent event) {
        // Only the addBandSuccess event triggers a reload; all other CommonEvent values are
        // ignored.
        if (event.getEvent().equals("addBandSuccess")) {
            mPresenter.getBandList(XLinkAgent.getInstance().getUserManager().getUserId(), mCurProjectId, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanQrCodeResultEvent(BandScanQrCodeResultEvent event) {
        // A scan result arriving by event starts the name-entry path. After the notice, the dialog
        // is reset to entry mode, and the stored IMEI is bound once the user confirms a name.
        mAddBandImei = event.result;
        DialogUtil.alert(getActivity(), R.string.text_adding_band, R.string.text_notice_while_add, false, R.string.confirm, new CocoaDialogAction.OnClickListener() {

            @Override
            public void onClick(CocoaDialog dialog) {
                mIsBandSuccess = null;
                initBandDailog();
                showEditNameDialog();
            }

        }).show();
    }

    @Override
    public void onDestroyView() {
        // Pending redraws are removed first so the runnable cannot touch the layers after the map
        // is destroyed. The EventBus subscription, the parser registration and the presenter are
        // released after that.
        if (mHandler != null) {
            mHandler.removeCallbacks(mShowBandRun);
        }
        clearImageMarker();
        clearPolygonMarker();
        mBandMarkers.clear();
        mBandInfoWindows.clear();
        if (mMap != null) {
            mMap.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        QrCodeParserHandler.unregisterHandler(BandListQrCodeParserHandler.class);
        mPresenter.onDestroy();
        super.onDestroyView();
    }

}
