/*
 * Hosts one room page in a fragment container. Which page it shows is chosen from intent extras.
 * buildIntent writes a home id, a room id and a page type, and createFragment reads them back. It
 * returns the detail fragment for TYPE_DETAIL and the room fragment for any other type.
 */
package cn.aldevia.smarthome_v2_android.ui.room;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.aldevia.base.activity.BaseFragmentActivity;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.smarthome_v2_android.ui.room.fragment.RoomDetailFragment;
import cn.aldevia.smarthome_v2_android.ui.room.fragment.RoomFragment;

public class RoomActivity extends BaseFragmentActivity {

    private static final String HOME_ID = "HOME_ID";
    private static final String ROOM_ID = "ROOM_ID";
    public static final String TYPE_FRAGMENT = "type";

    public static final int TYPE_ADD = 0;
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_DETAIL = 2;

    public static Intent buildIntent(@NonNull Activity context, @NonNull String homeId, @Nullable String roomId, boolean isDetailPage) {
        Intent intent = new Intent(context, RoomActivity.class);
        intent.putExtra(HOME_ID, homeId);
        intent.putExtra(ROOM_ID, roomId);
        // When isDetailPage is false the type becomes -1. createFragment then falls through to
        // RoomFragment.
        intent.putExtra(TYPE_FRAGMENT, isDetailPage ? TYPE_DETAIL : -1);
        return intent;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected Fragment createFragment() {
        Intent intent = getIntent();
        if (intent == null) {
            // Without an intent there are no ids to read, so no fragment is returned.
            return null;
        }
        int type = intent.getIntExtra(TYPE_FRAGMENT, -1);
        String roomId = intent.getStringExtra(ROOM_ID);
        String homeId = intent.getStringExtra(HOME_ID);
        if (type == TYPE_DETAIL) {
            return RoomDetailFragment.getInstance(homeId, roomId);
        }
        // Every type other than TYPE_DETAIL, including -1, lands here, and only the room id is
        // passed on. A null room id is passed through unchanged.
        return RoomFragment.getInstance(roomId);
    }
}
