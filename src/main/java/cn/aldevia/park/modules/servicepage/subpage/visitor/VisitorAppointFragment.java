/*
 * Collects a visitor appointment (destination house, visitor name and phone, start and end time)
 * and asks the presenter to register it. On success it moves on to a page showing the visitor's QR
 * code. The destination is picked in SelectViaAreaActivity and returns as a SelectedViaAreaEvent,
 * which is why the fragment registers on the EventBus in initView and unregisters in onDestroy.
 * The time picker edits the two Date fields in place, and isSelectBeginDate tells its callback
 * which one to change.
 */
package cn.aldevia.park.modules.servicepage.subpage.visitor;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.activity.BaseFragmentActivity;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.utils.ButtonEnableUtil;
import cn.aldevia.base.utils.DateUtil;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.base.utils.InputVerifyUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.base.widgets.TimePickerDialog;
import cn.aldevia.house.HouseBean;
import cn.aldevia.park.R;
import cn.aldevia.park.R2;
import cn.aldevia.park.common.eventbus.SelectedViaAreaEvent;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VisitorAppointFragment extends BaseFragment<VisitorAppointmentPresenterImpl>
        implements
        VisitorAppointmentContract.VisitorAppointmentView,
        TimePickerDialog.OnTimePickResultListener,
        View.OnFocusChangeListener {

    @BindView(R2.id.top_toolbar)
    CustomerToolBar toolBar;
    @BindView(R2.id.et_visitor_appointment_via_area_select)
    EditText etViaArea;
    @BindView(R2.id.tv_visitor_appointment_tip)
    TextView tvTip;
    @BindView(R2.id.et_visitor_appointment_name)
    EditText etName;
    @BindView(R2.id.et_visitor_appointment_phone)
    EditText etPhone;
    @BindView(R2.id.til_visitor_appointment_phone)
    TextInputLayout tilPhone;
    @BindView(R2.id.et_visitor_appointment_begin_date_select)
    EditText etBeginDate;
    @BindView(R2.id.et_visitor_appointment_end_date_select)
    EditText etEndDate;
    @BindView(R2.id.btn_visitor_appointment_submit)
    Button btnSubmit;
    /**
     * Both dates start at fragment creation time. onTimePickComplete changes them in place and
     * never replaces them, so the presenter receives these same objects.
     */
    private Date beginDate = new Date();
    private Date endDate = new Date();
    /**
     * Set each time a date field opens the picker; onTimePickComplete reads it to know which date
     * to change.
     */
    private boolean isSelectBeginDate = false;

    private TimePickerDialog timePickerDialog;
    private HouseBean selectedHouse;

    public VisitorAppointFragment() {
    }

    public static VisitorAppointFragment newInstance() {
        return new VisitorAppointFragment();
    }

    @Override
    protected void initView(View parent, Bundle savedInstanceState) {

        // The guard stops a repeat initView from registering the same subscriber twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tvTip.setText(Html.fromHtml(getString(R.string.visitor_appointment_tip)));
        // The three selector fields also react to focus, so focusing one opens the same selector
        // as a click; see onFocusChange.
        etViaArea.setOnFocusChangeListener(this);
        etBeginDate.setOnFocusChangeListener(this);
        etEndDate.setOnFocusChangeListener(this);

        // Submit's enabled state follows ButtonEnableUtil's report on whether all five watched
        // fields have content.
        ButtonEnableUtil btnEnable = new ButtonEnableUtil(btnSubmit);
        btnEnable.addEditText(etName, etPhone, etViaArea, etBeginDate, etEndDate);
        btnEnable.setListener(new ButtonEnableUtil.EditTextChangeListener() {
            @Override
            public void allHasContent(boolean isHasContent) {
                btnSubmit.setEnabled(isHasContent);
            }
        });
    }

    @Nullable
    @Override
    protected VisitorAppointmentPresenterImpl createPresenter() {
        return new VisitorAppointmentPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business_visitor_appointment;
    }

    @Override
    public void setApplyVisitorAppointResult(String visitorId, String qrCode) {
        hideLoading();
        // A null qrCode counts as failure even though the call returned, and a dialog asks the
        // user to invite again.
        if (qrCode == null) {
            DialogUtil.alert(getActivity(), "提示", "生成二维码失败，请重新邀请", true,
                    "确定", null, null, null).show();
        } else {
            // The next page gets the dates in the dateFormatYMDHMofChinese pattern, not the
            // pattern shown in the input fields.
            String startDate =
                    DateUtil.getStringByFormat(beginDate, DateUtil.dateFormatYMDHMofChinese);
            String endDate = DateUtil.getStringByFormat(this.endDate, DateUtil.dateFormatYMDHMofChinese);
            // navigateTo needs a BaseFragmentActivity host; under any other host the success
            // result leads nowhere.
            if (getActivity() instanceof BaseFragmentActivity) {
                getActivityAsFragmentActivity().navigateTo(
                        VisitorAppointQrCodeFragment.newInstance(visitorId, qrCode,
                                etViaArea.getText().toString(), startDate, endDate, etName.getText().toString(),
                                etPhone.getText().toString()), false);
            }
        }
    }

    @Override
    public void onFail(int errorCode, String error) {
        hideLoading();
        showTipMsg(error);
    }

    @OnClick({
            R2.id.et_visitor_appointment_via_area_select,
            R2.id.et_visitor_appointment_begin_date_select,
            R2.id.et_visitor_appointment_end_date_select,
            R2.id.btn_visitor_appointment_submit})
    public void onViewClick(View view) {
        handleViewClickAction(view.getId());
    }

    private void handleViewClickAction(int viewId) {
        if (viewId == R.id.et_visitor_appointment_via_area_select) {
            // The current choice's id is passed so the picker can flag it; before any pick it is
            // null.
            startActivity(SelectViaAreaActivity.buildIntent(getContext(), (selectedHouse != null ? selectedHouse.getId() : null)));
        } else if (viewId == R.id.et_visitor_appointment_begin_date_select || viewId == R.id.et_visitor_appointment_end_date_select) {
            // One dialog is created lazily and reused for both dates; only the title, the shown
            // date and the flag change per opening.
            if (timePickerDialog == null) {
                timePickerDialog = new TimePickerDialog(getActivity());
                timePickerDialog.setOnTimePickResultListener(this);
            }
            isSelectBeginDate = viewId == R.id.et_visitor_appointment_begin_date_select;
            String title;
            Date showDate;
            if (isSelectBeginDate) {
                title = "开始时间";
                showDate = beginDate;
            } else {
                title = "结束时间";
                showDate = endDate;
            }
            timePickerDialog.setTitle(title);
            timePickerDialog.setCurrentDate(showDate);
            timePickerDialog.show();
        } else if (viewId == R.id.btn_visitor_appointment_submit) {
            // Equal times are refused as well as a start after the end, since compareTo returns 0
            // for equal dates. For example, 10:00 to 10:00 is rejected.
            if (beginDate.compareTo(endDate) >= 0) {
                showTipMsg("开始时间不允许大于结束时间");
                return;
            }
            String name = etName.getText().toString();
            String phone = etPhone.getText().toString();
            String viaArea = etViaArea.getText().toString();
            // Only the phone gets a format check; name and destination get no check beyond the
            // non-empty state that ButtonEnableUtil tracks.
            if (InputVerifyUtil.matchesPhoneNumber(phone)) {
                tilPhone.setErrorEnabled(false);
                showLoading();
                // The loading indicator is cleared again by either setApplyVisitorAppointResult or
                // onFail.
                mPresenter.applyVisitorAppointment(name, phone, beginDate, endDate, viaArea);
            } else {
                tilPhone.setError(getActivity().getString(R.string.visitor_appointment_error_phone));
                tilPhone.setErrorEnabled(true);
                showTipMsg("请输入有效的手机号码");
            }
        }
    }

    @Override
    public void onTimePickCancel() {
    }

    @Override
    public void onTimePickComplete(int year, int month, int day, int hour, int minute) {
        Date showDate;
        if (isSelectBeginDate) {
            showDate = beginDate;
        } else {
            showDate = endDate;
        }
        // Only the picked fields change. Seconds and milliseconds keep whatever the Date held, so
        // two picks of the same minute can still compare as unequal.
        showDate.setYear(year);
        showDate.setMonth(month);
        showDate.setDate(day);
        showDate.setHours(hour);
        showDate.setMinutes(minute);
        // Only the edited field's text is refreshed, in the FORMAT_yyyy_MM_dd_HH_mm pattern.
        if (isSelectBeginDate) {
            etBeginDate.setText(DateUtil.formatData(DateUtil.FORMAT_yyyy_MM_dd_HH_mm, beginDate.getTime()));
        } else {
            etEndDate.setText(DateUtil.formatData(DateUtil.FORMAT_yyyy_MM_dd_HH_mm, endDate.getTime()));
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus opens a selector; losing focus does nothing.
        if (hasFocus) {
            handleViewClickAction(v.getId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView, so events posted after destruction no longer reach
        // this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedViaAreaEvent(SelectedViaAreaEvent event) {
        // The picked house is kept so its id can be passed back when the picker reopens. Its
        // generated address fills the field and is what gets submitted as the via area.
        selectedHouse = event.selectedViaArea;
        etViaArea.setText(selectedHouse.generateHouseAddress());
    }
}
