/*
 * Looks up each view BandListFragment needs by id in the given root, stores it in the fragment's
 * fields, and sends clicks on the add icon and the two buttons to the fragment's single
 * onViewClicked handler. The three clickable views are also kept in this object's own fields. That
 * lets unbind() detach their listeners after it has already nulled the fragment's fields. The
 * constructor must run before unbind().
 */
package cn.aldevia.park.modules.band.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.park.R;

import com.norbetor.android.map.FMMapView;

/**
 * Binds BandListFragment's annotated views and routes their clicks. unbind() undoes this and may run only once.
 */
public class BandListFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set back to null at the start of unbind(); a null here is how a
   * repeated unbind() is detected.
   */
  private BandListFragment target;

  /**
   * The three clicked views are held here because unbind() nulls their fragment fields before
   * removing the listeners, so it cannot reach them through the fragment.
   */
  private View viewIvAddBand;
  private View viewBtnOpenFench;
  private View viewBtnCheckVideo;

  @UiThread
  public BandListFragment_ViewBinding(final BandListFragment target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws an exception naming the quoted field if the id is
    // missing from source or the view has another type, so a layout change fails here rather than
    // as a later null.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomerToolBar.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", FMMapView.class);
    target.mRvChildLocation = Utils.findRequiredViewAsType(source, R.id.rv_child_location, "field 'mRvChildLocation'", RecyclerView.class);
    // mEmptyView is used only as a plain View, so no cast is made.
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mGpContainBand = Utils.findRequiredViewAsType(source, R.id.gp_contain_band, "field 'mGpContainBand'", Group.class);
    View view;
    // For clickable views the lookup and the cast are split, so the same View can both fill the
    // field and receive the listener.
    view = Utils.findRequiredView(source, R.id.iv_add_band, "field 'mIvAdd' and method 'onViewClicked'");
    target.mIvAdd = Utils.castView(view, R.id.iv_add_band, "field 'mIvAdd'", ImageView.class);
    viewIvAddBand = view;
    // All three listeners call the same onViewClicked with the clicked view, so the fragment tells
    // them apart by id; the debouncing base filters rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open_fench, "field 'mBtnOpenFench' and method 'onViewClicked'");
    target.mBtnOpenFench = Utils.castView(view, R.id.btn_open_fench, "field 'mBtnOpenFench'", Button.class);
    viewBtnOpenFench = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_check_video, "field 'mBtnCheckVideo' and method 'onViewClicked'");
    target.mBtnCheckVideo = Utils.castView(view, R.id.btn_check_video, "field 'mBtnCheckVideo'", Button.class);
    viewBtnCheckVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls the fragment's view fields so it holds no views once its view is gone, then detaches
   * each click listener, since each listener keeps a reference to the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    BandListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so a second call stops at the check above instead of touching
    // views that were already nulled.
    this.target = null;

    target.mToolbar = null;
    target.mMapView = null;
    target.mRvChildLocation = null;
    target.mBtnOpenFench = null;
    target.mBtnCheckVideo = null;
    target.mEmptyView = null;
    target.mGpContainBand = null;
    target.mIvAdd = null;

    viewIvAddBand.setOnClickListener(null);
    viewIvAddBand = null;

    viewBtnOpenFench.setOnClickListener(null);
    viewBtnOpenFench = null;

    viewBtnCheckVideo.setOnClickListener(null);
    viewBtnCheckVideo = null;
  }
}
