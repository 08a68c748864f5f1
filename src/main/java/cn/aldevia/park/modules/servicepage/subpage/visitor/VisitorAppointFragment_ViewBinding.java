/*
 * Binds the visitor-appointment fragment's layout views into that fragment's fields, and routes
 * clicks on the area field, both date fields and the submit button to one handler,
 * target.onViewClick. The constructor looks up every view by id and casts it to its field type,
 * and unbind later clears those fields and detaches the four listeners. Each instance is built
 * once for an inflated layout and unbound once; a second unbind throws IllegalStateException.
 */
package cn.aldevia.park.modules.servicepage.subpage.visitor;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.park.R;

import com.google.android.material.textfield.TextInputLayout;

public class VisitorAppointFragment_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the fragment's fields; setting it to null marks this binding as
   * already cleared.
   */
  private VisitorAppointFragment target;

  /**
   * The clickable views are kept here as well as in the fragment, so unbind can still remove their
   * listeners after it has nulled the fragment's fields.
   */
  private View viewEtViaArea;

  private View viewEtBeginDate;

  private View viewEtEndDate;

  private View viewBtnSubmit;

  @UiThread
  public VisitorAppointFragment_ViewBinding(final VisitorAppointFragment target, View source) {
    this.target = target;

    View view;
    // Butterknife throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'toolBar'", CustomerToolBar.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_visitor_appointment_name, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_visitor_appointment_phone, "field 'etPhone'", EditText.class);
    // Found once into a local so the same view instance is cast into the field, stored for unbind
    // and given the listener.
    view = Utils.findRequiredView(source, R.id.et_visitor_appointment_via_area_select, "field 'etViaArea' and method 'onViewClick'");
    target.etViaArea = Utils.castView(view, R.id.et_visitor_appointment_via_area_select, "field 'etViaArea'", EditText.class);
    viewEtViaArea = view;
    // Butterknife's debouncing listener ignores a click that arrives while another click is still
    // being handled, so a quick double tap does not run onViewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners pass the clicked view on, so onViewClick must tell the sources apart
        // by view id.
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_visitor_appointment_begin_date_select, "field 'etBeginDate' and method 'onViewClick'");
    target.etBeginDate = Utils.castView(view, R.id.et_visitor_appointment_begin_date_select, "field 'etBeginDate'", EditText.class);
    viewEtBeginDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_visitor_appointment_end_date_select, "field 'etEndDate' and method 'onViewClick'");
    target.etEndDate = Utils.castView(view, R.id.et_visitor_appointment_end_date_select, "field 'etEndDate'", EditText.class);
    viewEtEndDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tilPhone = Utils.findRequiredViewAsType(source, R.id.til_visitor_appointment_phone, "field 'tilPhone'", TextInputLayout.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_visitor_appointment_tip, "field 'tvTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_visitor_appointment_submit, "field 'btnSubmit' and method 'onViewClick'");
    target.btnSubmit = Utils.castView(view, R.id.btn_visitor_appointment_submit, "field 'btnSubmit'", Button.class);
    viewBtnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitorAppointFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.etName = null;
    target.etPhone = null;
    target.etViaArea = null;
    target.etBeginDate = null;
    target.etEndDate = null;
    target.tilPhone = null;
    target.tvTip = null;
    target.btnSubmit = null;

    // Listeners are removed because each anonymous listener holds the fragment, which would
    // otherwise stay reachable from the views.
    viewEtViaArea.setOnClickListener(null);
    viewEtViaArea = null;
    viewEtBeginDate.setOnClickListener(null);
    viewEtBeginDate = null;
    viewEtEndDate.setOnClickListener(null);
    viewEtEndDate = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
  }
}
