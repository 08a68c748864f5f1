package cn.aldevia.login.bridge;

import androidx.annotation.NonNull;

import cn.aldevia.base.provider.IConfigProvider;
import cn.aldevia.login.model.LoginWay;

/**
 * 登录方式处理
 */
public interface ILoginWayProvider extends IConfigProvider<LoginWay> {

    /**
     * 设置输入的账号值，导向短信快捷登录时传入
     *
     * @param account 账号值
     */
    void setInputAccount(@NonNull String account);
}
