/*
 * Connects HomeFragment's view fields to views found by id in source, and routes taps on nine of
 * them to target.onViewClicked and a long press on the home name to target.onViewLongClicked. The
 * constructor must run on the UI thread once the layout is inflated, and each required lookup
 * throws if an id is missing or the view has the wrong type. The binding keeps its own reference
 * to every view that has a listener, because unbind() nulls the fragment's fields before it
 * detaches the listeners. unbind() may run only once per binding.
 */
package cn.aldevia.smarthome_v2_android.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound/unbound flag: unbind() sets it to null, and a second unbind() sees that
   * and throws.
   */
  private HomeFragment target;

  /**
   * This and the eight fields below exist only so unbind() can still reach the clicked views after
   * the fragment's own fields are cleared.
   */
  private View btnNoHomeScanView;

  private View rvSceneView;

  private View ivAddView;

  private View tvHomeNameView;

  private View ivSceneLogView;

  private View tvHomeNameMultiStyleView;

  private View ivHomeMessageView;

  private View ivHomeScanView;

  private View ivHomeVoiceView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it is first found untyped with a description naming both the
    // field and the handler, then cast, so a failure message names everything bound to that id.
    View view;
    target.mSrlHome = Utils.findRequiredViewAsType(source, R.id.srl_home, "field 'mSrlHome'", SwipeRefreshLayout.class);
    target.mNoHomeView = Utils.findRequiredViewAsType(source, R.id.cl_no_home, "field 'mNoHomeView'", ConstraintLayout.class);
    target.tvNoHomeContent = Utils.findRequiredViewAsType(source, R.id.tv_home_no_home_content, "field 'tvNoHomeContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_home_no_home_scan, "field 'btnNoHomeScan' and method 'onViewClicked'");
    target.btnNoHomeScan = Utils.castView(view, R.id.btn_home_no_home_scan, "field 'btnNoHomeScan'", Button.class);
    btnNoHomeScanView = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances and
    // re-enables it on the next main-thread post, so two quick taps, even on different views here,
    // reach onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls the same handler with itself as p0, so the fragment has to
        // tell the sources apart from the view it receives.
        target.onViewClicked(p0);
      }
    });
    target.mAblHome = Utils.findRequiredViewAsType(source, R.id.abl_home, "field 'mAblHome'", AppBarLayout.class);
    target.mNormalHomeView = Utils.findRequiredViewAsType(source, R.id.cl_normal_home, "field 'mNormalHomeView'", ConstraintLayout.class);
    target.mIvNormlHomeBg = Utils.findRequiredViewAsType(source, R.id.iv_home_bg, "field 'mIvNormlHomeBg'", ImageView.class);
    // The listener is set on the RecyclerView itself, not on its item views, so it fires only for
    // taps the list does not hand to a child.
    view = Utils.findRequiredView(source, R.id.rv_scene, "field 'mRecyclerView' and method 'onViewClicked'");
    target.mRecyclerView = Utils.castView(view, R.id.rv_scene, "field 'mRecyclerView'", RecyclerView.class);
    rvSceneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvHomeAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvHomeAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'mIvAdd' and method 'onViewClicked'");
    target.mIvAdd = Utils.castView(view, R.id.iv_add, "field 'mIvAdd'", ImageView.class);
    ivAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mClTab = Utils.findRequiredViewAsType(source, R.id.cl_tab, "field 'mClTab'", ConstraintLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    // Bound as plain View with no cast, so these two ids may point at any view type.
    target.mGroupContainerHomeSingleStyle = Utils.findRequiredView(source, R.id.group_home_single_style, "field 'mGroupContainerHomeSingleStyle'");
    target.mGroupContainerHomeMultiStyle = Utils.findRequiredView(source, R.id.group_home_multi_style, "field 'mGroupContainerHomeMultiStyle'");
    view = Utils.findRequiredView(source, R.id.tv_home_name, "field 'mTvHomeName', method 'onViewClicked', and method 'onViewLongClicked'");
    target.mTvHomeName = Utils.castView(view, R.id.tv_home_name, "field 'mTvHomeName'", TextView.class);
    tvHomeNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The long press uses a plain listener without debouncing; the boolean from onViewLongClicked
    // tells Android whether the press was consumed, and if it was, no click follows the release.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scene_log, "field 'mIvSceneLog' and method 'onViewClicked'");
    target.mIvSceneLog = Utils.castView(view, R.id.iv_scene_log, "field 'mIvSceneLog'", ImageView.class);
    ivSceneLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_smart_home, "field 'mToolbar'", CustomerToolBar.class);
    target.mTvCorpNameMultiStyle = Utils.findRequiredViewAsType(source, R.id.tv_corp_name_multi_style, "field 'mTvCorpNameMultiStyle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_home_name_multi_style, "field 'mTvHomeNameMultiStyle' and method 'onViewClicked'");
    target.mTvHomeNameMultiStyle = Utils.castView(view, R.id.tv_home_name_multi_style, "field 'mTvHomeNameMultiStyle'", TextView.class);
    tvHomeNameMultiStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_home_message, "field 'mIvMessage' and method 'onViewClicked'");
    target.mIvMessage = Utils.castView(view, R.id.iv_home_message, "field 'mIvMessage'", ImageView.class);
    ivHomeMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_home_scan, "field 'mIvScan' and method 'onViewClicked'");
    target.mIvScan = Utils.castView(view, R.id.iv_home_scan, "field 'mIvScan'", ImageView.class);
    ivHomeScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_home_voice, "field 'mIvVoice' and method 'onViewClicked'");
    target.mIvVoice = Utils.castView(view, R.id.iv_home_voice, "field 'mIvVoice'", ImageView.class);
    ivHomeVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // No listener is set here, so unbind() only has to null this field.
    target.rvShortcut = Utils.findRequiredViewAsType(source, R.id.rv_home_shortcut, "field 'rvShortcut'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Copying the field to a local first lets the check and the clearing below work on one value;
    // a repeated call fails here before touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSrlHome = null;
    target.mNoHomeView = null;
    target.tvNoHomeContent = null;
    target.btnNoHomeScan = null;
    target.mAblHome = null;
    target.mNormalHomeView = null;
    target.mIvNormlHomeBg = null;
    target.mRecyclerView = null;
    target.mTvHomeAddress = null;
    target.mIvAdd = null;
    target.mTabLayout = null;
    target.mClTab = null;
    target.mViewPager = null;
    target.mGroupContainerHomeSingleStyle = null;
    target.mGroupContainerHomeMultiStyle = null;
    target.mTvHomeName = null;
    target.mIvSceneLog = null;
    target.mToolbar = null;
    target.mTvCorpNameMultiStyle = null;
    target.mTvHomeNameMultiStyle = null;
    target.mIvMessage = null;
    target.mIvScan = null;
    target.mIvVoice = null;
    target.rvShortcut = null;

    // Each anonymous listener captures the fragment, so leaving it on the view would keep the
    // fragment reachable for as long as the view lives.
    btnNoHomeScanView.setOnClickListener(null);
    btnNoHomeScanView = null;
    rvSceneView.setOnClickListener(null);
    rvSceneView = null;
    ivAddView.setOnClickListener(null);
    ivAddView = null;
    tvHomeNameView.setOnClickListener(null);
    // This view carries both a click and a long-click listener, so both are removed.
    tvHomeNameView.setOnLongClickListener(null);
    tvHomeNameView = null;
    ivSceneLogView.setOnClickListener(null);
    ivSceneLogView = null;
    tvHomeNameMultiStyleView.setOnClickListener(null);
    tvHomeNameMultiStyleView = null;
    ivHomeMessageView.setOnClickListener(null);
    ivHomeMessageView = null;
    ivHomeScanView.setOnClickListener(null);
    ivHomeScanView = null;
    ivHomeVoiceView.setOnClickListener(null);
    ivHomeVoiceView = null;
  }
}
