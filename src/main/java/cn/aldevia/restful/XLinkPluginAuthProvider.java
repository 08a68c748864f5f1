/*
 * Per-plugin-type app id and token store; XLinkRestful only keeps it and returns it from
 * getPluginAuthProvider.
 */
package cn.aldevia.restful;

import cn.aldevia.restful.api.plugin.PluginTypeEnum;

/**
 * 插件接口使用的应用 id 和凭证
 */
public interface XLinkPluginAuthProvider {

    String getPluginAppId(PluginTypeEnum pluginType);

    String getPluginAccessToken(PluginTypeEnum pluginType);

    void setPluginAccessToken(PluginTypeEnum pluginType, String accessToken);
}
