/*
 * ButterKnife binding for BusinessHouseIdentifyActivity. It looks up each annotated view under a
 * root view and stores it in the activity's fields. It wires the two select fields and the submit
 * button to the activity's click handler, and the two select fields also to its focus handler. It
 * keeps its own references to the listened views so unbind can detach the listeners and null every
 * field, and unbind may run only once.
 */
package cn.aldevia.mine.house.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.mine.R;

import com.google.android.material.textfield.TextInputLayout;

public class BusinessHouseIdentifyActivity_ViewBinding implements Unbinder {
    private BusinessHouseIdentifyActivity target;

    private View viewProjectSelect;
    private View viewHouseSelect;
    private View viewSubmit;

    @UiThread
    public BusinessHouseIdentifyActivity_ViewBinding(BusinessHouseIdentifyActivity target) {
        // Uses the window's decor view as the lookup root, so views are found anywhere in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BusinessHouseIdentifyActivity_ViewBinding(final BusinessHouseIdentifyActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups throw an IllegalStateException naming the field when the id is absent,
        // and the typed lookups also fail when the view has another class.
        target.mTopToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'mTopToolbar'", CustomerToolBar.class);
        target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_house_identify_new_user_name, "field 'mEtUserName'", EditText.class);
        target.mEtIdentifyPhone = Utils.findRequiredViewAsType(source, R.id.et_house_identify_new_phone, "field 'mEtIdentifyPhone'", EditText.class);
        view = Utils.findRequiredView(source, R.id.et_house_identify_new_project_select, "field 'mEtIdentityProjectSelect', method 'onViewClicked', and method 'onFocusView'");
        target.mEtIdentityProjectSelect = Utils.castView(view, R.id.et_house_identify_new_project_select, "field 'mEtIdentityProjectSelect'", EditText.class);
        // Kept so unbind can remove both listeners from this exact view after the target fields
        // are nulled.
        viewProjectSelect = view;
        // The debouncing listener drops further clicks until the main thread has run once more, so
        // a quick double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Focus is forwarded too, so moving focus into a select field opens its picker just as a
        // click does.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View focusedView, boolean hasFocus) {
                target.onFocusView(focusedView, hasFocus);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_house_identify_new_house_select, "field 'mEtIdentityHouseSelect', method 'onViewClicked', and method 'onFocusView'");
        target.mEtIdentityHouseSelect = Utils.castView(view, R.id.et_house_identify_new_house_select, "field 'mEtIdentityHouseSelect'", EditText.class);
        viewHouseSelect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View focusedView, boolean hasFocus) {
                target.onFocusView(focusedView, hasFocus);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_house_identify_new_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
        target.mBtnSubmit = Utils.castView(view, R.id.btn_house_identify_new_submit, "field 'mBtnSubmit'", Button.class);
        viewSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The input layouts are bound as fields only, with no listeners.
        target.mTilProject = Utils.findRequiredViewAsType(source, R.id.til_house_identify_new_project, "field 'mTilProject'", TextInputLayout.class);
        target.mTilHouse = Utils.findRequiredViewAsType(source, R.id.til_house_identify_new_house, "field 'mTilHouse'", TextInputLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BusinessHouseIdentifyActivity target = this.target;
        if (target == null) {
            // A second unbind fails fast here instead of reaching the already-cleared views below.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTopToolbar = null;
        target.mEtUserName = null;
        target.mEtIdentifyPhone = null;
        target.mEtIdentityProjectSelect = null;
        target.mEtIdentityHouseSelect = null;
        target.mBtnSubmit = null;
        target.mTilProject = null;
        target.mTilHouse = null;

        // The anonymous listeners capture the activity, so clearing them stops these views from
        // keeping it reachable.
        viewProjectSelect.setOnClickListener(null);
        viewProjectSelect.setOnFocusChangeListener(null);
        viewProjectSelect = null;
        viewHouseSelect.setOnClickListener(null);
        viewHouseSelect.setOnFocusChangeListener(null);
        viewHouseSelect = null;
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
    }
}
