/*
 * Binds the fragment's four view fields from its inflated layout and clears them again on unbind.
 * The constructor looks up each id in source and fails when a required view is missing or, for the
 * typed ones, of the wrong type. unbind drops the target reference before clearing the fields, so
 * a second call throws IllegalStateException.
 */
package cn.aldevia.smarthome_v2_android.ui.assistant.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CommonEmptyView;
import cn.aldevia.smarthome_v2_android.R;

public class AssistantDevicePointInstallFragment_ViewBinding implements Unbinder {
    private AssistantDevicePointInstallFragment target;

    @UiThread
    public AssistantDevicePointInstallFragment_ViewBinding(AssistantDevicePointInstallFragment target, View source) {
        this.target = target;
        // The quoted field descriptions appear in the error raised when a view is missing or has
        // the wrong type.
        target.rvDevices = Utils.findRequiredViewAsType(source, R.id.rv_assistant_device_point, "field 'rvDevices'", RecyclerView.class);
        target.rVTabRoom = Utils.findRequiredViewAsType(source, R.id.rv_assistant_room, "field 'rVTabRoom'", RecyclerView.class);

        // The container is bound as a plain View, so only its presence is checked, not its type.
        target.emptyViewContainer = Utils.findRequiredView(source, R.id.nsv_device_empty_container, "field 'emptyViewContainer'");
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.layout_empty_view, "field 'emptyView'", CommonEmptyView.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        AssistantDevicePointInstallFragment target = this.target;
        // Calling unbind again after the target has been cleared fails right away instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvDevices = null;
        target.rVTabRoom = null;

        target.emptyViewContainer = null;
        target.emptyView = null;

    }
}
