/*
 * handleConfigItem returns true once an item is consumed, by the parent or by a branch here, and
 * false when the name is null or nothing matches and the item has no content. The current
 * HouseBean is the shared state: face collection reads its project id, and isDisableService turns
 * project services off while it is null. Band access goes through BandHelper.
 */
package cn.aldevia.park.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.aldevia.house.HouseBean;
import cn.aldevia.park.R;
import cn.aldevia.park.common.helper.BandHelper;
import cn.aldevia.park.modules.monitor.view.PublicMonitorActivity;
import cn.aldevia.park.modules.servicepage.model.ParkService;
import cn.aldevia.park.modules.servicepage.subpage.SubServicePageActivity;
import cn.aldevia.park.modules.servicepage.view.FaceCollectActivity;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 业主端服务提供者：在默认处理（更多、不可用、自定义H5置顶）之后，按服务名称打开对应的原生页面
 * （呼叫电梯、访客预约、二维码开门、服务热线、人脸采集、视频监控、智能手表），其余带地址的服务打开H5页面。
 * 服务名称与本模块的字符串资源比较，和服务图标的取法一致。
 */
public class OwnerServiceProvider extends DefaultServiceProvider {

    /**
     * Page keys passed to SubServicePageActivity.buildIntent to choose which sub-service page
     * opens.
     */
    public static final String SERVICE_PAGE_ELEVATOR = "SERVICE_PAGE_ELEVATOR";
    public static final String SERVICE_PAGE_VISITOR_APPOINTMENT = "SERVICE_PAGE_VISITOR_APPOINTMENT";
    public static final String SERVICE_PAGE_QR_CODE_OPEN_DOOR = "SERVICE_PAGE_QR_CODE_OPEN_DOOR";
    public static final String SERVICE_PAGE_HOTLINE = "SERVICE_PAGE_HOTLINE";

    @Override
    public boolean handleConfigItem(@NonNull Context context, @Nullable Fragment fragment, @NonNull ParkService item) {
        // Parent handling wins; none of the name checks below run for an item it has consumed.
        if (super.handleConfigItem(context, fragment, item)) {
            return true;
        }
        String name = item.getName();
        HouseBean house = HouseBean.getCurrentHouseBean();
        // Items without a name stay unhandled, even if they carry H5 content.
        if (name == null) {
            return false;
        }
        // Branches are tested in order and the first matching name wins; each comparison reads the
        // string through the given context.
        if (name.equals(context.getString(R.string.service_call_lift))) {
            context.startActivity(SubServicePageActivity.buildIntent(context, SERVICE_PAGE_ELEVATOR));
        } else if (name.equals(context.getString(R.string.service_visitor))) {
            context.startActivity(SubServicePageActivity.buildIntent(context, SERVICE_PAGE_VISITOR_APPOINTMENT));
        } else if (name.equals(context.getString(R.string.service_open_door))) {
            context.startActivity(SubServicePageActivity.buildIntent(context, SERVICE_PAGE_QR_CODE_OPEN_DOOR));
        } else if (name.equals(context.getString(R.string.service_hotline))) {
            context.startActivity(SubServicePageActivity.buildIntent(context, SERVICE_PAGE_HOTLINE));
        } else if (name.equals(context.getString(R.string.service_face_collect))) {
            // Passes the project id of the current house read above.
            context.startActivity(FaceCollectActivity.buildIntent(context, house.getProjectId()));
        } else if (name.equals(context.getString(R.string.service_monitor))) {
            context.startActivity(new Intent(context, PublicMonitorActivity.class));
        } else if (name.equals(context.getString(R.string.service_band))) {
            openBandService(context, fragment);
        } else if (!TextUtils.isEmpty(item.getContent())) {
            ARouter.getInstance().build("/tool/h5_activity")
                    .withString("H5_URL", item.getContent())
                    .withBoolean("H5_IS_SHOW_TITLE", true)
                    .navigation(context);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 原生服务都属于当前房屋的项目，没有当前房屋时不可用
     */
    @Override
    public boolean isDisableService(ParkService service) {
        return HouseBean.getCurrentHouseBean() == null && isProjectService(service);
    }

    /**
     * Only lift, visitor, open-door, face-collect and band count here; hotline and monitor stay
     * available without a house.
     */
    private boolean isProjectService(ParkService service) {
        String name = service.getName();
        if (name == null) {
            return false;
        }
        // The application context lets the strings be compared without a context argument.
        Context context = cn.aldevia.park.MyApp.getInstance().getApplicationContext();
        int[] projectServices = {R.string.service_call_lift, R.string.service_visitor, R.string.service_open_door,
                R.string.service_face_collect, R.string.service_band};
        for (int res : projectServices) {
            if (name.equals(context.getString(res))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 手表地图需要存储权限：已授权直接打开，否则申请权限，结果（请求码20001）由首页或服务编辑页处理后打开
     */
    private void openBandService(@NonNull Context context, @Nullable Fragment fragment) {
        boolean granted;
        if (fragment != null) {
            // A fragment is preferred over the activity for the permission request.
            granted = BandHelper.requestPermissionByFragment(fragment);
        } else if (context instanceof Activity) {
            granted = BandHelper.requestPermissionByActivity((Activity) context);
        } else {
            // With neither a fragment nor an activity, nothing is requested or opened.
            return;
        }
        // Opens right away only when permission is already granted and the context is an Activity;
        // with a fragment but a non-Activity context nothing opens here.
        if (granted && context instanceof Activity) {
            BandHelper.startBandListActivity((Activity) context);
        }
    }
}
