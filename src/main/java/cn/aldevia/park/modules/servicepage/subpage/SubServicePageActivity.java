/*
 * Hosts one service sub-page chosen by a string tag. buildIntent stores the tag in the launch
 * intent, and createFragment reads it back to pick the fragment the base activity shows. The
 * activity has no presenter of its own and passes activity results on to UMShareAPI.
 */
package cn.aldevia.park.modules.servicepage.subpage;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.aldevia.base.activity.BaseFragmentActivity;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.park.modules.servicepage.subpage.elevator.ElevatorControlServiceFragment;
import cn.aldevia.park.modules.servicepage.subpage.hotline.HotlineFragment;
import cn.aldevia.park.modules.servicepage.subpage.opendoor.QrCodeOpenDoorServiceFragment;
import cn.aldevia.park.modules.servicepage.subpage.visitor.VisitorAppointFragment;

import com.umeng.socialize.UMShareAPI;

public class SubServicePageActivity extends BaseFragmentActivity {

    /**
     * This is the extra key shared by buildIntent and createFragment; both must use the same key
     * or the tag is lost.
     */
    private static final String KEY_PAGE = "KEY_PAGE";

    /**
     * The intent must be built here so the tag extra is present.
     */
    public static Intent buildIntent(@NonNull Context context, @NonNull String servicePageTag) {
        Intent intent = new Intent(context, SubServicePageActivity.class);
        intent.putExtra(KEY_PAGE, servicePageTag);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        String page = getIntent().getStringExtra(KEY_PAGE);
        // A missing extra gives null, and a switch on a null String throws NullPointerException.
        // For that reason the activity must be started with an intent from buildIntent.
        switch (page) {
            case "SERVICE_PAGE_ELEVATOR":
                return ElevatorControlServiceFragment.newAreaInstance();

            case "SERVICE_PAGE_VISITOR_APPOINTMENT":
                return VisitorAppointFragment.newInstance();

            case "SERVICE_PAGE_QR_CODE_OPEN_DOOR":
                return QrCodeOpenDoorServiceFragment.newInstance();

            case "SERVICE_PAGE_HOTLINE":
                return HotlineFragment.newInstance();

            // Any tag not listed above yields no fragment.
            default:
                return null;
        }
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The normal result handling runs first, and then the same result is forwarded unchanged
        // to UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
