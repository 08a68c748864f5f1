/*
 * Asks the user to confirm that one house is installed and reports the change. newInstance stores
 * the house id, house name, project name and home id in the arguments, and initView copies them
 * into fields and shows a tip naming the project and house. A confirm click shows loading and asks
 * the presenter to set the house's install status to 1. The presenter answers through
 * changeInstallerHouseStatusResult, which hides loading. On failure it shows the message; on
 * success it broadcasts the change, updates the home install component and opens that component's
 * fragment before closing this one.
 */
package cn.aldevia.mine.assistant.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.base.contract.Result;
import cn.aldevia.base.event.CommonEvent;
import cn.aldevia.base.fragment.BaseFragment;
import cn.aldevia.base.fragment.FragmentLauncherActivity;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.widgets.CustomerToolBar;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.IAssistantHomeInstallFragmentService;
import cn.aldevia.mine.R;
import cn.aldevia.mine.R2;
import cn.aldevia.mine.assistant.contract.AssistantHouseInstallContact;
import cn.aldevia.mine.assistant.presenter.AssistantInstallTipsPresenterImpl;

import org.greenrobot.eventbus.EventBus;

public class AssistantInstallTipsFragment extends BaseFragment<AssistantInstallTipsPresenterImpl> implements AssistantHouseInstallContact.View{
    private static final String KEY_HOUSE_ID="KEY_HOUSE_ID";
    private static final String KEY_HOUSE_NAME="KEY_HOUSE_NAME";
    private static final String KEY_PROJECT_NAME="KEY_PROJECT_NAME";
    private static final String KEY_HOME_ID="KEY_HOME_ID";
    /**
     * These four fields are filled in initView and read later by the click handler and the result
     * callback, so they hold null until initView has run.
     */
    String houseName;
    String projectName;
    String homeId;
    String houseId;
    @BindView(R2.id.top_toolbar)
    CustomerToolBar toolBar;
    @BindView(R2.id.tv_tips)
    TextView tvTips;

    public  static AssistantInstallTipsFragment newInstance(@NonNull String houseId,@NonNull String houseName,@NonNull String projectName,@NonNull String homeId){
        Bundle bundle=new Bundle();
        bundle.putString(KEY_HOUSE_ID,houseId);
        bundle.putString(KEY_HOUSE_NAME,houseName);
        bundle.putString(KEY_PROJECT_NAME,projectName);
        bundle.putString(KEY_HOME_ID,homeId);
        AssistantInstallTipsFragment fragment=new AssistantInstallTipsFragment();
        fragment.setArguments(bundle);
        return  fragment;
    }
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        houseName=getArguments().getString(KEY_HOUSE_NAME);
        projectName=getArguments().getString(KEY_PROJECT_NAME);
        houseId=getArguments().getString(KEY_HOUSE_ID);
        homeId=getArguments().getString(KEY_HOME_ID);
        StringBuilder sbStr=new StringBuilder(64);
        // For example, project "A" and house "3-101" give "A-3-101", which is passed with the
        // assistant_home_install_tips resource to CommonUtil.getString to form the displayed
        // sentence.
        String tipText=sbStr.append(projectName).append('-').append(houseName).toString();
        tipText= CommonUtil.getString(R.string.assistant_home_install_tips,tipText);
        tvTips.setText(tipText);
    }

    @Nullable
    @Override
    protected AssistantInstallTipsPresenterImpl createPresenter() {
        return  new AssistantInstallTipsPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_assistant_install_tips;
    }


    @Override
    public void changeInstallerHouseStatusResult(Result<Boolean> result) {
        hideLoading();
        if(result.isSuccess()){
            // Subscribers on the default EventBus learn of the change through this key and the
            // value 1, the same status sent to the presenter.
            EventBus.getDefault().post(new CommonEvent("HOUSE_INSTALL_STATUS_CHANGED", 1));
            // The service is looked up at runtime. If no component provides it, the event is still
            // posted, but the screen stays open and nothing else happens.
            IAssistantHomeInstallFragmentService assistantHomeInstallService = ComponentServiceFactory.getInstance().getComponentService(IAssistantHomeInstallFragmentService.class);
            if(assistantHomeInstallService!=null){
                // Passes the argument values cached in initView with status 1, so the other
                // component updates the same house this screen was opened for.
                assistantHomeInstallService.onUpdateHouseInfo(projectName,houseId,houseName,homeId,1);
                Fragment fragment= assistantHomeInstallService.getFragment("");
                startActivity(FragmentLauncherActivity.buildIntent(getActivity(), fragment));
                // This fragment finishes only after the next screen is launched, so the user lands
                // on the home install fragment rather than returning here.
                finishFragment();
            }

        }else {
            showTipMsg(result.msg);
        }
    }

    @OnClick(R2.id.tv_confirm)
    public void onViewClicked(View view) {
        // Loading is hidden only in changeInstallerHouseStatusResult, so it stays on screen until
        // the presenter calls back with either a success or a failure.
        showLoading();
        getPresenter().changeInstallerHouseStatus(houseId, 1);
    }
}
