package cn.aldevia.login.contract;

import cn.aldevia.base.IBaseConfigAdapterContract;

/**
 * 账号模块的资源配置适配器，按资源标识（如 "LAYOUT_LOGIN"）提供各页面布局
 */
public interface LoginAdapterContract extends IBaseConfigAdapterContract {
}
