/*
 * Runs social authorization through the UMeng SDK: showOpenOtherAppDialog first asks the user to
 * confirm opening QQ, WeChat or Alipay, and on confirmation handlePlatformInfoByUMeng checks that
 * the app is installed before requesting the user's platform info.
 */
package cn.aldevia.login.bridge;

import android.app.Activity;

import androidx.annotation.NonNull;

import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.base.utils.DialogUtil;
import cn.aldevia.login.LoginApplication;
import cn.aldevia.login.R;

import com.berwin.cocoadialog.CocoaDialog;
import com.berwin.cocoadialog.CocoaDialogAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class LoginWayHelper {

    public static boolean handlePlatformInfoByUMeng(@NonNull Activity act, @NonNull SHARE_MEDIA share_media, @NonNull UMAuthListener listener) {
        UMShareConfig config = new UMShareConfig();
        // Asks the SDK to authorize when fetching user info, applied before the install check and
        // the request.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(act).setShareConfig(config);
        boolean install = UMShareAPI.get(act).isInstall(act, share_media);
        // Only WeChat and QQ are checked for installation; other media go straight to the request.
        if (!install && share_media == SHARE_MEDIA.WEIXIN) {
            DialogUtil.alert(act, R.string.alert, R.string.not_installed_wechat, R.string.ensure).show();
            // False means an alert was shown and no request was made; the listener receives no
            // callback.
            return false;
        }
        if (!install && share_media == SHARE_MEDIA.QQ) {
            DialogUtil.alert(act, R.string.alert, R.string.not_installed_qq, R.string.ensure).show();
            return false;
        }

        // The result arrives later through the listener, not through this return value.
        UMShareAPI.get(act).getPlatformInfo(act, share_media, listener);
        return true;
    }

    public static void showOpenOtherAppDialog(@NonNull Activity act, @NonNull SHARE_MEDIA share_media, @NonNull UMAuthListener listener) {
        String appName = LoginApplication.getLoginConfig().getAppName();
        // Stays empty for media other than WeChat, QQ and Alipay, so the dialog still shows but
        // with no message.
        String messageStr = "";
        switch (share_media) {
            case WEIXIN: {
                messageStr = CommonUtil.getString(R.string.open_wechat_format, new String[]{appName});
                break;
            }
            case QQ: {
                messageStr = CommonUtil.getString(R.string.open_qq_format, new String[]{appName});
                break;
            }
            case ALIPAY: {
                messageStr = CommonUtil.getString(R.string.open_alipay_format, new String[]{appName});
                break;
            }
            default:
        }
        // No action is given for cancel; the open button starts the authorization and its result
        // is ignored.
        DialogUtil.alert(act, CommonUtil.getString(R.string.alert), messageStr, CommonUtil.getString(R.string.cancel), CommonUtil.getString(R.string.open), null,
                new CocoaDialogAction.OnClickListener() {
                    @Override
                    public void onClick(CocoaDialog cocoaDialog) {
                        handlePlatformInfoByUMeng(act, share_media, listener);
                    }
                }).show();
    }
}
