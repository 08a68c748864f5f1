/*
 * Supplies the login options shown beside the normal login and handles taps on them: SMS opens the
 * verification-code screen with the remembered account, and QQ or WeChat ask to open the other app
 * and then run social authorization. The nested listener receives the social SDK's result and
 * passes the returned openid and token to a third-party login presenter. Activity results must be
 * forwarded through handleOnContextResult so the SDK can complete that flow.
 */
package cn.aldevia.login.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.ToastUtil;
import cn.aldevia.estate.api.SHApiConstant;
import cn.aldevia.login.R;
import cn.aldevia.login.contract.LoginContract;
import cn.aldevia.login.model.LoginWay;
import cn.aldevia.login.presenter.LoginThirdPartyPresenter;
import cn.aldevia.login.view.LoginWithVerifyActivity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

public class DefaultLoginWayProvider implements ILoginWayProvider {

    /**
     * Platform keys used to build the option list; null means no options are offered.
     */
    private String[] defaultPlatforms;

    /**
     * Passed to LoginWay.createDefaultLoginWay when building items.
     */
    private boolean setName;

    /**
     * Last value given to setInputAccount; stays null until it is called and is handed to the SMS
     * login screen.
     */
    private String account;

    public DefaultLoginWayProvider() {
        // With no arguments only the SMS option is offered.
        this(false, "PLATFORM_SMS");
    }

    public DefaultLoginWayProvider(boolean setName, String... defaultPlatforms) {
        this.defaultPlatforms = defaultPlatforms;
        this.setName = setName;
    }

    @Nullable
    @Override
    public List<LoginWay> createConfigItems() {
        return defaultPlatforms == null ? null : LoginWay.createDefaultLoginWay(setName, defaultPlatforms);
    }

    @Override
    public boolean handleConfigItem(@NonNull Context context, @Nullable Fragment fragment, @NonNull LoginWay item) {
        // Returns true for the four known platforms, even Alipay which only shows a toast, and
        // false for any other key so the caller can handle it.
        switch (item.platform) {
            case "PLATFORM_SMS": {
                context.startActivity(LoginWithVerifyActivity.buildIntent(context, account));
                break;
            }
            case "PLATFORM_QQ": {
                // The context must be an Activity that also implements BaseContract.BaseView,
                // otherwise these casts throw ClassCastException.
                QQWeChatAuthListener authListener = new QQWeChatAuthListener((Activity) context, (BaseContract.BaseView) context);
                LoginWayHelper.showOpenOtherAppDialog((Activity) context, SHARE_MEDIA.QQ, authListener);
                break;
            }
            case "PLATFORM_WECHAT": {
                QQWeChatAuthListener authListener = new QQWeChatAuthListener((Activity) context, (BaseContract.BaseView) context);
                LoginWayHelper.showOpenOtherAppDialog((Activity) context, SHARE_MEDIA.WEIXIN, authListener);
                break;
            }
            case "PLATFORM_ALIPAY": {
                // Shows a short toast saying the option is not yet available.
                ToastUtil.getInstance().shortToast("暂未开放");
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean handleOnContextResult(@NonNull Context context, Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the SDK and reported as handled.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
        return true;
    }

    @Override
    public void setInputAccount(@NonNull String account) {
        this.account = account;
    }

    /**
     * Acts both as the SDK's authorization callback and as the view for the third-party presenter,
     * passing tips and loading state on to the wrapped view.
     */
    public static class QQWeChatAuthListener implements UMAuthListener, LoginContract.LoginThirdPartyView {

        private BaseContract.BaseView view;
        private Activity act;
        /**
         * Created on the first completed authorization and reused for later ones.
         */
        private LoginContract.LoginThirdPartyPresenter presenter;

        public QQWeChatAuthListener(@NonNull Activity act, @NonNull BaseContract.BaseView view) {
            this.view = view;
            this.act = act;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.d("other login way", "QQWeChatAuthListener onStart: " + share_media);
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            if (presenter == null) {
                presenter = new LoginThirdPartyPresenter(this);
            }

            // A missing key yields null, which is passed on to the presenter unchanged.
            String openId = map.get("openid");
            String accessToken = map.get("accessToken");

            // 4: WeChat app login, 5: QQ login
            if (share_media == SHARE_MEDIA.WEIXIN) {
                view.showLoading();
                // The platform is passed as a UserSource constant so the presenter knows which
                // account type to log in with; media other than WeChat and QQ are ignored.
                presenter.onClickThirdParty(openId, accessToken, SHApiConstant.UserSource.WEIXIN);
            } else if (share_media == SHARE_MEDIA.QQ) {
                view.showLoading();
                presenter.onClickThirdParty(openId, accessToken, SHApiConstant.UserSource.QQ);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Log.e("other login way", "QQWeChatAuthListener onError: " + share_media, throwable);
        }

        /**
         * Only QQ and WeChat cancellations show a message; other media are ignored.
         */
        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            if (share_media == SHARE_MEDIA.QQ) {
                view.showTipMsg(CommonUtil.getString(R.string.qq_authorize_cancel));
            } else if (share_media == SHARE_MEDIA.WEIXIN) {
                view.showTipMsg(CommonUtil.getString(R.string.wechat_authorize_cancel));
            }
        }

        @Override
        public Activity getActivity() {
            return act;
        }

        @Override
        public void showTipMsg(String tipMsg) {
            view.showTipMsg(tipMsg);
        }

        @Override
        public void showLoading() {
            view.showLoading();
        }

        @Override
        public void hideLoading() {
            view.hideLoading();
        }
    }
}
