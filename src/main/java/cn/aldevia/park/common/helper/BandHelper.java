/*
 * Runs the runtime permission flow required before the band service screens, using the permission
 * list from FMMapSDK. The request methods check only the first permission; if it is denied they
 * ask for the whole list under REQUEST_CODE_BAND_PERMISSION and return false. The host must then
 * pass onRequestPermissionsResult into the matching result method. A denial shows an alert whose
 * confirm button asks again, so the cycle repeats until the user grants or cancels.
 * startBandListActivity opens the band list for the current house's project.
 */
package cn.aldevia.park.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.house.HouseBean;
import cn.aldevia.park.modules.band.view.BandServiceActivity;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;
import com.norbetor.android.FMMapSDK;

public class BandHelper {

    /**
     * Request code 20001 ties requests to their result callbacks; it must stay unique among the
     * codes handled by the same host.
     */
    public static final int REQUEST_CODE_BAND_PERMISSION = 20001;

    public static boolean requestPermissionByFragment(@NonNull Fragment fragment) {
        Context context = fragment.getActivity();
        // Only the first SDK permission decides the outcome: if it is granted, this returns true
        // without checking the others.
        if (ActivityCompat.checkSelfPermission(context, FMMapSDK.SDK_PERMISSIONS[0]) == PackageManager.PERMISSION_DENIED) {
            // Requesting through the fragment sends the result to the fragment's own
            // onRequestPermissionsResult, which should call onRequestPermissionResultByFragment.
            fragment.requestPermissions(FMMapSDK.SDK_PERMISSIONS, REQUEST_CODE_BAND_PERMISSION);
            return false;
        }
        return true;
    }

    public static boolean requestPermissionByActivity(@NonNull Activity context) {
        if (ActivityCompat.checkSelfPermission(context, FMMapSDK.SDK_PERMISSIONS[0]) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(context, FMMapSDK.SDK_PERMISSIONS, REQUEST_CODE_BAND_PERMISSION);
            return false;
        }
        return true;
    }


    public static boolean onRequestPermissionResultByFragment(@NonNull Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_BAND_PERMISSION) {
            // Handles only callbacks with exactly one result; any other length or request code
            // returns false and shows no dialog.
            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    Activity act = fragment.getActivity();
                    // Confirm re-requests through requestPermissionByFragment and cancel only
                    // closes the dialog; in both cases this call returns false.
                    DialogUtil.alert(act, "提示", "请允许应用获取权限，否则无法正常使用", false, "确定", "取消", new CocoaDialogAction.OnClickListener() {
                        @Override
                        public void onClick(CocoaDialog dialog) {
                            requestPermissionByFragment(fragment);
                        }
                    }, new CocoaDialogAction.OnClickListener() {
                        @Override
                        public void onClick(CocoaDialog dialog) {

                        }
                    }).show();
                }
            }
        }
        return false;
    }

    /**
     * Activity counterpart of the fragment handler, with the same single-result rule and the same
     * retry dialog.
     */
    public static boolean onRequestPermissionResultByActivity(@NonNull Activity context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_BAND_PERMISSION) {
            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    DialogUtil.alert(context, "提示", "请允许应用获取权限，否则无法正常使用", false, "确定", "取消", new CocoaDialogAction.OnClickListener() {
                        @Override
                        public void onClick(CocoaDialog dialog) {
                            requestPermissionByActivity(context);
                        }
                    }, new CocoaDialogAction.OnClickListener() {
                        @Override
                        public void onClick(CocoaDialog dialog) {

                        }
                    }).show();
                }
            }
        }
        return false;
    }

    public static void startBandListActivity(@NonNull Activity context) {
        // The band list is scoped to the project of the currently selected house.
        HouseBean houseBean = HouseBean.getCurrentHouseBean();
        context.startActivity(BandServiceActivity.buildIntent(context, houseBean.getProjectId()));
    }
}
