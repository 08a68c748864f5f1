/*
 * Shows a failure page with a tip text and an optional button label, both passed in through
 * newInstance. There is no presenter, and both exits, the toolbar's left item and the retry
 * button, just call finishFragment, so the retry button does not repeat any request itself.
 * AddDeviceBySnFragment opens this page after adding a device fails.
 */
package cn.aldevia.smarthome_v2_android.ui.device.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.presenter.BasePresenter;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.smarthome_v2_android.R;

public class AddDeviceFailFragment extends BaseFragment {
    @BindView(R.id.toolbar_smart_home)
    CustomerToolBar mToolbar;
    @BindView(R.id.btn_retry)
    Button mBtnRetry;

    @BindView(R.id.tv_pair_device_fail_text)
    TextView mTvText;
    private static final String TEXT_FAIL_TIP = "TEXT_FAIL_TIP";
    private static final String TEXT_ACTION_TEXT = "TEXT_ACTION_TEXT";


    public static AddDeviceFailFragment newInstance(@NonNull String failTip, @Nullable String actionText) {
        AddDeviceFailFragment fragment = new AddDeviceFailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TEXT_FAIL_TIP, failTip);
        bundle.putString(TEXT_ACTION_TEXT, actionText);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pair_device_fail;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created, and nothing in this class calls one.
        return null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Without arguments the text and button label stay as in the layout, and the toolbar's
        // left-item listener is not set.
        if (getArguments() == null) {
            return;
        }

        String failTip = getArguments().getString(TEXT_FAIL_TIP);
        String actionText = getArguments().getString(TEXT_ACTION_TEXT);
        mTvText.setText(failTip);
        // A null or empty action text keeps the button's layout label; AddDeviceBySnFragment
        // passes its "add again" label here.
        if (!TextUtils.isEmpty(actionText)) {
            mBtnRetry.setText(actionText);
        }
        mToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
    }

    @OnClick({R.id.toolbar_left_item, R.id.btn_retry})
    public void onViewClicked(View view) {

        // Both ids end the fragment the same way. The toolbar's left item is also handled by the
        // listener set in initView.
        switch (view.getId()) {
            case R.id.toolbar_left_item:
                finishFragment();
                break;
            case R.id.btn_retry:
                finishFragment();
                break;
        }
    }
}
