/*
 * Screen with a single switch for the intercom (talk-back) state. initView asks the presenter for
 * the current state, and the answer comes back through showIntercomState. When the user flips the
 * switch, the new value goes to the presenter as setTalkBackState. When the presenter reports
 * success, the home page service, if one is registered, is told the switch's current value. Tip
 * messages are ignored.
 */
package cn.aldevia.mine.setting.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IHomePageFragmentService;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;
import cn.aldevia.mine.setting.contract.IntercomStateContract;
import cn.aldevia.mine.setting.presenter.IntercomStatePresenterImpl;

public class IntercomStateFragment extends BaseFragment<IntercomStatePresenterImpl> implements IntercomStateContract.View {
    @BindView(R2.id.switch_talk_back_state)
    Switch mSwitchTalkBackState;
    @BindView(R2.id.top_toolbar)
    CustomerToolBar mTopToolbar;

    public static IntercomStateFragment newInstance() {
        return new IntercomStateFragment();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mTopToolbar.setOnLeftItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivityAsFragmentActivity().popBackStack();
                }
            }
        });
        // Until showIntercomState is called with the loaded state, the switch shows the default
        // from its layout.
        mPresenter.getTalkBackState();
    }

    @Override
    protected @Nullable IntercomStatePresenterImpl createPresenter() {
        return new IntercomStatePresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_intercom_state;
    }

    @Override
    public void showTipMsg(String tipMsg) {
    }

    @Override
    public void showIntercomState(boolean isOn) {
        // CompoundButton.setChecked notifies the checked-change listener when the value changes,
        // so this call can reach onCheckedChanged and call setTalkBackState with the loaded value.
        mSwitchTalkBackState.setChecked(isOn);
    }

    @Override
    public void setIntercomStateSuccess() {
        // getComponentService can return null when no module provides the service; in that case
        // nothing is refreshed.
        IHomePageFragmentService homePageFragmentService = ComponentServiceFactory.getInstance().getComponentService(IHomePageFragmentService.class);
        if(homePageFragmentService !=null){
            // Reads the switch rather than a stored value, so it passes on the state shown when
            // success is reported.
            homePageFragmentService.onRefreshPjSipServiceListenState(mSwitchTalkBackState.isChecked());
        }
    }

    @OnCheckedChanged(R2.id.switch_talk_back_state)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mPresenter.setTalkBackState(isChecked);
    }
}
