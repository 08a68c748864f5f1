package cn.aldevia.component.base;

import android.content.Intent;

/**
 * 登录页面
 */
public interface ILoginActivityService extends IActivityService {

    /**
     * @param account 预填的账号
     * @param reason  跳转到登录页的原因（提示给用户）
     */
    Intent createTargetIntent(String account, String reason);

    /**
     * 登录成功后要打开的页面
     */
    Intent getLoginToIntent();

    void setLoginToIntent(Intent intent);
}
