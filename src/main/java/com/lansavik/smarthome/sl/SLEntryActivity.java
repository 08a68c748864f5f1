/*
 * Starts a third-party login from the "access_token" and "open_id" extras of the launching intent.
 * When either extra is null or empty, onCreate shows an alert and stops. Otherwise it hands both
 * values to a LoginThirdPartyPresenter, whose view is the inner ThirdPartyViewImpl built on this
 * activity's BaseViewDelegate. onDestroy releases that delegate.
 */
package com.lansavik.smarthome.sl;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.aldevia.base.R;
import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.BaseViewDelegate;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.estate.api.SHApiConstant;
import cn.aldevia.login.contract.LoginContract;
import cn.aldevia.login.presenter.LoginThirdPartyPresenter;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;

public class SLEntryActivity extends AppCompatActivity {

    private BaseViewDelegate viewDelegate;
    private LoginContract.LoginThirdPartyPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String accessToken = getIntent().getStringExtra("access_token");
        String openId = getIntent().getStringExtra("open_id");
        // Created before the credential check so that onDestroy, which calls
        // viewDelegate.onDestroy unconditionally, still has a delegate when the alert path returns
        // early.
        viewDelegate = new BaseViewDelegate();
        viewDelegate.onCreated(this);
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)) {
            // Pressing confirm closes this activity. Without credentials there is nothing to log
            // in with, so onCreate stops here.
            DialogUtil.alert(this
                    , CommonUtil.getString(R.string.alert)
                    , CommonUtil.getString(R.string.operation_not_supported_cause_error_data)
                    , CommonUtil.getString(R.string.confirm)
                    , null
                    , new CocoaDialogAction.OnClickListener() {
                        @Override
                        public void onClick(CocoaDialog cocoaDialog) {
                            SLEntryActivity.this.finish();
                        }
                    }, null).show();
            return;
        }
        // The view is built on viewDelegate, passed as its BaseView, so the presenter works
        // through the same delegate this activity creates and destroys.
        ThirdPartyViewImpl view = new ThirdPartyViewImpl(viewDelegate);
        presenter = new LoginThirdPartyPresenter(view);
        // Argument order is openId first, then accessToken. The third argument, the OTHER user
        // source, is passed through unchanged.
        presenter.onClickThirdParty(openId, accessToken, SHApiConstant.UserSource.OTHER);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewDelegate.onDestroy();
    }

    /**
     * Gives the presenter the LoginThirdPartyView it needs: base behaviour comes from BaseViewImpl
     * over the given BaseView, and getActivity returns the enclosing activity.
     */
    private class ThirdPartyViewImpl extends BaseContract.BaseViewImpl implements LoginContract.LoginThirdPartyView {

        ThirdPartyViewImpl(BaseContract.BaseView view) {
            super(view);
        }

        @Override
        public Activity getActivity() {
            // Returns the outer instance rather than the view object, because the view itself is
            // not an Activity.
            return SLEntryActivity.this;
        }
    }

}
