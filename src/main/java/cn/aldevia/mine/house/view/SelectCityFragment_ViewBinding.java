/*
 * Connects SelectCityFragment to its layout views. The constructor looks up each required view by
 * id, stores the typed ones in the fragment's fields and installs listeners, keeping its own
 * reference to every view that got a listener. unbind may run once: it clears the fragment's
 * fields, detaches each listener from the saved views and nulls them, so neither object keeps
 * pointing into the view tree.
 */
package cn.aldevia.mine.house.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.mine.R;

import me.yokeyword.indexablerv.IndexableLayout;

/**
 * Binds SelectCityFragment's views, forwards the search field's afterTextChanged to
 * onSearchKeyChanged, and the cancel, relocate and current-location clicks to onViewClicked.
 */
public class SelectCityFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that to reject a second call.
   */
  private SelectCityFragment target;

  private View tvCurrentLocationView;

  private View etSearchCityView;

  /**
   * Kept so that unbind can remove this exact watcher instance from the search field.
   */
  private TextWatcher etSearchCityTextWatcher;

  private View tvCancelView;

  private View tvRelocationView;

  @UiThread
  public SelectCityFragment_ViewBinding(final SelectCityFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is absent, so a layout
    // without this view stops binding here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.tv_current_location, "field 'mTvCurrentLocation' and method 'onViewClicked'");
    target.mTvCurrentLocation = Utils.castView(view, R.id.tv_current_location, "field 'mTvCurrentLocation'", TextView.class);
    tvCurrentLocationView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_search_city, "field 'mEtSearchCity' and method 'onSearchKeyChanged'");
    target.mEtSearchCity = Utils.castView(view, R.id.et_search_city, "field 'mEtSearchCity'", EditText.class);
    etSearchCityView = view;
    // Only afterTextChanged forwards to the fragment, passing the field's whole Editable; the
    // other two callbacks are required by TextWatcher and do nothing.
    etSearchCityTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(etSearchCityTextWatcher);
    target.mIndexCity = Utils.findRequiredViewAsType(source, R.id.index_city, "field 'mIndexCity'", IndexableLayout.class);
    target.mRvSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'mRvSearchResult'", RecyclerView.class);
    // Cancel and relocate are looked up only for their click handlers, so the fragment has no
    // field for them; they share onViewClicked with the current-location view.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_relocation, "method 'onViewClicked'");
    tvRelocationView = view;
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
    SelectCityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before any clearing, so the guard above rejects every later call.
    this.target = null;

    target.mTvCurrentLocation = null;
    target.mEtSearchCity = null;
    target.mIndexCity = null;
    target.mRvSearchResult = null;

    // Listeners are removed through the saved views, not through the fragment's fields, because
    // those fields were just cleared and cancel and relocate never had one.
    tvCurrentLocationView.setOnClickListener(null);
    tvCurrentLocationView = null;
    ((TextView) etSearchCityView).removeTextChangedListener(etSearchCityTextWatcher);
    etSearchCityTextWatcher = null;
    etSearchCityView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvRelocationView.setOnClickListener(null);
    tvRelocationView = null;
  }
}
