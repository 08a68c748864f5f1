/*
 * Connects SelectProjectFragment's annotated fields and handlers to the views of its inflated
 * layout, and undoes that in unbind. The constructor looks up each required view, assigns it to
 * the fragment, attaches a text watcher that forwards finished edits to onSearchKeyChanged, and
 * attaches a click listener that forwards to onViewClicked. It keeps its own references to those
 * two views so unbind can detach both listeners after the fragment's fields are cleared.
 */
package cn.aldevia.mine.house.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;

import me.yokeyword.indexablerv.IndexableLayout;

public class SelectProjectFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a second unbind call then throws.
   */
  private SelectProjectFragment target;

  private View etSearchProjectView;

  private TextWatcher etSearchProjectTextWatcher;

  private View tvLocationView;

  @UiThread
  public SelectProjectFragment_ViewBinding(final SelectProjectFragment target, View source) {
    this.target = target;

    target.mTopToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mTopToolbar'", CustomerToolBar.class);
    target.groupLocation = Utils.findRequiredView(source, R.id.group_select_project_location, "field 'groupLocation'");
    View view;
    // A required lookup throws if the layout lacks the id, naming the field and method in the
    // message.
    view = Utils.findRequiredView(source, R.id.et_search_project, "field 'mEtSearchProject' and method 'onSearchKeyChanged'");
    target.mEtSearchProject = Utils.castView(view, R.id.et_search_project, "field 'mEtSearchProject'", EditText.class);
    etSearchProjectView = view;
    etSearchProjectTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onSearchKeyChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(etSearchProjectTextWatcher);
    target.mIvInputBackground = Utils.findRequiredViewAsType(source, R.id.iv_input_bg, "field 'mIvInputBackground'", ImageView.class);
    target.mIndexProject = Utils.findRequiredViewAsType(source, R.id.index_project, "field 'mIndexProject'", IndexableLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_location, "field 'mTvLocation' and method 'onViewClicked'");
    target.mTvLocation = Utils.castView(view, R.id.tv_location, "field 'mTvLocation'", TextView.class);
    tvLocationView = view;
    // The debouncing listener drops clicks that arrive before the previous click has been handled,
    // so the city picker is not opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRvSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'mRvSearchResult'", RecyclerView.class);
    target.mViewEmpty = Utils.findRequiredView(source, R.id.view_empty, "field 'mViewEmpty'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectProjectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail fast instead of nulling fields again.
    this.target = null;

    target.mTopToolbar = null;
    target.groupLocation = null;
    target.mEtSearchProject = null;
    target.mIvInputBackground = null;
    target.mIndexProject = null;
    target.mTvLocation = null;
    target.mRvSearchResult = null;
    target.mViewEmpty = null;

    ((TextView) etSearchProjectView).removeTextChangedListener(etSearchProjectTextWatcher);
    // The watcher and view are removed only after detaching, since removal needs the same watcher
    // instance that was added.
    etSearchProjectTextWatcher = null;
    etSearchProjectView = null;
    tvLocationView.setOnClickListener(null);
    tvLocationView = null;
  }
}
