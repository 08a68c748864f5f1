/*
 * Shows a two-level picker for adding a device: a list of product categories first, then the
 * products of the chosen category, and starts the pairing flow for the picked product. initView
 * builds mCategories from the product and category configs. It filters them by optional category
 * ids from the arguments, by the config adapter's rules, and by the cached device count and
 * gateway state. One RecyclerView swaps between the category and product adapters, and mFirstLevel
 * records which one is showing so onBackPressed can go up a level or finish. Product clicks branch
 * by source into the Ali or xLink flows, and onActivityResult continues the Bluetooth, no-gateway
 * and QR-scan flows.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.base.widgets.CustomerToast;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.HorizontalDividerItemDecoration;
import cn.aldevia.cache.device.DeviceCacheManager;
import cn.aldevia.smarthome_v2_android.R;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.configs.ProductConfigHelper;
import cn.aldevia.smarthome_v2_android.configs.entities.CategoryConfig;
import cn.aldevia.smarthome_v2_android.configs.entities.ProductConfig;
import cn.aldevia.smarthome_v2_android.contacts.SmartHomeAdapterContract;
import cn.aldevia.smarthome_v2_android.data.DataSource;
import cn.aldevia.smarthome_v2_android.entity.device.ScanDevice;
import cn.aldevia.smarthome_v2_android.helper.GatewayHelper;
import cn.aldevia.smarthome_v2_android.ui.device.AddDeviceActivity;
import cn.aldevia.smarthome_v2_android.ui.device.adapter.ProductCategoryNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.device.adapter.ProductNewAdapter;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;
import cn.aldevia.smarthome_v2_android.ui.device.presenter.DevicePresenter;
import cn.aldevia.smarthome_v2_android.utils.DeviceUtil;
import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;
import cn.aldevia.tools.helper.qrscan.ScanActivity;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 添加设备界面
 */

public class AddDeviceFragment extends BaseFragment<DevicePresenter> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Argument key for the category ids passed to newInstance; read back in initView to filter
     * categories.
     */
    private static final String KEY_PRODUCT_CATEGORY_ARRAY = "KEY_PRODUCT_CATEGORY_ARRAY";

    /**
     * 请求打开蓝牙
     */
    private static final int REQUEST_CODE_BLUETOOTH_ENABLE = 0x0555;
    /**
     * 跳转二维码扫描页面
     */
    private static final int REQUEST_CODE_SCAN = 0x0012;

    @BindView(R.id.toolbar)
    CustomerToolBar mToolbar;
    @BindView(R.id.emptyview)
    CommonEmptyView emptyView;
    @BindView(R.id.listview)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_tip)
    TextView tvTip;

    /**
     * First-level list, filled once in initView and reused whenever the category level is shown
     * again.
     */
    private List<CategoryConfig.ProductCategories> mCategories;
    /**
     * Rebuilt by showProductsFromCategory; onItemClick indexes it by adapter position, so it must
     * stay the list mProductAdapter is showing.
     */
    private List<ProductConfig> mProducts;
    private ProductNewAdapter mProductAdapter;

    private ProductCategoryNewAdapter mCategoryAdapter;
    private RecyclerView.ItemDecoration mFirstLevelItemDecoration;

    /**
     * Product picked by the user, or found from a scanned QR code in wifiConfig; the Ali, xLink
     * and Bluetooth flows all read it.
     */
    private ProductConfig mProduct;
    /**
     * True while the category list is showing; onBackPressed uses it to decide between finishing
     * and returning to categories.
     */
    private boolean mFirstLevel = true;

    /**
     * With no ids the stored array is empty, and initView treats that the same as a missing array:
     * no category filter.
     */
    public static AddDeviceFragment newInstance(String... categoryIds){
        AddDeviceFragment fragment = new AddDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray(KEY_PRODUCT_CATEGORY_ARRAY, categoryIds);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_device;
    }

    @Override
    protected DevicePresenter createPresenter() {
        return new DevicePresenter();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        // 标志位1: 允许扫码添加设备
        boolean scan2AddDevice = SmartHomeApplication.getSmartHomeConfig().isAliHomeLink() && CommonUtil.containsFlag(SmartHomeApplication.getSmartHomeConfig().getDeviceFlag(), 1);
        mToolbar.setRightItemVisibility(scan2AddDevice);

        // Back presses are routed to onBackPressed below, so it can step from the product level
        // back to categories.
        setInterceptBackPressed(true);
        // 初始化数据列表
        mCategories = new ArrayList<>();
        mProducts = new ArrayList<>();
        mProductAdapter = new ProductNewAdapter();
        mCategoryAdapter = new ProductCategoryNewAdapter();
        mProductAdapter.setOnItemClickListener(this);
        // Both adapters share this listener; onItemClick tells them apart by adapter type.
        mCategoryAdapter.setOnItemClickListener(this);
        // 初始化列表控件
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mFirstLevelItemDecoration = new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.color_E9E9E9)
                .build();

        // Divider for the category level; showProductsFromCategory removes it and showCategories
        // re-adds it.
        mRecyclerView.addItemDecoration(mFirstLevelItemDecoration);

        // 标志位32: 单网关家庭
        boolean singleGateway = CommonUtil.containsFlag(SmartHomeApplication.getSmartHomeConfig().getHomeFlag(), 32);
        // Stays false unless home flag 32 is set, so the gateway-product exclusion below applies
        // only in single-gateway homes.
        boolean hasGateway = false;
        if (singleGateway) {
            SHBaseDevice gw = DeviceCacheManager.getInstance().getDeviceCacheHelper().getCurrentGateway();
            hasGateway = gw != null;
            tvTip.setVisibility(hasGateway ? View.VISIBLE : View.GONE);
        }

        int deviceSize = DeviceCacheManager.getInstance().getDeviceCacheHelper().getSourceMapSize();
        //根据传入的分类ID过滤产品分类
        List<CategoryConfig.ProductCategories> productCategoryConfigs = ProductConfigHelper.getInstance().getCategoryConfigs();
        String[] productCategoryIds = getArguments().getStringArray(KEY_PRODUCT_CATEGORY_ARRAY);
        // Keeps the config categories whose id matches any passed id, in config order; if none
        // match, the full list is used. Example: ids {"a","x"} with configs a, b gives [a]; ids
        // {"x"} gives a, b.
        if (productCategoryIds != null && productCategoryIds.length > 0) {
            List<CategoryConfig.ProductCategories> tmpProducts = new ArrayList<>();
            for (CategoryConfig.ProductCategories c : productCategoryConfigs) {
                for (String id : productCategoryIds) {
                    if (TextUtils.equals(id, c.getId())) {
                        tmpProducts.add(c);
                        break;
                    }
                }
            }
            productCategoryConfigs = tmpProducts.isEmpty() ? productCategoryConfigs : tmpProducts;
        } else {
            productCategoryConfigs = ProductConfigHelper.getInstance().getCategoryConfigs();
        }
        if (productCategoryConfigs != null) {
            SmartHomeAdapterContract adapter = SmartHomeApplication.getSmartHomeConfig().getConfigAdapter();
            List<ProductConfig> productConfigs = ProductConfigHelper.getInstance().getProductConfigs();
            // idSet makes each category appear once, admitted by the first qualifying product;
            // allowedIds holds the ids that survived the filter above.
            Set<String> idSet = new HashSet<>();
            Set<String> allowedIds = new HashSet<>();
            for (CategoryConfig.ProductCategories c : productCategoryConfigs) {
                allowedIds.add(c.getId());
            }
            // Walks products, not categories, so the category order follows where each category's
            // first qualifying product appears in the product config.
            for (ProductConfig item : productConfigs) {
                String categoryId = item.getCategoryId();
                if (idSet.contains(categoryId)) {
                    continue;
                }
                CategoryConfig.ProductCategories category = ProductConfigHelper.getInstance().getCategoryConfigByCategoryId(categoryId);
                // Skips categories the adapter disallows, ids with no category config, and ids
                // removed by the argument filter.
                if (adapter.isDisallowShowOnProductCategory(categoryId) || category == null || !allowedIds.contains(categoryId)) {
                    continue;
                }
                String method = item.getSubscribedType().getMethod();
                // With no cached devices, gateway_support products cannot admit their category.
                // With devices, a product admits it unless a gateway exists and the product id is
                // "gateway". A skipped product does not mark its category in idSet, so a later
                // product of the same category can still admit it. Example: a home with a gateway
                // and 3 devices skips the "gateway" product, but another product of that category
                // still shows the category.
                if (deviceSize <= 0 && !"gateway_support".equals(method)) {
                    // 如果设备总数为0,并且该产品不是网关依附设备, 则允许显示
                    mCategories.add(category);
                    idSet.add(categoryId);
                } else if (deviceSize > 0 && (!hasGateway || !"gateway".equals(item.getId()))) {
                    // 如果设备总数大于0, 分为有网关和无网关两种情况
                    // 有网关时不显示网关产品
                    mCategories.add(category);
                    idSet.add(categoryId);
                }
            }
        }
        showCategories();
        //如果是单个产品的分类，直接进入到显示产品的界面
        if (mCategories.size() == 1) {
            // mFirstLevel stays true here, so Back finishes the fragment rather than returning to
            // a one-item category list.
            showProductsFromCategory(mCategories.get(0));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result is dropped for every request code before the switch.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_BLUETOOTH_ENABLE:
                // Bluetooth was switched on after voicePanelProcess asked, so Wi-Fi pairing
                // continues with the same mProduct.
                showHideFragment(WifiPairFragment.newInstance(mProduct, true));
                break;
            // Result of WithoutGatewayFragment opened with showHideWithTarget; only a non-null
            // result resets the view to the category level.
            case REQUEST_C0DE_WITHOUT_GATE_WAY:
                if (data == null) {
                    return;
                }
                mFirstLevel = true;
                mCategoryAdapter.setNewData(mCategories);
                mRecyclerView.setAdapter(mCategoryAdapter);
                break;
            case REQUEST_CODE_SCAN:
                wifiConfig(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request made by requestCameraPermission is handled; a grant opens the
        // scanner for a result that reaches onActivityResult.
        switch (requestCode) {
            case REQUEST_CODE_SCAN:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getActivity(), ScanActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                } else {
                    showTipMsg("相机权限请求失败，请手动打开");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof ProductNewAdapter) {
            // position indexes mProducts, which matches the list currently set on mProductAdapter.
            mProduct = mProducts.get(position);
            setInterceptBackPressed(true);
            // 0: 阿里产品, 1: xLink产品
            int productSource = -1;
            String source = mProduct.getSource();
            // A source other than "ALI" or "XLINK" leaves productSource at -1 and the click does
            // nothing; a null source makes the String switch throw NullPointerException.
            switch (source) {
                case "ALI":
                    productSource = 0;
                    break;
                case "XLINK":
                    productSource = 1;
                    break;
            }
            switch (productSource) {
                case 0:
                    aliDeviceProcess();
                    break;
                case 1:
                    xLinkDeviceProcess();
                    break;
                default:
                    return;
            }
        } else {
            // Moving to the product level makes the next Back press return to categories instead
            // of finishing.
            mFirstLevel = false;
            setInterceptBackPressed(true);
            CategoryConfig.ProductCategories category = mCategories.get(position);
            showProductsFromCategory(category);
        }
    }

    /**
     * 监听手机后退按键，控制界面的显示
     *
     * @return boolean 是否拦截返回键
     */
    @Override
    public boolean onBackPressed() {
        if (this.mFirstLevel) {
            finishFragment();
        } else {
            //点击了二级菜单，现在需要返回到一级菜单
            mFirstLevel = true;
            showCategories();
        }
        // The press is consumed in both branches, so the host never handles it itself.
        return true;
    }

    @OnClick({R.id.toolbar_left_item,R.id.toolbar_right_item})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_item:
                // The toolbar back button reuses the same level logic as the hardware Back key.
                onBackPressed();
                break;
            case R.id.toolbar_right_item:
                // Opens the scanner through ScanActivity.open rather than through
                // requestCameraPermission.
                ScanActivity.open(getActivity());
                break;
        }
    }

    /**
     * 显示一级菜单的产品分类
     */
    private void showCategories() {
        mCategoryAdapter.setNewData(mCategories);
        mRecyclerView.setAdapter(mCategoryAdapter);
        // Removing before adding keeps repeated calls from stacking duplicate dividers.
        mRecyclerView.removeItemDecoration(mFirstLevelItemDecoration);
        mRecyclerView.addItemDecoration(mFirstLevelItemDecoration);
        emptyView.setVisibility(CommonUtil.isCollectionEmpty(mCategories) ? View.VISIBLE : View.GONE);
    }

    /**
     * 根据产品分类显示该分类下的产品，
     *
     * @param productCategory 产品分类
     */
    private void showProductsFromCategory(@NonNull CategoryConfig.ProductCategories productCategory) {
        // The same list instance is cleared and refilled, then handed to the adapter again below.
        mProducts.clear();
        // Optional project filter stored in the DataSource cache; an empty or missing value
        // disables it.
        String targetProject = (String) DataSource.getInstance().getCache("DATA_KEY_PRODUCT_TARGET_FILTER");
        // 根据项目过滤产品
        String targetCategoryId = productCategory.getId();
        List<ProductConfig> productConfigs = ProductConfigHelper.getInstance().getProductConfigs();
        for (ProductConfig item : productConfigs) {
            // A product is kept when its category matches and there is no project filter, it lists
            // no target projects, or its list contains the filter. Example: filter "P1" keeps
            // products with [] or ["P1","P2"] and drops ["P2"].
            if (item.getCategoryId().equals(targetCategoryId) && (TextUtils.isEmpty(targetProject) || CommonUtil.isCollectionEmpty(item.getTargetProject()) || item.getTargetProject().contains(targetProject))) {
                mProducts.add(item);
            }
        }
        mProductAdapter.setNewData(mProducts);
        mRecyclerView.setAdapter(mProductAdapter);
        // Products are listed without the category-level divider.
        mRecyclerView.removeItemDecoration(mFirstLevelItemDecoration);
        emptyView.setVisibility(CommonUtil.isCollectionEmpty(mProducts) ? View.VISIBLE : View.GONE);
    }

    private void aliDeviceProcess() {
        // Gateway products ("GW") go to the device info screen; sub-devices ("SB") with no Ali
        // gateway go to the no-gateway screen, whose result returns through onActivityResult.
        if ("GW".equals(mProduct.getType())) {
            showHideFragment(DeviceInfoFragment.newInstance(mProduct));//产品配置设备为网关
        } else if (!GatewayHelper.getInstance().isHasAliGateway() && "SB".equals(mProduct.getType())) {
            //如果配网的产品不是网关,而且list的设备是子设备,而且没有网关
            getActivityAsFragmentActivity().showHideWithTarget(WithoutGatewayFragment.newInstance(),this,REQUEST_C0DE_WITHOUT_GATE_WAY);
        } else {//产品是非网关设备,直接开始配网
            // Other products pair directly: the host, which must be an AddDeviceActivity for this
            // cast, keeps the ScanDevice for the pairing page opened below.
            ScanDevice device = new ScanDevice(null, mProduct);
            ((AddDeviceActivity)getActivity()).setScanDevice(device);
            String productKey = mProduct.getAttach().getAliPkey();
            // Without an Ali product key nothing is routed, although the ScanDevice has already
            // been set.
            if (productKey == null) return;
            Bundle bundle = new Bundle();
            bundle.putString("groupId", "HOMELINK_AQUARIUS");
            bundle.putString("productKey", productKey);
            // Opens the pairing page by router URL, with request code 4097 and the product key in
            // the bundle.
            Router.getInstance().toUrlForResult(getActivity(), "link://router/connectConfig", 4097, bundle);
        }
    }

    /**
     * 添加xLink设备，判断何时添加
     */
    private void xLinkDeviceProcess() {
        SmartHomeCommonUtil.getHomeId();
        // Only sub-devices ("SB") need a gateway check; every other type goes straight to the
        // device info screen.
        if ("SB".equals(mProduct.getType())) {
            SHBaseDevice gatewayDevice = DeviceCacheManager.getInstance().getDeviceCacheHelper().getCurrentGateway();
            if (gatewayDevice == null) {
                getActivityAsFragmentActivity().showHideWithTarget(WithoutGatewayFragment.newInstance(),this,REQUEST_C0DE_WITHOUT_GATE_WAY);
                return;
            }
            // gateway_support products are added through the current gateway without checking
            // whether it is online; the online check below applies only to other sub-devices.
            if ("gateway_support".equals(mProduct.getSubscribedType().getMethod())) {
                String gatewayId = gatewayDevice.getDeviceId();
                //如果该产品被配置为网关付属设备智显示该产品，则直接添加该产品
                showHideFragment(AddSubDeviceByGatewayFragment.newInstance(mProduct.getId(), gatewayId));
                return;
            } else if (!DeviceUtil.isDeviceOnline(gatewayDevice)) {
                showHideFragment(GatewayOfflineFragment.newInstance());
                return;
            }
        }
        showHideFragment(DeviceInfoFragment.newInstance(mProduct));
    }

    /**
     * 声音面板，连接触摸手机通信设备
     */
    private void voicePanelProcess() {
        BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // A missing adapter is treated the same as a disabled one and asks the system to enable
        // Bluetooth; onActivityResult continues to Wi-Fi pairing.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            //打开蓝牙
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_CODE_BLUETOOTH_ENABLE);
        } else {
            showHideFragment(WifiPairFragment.newInstance(mProduct, true));
        }
    }

    /**
     * 请求相机权限,并打开
     */
    private void requestCameraPermission() {
        int permissionState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        // Granted permission opens the scanner at once; otherwise a rationale case only shows a
        // tip, and the first-time case asks, with the answer handled in
        // onRequestPermissionsResult.
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(getActivity(), ScanActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                //显示一下为什么需要相机权限弹窗
                showTipMsg("打开相机失败,请去设置中添加权限");
            } else {
                //直接申请相机权限
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_SCAN);
            }
        }
    }

    private void wifiConfig(Intent intent) {
        // Reads the scanned text from the "data" extra; the intent itself must be non-null here.
        String result = intent.getStringExtra("data");
        if (TextUtils.isEmpty(result)) {
            LinkToast.makeText(getActivity(), "二维码不支持", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            Uri codeUri = Uri.parse(result);
            String productKey = codeUri.getQueryParameter("pk");
            String dn = codeUri.getQueryParameter("dn");
            if (TextUtils.isEmpty(productKey)) {
                LinkToast.makeText(getActivity(), "配网失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // Replaces the selection with the product whose config has this product key.
            mProduct = ProductConfigHelper.getInstance().getProductConfigByProductKey(productKey);
            if (mProduct == null) {
                CustomerToast.getInstance(getActivity()).showLongToast("配置文件不存在该设备，productKey：" + productKey);
                return;
            }
            ScanDevice device = new ScanDevice(null, mProduct);
            ((AddDeviceActivity)getActivity()).setScanDevice(device);
            Bundle bundle = new Bundle();
            bundle.putString("groupId", "HOMELINK_AQUARIUS");
            bundle.putString("productKey", productKey);
            bundle.putString("deviceName", dn);
            // Same routing as the Ali flow, adding the scanned device name to the bundle.
            Router.getInstance().toUrlForResult(getActivity(), "link://router/connectConfig", 4097, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches screens through the host activity, which shows the target fragment.
     */
    private void showHideFragment(BaseFragment targetFragment){
        getActivityAsFragmentActivity().showHideFragment(targetFragment);
    }

    /**
     * Request code used when opening WithoutGatewayFragment and matched in onActivityResult.
     */
    private static final int REQUEST_C0DE_WITHOUT_GATE_WAY = 0x1000;//开启 WithoutGateWayFragment的请求码
}
