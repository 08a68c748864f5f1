/*
 * Connects AssistantHomeInstallFragment to its layout. The constructor looks up each required view
 * in source, stores typed references in the fragment's fields, and hooks the add icon and the
 * finish button to the fragment's single onViewClicked handler. The binder keeps the two clickable
 * views itself so unbind can detach their listeners. unbind may run only once, and afterwards the
 * fragment's view fields are null.
 */
package cn.aldevia.smarthome_v2_android.ui.assistant.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.ControllableViewPager;
import cn.aldevia.smarthome_v2_android.R;

import com.google.android.material.tabs.TabLayout;

/**
 * Binds the views and listeners declared by the annotations of AssistantHomeInstallFragment. findRequiredView throws
 * if the layout lacks one.
 */
public class AssistantHomeInstallFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null doubles as the marker that unbind has already
   * run.
   */
  private AssistantHomeInstallFragment target;

  /**
   * Kept so unbind can remove the listener, separately from the fragment's own ivAdd field, which
   * unbind also clears.
   */
  private View ivAddView;

  private View btnAssistantHomeInstallFinishView;

  @UiThread
  public AssistantHomeInstallFragment_ViewBinding(final AssistantHomeInstallFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field if the id is missing or the view
    // is of another class, so a broken layout fails at bind time rather than as a later
    // NullPointerException.
    target.tlHome = Utils.findRequiredViewAsType(source, R.id.tab_layout_home, "field 'tlHome'", TabLayout.class);
    target.vpHome = Utils.findRequiredViewAsType(source, R.id.viewpager_home, "field 'vpHome'", ControllableViewPager.class);
    target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_project_name_small, "field 'tvProjectName'", TextView.class);
    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tv_project_address_small, "field 'tvFullName'", TextView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onViewClicked'");
    target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    ivAddView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a fast double tap on the add icon reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clMainPage = Utils.findRequiredView(source, R.id.cl_main_page, "field 'clMainPage'");
    // The finish button has no field; only its listener is bound. Both clicks share onViewClicked,
    // which must tell them apart by the view's id.
    view = Utils.findRequiredView(source, R.id.btn_assistant_home_install_finish, "method 'onViewClicked'");
    btnAssistantHomeInstallFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AssistantHomeInstallFragment target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlHome = null;
    target.vpHome = null;
    target.tvProjectName = null;
    target.tvFullName = null;
    target.srlRefresh = null;
    target.ivAdd = null;
    target.clMainPage = null;

    // The listeners capture target, so clearing them stops any view that outlives the fragment
    // from keeping it reachable.
    ivAddView.setOnClickListener(null);
    ivAddView = null;
    btnAssistantHomeInstallFinishView.setOnClickListener(null);
    btnAssistantHomeInstallFinishView = null;
  }
}
