/*
 * Gives the assistant module its house-install screen. onUpdateHouseInfo copies the house details
 * it receives into the shared DataSource cache under fixed keys, and getFragment hands back a new
 * AssistantHomeInstallFragment.
 */
package cn.aldevia.smarthome_v2_android.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.aldevia.component.base.IAssistantHomeInstallFragmentService;
import cn.aldevia.smarthome_v2_android.data.DataSource;
import cn.aldevia.smarthome_v2_android.ui.assistant.fragment.AssistantHomeInstallFragment;

public class AssistantHomeInstallFragmentService implements IAssistantHomeInstallFragmentService {

    @Override
    public void onUpdateHouseInfo(@NonNull String projectName, @NonNull String houseId, @NonNull String houseName, @NonNull String homeId, int installStatus) {
        // Each putCache returns the DataSource, which lets the five writes chain; later calls
        // overwrite earlier values under the same keys, and installStatus is stored as an int.
        DataSource.getInstance()
                .putCache("DATA_KEY_PROJECT_NAME", projectName)
                .putCache("DATA_KEY_HOUSE_ID", houseId)
                .putCache("DATA_KEY_COMPLETED_HOUSE_NAME", houseName)
                .putCache("DATA_KEY_HOME_ID", homeId)
                .putCache("DATA_KEY_INSTALL_STATUS", installStatus);
    }

    @Override
    public Fragment getFragment(String args) {
        // args is ignored, and every call builds a new fragment.
        return AssistantHomeInstallFragment.newInstance();
    }

    @Override
    public void newFragment(Activity context, int container, FragmentManager fragmentManager, Bundle bundle, String args) {

    }

    @Override
    public void init(Context context) {

    }
}
