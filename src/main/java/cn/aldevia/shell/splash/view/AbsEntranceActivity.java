/*
 * Shared base for the splash and guide screens that owns a SplashPresenterImpl and decides where
 * the app goes after launch. enterApp either asks the presenter to auto-login or opens the login
 * screen supplied by the login component service. showAutoLogin then routes the presenter's answer
 * to MainActivity or to that login screen and finishes this activity in either case.
 */
package cn.aldevia.shell.splash.view;

import androidx.annotation.Nullable;

import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.activity.BaseActivity;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.ILoginActivityService;
import cn.aldevia.shell.main.view.MainActivity;
import cn.aldevia.shell.splash.contract.SplashContract;
import cn.aldevia.shell.splash.presenter.SplashPresenterImpl;

public abstract class AbsEntranceActivity extends BaseActivity<SplashPresenterImpl> implements SplashContract.View {

    private ILoginActivityService loginService;

    @Nullable
    @Override
    protected SplashPresenterImpl createPresenter() {
        return new SplashPresenterImpl(this);
    }

    @Override
    public void showAutoLogin(boolean isSuccess) {
        if(isSuccess){
            startActivity(MainActivity.buildIntent(this));
        }else {
            // With no login component registered, a failed auto-login starts nothing and only
            // finishes this screen.
            if(loginService!=null){
                startActivity(loginService.createTargetIntent(XLinkAgent.getInstance().getUserManager().getAccount(),null));
            }
        }
        finish();
    }

    protected void enterApp(){
        // The service is looked up here and kept in the field so showAutoLogin can reuse it when
        // the presenter reports back.
        loginService = ComponentServiceFactory.getInstance().getComponentService(ILoginActivityService.class);
        if (XLinkAgent.getInstance().getUserManager().hasLogin()) {
            presenter.autoLogin();
        }else {
            // If no login component is available the activity stays open, because finish is only
            // called after the login screen is started.
            if(loginService!=null){
                startActivity(loginService.createTargetIntent(XLinkAgent.getInstance().getUserManager().getAccount(),null));
                finish();
            }
        }
    }

}
