/*
 * Hosts one band-related fragment per launch. The static builders each put an int "type" extra
 * plus that screen's data ("coordinate", "projectId", "imei" or "name"). createFragment reads all
 * of these back and uses the type to choose which fragment to create. The chosen fragment is kept
 * so that activity results can be passed on to it.
 */
package cn.aldevia.park.modules.band.view;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.aldevia.base.activity.BaseFragmentActivity;
import cn.aldevia.base.presenter.BasePresenter;

public class BandActivity extends BaseFragmentActivity {
    /**
     * Values of the "type" extra; createFragment maps each one to a fragment.
     */
    public static final int TYPE_ALARM = 1;
    public static final int TYPE_MONITOR = 2;
    public static final int TYPE_LIST_SETTING = 3;
    public static final int TYPE_SETTING = 4;
    public static final int TYPE_RENAME = 5;


    public static Intent buildAlarmIntent(Context context) {
        Intent intent = new Intent(context, BandActivity.class);
        intent.putExtra("type", TYPE_ALARM);
        return intent;
    }

    /**
     * A null coordinate array is stored as is and reaches CheckMonitorFragment as null.
     */
    public static Intent buildMonitorIntent(Context context, @Nullable Parcelable[] geoFenceLatLngs) {
        Intent intent = new Intent(context, BandActivity.class);
        intent.putExtra("type", TYPE_MONITOR);
        intent.putExtra("coordinate", geoFenceLatLngs);
        return intent;
    }

    public static Intent buildListSettingIntent(Context context, @NonNull String currentProjectId) {
        Intent intent = new Intent(context, BandActivity.class);
        intent.putExtra("type", TYPE_LIST_SETTING);
        intent.putExtra("projectId", currentProjectId);
        return intent;
    }

    public static Intent buildSettingIntent(Context context, @NonNull String imei, @NonNull String bandName) {
        Intent intent = new Intent(context, BandActivity.class);
        intent.putExtra("type", TYPE_SETTING);
        intent.putExtra("imei", imei);
        intent.putExtra("name", bandName);
        return intent;
    }

    /**
     * 重命名
     */
    public static Intent buildRenameIntent(Context context, @NonNull String imei, @NonNull String bandName) {
        Intent intent = new Intent(context, BandActivity.class);
        intent.putExtra("type", TYPE_RENAME);
        intent.putExtra("imei", imei);
        intent.putExtra("name", bandName);
        return intent;
    }

    private Fragment targetFragment;

    @Override
    protected Fragment createFragment() {
        // A missing "type" extra falls back to the alarm list. An unknown value such as 9 matches
        // no case, leaves targetFragment null and makes createFragment return null. Extras that
        // the chosen screen does not use are read anyway and come back as null.
        int type = getIntent().getIntExtra("type", TYPE_ALARM);
        Parcelable[] fenceLatlngs = getIntent().getParcelableArrayExtra("coordinate");
        String projectId = getIntent().getStringExtra("projectId");
        String imei = getIntent().getStringExtra("imei");
        String bandName = getIntent().getStringExtra("name");
        switch (type) {
            case TYPE_ALARM:
                targetFragment = BandAlarmListFragment.newInstance();
                break;
            case TYPE_MONITOR:
                targetFragment = CheckMonitorFragment.newInstance(fenceLatlngs);
                break;
            case TYPE_LIST_SETTING:
                targetFragment = BandListSettingFragment.newInstance(projectId);
                break;
            case TYPE_SETTING:
                targetFragment = BandSettingFragment.newInstance(imei, bandName);
                break;
            case TYPE_RENAME:
                targetFragment = BandSettingRenameFragment.newInstance(imei, bandName);
                break;
            default:
                break;
        }
        return targetFragment;
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        // No presenter; the hosted fragment creates its own.
        return null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // After the base class handles the result, the same request code, result and data are
        // passed to the fragment picked in createFragment. Nothing is passed on if no fragment was
        // chosen.
        super.onActivityResult(requestCode, resultCode, data);
        if(targetFragment != null){
            targetFragment.onActivityResult(requestCode, resultCode ,data);
        }
    }
}
