/*
 * Opens a device's detail screen. buildIntent puts a device id and a category id into an Intent.
 * createFragment reads them back and asks the app's config adapter which detail fragment class
 * serves that category. If no class is registered, the activity finishes itself and returns no
 * fragment. No presenter is created.
 */
package cn.aldevia.smarthome_v2_android.ui.device;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.aldevia.base.activity.BaseFragmentActivity;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.smarthome_v2_android.SmartHomeApplication;
import cn.aldevia.smarthome_v2_android.contacts.SmartHomeAdapterContract;
import cn.aldevia.smarthome_v2_android.ui.device.fragment.BaseNativeDetailFragment;

public class DeviceDetailActivity extends BaseFragmentActivity {
    public static final String DEVICE = "device";
    public static final String CATEGORY_ID = "categoryId";

    public static Intent buildIntent(final Context context, @NonNull final String deviceId, @NonNull final String categoryId) {
        final Intent intent = new Intent(context, DeviceDetailActivity.class);
        // These literal keys must match the ones read back in createFragment; the DEVICE and
        // CATEGORY_ID constants above are not the keys written here.
        intent.putExtra("KEY_DEVICE_ID", deviceId)
                .putExtra("KEY_CATEGORY_ID", categoryId);
        return intent;
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Nullable
    @Override
    protected Fragment createFragment() {
        if (getIntent() == null) {
            return null;
        }

        // If either extra was never put, getStringExtra returns null, and that null is passed on
        // unchanged to the lookup below.
        String deviceId = getIntent().getStringExtra("KEY_DEVICE_ID");
        String categoryId = getIntent().getStringExtra("KEY_CATEGORY_ID");

        SmartHomeAdapterContract contacts = SmartHomeApplication.getSmartHomeConfig().getConfigAdapter();
        Class<? extends BaseNativeDetailFragment> clazz = contacts.getDevicePageByCategoryId(categoryId);

        if (clazz != null) {
            return BaseNativeDetailFragment.newInstance(clazz, deviceId, categoryId);
        }

        // With no page class for the category there is nothing to show, so the screen closes
        // instead of staying empty.
        finish();

        return null;
    }
}
